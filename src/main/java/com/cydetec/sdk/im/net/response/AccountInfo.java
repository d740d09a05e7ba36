package com.cydetec.sdk.im.net.response;

/**
 * A system account (OfficialAccountConfigManager's system accounts), opened on its own page.
 */
public class AccountInfo {
}
