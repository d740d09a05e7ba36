/*
 * User summary as the server returns it; UserDaoHelper.saveUsers copies its fields onto a User.
 */
package com.cydetec.sdk.im.net.response;

public class ShortUserInfo {
    public String ucid;
    public String name;
    public String avatar;
    public String mobile;
    public String compPhone;
    public String org;
    public int type;
}
