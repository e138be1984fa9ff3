/*
 * Registration result with passenger id, login id and a name.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonRegisterResult {

	public String passengerId;
	public String loginId;
	public String name;// 客户端显示	
}
