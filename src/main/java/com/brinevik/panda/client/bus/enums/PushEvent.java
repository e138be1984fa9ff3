/*
 * Maps push-message event names to enum constants, falling back to NOTHING for any string it does
 * not recognise.
 */
package com.brinevik.panda.client.bus.enums;

public enum PushEvent {
	NOTHING("NOTHING"), ARRIVE_STOP("ARRIVE_STOP"),CLEAR_LOCAL_TICKET("CLEAR_LOCAL_TICKET"),
	RE_LOGIN("RE_LOGIN");;

	private PushEvent(String _value) {
		this.value = _value;
	}

	public String value() {
		return this.value;
	}

	/**
	 * Starts from NOTHING and only overwrites it on an exact, case-sensitive match, so
	 * "arrive_stop" yields NOTHING; a null argument makes the string switch throw
	 * NullPointerException.
	 */
	public static PushEvent valueOfString(String value) {
		PushEvent pushEvent=NOTHING;
		switch (value) {
		case "ARRIVE_STOP":
			pushEvent= ARRIVE_STOP;break;
        case "CLEAR_LOCAL_TICKET":
        	pushEvent= CLEAR_LOCAL_TICKET;break;
		case "RE_LOGIN":
		    pushEvent= RE_LOGIN;
		    break;
		}
		return pushEvent;
	}

	private String value;
}
