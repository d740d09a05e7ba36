package com.cydetec.sdk.im.net.response;

/**
 * Content of an image message (type -2) once the image is uploaded.
 */
public class UserSendImageBean {
    public String original;
    public String thumbnail;
}
