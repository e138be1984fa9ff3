/*
 * Shows a single image resource, passed to the constructor, with a close icon that dismisses the
 * dialog. Window setup runs in the constructor, before onCreate sets the content. Outside touches
 * do not close the dialog, but back keeps the default cancel behaviour because setCancelable is
 * left unchanged.
 */
package com.brinevik.panda.client.bus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import net.sylator.orderbusapp.R;

public class RemindDialog extends Dialog implements View.OnClickListener {

	private ImageView closeButton;
	private ImageView contentImage;
	/**
	 * A drawable resource id, applied once in onCreate.
	 */
	private int image;

	public RemindDialog(Context context, int image) {
		super(context);
		this.image = image;
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remind);
		contentImage = (ImageView) findViewById(R.id.remind_image);
		contentImage.setImageResource(image);
		closeButton = (ImageView) findViewById(R.id.remind_close);
		closeButton.setOnClickListener(this);
	}

	private void init() {
		Window dialogWindow = getWindow();
		// The no-title feature has to be requested before setContentView, so it is set here rather
		// than in onCreate.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.setWindowAnimations(R.style.PBDialogAnimation_Window);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
