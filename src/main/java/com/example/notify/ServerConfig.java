package com.example.notify;

/**
 * Where the payment jobs send their requests.
 */
public interface ServerConfig {

    String getServerUrl();

}
