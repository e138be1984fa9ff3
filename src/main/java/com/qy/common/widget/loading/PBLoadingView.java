/*
 * Wraps a ProgressDialog whose content is an inflated layout holding a message text and a spinning
 * progress wheel. Each showLoading call dismisses any dialog still showing and builds a fresh one.
 * refreshMessage updates the text in place while a dialog is showing, and otherwise opens a new
 * one. hideLoading dismisses the dialog and then calls release, which drops the dialog, message
 * view and inflater; createProgressDialog recreates the inflater from the stored context.
 */
package com.qy.common.widget.loading;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.app.R;
import com.qy.common.widget.progressbar.ProgressWheel;

public class PBLoadingView {
	private ProgressDialog mProgressDialog = null;
	private LayoutInflater inflater = null;
	private TextView tv_message;
	private Context mContext;
	private ProgressWheel progressWheel;

	public PBLoadingView(Context cxt) {
		inflater = LayoutInflater.from(cxt);
		mContext = cxt;
	}

	public void showLoading(String msg) {
		mProgressDialog = createProgressDialog(mContext, msg);
	}

	public void showLoading(String msg,boolean cancelable) {
		mProgressDialog = createProgressDialog(mContext, msg);
		mProgressDialog.setCancelable(cancelable);
	}
	
	public void refreshMessage(String msg){
		if (mProgressDialog != null &&
				mProgressDialog.isShowing()) {
			tv_message.setText(msg);
		}else {
			showLoading(msg);
		}
	}

	public void updateProgress(float value) {
		// Values of zero or below are ignored, as is any call made before the first showLoading.
		if (progressWheel != null && value > 0) {
			progressWheel.setProgress(value);
		}
	}

	public void hideLoading() {
		try {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			release();
		} catch (Exception e) {
		}
	}
	
	public void hideLoadingNoRelease(){
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	private ProgressDialog createProgressDialog(Context context, String msg) {
		// Dismisses the previous dialog without releasing it, so only one is on screen; its fields
		// are overwritten just below.
		hideLoadingNoRelease();
		// release() drops the inflater, so recreate it when showing again
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		View v = inflater.inflate(R.layout.loading_view_layout, null);
		tv_message = (TextView) v.findViewById(R.id.loading_message);
		progressWheel = (ProgressWheel) v.findViewById(R.id.loading_progressbar);
		progressWheel.spin();
		mProgressDialog = new ProgressDialog(context,
				R.style.loading_dialog);
		// The dialog is shown before setContentView, so the inflated layout replaces the default
		// ProgressDialog content.
		mProgressDialog.show();
		mProgressDialog.setContentView(v);
		// A null or empty msg leaves the layout's own default text.
		if (msg != null && !msg.equals("")) {
			tv_message.setText(msg);
		}
		return mProgressDialog;
	}

	public void release() {
		mProgressDialog = null;
		tv_message = null;
		inflater = null;
	}

	public boolean isShowing() {
		// Returns false after release, because the dialog reference is then null.
		return mProgressDialog == null ? false : mProgressDialog.isShowing();
	}
}
