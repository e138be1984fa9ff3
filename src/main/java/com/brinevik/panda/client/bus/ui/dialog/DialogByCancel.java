/*
 * A generic two-button confirmation dialog with an image, a message and a close icon. The
 * constructors and setters only store values in fields; the views are looked up and filled in
 * findViews, called from onCreate on the first show. All configuration therefore has to happen
 * before the first show. A click dismisses the dialog and then reports the left or right button to
 * the registered listener.
 */
package com.brinevik.panda.client.bus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.R;

public class DialogByCancel extends Dialog implements View.OnClickListener {

	private ImageView closeImage;
	private ImageView dialogImage;
	private TextView message;
	private Button leftButton;
	private Button rightButton;
	private OnDialogButtonClickListener clickListener;

	/**
	 * Visibility flags default to shown and are applied once, in findViews.
	 */
	private boolean isShowRightButton = true;
	private boolean isShowLeftButton = true;
	private boolean isShowCloseImage = true;

	private String msg;
	/**
	 * Default labels are the confirm text on the left and the cancel text on the right; the four-
	 * and five-argument constructors replace both.
	 */
	private String leftText = "确定";
	private String rightText = "取消";
	/**
	 * A drawable from the base library's resources, used unless the five-argument constructor
	 * passes another.
	 */
	private int dialogImageResource = R.drawable.dialog_remind;

	/**
	 * Every other constructor chains here first, so the window setup in init runs before their own
	 * fields are assigned.
	 */
	public DialogByCancel(Context context) {
		super(context, net.sylator.orderbusapp.R.style.self_verify_ticket_dialog);
		init(false);
	}

	public DialogByCancel(Context context, String message) {
		this(context);
		msg = message;
	}

	public DialogByCancel(Context context, String message, String leftText, String rightText) {
		this(context);
		this.leftText = leftText;
		this.rightText = rightText;
		msg = message;
	}

	public DialogByCancel(Context context, String message, String leftText, String rightText, int dialogImage) {
		this(context);
		this.leftText = leftText;
		this.rightText = rightText;
		this.dialogImageResource = dialogImage;
		msg = message;
	}

	/**
	 * When systemAlert is true, the window becomes a system alert type; the constructor passes
	 * false, so it stays an ordinary application window.
	 */
	private void init(boolean systemAlert) {

		Window dialogWindow = getWindow();
		if (systemAlert) {
			dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		// The no-title feature has to be requested before setContentView, which onCreate calls
		// later.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.setWindowAnimations(net.sylator.orderbusapp.R.style.self_verify_ticket_dialog);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(net.sylator.orderbusapp.R.layout.dialog_layout_cancel);
		findViews();
	}

	private void findViews() {
		closeImage = (ImageView) findViewById(net.sylator.orderbusapp.R.id.closeImag);
		closeImage.setOnClickListener(this);
		dialogImage = (ImageView) findViewById(net.sylator.orderbusapp.R.id.dialogImage);
		dialogImage.setImageResource(dialogImageResource);
		message = (TextView) findViewById(net.sylator.orderbusapp.R.id.message);
		message.setText(msg);
		leftButton = (Button) findViewById(net.sylator.orderbusapp.R.id.leftButton);
		leftButton.setText(leftText);
		rightButton = (Button) findViewById(net.sylator.orderbusapp.R.id.rightButton);
		rightButton.setText(rightText);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// These flags are read only here, so calling showLeftButton, showRightButton or
		// showCloseImage after the first show does not change the views.
		leftButton.setVisibility(isShowLeftButton ? View.VISIBLE : View.GONE);
		rightButton.setVisibility(isShowRightButton ? View.VISIBLE : View.GONE);
		closeImage.setVisibility(isShowCloseImage ? View.VISIBLE : View.GONE);
	}

	public void setOnButtonClickListener(OnDialogButtonClickListener listener) {
		this.clickListener = listener;
	}

	public void showRightButton(boolean isShowRightButton) {
		this.isShowRightButton = isShowRightButton;
	}

	public void showCloseImage(boolean isShowCloseImage) {
		this.isShowCloseImage = isShowCloseImage;
	}

	public void showLeftButton(boolean isShowLeftButton) {
		this.isShowLeftButton = isShowLeftButton;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs. A click on the close icon matches
		// neither button id, so it only dismisses.
		dismiss();
		if (clickListener != null) {
			if (v.getId() == net.sylator.orderbusapp.R.id.leftButton) {
				clickListener.onLeftButton();
			} else if (v.getId() == net.sylator.orderbusapp.R.id.rightButton) {
				clickListener.onRightButton();
			}
		}
	}

	// The back key is left unhandled so it does not close the dialog; all other keys are consumed.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return true;
	}

	/**
	 * Called after the dialog is dismissed, and only when a listener has been set.
	 */
	public interface OnDialogButtonClickListener {
		public void onLeftButton();

		public void onRightButton();
	}
}
