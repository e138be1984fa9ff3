/*
 * Shows one bus stop passed in as intent extras: its name, a caption built from the direction note
 * and arrival time, and a photo. The photo comes from ImageCacheManager's cache when present.
 * Otherwise a progress bar shows while a background download runs, and the result is set back on
 * the UI thread.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_station_detail)
public class StationDetailActivity extends Activity {

	@Extra
	String stopName;
	@Extra
	String stopImgUrl;
	@Extra
	String arrvieTime;
	@Extra
	String directDesc;

	@ViewById
	TextView stationNameView;
	@ViewById
	TextView arrvieTimeView;
	@ViewById
	ImageView stopImageView;
	@ViewById
	ProgressBar loadingProgressBar;

	ImageCacheManager icm;

	@AfterViews
	void afterViews() {

		icm = ImageCacheManager.getInstact(this);
		stationNameView.setText(stopName);
		stationNameView.setText(stopName);
		// Caption example: directDesc "Gate 2" and arrvieTime "08:30" give "Gate 2", then
		// "08:30到达本站" on a second line. An empty part is left out together with its separator or
		// suffix.
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(directDesc)) {
			sb.append(directDesc);
			sb.append("\n");
		}
		if (!TextUtils.isEmpty(arrvieTime)) {
			sb.append(arrvieTime);
			sb.append("到达本站");
		}
		arrvieTimeView.setText(sb.toString());
		drawImage();
	}

	void drawImage() {

		// With no image URL passed, a fixed default photo URL is used.
		if (TextUtils.isEmpty(stopImgUrl)) {
			stopImgUrl = "http://www.ctps.cn/photonet/Profiles2011/20111127/2011112721333626277931.jpg";
		}
		// A cache hit is shown at once and hides the spinner; a miss starts the download.
		Bitmap bm = icm.getBigBitmap(stopImgUrl);
		if (bm != null) {
			stopImageView.setImageBitmap(bm);
			loadingProgressBar.setVisibility(View.GONE);
		} else {
			loadingProgressBar.setVisibility(View.VISIBLE);
			download();
		}
	}

	/**
	 * Runs off the UI thread; the serial key makes downloads queue one after another instead of
	 * running in parallel.
	 */
	@Background(serial = "download_image")
	void download() {
		Bitmap bm = icm.downloadBitmap(stopImgUrl);
		afterDownload(bm);
	}

	@UiThread
	void afterDownload(Bitmap bm) {
		stopImageView.setImageBitmap(bm);
		loadingProgressBar.setVisibility(View.GONE);
	}

	@Click
	void close() {
		finish();
	}

}
