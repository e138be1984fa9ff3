package com.base.app.listener;

/**
 * Receives msg.what of a message posted to Session.appHandler with this callback as msg.obj.
 */
public interface HandlerCallBack {
	public void onHanleMessage(int what);
}
