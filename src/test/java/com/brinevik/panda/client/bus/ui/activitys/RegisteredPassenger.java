package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.base.app.rest.HttpConnectRest;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.model.post.PostRegisterModel;
import com.brinevik.panda.client.bus.model.post.PostSmsCodeModel;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.client.service.activity.GroupsActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.sylator.orderbusapp.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test help: a passenger registered on the backend replacement and signed in on this device, as
 * registering and logging in leave the preferences.
 */
public class RegisteredPassenger {
	public static String signIn(BackendServer server, String mobile) throws Exception {
		String passengerId = register(server, mobile);
		Prefs_ prefs = new Prefs_(RuntimeEnvironment.getApplication());
		prefs.userId().put(passengerId);
		prefs.loginId().put(mobile);
		return passengerId;
	}

	/** Registers the mobile (password 123456) with the SMS code the server issued; the passenger's id. */
	public static String register(BackendServer server, String mobile) throws Exception {
		PostSmsCodeModel sms = new PostSmsCodeModel();
		sms.datas.registTel = mobile;
		HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), sms);
		PostRegisterModel regist = new PostRegisterModel();
		regist.datas.loginId = mobile;
		regist.datas.loginPwd = "123456";
		regist.datas.checkCode = server.smsCode(mobile);
		JsonObject reply = JsonParser.parseString(HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), regist)).getAsJsonObject();
		return reply.getAsJsonObject("results").get("passengerId").getAsString();
	}

	/** Runs the main looper until done() holds (background requests), for up to 30 s. */
	public static void idleUntil(Condition condition) throws InterruptedException {
		for (int i = 0; i < 1500 && !condition.done(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the home's title-bar menu (showPopup) and taps the item with this title. */
	public static void chooseFromMenu(Activity home, String title) {
		home.findViewById(R.id.mainMenu).performClick();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(home.getSystemService(Activity.WINDOW_SERVICE))).getViews();
		ListView menu = findList(windows.get(windows.size() - 1));
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (title.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
				menu.performItemClick(menu.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Signed in as this mobile, the home's menu opens the shake screen and the line group chats. */
	public static void assertTheMenuOpensShakeAndGroupChats(Activity home, String mobile) {
		chooseFromMenu(home, "摇一摇");
		assertEquals(ShakeActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		chooseFromMenu(home, "线路群聊");
		Intent groups = shadowOf(home).getNextStartedActivity();
		assertEquals(GroupsActivity.class.getName(), groups.getComponent().getClassName());
		assertEquals(CommonUtils.getChatAccount(mobile), groups.getStringExtra("currentUserId"));
	}

	/** The first list in the view's tree (a pop-up window's list), or null. */
	public static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public interface Condition {
		boolean done();
	}
}
