package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.param.OauthInfo;

/**
 * Told when the IM server no longer accepts the user's sign-in.
 */
public interface LoginSignatureListener {
    void onOauthTokenRefresh(OauthInfo oauthInfo);

    void loginInvalid(LoginInvalidInfo loginInvalidInfo);
}
