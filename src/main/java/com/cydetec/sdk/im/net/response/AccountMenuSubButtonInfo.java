package com.cydetec.sdk.im.net.response;

/**
 * An entry of an official account's chat menu button: its name and the page it opens.
 */
public class AccountMenuSubButtonInfo {
    public String name;
    public String url;
}
