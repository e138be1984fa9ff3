/*
 * refresh fills the list from the groups EMGroupManager holds. It runs after sign-in and again on
 * every onResume. Choosing a row opens ChatActivity in group mode and passes on the sign-in
 * extras, because that screen signs in again with them.
 */
package com.brinevik.panda.client.service.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.panda.client.service.R;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

/**
 * 群聊列表: the chat groups the user has joined (a line's group is joined when its chat opens);
 * choosing one opens its group chat. Signs in to the chat as currentUserId first.
 */
public class GroupsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView groupListView;
	private GroupAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_groups);
		setTitleText("我的群聊");
		hideRightButton(View.GONE);
		groupListView = (ListView) findViewById(R.id.list);
		// The adapter exists before loginChat, since the callback's refresh uses it.
		adapter = new GroupAdapter();
		groupListView.setAdapter(adapter);
		groupListView.setOnItemClickListener(this);
		loginChat(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again after returning from a chat, so a group joined there shows up; on first open
		// it also runs before sign-in completes.
		refresh();
	}

	private void refresh() {
		adapter.clear();
		// Clears first so groups are not listed twice, then adds the current set.
		adapter.addAll(EMGroupManager.getInstance().getAllGroups());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// currentUserId and currentUserPw are passed through so ChatActivity can sign in as the
		// same user.
		startActivity(new Intent(this, ChatActivity.class)
				.putExtra("chatType", ChatActivity.CHATTYPE_GROUP)
				.putExtra("groupId", adapter.getItem(position).getGroupId())
				.putExtra("currentUserId", getIntent().getStringExtra("currentUserId"))
				.putExtra("currentUserPw", getIntent().getStringExtra("currentUserPw")));
	}

	private class GroupAdapter extends ArrayAdapter<EMGroup> {
		GroupAdapter() {
			super(GroupsActivity.this, R.layout.row_group);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_group, parent, false);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getGroupName());
			return convertView;
		}
	}
}
