/*
 * Password reset body holding a login id, a password and a check code.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostForgetData {
	public String loginId;
	public String loginPwd;
	public String checkCode;

}
