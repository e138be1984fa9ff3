/*
 * Common status fields every response envelope extends: success flag, code, message and timestamp.
 */
package com.brinevik.panda.client.bus.model.json;

import java.io.Serializable;

public class JsonBaseModel implements Serializable {

	public boolean success;
	public int msgCode;
	public String msg ;
	public long timestamp ;
}
