/*
 * onCreate reads the chat type and the other party from the intent, then signs in through
 * loginChat. onLogin runs only after sign-in: it joins a group chat, opens the conversation and
 * builds the adapter. Because the adapter depends on that conversation, the list stays empty until
 * sign-in completes. Sending happens asynchronously, and only a successful send reloads the list.
 */
package com.brinevik.panda.client.service.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevik.panda.client.service.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * 聊天页面: with the customer service (extra serviceId, titled by extra title) or, with chatType 2,
 * in a line's group (groupId), whose settings open from the title bar's right button. Signs in to
 * the chat as currentUserId first, then shows the conversation; a sent message joins it.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These are the values of the chatType extra; any value other than CHATTYPE_SINGLE takes the
	 * group branch.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private ListView listView;
	private EditText mEditTextContent;
	private int chatType;
	private String toChatUsername;
	/**
	 * Set in onLogin; MessageAdapter reads it when it is built, so the adapter must be created
	 * after it.
	 */
	private EMConversation conversation;
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		listView = (ListView) findViewById(R.id.list);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);

		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = getIntent().getStringExtra("serviceId");
			setTitleText(getIntent().getStringExtra("title"));
			hideRightButton(View.GONE);
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
			// right is the title bar's button from the base class; here it opens the group
			// settings through onRight.
			right.setImageResource(R.drawable.groups_icon);
		}
		loginChat(new Runnable() {
			public void run() {
				onLogin();
			}
		});
	}

	private void onLogin() {
		if (chatType == CHATTYPE_GROUP) {
			EMGroupManager.getInstance().joinGroup(toChatUsername);
			// The title is the group's name, read after joining.
			setTitleText(EMGroupManager.getInstance().getGroup(toChatUsername).getGroupName());
		}
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.markAllMessagesAsRead();
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// Selects the last row so the newest message is in view.
		listView.setSelection(adapter.getCount() - 1);
	}

	/**
	 * 群设置
	 */
	@Override
	public void onRight() {
		startActivity(new Intent(this, GroupCharSettingActivity.class).putExtra("groupId", toChatUsername));
	}

	/**
	 * 发送
	 */
	@Override
	public void onClick(View v) {
		String content = mEditTextContent.getText().toString().trim();
		// Input that is blank after trimming sends nothing.
		if (content.length() > 0) {
			sendText(content);
		}
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		if (chatType == CHATTYPE_GROUP) {
			// Messages are single-chat by default, so a group message has to be marked before it
			// is sent.
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The callback may arrive off the main thread, so the list and the toast are only
				// touched through runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						adapter.refresh();
						listView.setSelection(adapter.getCount() - 1);
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The box is cleared as soon as sending starts; a failure only shows a toast.
		mEditTextContent.setText("");
	}

	/**
	 * The conversation's messages: sent ones on the right (row_sent_message), received ones on
	 * the left (row_received_message).
	 */
	private class MessageAdapter extends BaseAdapter {
		private List<EMMessage> messages = conversation.getAllMessages();

		void refresh() {
			// Re-reads the whole list from the conversation rather than appending the new message.
			messages = conversation.getAllMessages();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep a recycled row on the matching layout, since getView inflates
			// only when convertView is null. Type 0 is sent and type 1 is received.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(message.direct == EMMessage.Direct.SEND
						? R.layout.row_sent_message : R.layout.row_received_message, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(message.getBody().getMessage());
			((TextView) convertView.findViewById(R.id.timestamp)).setText(DateFormat.format("HH:mm", message.getMsgTime()));
			return convertView;
		}
	}
}
