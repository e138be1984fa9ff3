/*
 * Subclass of JPushReceiver that builds the inherited prefs field from the receiving Context
 * before each broadcast reaches the parent's onReceive.
 */
package com.brinevik.panda.client.bus.receiver;

import android.content.Context;
import android.content.Intent;

import com.brinevik.panda.client.bus.util.Prefs_;

public final class JPushReceiver_ extends JPushReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		init_(context);
		super.onReceive(context, intent);
	}
	
	private void init_(Context context) {
		prefs = new Prefs_(context);
	}

}
