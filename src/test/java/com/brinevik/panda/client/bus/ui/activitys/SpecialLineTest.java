/*
 * Walks the event-line screens, opening each screen from the intent the previous one started, and
 * checks how the line list pages. The first test follows a line from the list to its detail and
 * ticket form, then submits the order. It compares the order kept in DataMemeryInstance with the
 * unpaid order the backend lists for the passenger. The second test seeds twelve lines and pulls
 * up for more pages.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.widget.ListView;

import com.base.app.R;
import com.brinevik.panda.client.bus.PandaApplication;
import com.base.app.rest.HttpConnectRest;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.post.PostOrderListNoPayModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Event lines: the lines near the passenger, a line's detail, its ticket form and
 * the order that goes on to the order confirmation; the list's pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class SpecialLineTest extends NewLineScreensBase {

	@Test
	public void eventLineToDetailToOrder() throws Exception {
		String passengerId = signIn("13800002005");
		SpecialLineActivity lines = open(SpecialLineActivity.class, null);
		final ListView list = ((PullToRefreshListView) lines.findViewById(R.id.listView)).getRefreshableView();
		// The pull-to-refresh list counts its header views, so rows have loaded only once the
		// count exceeds them.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		tapRow(list, 0);

		SpecialLineDetailActivity detail = open(SpecialLineDetailActivity.class, next(lines));
		// The route list the screen loaded is also kept in DataMemeryInstance, which is where the
		// line's name is read.
		assertEquals("金石滩周末直通车", DataMemeryInstance.getInstance().acticityRoutes.results.activityRoutes.get(0).name);
		assertTrue(text(detail.getWindow().getDecorView(), R.id.sp_line_plan).startsWith("08:30 星海广场发车\n"));
		detail.findViewById(R.id.buyActivityBtn).performClick();

		final SpecialBuyTicketActivity buy = open(SpecialBuyTicketActivity.class, next(detail));
		// The submit button's text contains 25 only once the form's ticket data has come back, so
		// the test waits for it before reading the form.
		idleUntil(() -> text(buy.getWindow().getDecorView(), R.id.submitBtn).contains("25"));
		assertEquals("金石滩周末直通车", text(buy.findViewById(R.id.lineNumber), R.id.text));
		buy.findViewById(R.id.submitBtn).performClick();
		// The order reply is awaited through DataMemeryInstance.orderTicket becoming non-null.
		idleUntil(() -> DataMemeryInstance.getInstance().orderTicket != null);

		Intent confirm = next(buy);
		assertEquals(OrderConfirmActivity_.class.getName(), confirm.getComponent().getClassName());
		assertEquals("A", confirm.getStringExtra("type"));
		assertEquals("星海广场", DataMemeryInstance.getInstance().orderTicket.results.upStopName);
		assertEquals("金石滩发现王国", DataMemeryInstance.getInstance().orderTicket.results.downStopName);
		PostOrderListNoPayModel unpaid = new PostOrderListNoPayModel();
		unpaid.datas.passengerId = passengerId;
		// Asks the backend directly for the passenger's unpaid orders; the first must be the one
		// the screen just created.
		JsonObject order = JsonParser.parseString(HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), unpaid))
				.getAsJsonObject().getAsJsonObject("results").getAsJsonArray("orderPayings").get(0).getAsJsonObject();
		assertEquals(order.get("orderId").getAsString(), DataMemeryInstance.getInstance().orderTicket.results.orderId);
	}

	@Test
	public void eventLinesComePageByPage() throws Exception {
		twelveLines("activityLines", "活动专线");
		SpecialLineActivity lines = open(SpecialLineActivity.class, null);
		PullToRefreshListView pull = (PullToRefreshListView) lines.findViewById(R.id.listView);
		final ListView list = pull.getRefreshableView();
		idleUntil(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount());
		// The first page holds ten of the twelve lines.
		assertEquals(10, list.getCount() - list.getHeaderViewsCount());

		pullUp(pull);
		idleUntil(() -> list.getCount() - list.getHeaderViewsCount() > 10 && !pull.isRefreshing());
		// The second page adds the remaining two.
		assertEquals(12, list.getCount() - list.getHeaderViewsCount());
		pullUp(pull);
		// A third pull finds nothing left and only shows the toast.
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
	}
}
