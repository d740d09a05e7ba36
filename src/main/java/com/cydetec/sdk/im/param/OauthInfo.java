package com.cydetec.sdk.im.param;

/**
 * A refreshed sign-in handed to {@link com.cydetec.sdk.im.itf.LoginSignatureListener#onOauthTokenRefresh}.
 */
public class OauthInfo {
}
