/*
 * Holds login and device state in static fields shared by every caller; setToken only replaces the
 * token string.
 */
package com.taobao.ui;

public class AppSession {
    public static String token = "";
    
    public static String userName = "";
    
    public static boolean isLoggedIn = false;
    
    public static boolean isBound = false;
    
    public static String deviceId = "";
    
    public static void setToken(String atoken) {
        token = atoken;
    }
}
