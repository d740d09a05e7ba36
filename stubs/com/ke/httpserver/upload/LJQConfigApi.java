/*
 * Stand-in for a host service: the ids the log-upload service ("HaiShen") asks the app for.
 */
package com.ke.httpserver.upload;

public interface LJQConfigApi {
    String getUdid();

    String getUuid();

    String getSsid();
}
