/*
 * A full-screen translucent dialog describing a stop: its name, a description and timing text
 * built from the fragment arguments, and a stop photo. The photo comes from the image cache when
 * present. Otherwise a progress bar shows while a background task downloads it, and a UI-thread
 * callback sets it and hides the progress bar. Tapping the parent layout or the close view
 * dismisses the dialog.
 */
package com.brinevik.panda.client.bus.ui.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.app.imagecache.ImageCacheManager;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.activity_station_detail)
public class StopImageDialogFragment extends DialogFragment {

	ImageCacheManager icm;

	@FragmentArg
	String stopName;

	@FragmentArg
	String directDesc;

	@FragmentArg
	String arrvieTime;

	@FragmentArg
	String fristTime;

	@FragmentArg
	String stopImgUrl;

	@ViewById
	TextView stationNameView;
	@ViewById
	TextView arrvieTimeView;
	@ViewById
	ProgressBar loadingProgressBar;

	@ViewById
	ImageView stopImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle has to run before the dialog is created, which is why it is here and not in
		// afterViews.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);

	}

	@Click
	void layoutParent() {
		getDialog().dismiss();
	}

	@AfterViews
	void afterViews() {
		icm = ImageCacheManager.getInstact(getActivity());
		stationNameView.setText(getString(com.base.app.R.string.take_on_station, stopName));
		// Example: with directDesc empty, fristTime "7:00" and arrvieTime "7:20", the text is the
		// no-introduction placeholder, a newline, the first-departure phrase with 7:00, then the
		// expected-arrival phrase with 7:20.
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(directDesc)) {
			sb.append(directDesc);
			sb.append("\n");
		} else {
			sb.append("暂无介绍");
			sb.append("\n");
		}

		if (!TextUtils.isEmpty(fristTime)) {
			sb.append(fristTime).append("首站发车，");
		}
		if (!TextUtils.isEmpty(arrvieTime)) {
			sb.append("预计");
			sb.append(arrvieTime);
			sb.append("到达本站");
		}

		arrvieTimeView.setText(sb.toString());
		drawImage();
	}

	void drawImage() {
		// With no URL, no image is set and the progress bar keeps the visibility the layout gives
		// it.
		if (!TextUtils.isEmpty(stopImgUrl)) {
			Bitmap bm = icm.getBigBitmap(stopImgUrl);
			if (bm != null) {
				stopImageView.setImageBitmap(bm);
				loadingProgressBar.setVisibility(View.GONE);
			} else {
				loadingProgressBar.setVisibility(View.VISIBLE);
				download();
			}
		}
	}

	/**
	 * The serial id makes every download queued under "download_image" run one after another.
	 */
	@Background(serial = "download_image")
	void download() {
		Bitmap bm = icm.downloadBitmap(stopImgUrl);
		// afterDownload is dispatched to the UI thread because the views may only be changed
		// there.
		afterDownload(bm);
	}

	@UiThread
	void afterDownload(Bitmap bm) {
		stopImageView.setImageBitmap(bm);
		loadingProgressBar.setVisibility(View.GONE);
	}

	@Click
	void close() {
		getDialog().dismiss();
	}

}
