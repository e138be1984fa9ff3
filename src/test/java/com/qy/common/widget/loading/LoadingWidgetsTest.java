/*
 * Checks that PBLoadingView shows a dialog with its message and a spinning ProgressWheel, updates
 * the message in place and hides without releasing. Also checks that PBToast puts its text in the
 * first child of its layout and shows it for LENGTH_SHORT.
 */
package com.qy.common.widget.loading;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.app.R;
import com.base.app.application.Session;
import com.qy.common.widget.progressbar.ProgressWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The loading dialog and the toast show their text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Session.class)
public class LoadingWidgetsTest {

	@Test
	public void loadingViewShowsSpinningWheelAndMessageThenHides() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PBLoadingView loading = new PBLoadingView(activity);
		loading.showLoading("获取线路信息");
		assertTrue(loading.isShowing());
		// The loading view exposes no dialog accessor, so the test takes the dialog it opened from
		// Robolectric's record of the latest dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("获取线路信息", ((TextView) dialog.findViewById(R.id.loading_message)).getText().toString());
		assertTrue(((ProgressWheel) dialog.findViewById(R.id.loading_progressbar)).isSpinning());

		loading.refreshMessage("刷新");
		// The same dialog instance is read again, so refreshMessage must change the existing text
		// view rather than open a new dialog.
		assertEquals("刷新", ((TextView) dialog.findViewById(R.id.loading_message)).getText().toString());
		loading.hideLoadingNoRelease();
		assertFalse(loading.isShowing());
	}

	@Test
	public void toastShowsTheText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PBToast.showShortToast(activity, "没有更多了");
		Toast toast = ShadowToast.getLatestToast();
		// PBToast uses a custom view, and the text is expected as its first child.
		TextView text = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
		assertEquals("没有更多了", text.getText().toString());
		assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
	}
}
