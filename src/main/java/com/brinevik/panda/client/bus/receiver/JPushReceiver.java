package com.brinevik.panda.client.bus.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.brinevik.panda.client.bus.dao.QRCodeDao;
import com.brinevik.panda.client.bus.dao.TicketDao;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.enums.PushEvent;
import com.brinevik.panda.client.bus.ui.activitys.LoginActivity_;
import com.brinevik.panda.client.bus.ui.activitys.MyTicketActivity_;
import com.brinevik.panda.client.bus.ui.activitys.UserMessageActivity_;
import com.brinevik.panda.client.bus.util.JPushUtil_;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.easemob.chat.EMChatManager;

import java.sql.SQLException;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

/**
 * 极光推送接收：a notification is a new message for the user (counted in the unread badge; opening
 * it shows the messages, and back from there the home screen). A custom message carries its kind
 * (PushEvent) as "event" in its extra JSON: ARRIVE_STOP alarms while the bus-arrival alarm is on,
 * CLEAR_LOCAL_TICKET drops the tickets kept for offline use, RE_LOGIN signs the user out.
 */
@EReceiver
public class JPushReceiver extends BroadcastReceiver {
	private static final int ARRIVE_NOTIFICATION_ID = 1;

	@Pref
	Prefs_ prefs;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			onMessage(context, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), pushEvent(intent));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			prefs.messageCount().put(prefs.messageCount().get() + 1);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			UserMessageActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).finishDirectly(false).start();
		}
	}

	/**
	 * The kind named by "event" in the extra JSON; NOTHING when there is no such JSON.
	 */
	private PushEvent pushEvent(Intent intent) {
		try {
			JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			return PushEvent.valueOfString(extra.optString("event"));
		} catch (Exception e) {
			return PushEvent.NOTHING;
		}
	}

	private void onMessage(Context context, String message, PushEvent event) {
		String userId = prefs.userId().get();
		switch (event) {
		case ARRIVE_STOP:
			if (prefs.alarmBusArrive().get()) {
				notifyArrive(context, message);
			}
			break;
		case CLEAR_LOCAL_TICKET:
			try {
				new TicketDao(context).deleteAll(userId);
				new QRCodeDao(context).deleteAll(userId);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case RE_LOGIN:
			prefs.userId().remove();
			prefs.username().remove();
			prefs.loginPwd().remove();
			prefs.userHeadUrl().remove();
			DataMemeryInstance.getInstance().cleanUserData();
			JPushUtil_.getInstance_(context).logout();
			EMChatManager.getInstance().logout();
			LoginActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
			break;
		default:
			break;
		}
	}

	/**
	 * 到站提醒: a notification with sound and vibration that opens the tickets.
	 */
	private void notifyArrive(Context context, String message) {
		PendingIntent open = PendingIntent.getActivity(context, 0,
				MyTicketActivity_.intent(context).get(), PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.mipmap.ic_logo)
				.setContentTitle("到站提醒")
				.setContentText(message)
				.setContentIntent(open)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(ARRIVE_NOTIFICATION_ID, builder.build());
	}
}
