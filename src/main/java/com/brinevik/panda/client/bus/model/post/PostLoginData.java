/*
 * Login body with the login id and password as plain strings.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostLoginData {
	public String loginId;
	public String loginPwd;
}
