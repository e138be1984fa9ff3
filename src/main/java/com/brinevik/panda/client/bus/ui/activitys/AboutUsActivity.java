/*
 * Static about screen that sets its title and offers two actions: composing a suggestion email to
 * support, and opening a social-media page in the in-app WebViewActivity.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.base.app.activity.BaseActivity;
import com.base.app.activity.WebViewActivity_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 关于我们activity
 * 
 */
@EActivity(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void afterViews() {
		setTitleText("关于我们");
	}

	@Override
	protected void onActivityFinish() {
	}

	@Click
	void sendEmail() {
		// startActivity throws ActivityNotFoundException when no app handles mailto; the catch
		// turns that into a toast instead of a crash.
		try {
			Intent data = new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:support@mail.example"));
			data.putExtra(Intent.EXTRA_SUBJECT, "给我们的建议");
			startActivity(data);
		} catch (Exception e) {
			showToast("没有发送邮件的程序");
		}
	}

	@Click
	void addFocus() {
		WebViewActivity_.intent(this).url("http://weibo.com/example001")
				.title("关注微博").start();
	}
}
