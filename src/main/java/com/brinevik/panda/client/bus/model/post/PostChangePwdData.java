/*
 * Body carrying a login id with its old and new passwords as plain strings.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostChangePwdData {
	public String loginId;
	public String loginOldPwd;
	public String loginNewPwd;
}
