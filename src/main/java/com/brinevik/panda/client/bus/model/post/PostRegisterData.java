/*
 * Registration payload; gender is an int here, so it is 0 when unset.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostRegisterData {
    public String name;
    public String loginId;
    public String loginPwd;
    public int gender;
    public String checkCode;
}
