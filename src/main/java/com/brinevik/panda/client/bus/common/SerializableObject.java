/*
 * Wraps an initially empty, public and reassignable list of objects in a Serializable holder;
 * serializing it succeeds only if every element is itself serializable.
 */
package com.brinevik.panda.client.bus.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SerializableObject implements Serializable {
	public List<Object> list = null;

	public SerializableObject() {
		list = new ArrayList<Object>();
	}
}
