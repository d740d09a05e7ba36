package com.cydetec.sdk.im.bean;

/**
 * The IM server's refusal of the user's sign-in (code and the server's reason).
 */
public class LoginInvalidInfo {
    public int code;
    public String reason;

    public LoginInvalidInfo(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }
}
