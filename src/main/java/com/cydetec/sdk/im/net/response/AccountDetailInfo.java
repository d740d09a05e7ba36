/*
 * Data holder for an account's id, name, description and avatar; it has no logic.
 */
package com.cydetec.sdk.im.net.response;

public class AccountDetailInfo {
    public String accountId;
    public String name;
    public String description;
    public String avatar;
}
