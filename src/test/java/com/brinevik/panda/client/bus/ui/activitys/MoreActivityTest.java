/*
 * Checks the More screen against a BackendServer. start points the app at it through the
 * orderbus.backend.url and orderbus.update.url system properties before building the activity;
 * stop shuts the server and clears both properties. Entries are judged by the next started intent.
 * The service call and cache clearing go through a confirm sheet that confirm taps. Sharing,
 * clearing and the update check finish asynchronously, so each waits on a toast or dialog. The
 * update test lowers the installed versionCode to 0 so the served version is newer, then recreates
 * the activity to see the offer again.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.activity.WebViewActivity_;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.service.activity.ChatActivity;
import com.brinevik.panda.pandabus.activity.OffLineMapActivity;
import com.brinevik.panda.pandabus.activity.RouteUpdateActivity;

import net.sylator.orderbusapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * More (from the user centre's "more"): its entries, the service call, clearing the cache, sharing
 * and the update check against update.json of the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class MoreActivityTest {
	private BackendServer server;
	private ActivityController<MoreActivity_> screen;
	private MoreActivity_ more;

	@Before
	public void start() {
		server = BackendServer.start(0);
		// Set before buildActivity so both properties are in place when the activity is created.
		System.setProperty("orderbus.backend.url", server.url());
		System.setProperty("orderbus.update.url", server.url() + "/cusBus/APK/");
		// The controller is kept alongside the activity because the update test recreates the
		// screen through it.
		screen = Robolectric.buildActivity(MoreActivity_.class).setup();
		more = screen.get();
	}

	@After
	public void stop() {
		server.stop();
		System.clearProperty("orderbus.backend.url");
		System.clearProperty("orderbus.update.url");
	}

	/**
	 * One click, one consumed intent; a click that launches nothing makes getComponent throw on a
	 * null intent.
	 */
	private String opens(int id) {
		more.findViewById(id).performClick();
		return shadowOf(more).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		assertEquals(AboutUsActivity_.class.getName(), opens(R.id.appIntroduce));
		assertEquals(WebViewActivity_.class.getName(), opens(R.id.help));
		assertEquals(OffLineMapActivity.class.getName(), opens(R.id.offlineMap));
		assertEquals(RouteUpdateActivity.class.getName(), opens(R.id.busRouteUpdate));
		more.findViewById(R.id.comment).performClick();
		// The rating entry starts an intent addressed by a market uri holding the package name
		// rather than by a component, so it is checked through getDataString.
		assertEquals("market://details?id=net.sylator.orderbusapp", shadowOf(more).getNextStartedActivity().getDataString());
		// the online service needs a login; logged in it opens the service chat
		assertEquals(LoginActivity_.class.getName(), opens(R.id.feedback));
		RegisteredPassenger.signIn(server, "13800003333");
		more.findViewById(R.id.feedback).performClick();
		// After signing in, the same entry opens the service chat with the title and currentUserId
		// extras asserted below.
		Intent chat = shadowOf(more).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("在线客服", chat.getStringExtra("title"));
		assertEquals("eHmSSSSHHHH", chat.getStringExtra("currentUserId"));
	}

	@Test
	public void theServiceCallAsksThenDials() {
		more.findViewById(R.id.serviceTelLayout).performClick();
		// The call starts only after the confirm sheet's OK; it is ACTION_CALL with the service
		// number as a tel: uri.
		confirm();
		Intent call = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0411-00000000", call.getDataString());
	}

	@Test
	public void clearingTheCacheDeletesTheImageCache() throws Exception {
		// A file is created in the image cache folder first, so its absence afterwards proves the
		// clear entry really deleted it.
		File cached = new File(Environment.getExternalStorageDirectory(), "PandaCustomBusClient/ImgCache/banner.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		more.findViewById(R.id.clearCache).performClick();
		confirm();
		// Clearing finishes after the click returns, so the success toast is awaited before
		// checking the file.
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				return "缓存清理成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
	}

	@Test
	public void sharingReportsItsResult() throws Exception {
		// The share result arrives asynchronously and is reported only by a toast.
		more.findViewById(R.id.share).performClick();
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				return "分享成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theUpdateCheckFindsNoNewerVersionThenOneForAnOlderInstall() throws Exception {
		more.findViewById(R.id.versionInfoLayout).performClick();
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				return "已是最新版本".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		// getInternalMutablePackageInfo returns the PackageInfo the package manager itself holds,
		// so setting versionCode to 0 changes the installed version the app reads and makes the
		// served 1.0 newer.
		PackageInfo installed = shadowOf(more.getPackageManager()).getInternalMutablePackageInfo(more.getPackageName());
		installed.versionCode = 0;
		more.findViewById(R.id.versionInfoLayout).performClick();
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog;
			}
		});
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		// The message must start with the offer for version 1.0 and end with the served update
		// text; it is passed as the assertion message so a failure shows it.
		assertTrue(message, message.startsWith("发现新版本1.0,是否立即更新？"));
		assertTrue(message, message.endsWith("首个版本"));

		// recreate destroys and rebuilds the activity; the wait ends once a different dialog is
		// the latest, and that dialog's message must match the first one.
		screen.recreate(); // turning the screen brings the same offer back
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				return ShadowDialog.getLatestDialog() != dialog;
			}
		});
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		assertEquals(message, ((TextView) again.findViewById(android.R.id.message)).getText().toString());
	}

	/** Taps "确定" (child 1) of the confirm sheet. */
	private static void confirm() {
		// Reads the latest dialog, so it must be called right after the click that shows the
		// sheet; child 1 of the title's parent layout is the confirm button.
		Dialog sheet = ShadowDialog.getLatestDialog();
		LinearLayout content = (LinearLayout) sheet.findViewById(R.id.action_dialog_title).getParent();
		content.getChildAt(1).performClick();
	}
}
