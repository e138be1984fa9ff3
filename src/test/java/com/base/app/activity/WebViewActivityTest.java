/*
 * Robolectric tests that open WebViewActivity_ with url and title extras pointing at a local HTML
 * file. They check the title bar, the loaded page, the fallback to the page's own title and the
 * back button. Each test builds its activity through open, which runs the full startup before any
 * view is looked up.
 */
package com.base.app.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.app.R;
import com.base.app.application.Session;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WebViewActivity_ in BaseActivity's frame: the title bar and the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Session.class)
public class WebViewActivityTest {
	/**
	 * TemporaryFolder makes a fresh directory for each test and deletes it afterwards, so the page
	 * file never outlives its test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private WebViewActivity_ open(String url, String title) {
		Intent intent = WebViewActivity_.intent(RuntimeEnvironment.getApplication()).url(url).title(title).get();
		// setup() runs create, start, post-create, resume and visible, so the title bar and the
		// WebView exist when the test looks them up.
		return Robolectric.buildActivity(WebViewActivity_.class, intent).setup().get();
	}

	private String localPage() throws Exception {
		// Writing a real file and loading it through a file: URI keeps the test off the network.
		File page = folder.newFile("notice.html");
		FileOutputStream out = new FileOutputStream(page);
		out.write("<html><head><title>乘车须知</title></head><body>请提前十分钟候车</body></html>".getBytes("UTF-8"));
		out.close();
		return page.toURI().toString();
	}

	@Test
	public void opensTheUrlUnderTheTitle() throws Exception {
		String url = localPage();
		WebViewActivity_ activity = open(url, "报名须知");
		TextView titleName = (TextView) activity.findViewById(R.id.titleName);
		assertEquals("报名须知", titleName.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.titleLayout).getVisibility());
		WebView web = (WebView) activity.findViewById(R.id.web);
		// The shadow records the last URL passed to loadUrl, so the load is checked without
		// rendering anything.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// Without a title extra the page's own title is shown once it arrives.
		WebViewActivity_ untitled = open(url, null);
		WebView web2 = (WebView) untitled.findViewById(R.id.web);
		// Robolectric does not really load the page, so the test calls the chrome client's
		// onReceivedTitle by hand, as a loaded page would.
		shadowOf(web2).getWebChromeClient().onReceivedTitle(web2, "乘车须知");
		assertEquals("乘车须知", ((TextView) untitled.findViewById(R.id.titleName)).getText().toString());
	}

	@Test
	public void backButtonFinishesTheScreen() throws Exception {
		WebViewActivity_ activity = open(localPage(), "报名须知");
		// isFinishing turns true once finish() is called, before the activity is destroyed, so it
		// shows that the back click reached finish.
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}
}
