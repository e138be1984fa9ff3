/*
 * Non-cancelable notice dialog showing a remote image scaled to 80% of the screen width with its
 * aspect ratio kept. Window setup runs from the constructor, then onCreate inflates the layout,
 * loads the image URL and wires both buttons. When the notice has a link, the action button opens
 * it in a web view; without one, the top close button is hidden and the action button only
 * dismisses.
 */
package com.base.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.base.app.R;
import com.base.app.activity.WebViewActivity_;
import com.base.app.application.Session;
import com.base.app.util.NoticeJsonParse.NoticeObject;
import com.base.app.view.CacheImageView_;

public class NoticeDialog extends Dialog implements OnClickListener {
	private CacheImageView_ contentImage;
	private NoticeObject imageObj;
	private ImageView okButton;
	private ImageView closeButton;

	public NoticeDialog(Context context, NoticeObject obj) {
		super(context);
		imageObj = obj;
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notice);
		contentImage = (CacheImageView_) findViewById(R.id.notice_image);
		contentImage.setImageUrl(imageObj.getImageUrl());
		closeButton = (ImageView) findViewById(R.id.notice_top_close);
		closeButton.setOnClickListener(this);
		okButton = (ImageView) findViewById(R.id.notice_button);
		okButton.setOnClickListener(this);
		if (!TextUtils.isEmpty(imageObj.getImageLink())) {
			okButton.setImageResource(R.drawable.ic_notice_button);
		} else {
			closeButton.setVisibility(View.GONE);
		}
		calculateImageSize();
	}

	private void calculateImageSize() {
		float _f = (float) 0.8;
		float _width = ((float) Session.screenWidth) * _f;
		ViewGroup.LayoutParams lp = contentImage.getLayoutParams();
		// Example: a screen width of 1080 gives 864 px; an image reported as 600 by 400 then gets
		// a height of 864 / 600 * 400 = 576.
		lp.height = (int) (_width / imageObj.getImageWidth() * ((float) imageObj
				.getImageHeihgt()));
		lp.width = (int) _width;
		contentImage.setLayoutParams(lp);
	}

	private void init() {
		// get the dialog's window
		Window dialogwindow = getWindow();
		// Requesting a window feature has to happen before any content is set, which is why init
		// runs in the constructor ahead of onCreate's setContentView.
		dialogwindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogwindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogwindow.setWindowAnimations(R.style.PBDialogAnimation_Window);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes for either button; only the action button with a non-empty link goes
		// on to open the page.
		this.dismiss();
		if (v.getId() == R.id.notice_button) {
			if (!TextUtils.isEmpty(imageObj.getImageLink())) {
				WebViewActivity_.intent(getContext()).url(imageObj.getImageLink())
						.title("工会巴士").start();
			}
		}
	}
}
