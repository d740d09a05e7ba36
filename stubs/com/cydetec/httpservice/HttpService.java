/*
 * Replacement for outside code: the switches of the com.cydetec.httpservice HTTP library (a thin
 * layer over retrofit2 and okhttp3; no published copy is used).
 */
package com.cydetec.httpservice;

public class HttpService {

    private static volatile boolean sLoggable = true;

    private HttpService() {
    }

    /**
     * Turns the library's HTTP logging (HttpLoggingInterceptor) on or off for every client.
     */
    public static void loggable(boolean loggable) {
        sLoggable = loggable;
    }

    public static boolean isLoggable() {
        return sLoggable;
    }
}
