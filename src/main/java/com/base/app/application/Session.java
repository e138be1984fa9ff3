/*
 * Application subclass that, on startup, stores the application context and reads the default
 * display's pixel width, height, density and dpi into static fields shared across the app. A
 * static handler hands each message's what code to the HandlerCallBack carried in that message's
 * obj.
 */
package com.base.app.application;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.base.app.listener.HandlerCallBack;

public class Session extends MultiDexApplication {
	public static Handler appHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message sent to this handler must carry a HandlerCallBack in obj; any other
			// object makes this cast throw.
			HandlerCallBack call = (HandlerCallBack) msg.obj;
			call.onHanleMessage(msg.what);
			super.handleMessage(msg);
		}
	};

	public static Context mContext;
	public static float density;
	public static int screenWidth;
	public static int screenHeight;
	public static int densityDpi;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		initHW();
	}

	private void initHW() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		densityDpi = dm.densityDpi;
	}

}
