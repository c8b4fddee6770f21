/*
 * Client and device details that pay jobs copy into their request JSON.
 */
package com.example.notify;

public interface ClientInfo {

    String getClientId();

    String getProductId();

    String getProductVersion();

    String getUserAgent();

    int getScreenWidth();

    int getScreenHeight();
}
