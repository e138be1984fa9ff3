/*
 * Base screen that wraps each subclass layout inside a shared frame with a title bar. It wires the
 * bar's back and right buttons to the overridable onBack and onRight hooks. Both setContentView
 * overloads inflate the frame, add the content to its main area, then look up the title views, so
 * the title helpers only work after setContentView. loginChat signs into the chat service before
 * screen logic runs, and onResume resets the SDK helper's notifier.
 */
package com.brinevik.panda.client.service.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevik.panda.client.service.R;
import com.brinevik.panda.client.service.applib.controller.HXSDKHelper;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {
	FrameLayout mainLayout;
	RelativeLayout titleLayout;
	ImageView back;
	ImageView right;
	TextView titleName;
	@Override
	public void setContentView(int layoutResID) {
		// The caller's layout is not set directly. It is inflated into serviceMainLayout, and the
		// two -1 arguments (MATCH_PARENT) make it fill the frame's width and height.
		super.setContentView(R.layout.activity_chat_base);
		mainLayout = (FrameLayout) findViewById(R.id.serviceMainLayout);
		mainLayout.addView(getLayoutInflater().inflate(layoutResID, null), -1,
				-1);
		initActionBar();
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(R.layout.activity_chat_base);
		mainLayout = (FrameLayout) findViewById(R.id.serviceMainLayout);
		mainLayout.addView(contentView, -1, -1);
		initActionBar();
	}

	@SuppressLint("NewApi") 
	private void initActionBar() {
		titleLayout = (RelativeLayout) findViewById(R.id.serviceTitleLayout);
		titleName = (TextView) findViewById(R.id.serviceBaseTitle);
		back = (ImageView) findViewById(R.id.back);
		right = (ImageView) findViewById(R.id.right);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRight();
			}
		});
	}

	/**
	 * The default does nothing; subclasses override it to act on the right title button.
	 */
	public void onRight() {

	}

	/**
	 * Closes the screen by default; subclasses may override it.
	 */
	public void onBack() {
		finish();
	}

	
	public void setTitleText(int res){
		titleName.setText(res);
	}
	
	public void setTitleText(String str) {
		titleName.setText(str);
	}

	public void setTitleDiaplay(int visibility) {
		titleLayout.setVisibility(visibility);
	}

	public void hideRightButton(int visiable) {
		right.setVisibility(visiable);
	}

	/**
	 * Signs in to the chat as the intent's currentUserId (password currentUserPw) unless signed in
	 * as that user already, then runs onLogin on the main thread. A failed sign-in is shown and
	 * closes the screen.
	 */
	protected void loginChat(final Runnable onLogin) {
		String userId = getIntent().getStringExtra("currentUserId");
		// The intent must carry currentUserId, because a missing extra throws here. When the user
		// is already signed in as that id, onLogin runs directly on the calling thread instead of
		// being posted.
		if (userId.equals(EMChatManager.getInstance().getCurrentUser())) {
			onLogin.run();
			return;
		}
		EMChatManager.getInstance().login(userId, getIntent().getStringExtra("currentUserPw"), new EMCallBack() {
			@Override
			public void onSuccess() {
				// SDK callbacks are not assumed to arrive on the main thread, so the success and
				// error handling is posted to the UI thread.
				runOnUiThread(onLogin);
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(BaseActivity.this, "登录聊天服务器失败：" + message, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	protected void onResume() {
		super.onResume();
		HXSDKHelper.getInstance().getNotifier().reset();
	}

	protected void onStart() {
		super.onStart();
	}

	public void back(View view) {
		finish();
	}

}
