/*
 * Full-screen QR code display: the code string from the intent is rendered in a background task to
 * a square bitmap 260 dp wide and shown on the UI thread. While the screen is open it stays on and
 * brightness is raised to the maximum 0xff. The earlier brightness is restored in onDestroy.
 * Tapping the code area or the close button finishes the activity.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.widget.ImageView;

import com.base.app.util.AndroidUtil;
import com.brinevik.panda.client.bus.util.QRCodeUtil;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_two_dimension_code)
public class TwoDimensionCodeActivity extends Activity {

	@ViewById
	ImageView qrCodeView;

	@Extra
	String qrCode;
	@Extra
	Bitmap logoBitmap;

	@AfterViews
	void afterViews() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// dip2px converts the size to pixels, which the generator takes as both width and height.
		makeQRCode(AndroidUtil.dip2px(this, 260f));
		screenValue = AndroidUtil.getScreenBrightness(this);
		// A read value of 0 means brightness is neither raised here nor restored in onDestroy.
		if (screenValue != 0) {
			AndroidUtil.setScreenBrightness(this, 0xff);
		}
	}

	int screenValue;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (screenValue != 0) {
			AndroidUtil.setScreenBrightness(this, screenValue);
		}
	}

	@Background
	void makeQRCode(int w) {
		Bitmap bm = QRCodeUtil.getQrBitmap(qrCode, w, w);
		setQRCode(bm);
	}

	@UiThread
	void setQRCode(Bitmap bm) {
		qrCodeView.setImageBitmap(bm);
	}

	@Click
	void ticketImageLayout() {
		finish();
	}

	@Click
	void close() {
		finish();
	}

}
