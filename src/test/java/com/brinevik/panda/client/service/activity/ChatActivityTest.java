/*
 * Robolectric tests of ChatActivity, GroupsActivity and GroupCharSettingActivity, checking state
 * through the EMChatManager and EMGroupManager singletons. chat() builds the shared intent with
 * the user id and password that ChatActivity signs in with. The @After logout resets the
 * singleton's signed-in user so each test signs in again. The group test runs as one sequence:
 * open the line7 group chat, see it as the only group listed, open its settings from the chat,
 * block and save, then reopen to check and unblock. waitFinished polls until a settings screen
 * closes after saving.
 */
package com.brinevik.panda.client.service.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.service.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer-service chat over the Easemob stand-in: sign in, send, the line group's chat, the
 * group list and blocking the group's messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class ChatActivityTest {
	/**
	 * The first test asserts this value as the current user once ChatActivity has signed in.
	 */
	private static final String USER = "eHmeFHOZidm"; // CommonUtils.getChatAccount("13812345678")

	@After
	public void logout() {
		EMChatManager.getInstance().logout();
	}

	/**
	 * These two extras are the credentials ChatActivity signs in with, and GroupsActivity is given
	 * the same pair.
	 */
	private Intent chat() {
		return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("currentUserId", USER).putExtra("currentUserPw", "pw");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void signsInAndASentMessageShowsInTheConversation() {
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
				chat().putExtra("serviceId", "service01").putExtra("title", "在线客服")).setup().get();
		// setup() has already run onCreate, where the sign-in happens, so the current user can be
		// checked straight away.
		assertEquals(USER, EMChatManager.getInstance().getCurrentUser());
		assertEquals("在线客服", text(activity.getWindow().getDecorView(), R.id.serviceBaseTitle));

		EditText input = (EditText) activity.findViewById(R.id.et_sendmessage);
		input.setText("请问明早的班车几点发车？");
		activity.findViewById(R.id.btn_send).performClick();
		// The send posts work to the main looper; idling first lets the list and the conversation
		// update before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("请问明早的班车几点发车？", text(list.getAdapter().getView(0, null, list), R.id.tv_chatcontent));
		// The message is stored in the conversation keyed by the serviceId extra, and the input is
		// cleared after sending.
		assertEquals(1, EMChatManager.getInstance().getConversation("service01").getAllMessages().size());
		assertEquals("", input.getText().toString());
	}

	@Test
	public void theLineGroupIsListedAndItsMessagesCanBeBlockedAndUnblocked() throws Exception {
		// a line's group chat, as LineDetailActivity opens it
		ChatActivity groupChat = Robolectric.buildActivity(ChatActivity.class,
				chat().putExtra("chatType", 2).putExtra("groupId", "line7")).setup().get();
		assertEquals("line7", text(groupChat.getWindow().getDecorView(), R.id.serviceBaseTitle));

		// the group list, as the user centre opens it
		GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class,
				new Intent().putExtra("currentUserId", USER).putExtra("currentUserPw", "pw")).setup().get();
		ListView list = (ListView) groups.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("line7", text(list.getAdapter().getView(0, null, list), R.id.name));
		// The group list has no header, so adapter position 0 is the line7 row.
		shadowOf(list).performItemClick(0);
		Intent opened = shadowOf(groups).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("line7", opened.getStringExtra("groupId"));

		// the group's settings from the chat's right button: block, save
		groupChat.findViewById(R.id.right).performClick();
		// The intent started by the right button is reused to build the settings activity, so it
		// carries the groupId.
		Intent settings = shadowOf(groupChat).getNextStartedActivity();
		assertEquals("line7", settings.getStringExtra("groupId"));
		GroupCharSettingActivity setting = Robolectric.buildActivity(GroupCharSettingActivity.class, settings).setup().get();
		// Tapping the row flips the block switch, and the right button saves. Saving finishes the
		// activity asynchronously, which is why waitFinished follows.
		setting.findViewById(R.id.rl_switch_block_groupmsg).performClick();
		setting.findViewById(R.id.right).performClick();
		waitFinished(setting);
		assertTrue(EMGroupManager.getInstance().getGroup("line7").isMsgBlocked());

		// opened again it shows the group blocked; unblock, save
		setting = Robolectric.buildActivity(GroupCharSettingActivity.class, settings).setup().get();
		// The switch image is visible when the group is shown as blocked, which confirms the saved
		// state was read back.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.iv_switch_block_groupmsg).getVisibility());
		setting.findViewById(R.id.rl_switch_block_groupmsg).performClick();
		setting.findViewById(R.id.right).performClick();
		waitFinished(setting);
		assertFalse(EMGroupManager.getInstance().getGroup("line7").isMsgBlocked());
	}

	private static void waitFinished(GroupCharSettingActivity activity) throws InterruptedException {
		// Waits at most 1500 × 20 ms = 30 s of real time, idling the main looper each round so
		// callbacks posted there can finish the activity.
		for (int i = 0; i < 1500 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
	}
}
