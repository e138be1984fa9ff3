package com.brinevik.panda.client.bus.ui.activitys;

import android.os.Looper;

import com.base.app.rest.HttpConnectRest;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.model.post.PostRegisterModel;
import com.brinevik.panda.client.bus.model.post.PostSmsCodeModel;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test help: a passenger registered on the backend replacement and signed in on this device, as
 * registering and logging in leave the preferences.
 */
public class RegisteredPassenger {
	public static String signIn(BackendServer server, String mobile) throws Exception {
		PostSmsCodeModel sms = new PostSmsCodeModel();
		sms.datas.registTel = mobile;
		HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), sms);
		PostRegisterModel regist = new PostRegisterModel();
		regist.datas.loginId = mobile;
		regist.datas.loginPwd = "123456";
		regist.datas.checkCode = server.smsCode(mobile);
		JsonObject reply = JsonParser.parseString(HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), regist)).getAsJsonObject();
		String passengerId = reply.getAsJsonObject("results").get("passengerId").getAsString();
		Prefs_ prefs = new Prefs_(RuntimeEnvironment.getApplication());
		prefs.userId().put(passengerId);
		prefs.loginId().put(mobile);
		return passengerId;
	}

	/** Runs the main looper until done() holds (background requests), for up to 30 s. */
	public static void idleUntil(Condition condition) throws InterruptedException {
		for (int i = 0; i < 1500 && !condition.done(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public interface Condition {
		boolean done();
	}
}
