package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.widget.ListView;

import com.base.app.R;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Event lines (issue 10, job 5): the lines near the passenger, a line's detail, its ticket form and
 * the order that goes on to the order confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class SpecialLineTest extends NewLineScreensBase {

	@Test
	public void eventLineToDetailToOrder() throws Exception {
		signIn("13800002005");
		SpecialLineActivity lines = open(SpecialLineActivity.class, null);
		final ListView list = ((PullToRefreshListView) lines.findViewById(R.id.listView)).getRefreshableView();
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		tapRow(list, 0);

		SpecialLineDetailActivity detail = open(SpecialLineDetailActivity.class, next(lines));
		assertEquals("金石滩周末直通车", DataMemeryInstance.getInstance().acticityRoutes.results.activityRoutes.get(0).name);
		assertTrue(text(detail.getWindow().getDecorView(), R.id.sp_line_plan).startsWith("08:30 星海广场发车\n"));
		detail.findViewById(R.id.buyActivityBtn).performClick();

		final SpecialBuyTicketActivity buy = open(SpecialBuyTicketActivity.class, next(detail));
		idleUntil(() -> text(buy.getWindow().getDecorView(), R.id.submitBtn).contains("25"));
		assertEquals("金石滩周末直通车", text(buy.findViewById(R.id.lineNumber), R.id.text));
		buy.findViewById(R.id.submitBtn).performClick();
		idleUntil(() -> DataMemeryInstance.getInstance().orderTicket != null);

		Intent confirm = next(buy);
		assertEquals(OrderConfirmActivity_.class.getName(), confirm.getComponent().getClassName());
		assertEquals("A", confirm.getStringExtra("type"));
		assertEquals("星海广场", DataMemeryInstance.getInstance().orderTicket.results.upStopName);
		assertEquals("金石滩发现王国", DataMemeryInstance.getInstance().orderTicket.results.downStopName);
	}
}
