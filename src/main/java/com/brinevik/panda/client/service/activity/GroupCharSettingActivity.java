/*
 * Group settings screen where the user chooses between blocking a group's messages and receiving
 * them with or without notification prompts. onCreate reads the state once, from the group's
 * blocked flag and the SDK's list of groups with notifications disabled. After that the state
 * lives only in which switch images are visible. onClick flips those visibilities, and onRight
 * reads them back to decide what to save. Saving runs the SDK calls on a background thread behind
 * a progress dialog, and closes the screen on success.
 */
package com.brinevik.panda.client.service.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.brinevik.panda.client.service.R;

import java.util.ArrayList;
import java.util.List;

public class GroupCharSettingActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "GroupCharSettingActivity";
	private ImageView iv_switch_block_alert;
	private ImageView iv_switch_unblock_alert;
	private ImageView iv_switch_block_groupmsg;
	private ImageView iv_switch_unblock_groupmsg;
	private RelativeLayout rl_switch_block_groupmsg;
	private RelativeLayout rl_switch_block_alert;
	private EMGroup group;
	private TextView textView_end;
	private ProgressDialog progressDialog;
	private String groupId;
	private List<String> noMessageList = null;
	private EMChatOptions chatOptions;
	private TextView text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This goes through BaseActivity's override, so the layout sits in the shared frame and
		// titleName and right are set when they are used below.
		super.setContentView(R.layout.activity_group_setting);
		groupId = getIntent().getStringExtra("groupId");
		group = EMGroupManager.getInstance().getGroup(groupId);
		rl_switch_block_groupmsg = (RelativeLayout) findViewById(R.id.rl_switch_block_groupmsg);
		iv_switch_block_groupmsg = (ImageView) findViewById(R.id.iv_switch_block_groupmsg);
		iv_switch_unblock_groupmsg = (ImageView) findViewById(R.id.iv_switch_unblock_groupmsg);
		rl_switch_block_groupmsg.setOnClickListener(this);
		rl_switch_block_alert = (RelativeLayout) findViewById(R.id.rl_switch_block_alert);
		iv_switch_block_alert = (ImageView) findViewById(R.id.iv_switch_block_alert);
		iv_switch_unblock_alert = (ImageView) findViewById(R.id.iv_switch_unblock_alert);
		rl_switch_block_alert.setOnClickListener(this);
		text = (TextView) findViewById(R.id.rl_switch_block_alert_textView);

		// Both alert images start visible. The branches below hide one of them, except in the
		// blocked case, where both stay visible behind the hidden alert row.
		iv_switch_block_alert.setVisibility(View.VISIBLE);
		iv_switch_unblock_alert.setVisibility(View.VISIBLE);
		textView_end = (TextView) findViewById(R.id.textView_end);
		titleName.setText(group.getGroupName());
		chatOptions = EMChatManager.getInstance().getChatOptions();
		// A null list is treated the same as a list without this group, meaning prompts are on.
		noMessageList = chatOptions.getGroupsOfNotificationDisabled(); 
		titleName.setText("群设置");
		right.setImageResource(R.drawable.ic_save);
		// The visibility encoding is as follows. A visible iv_switch_block_groupmsg means messages
		// are blocked. A visible iv_switch_block_alert means prompts are on, which is shown with
		// Receive_prompt_the_message.
		if (group.isMsgBlocked()) {
			iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
			iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
			rl_switch_block_alert.setVisibility(View.INVISIBLE);
			textView_end.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_block_groupmsg.setVisibility(View.INVISIBLE);
			iv_switch_unblock_groupmsg.setVisibility(View.VISIBLE);
			rl_switch_block_alert.setVisibility(View.VISIBLE);
			if (noMessageList == null) {
				iv_switch_block_alert.setVisibility(View.VISIBLE);
				iv_switch_unblock_alert.setVisibility(View.INVISIBLE);
				text.setText(R.string.Receive_prompt_the_message);
			} else if (noMessageList.contains(groupId)) {
				iv_switch_block_alert.setVisibility(View.INVISIBLE);
				iv_switch_unblock_alert.setVisibility(View.VISIBLE);
				text.setText(R.string.Receive_no_prompt_the_message);
			} else {
				iv_switch_block_alert.setVisibility(View.VISIBLE);
				iv_switch_unblock_alert.setVisibility(View.INVISIBLE);
				text.setText(R.string.Receive_prompt_the_message);
			}

		}
	}

	public void onClick(View v) {
		// Clicks only change what is on screen; nothing is saved until the right title button
		// calls onRight.
		if (R.id.rl_switch_block_groupmsg == v.getId()) {
			if (iv_switch_block_groupmsg.getVisibility() == View.VISIBLE) {		
				iv_switch_block_groupmsg.setVisibility(View.INVISIBLE);
				iv_switch_unblock_groupmsg.setVisibility(View.VISIBLE);
				rl_switch_block_alert.setVisibility(View.VISIBLE);
				// Unblocking takes the prompt state from whichever alert image is visible. For
				// example, when the screen opened as blocked, both images are still visible, so
				// promptOn is true and the screen shows prompts on.
				boolean promptOn = iv_switch_block_alert.getVisibility() == View.VISIBLE;
				iv_switch_unblock_alert.setVisibility(promptOn ? View.INVISIBLE : View.VISIBLE);
				text.setText(promptOn ? R.string.Receive_prompt_the_message : R.string.Receive_no_prompt_the_message);
			} else {
				iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
				iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
				rl_switch_block_alert.setVisibility(View.INVISIBLE);
				textView_end.setVisibility(View.INVISIBLE);
			}
		}else if (R.id.rl_switch_block_alert == v.getId()) {
			if (iv_switch_block_alert.getVisibility() == View.VISIBLE) {		
				text.setText(R.string.Receive_no_prompt_the_message);
				iv_switch_block_alert.setVisibility(View.INVISIBLE);
				iv_switch_unblock_alert.setVisibility(View.VISIBLE);
			} else {
				text.setText(R.string.Receive_prompt_the_message);
				iv_switch_block_alert.setVisibility(View.VISIBLE);
				iv_switch_unblock_alert.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Calls the empty base hook first.
	 */
	public void onRight() {
		super.onRight();
		final String st6 = getResources().getString(R.string.group_setting_saving);
		final String st7 = getResources().getString(R.string.group_setting_saving_error);
		// When blocking is chosen, only blockGroupMessage is called, and the notification-disabled
		// list is left as it is.
		if (iv_switch_block_groupmsg.getVisibility() == View.VISIBLE) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			progressDialog.setMessage(st6);
			progressDialog.show();

			// The SDK call runs off the main thread. Both outcomes return through runOnUiThread,
			// because the dialog and toast must be handled on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					try {
						EMGroupManager.getInstance().blockGroupMessage(groupId);
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								finish();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								// The duration 1 equals Toast.LENGTH_LONG. On failure the screen
								// stays open so the user can retry.
								Toast.makeText(getApplicationContext(), st7, 1).show();
							}
						});
					}
				}
			}).start();
		}else {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			progressDialog.setMessage(st6);
			progressDialog.show();
			
			new Thread(new Runnable() {
				public void run() {
					try {
						EMGroupManager.getInstance().unblockGroupMessage(groupId);
						// With prompts on, the group is removed from the disabled list; otherwise
						// it is added. Options are written back only when the list actually
						// changes. For example, if "g1" is already disabled and prompts stay off,
						// setChatOptions is not called.
						if (iv_switch_block_alert.getVisibility() == View.VISIBLE) {
							if(noMessageList != null &&  noMessageList.contains(groupId)) {
								noMessageList.remove(groupId);
								chatOptions.setGroupsOfNotificationDisabled(noMessageList);
								EMChatManager.getInstance().setChatOptions(chatOptions);
							}
						} else {
							// A missing list is created on demand so the group can be added to it.
							if(noMessageList == null)
								noMessageList = new ArrayList<String>();
							if(!noMessageList.contains(groupId)){
								noMessageList.add(groupId);
								chatOptions.setGroupsOfNotificationDisabled(noMessageList);
								EMChatManager.getInstance().setChatOptions(chatOptions);
							}
						}
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								finish();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(getApplicationContext(), st7, 1).show();
							}
						});
					}
				}
			}).start();
		}
	}

}
