/*
 * Checks that ListViewEmptyView places itself in the list's parent and switches between a loading
 * state, an empty message and an error message. Only the error message, set through showEX, takes
 * a tap callback.
 */
package com.qy.common.widget.listview;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.app.R;
import com.base.app.application.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The empty view sits beside its list: loading first, then the empty or error message, which
 * answers taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Session.class)
public class ListViewEmptyViewTest {

	@Test
	public void showsLoadingThenEmptyThenErrorThatAnswersTaps() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		ListView list = new ListView(activity);
		parent.addView(list);
		activity.setContentView(parent);
		ListViewEmptyView empty = new ListViewEmptyView(activity, list);
		// The view is attached to the list's parent, which is why the list is put in a FrameLayout
		// before the view is built.
		assertSame(parent, empty.getParent());

		empty.showLoading("加载中");
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_loading).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.empty_image).getVisibility());

		empty.showEmpty("暂无线路");
		assertEquals(View.GONE, empty.findViewById(R.id.empty_loading).getVisibility());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_image).getVisibility());
		assertEquals("暂无线路", ((TextView) empty.findViewById(R.id.empty_message)).getText().toString());

		// A one-element array lets the anonymous callback count taps, because a captured local
		// variable cannot be reassigned.
		final int[] taps = {0};
		empty.showEX("网络连接失败", new ListViewEmptyView.OnNodataClick() {
			@Override
			public void onNodataClick(ListViewEmptyView view) {
				taps[0]++;
			}
		});
		assertEquals("网络连接失败", ((TextView) empty.findViewById(R.id.empty_message)).getText().toString());
		// A tap on the empty view itself must call the callback exactly once.
		empty.performClick();
		assertEquals(1, taps[0]);
	}
}
