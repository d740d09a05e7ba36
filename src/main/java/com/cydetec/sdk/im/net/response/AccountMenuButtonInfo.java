package com.cydetec.sdk.im.net.response;

/**
 * A menu button of an official account's chat: its name and the page it opens.
 */
public class AccountMenuButtonInfo {
    public String name;
    public String url;
}
