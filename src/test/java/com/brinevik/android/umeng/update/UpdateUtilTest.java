/*
 * Drives UpdateUtil.update, with its second argument false, on a bare Activity and inspects the
 * dialog Robolectric recorded last. The umeng.update.* system properties describe the update on
 * offer. With none set, no dialog appears; with version 1.1, offered returns the shown
 * UpdateDialog after checking its version line. One test also clicks the update button and
 * compares the downloaded file with the APK named by umeng.update.file.
 */
package com.brinevik.android.umeng.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check with UpdateDialog over the Umeng update stand-in: nothing without an update; a
 * newer version shows its version, size and log (empty when it has none), and "update" downloads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class UpdateUtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clear() {
		// System properties outlive each test, so all four are cleared, or the next test would
		// still see an update on offer.
		System.clearProperty("umeng.update.version");
		System.clearProperty("umeng.update.log");
		System.clearProperty("umeng.update.size");
		System.clearProperty("umeng.update.file");
	}

	@Test
	public void noUpdateShowsNothing() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Idling the main looper lets any posted check result run before the dialog is looked up.
		UpdateUtil.update(activity, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aNewerVersionShowsItsVersionSizeAndLogAndDownloads() throws Exception {
		// A 64 KiB file of zero bytes; its length is what the download check compares.
		File apk = folder.newFile("orderbusapp-1.1.apk");
		FileOutputStream out = new FileOutputStream(apk);
		out.write(new byte[64 * 1024]);
		out.close();
		System.setProperty("umeng.update.version", "1.1");
		System.setProperty("umeng.update.log", "n新增到站提醒;修复已知问题");
		// 3145728 is 3 × 1024 × 1024 bytes, shown as 3.0 in the size line.
		System.setProperty("umeng.update.size", "3145728");
		System.setProperty("umeng.update.file", apk.getAbsolutePath());

		Activity activity = Robolectric.setupActivity(Activity.class);
		Dialog dialog = offered(activity);
		assertEquals("新版本大小：3.0", ((TextView) dialog.findViewById(R.id.update_dialog_size)).getText().toString());
		// The log's leading n is dropped and its semicolon becomes a line break.
		assertEquals("新增到站提醒\n修复已知问题", ((TextView) dialog.findViewById(R.id.update_dialog_message)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_dialog_cancel).getVisibility());

		Button ok = (Button) dialog.findViewById(R.id.update_dialog_ok);
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the click and idle, the button is enabled again and shows its original label.
		assertTrue(ok.isEnabled());
		assertEquals("立即升级", ok.getText().toString());
		UpdateResponse update = new UpdateResponse();
		update.version = "1.1";
		// A response carrying only version 1.1 is enough for downloadedFile to find the file the
		// click produced, whose length must match the source APK.
		assertEquals(apk.length(), UmengUpdateAgent.downloadedFile(activity, update).length());
	}

	@Test
	public void aNewerVersionWithoutLogShowsAnEmptyLog() {
		System.setProperty("umeng.update.version", "1.1");
		System.setProperty("umeng.update.size", "1048576");

		Dialog dialog = offered(Robolectric.setupActivity(Activity.class));
		// With no log property the message view is empty, and cancel stays visible as in the other
		// case.
		assertEquals("", ((TextView) dialog.findViewById(R.id.update_dialog_message)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_dialog_cancel).getVisibility());
	}

	/** The dialog that the update check shows for version 1.1. */
	private static Dialog offered(Activity activity) {
		UpdateUtil.update(activity, false);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpdateDialog);
		assertTrue(dialog.isShowing());
		assertEquals("最新版本：1.1", ((TextView) dialog.findViewById(R.id.update_dialog_version)).getText().toString());
		return dialog;
	}
}
