/*
 * Sends each kind of push broadcast to the app's own package and checks its effect on Prefs_,
 * notifications, the ticket table, the push alias and started activities. signedIn stores user 7
 * and a login id before every test. push builds the intent, attaches the event JSON and the
 * message only when an event is given, and idles the main looper so the receiver has run before
 * the asserts.
 */
package com.brinevik.panda.client.bus.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.dao.TicketDao;
import com.brinevik.panda.client.bus.dao.entity.TicketEntity;
import com.brinevik.panda.client.bus.ui.activitys.LoginActivity_;
import com.brinevik.panda.client.bus.ui.activitys.MainNewActivity_;
import com.brinevik.panda.client.bus.ui.activitys.UserMessageActivity_;
import com.brinevik.panda.client.bus.util.Prefs_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes as the push service broadcasts them to the manifest's JPushReceiver_: each kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class JPushReceiverTest {
	private Application app;
	private Prefs_ prefs;

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		prefs = new Prefs_(app);
		prefs.userId().put("7");
		prefs.loginId().put("13800005555");
	}

	private void push(String action, String event, String message) {
		// Category and package are both the app's, so the broadcast goes only to this app's
		// receivers.
		Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
		if (event != null) {
			// The event is spliced into the JSON unescaped, so it must not contain a quote or a
			// backslash.
			intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"event\":\"" + event + "\"}");
			intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		}
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void aNotificationCountsAsAMessageAndOpeningItShowsTheMessagesThenTheHome() {
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null, null);
		// A fresh application starts the count at 0, so one received notification gives 1.
		assertEquals(1, (int) prefs.messageCount().get());

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, null);
		Intent messages = shadowOf(app).getNextStartedActivity();
		assertEquals(UserMessageActivity_.class.getName(), messages.getComponent().getClassName());
		// The default of true means this passes only if the extra is present and false.
		assertFalse(messages.getBooleanExtra("finishDirectly", true));
		// Port 0 picks a free port; the backend is needed only for the messages screen, and the
		// finally block stops it and clears the property even if an assert fails.
		BackendServer server = BackendServer.start(0);
		System.setProperty("orderbus.backend.url", server.url());
		try {
			UserMessageActivity_ activity = Robolectric.buildActivity(UserMessageActivity_.class, messages).setup().get();
			activity.onBack();
			assertEquals(MainNewActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.stop();
			System.clearProperty("orderbus.backend.url");
		}
	}

	@Test
	public void arriveStopAlarmsOnlyWhileTheAlarmIsOn() {
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "ARRIVE_STOP", "您乘坐的班车即将到达大连站");
		// With the alarm setting untouched, ARRIVE_STOP posts a notification whose content text is
		// the push message.
		Notification alarm = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("您乘坐的班车即将到达大连站", shadowOf(alarm).getContentText().toString());

		// Cancelling first means the count that follows reflects only the second push.
		notifications().cancelAll();
		prefs.alarmBusArrive().put(false);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "ARRIVE_STOP", "您乘坐的班车即将到达大连站");
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void clearLocalTicketDropsTheOfflineTickets() throws Exception {
		TicketDao tickets = new TicketDao(app);
		TicketEntity ticket = new TicketEntity();
		ticket.userId = "7";
		ticket.ticketString = "{\"orderNumber\":\"D20240101\"}";
		// The ticket belongs to user 7, the signed-in user, whose tickets are then checked.
		tickets.insert(ticket);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "CLEAR_LOCAL_TICKET", "");
		assertTrue(tickets.findAll("7").isEmpty());
	}

	@Test
	public void reLoginSignsOutAndOpensTheLogin() {
		// An alias is set first, so the later null shows that RE_LOGIN removed it.
		JPushInterface.setAliasAndTags(app, "13800005555", null, null);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "RE_LOGIN", "");
		assertEquals("", prefs.userId().get());
		assertNull(JPushInterface.getAlias());
		assertEquals(LoginActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nothingChangesNothing() {
		// An unknown event leaves the user, the message count, notifications and started
		// activities as they were.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "NOTHING", "");
		assertEquals("7", prefs.userId().get());
		assertEquals(0, (int) prefs.messageCount().get());
		assertEquals(0, shadowOf(notifications()).size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
