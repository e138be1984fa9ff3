/*
 * Drives the order list screen through its unpaid and paid pull-to-refresh pages, using a
 * PassengerFixture that setUp creates for one phone number and tearDown stops. Each test first
 * sets up server state through the fixture (orders, wallet balance, clock) and only then builds
 * the activity, so its first load sees that state. The test then waits on a page with rows() and
 * reads the row at adapter position 1. It clicks one of that row's buttons and checks the started
 * Intent, a dialog, a toast, the server's balance or the reloaded list.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.model.json.JsonOrderTicketModel;
import com.brinevik.panda.client.bus.model.post.PostOrderListNoPayModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.sylator.orderbusapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.text;
import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders (MyOrderActivity with its unpaid and paid pages) against the backend replacement:
 * pay and cancel an unpaid order, refund a paid one, buy an expired one again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class MyOrderActivityTest {
    /**
     * A fresh fixture per test, holding the passenger id, the server and the request helpers the
     * tests use.
     */
    private PassengerFixture p;

    @Before
    public void setUp() throws Exception {
        p = new PassengerFixture("13800000003");
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so each fixture's server is stopped.
        p.stop();
    }

    /** The list of a page, once it shows the given number of orders (the list's header row comes first). */
    private static ListView rows(MyOrderActivity_ orders, int listId, final int count) throws Exception {
        // The adapter and the header row live on the inner ListView, not on the pull-to-refresh
        // wrapper.
        final ListView list = ((PullToRefreshListView) orders.findViewById(listId)).getRefreshableView();
        // Pages load asynchronously, so this polls until the adapter exists and holds count plus
        // the header row; count 0 waits for exactly 1 item, which is how the cancel test sees its
        // order disappear.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 1);
        return list;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidOrderIsPaidOrCancelled() throws Exception {
        // Created before the activity is built, so the unpaid page's first load already contains
        // this order.
        JsonOrderTicketModel order = p.order("D");
        MyOrderActivity_ orders = Robolectric.buildActivity(MyOrderActivity_.class).setup().get();
        ListView list = rows(orders, R.id.noPayOrderListView, 1);
        // Position 0 is the header, so 1 is the first order; a null convertView makes the adapter
        // inflate a new row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(order.results.orderNumber, rowText(row, R.id.orderId));
        assertEquals("￥8", rowText(row, R.id.orderPrice));

        row.findViewById(R.id.goOnPayOrder).performClick();
        Intent payIntent = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderPayActivity_.class.getName(), payIntent.getComponent().getClassName());
        // The default is true, so this passes only if the extra is explicitly false, marking
        // payment of an existing order rather than a new purchase.
        assertFalse(payIntent.getBooleanExtra("isBuyTicket", true));
        // Built from the recorded Intent to check that the fare reaches the pay button unchanged.
        OrderPayActivity_ pay = Robolectric.buildActivity(OrderPayActivity_.class, payIntent).setup().get();
        assertEquals("确认支付 8元", text(pay, R.id.payBtn));

        row.findViewById(R.id.cancelOrder).performClick();
        // The cancel button opens an action sheet; the option clicked next is child 1 of the
        // title's parent view.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.action_dialog_title).getParent()).getChildAt(1).performClick();
        // Waits until the unpaid page has reloaded with no orders left.
        rows(orders, R.id.noPayOrderListView, 0);
        PostOrderListNoPayModel unpaid = new PostOrderListNoPayModel();
        unpaid.datas.passengerId = p.passengerId;
        // The order must also be gone from the server's unpaid list for this passenger, not just
        // from the screen.
        assertFalse(p.post(unpaid).contains(order.results.orderNumber));
    }

    @Test
    public void paidOrderIsRefundedToWallet() throws Exception {
        // The balance starts at 200 and is expected at 200 again after the refund, showing the
        // monthly fare went back in full.
        p.server.setBalance(p.passengerId, 200);
        JsonOrderTicketModel order = p.order("M");
        // Paying from the wallet moves the order onto the paid page.
        p.payFromWallet(order.results.orderNumber);
        final MyOrderActivity_ orders = Robolectric.buildActivity(MyOrderActivity_.class).setup().get();
        ListView list = rows(orders, R.id.payedOrderListView, 1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("钱包", rowText(row, R.id.payTypeLayoutRight));
        assertEquals("已出票", rowText(row, R.id.payTicketStatusLayoutRight));

        row.findViewById(R.id.refund).performClick();
        // The confirm dialog may appear later, so this waits until the latest dialog carries the
        // OK view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.auto_dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.auto_dialog_ok).performClick();
        // The refund result is shown in a fragment with this tag; its presence means the server
        // has answered.
        waitFor(() -> orders.getSupportFragmentManager().findFragmentByTag("IKnowDialogFragment_") != null);
        assertEquals(200.0, p.server.balance(p.passengerId), 0.001);
        // After the refund the paid page still holds the one order, now with its status text
        // changed.
        list = rows(orders, R.id.payedOrderListView, 1);
        assertEquals("已退款", rowText(list.getAdapter().getView(1, null, list), R.id.payTicketStatusLayoutRight));
    }

    @Test
    public void refusedRefundIsNotReportedAcceptedOnTheNextReload() throws Exception {
        TicketBackend.setNow(p.server, 12, 16, 6, 0); // today's 07:20 bus leaves within the refund limit
        // A balance of 10 covers the day fare of 8 shown in the first test.
        p.server.setBalance(p.passengerId, 10);
        p.payFromWallet(p.order("D").results.orderNumber);
        final MyOrderActivity_ orders = Robolectric.buildActivity(MyOrderActivity_.class).setup().get();
        ListView list = rows(orders, R.id.payedOrderListView, 1);
        list.getAdapter().getView(1, null, list).findViewById(R.id.refund).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.auto_dialog_ok) != null);
        // Clears earlier toasts so the wait below can match only the toast raised by this refund
        // attempt.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.auto_dialog_ok).performClick();
        waitFor(() -> "已过退票时间，不能退票".equals(ShadowToast.getTextOfLatestToast()));

        final PullToRefreshListView pull = (PullToRefreshListView) orders.findViewById(R.id.payedOrderListView);
        // Simulates the pull-down that reloads the paid page after the refusal.
        pull.setRefreshing(); // the user pulls the list down
        waitFor(() -> !pull.isRefreshing());
        // After the refusal and a reload, no result fragment may have been added, so the refusal
        // is never later shown as an acceptance.
        assertNull(orders.getSupportFragmentManager().findFragmentByTag("IKnowDialogFragment_"));
    }

    @Test
    public void expiredOrderIsBoughtAgain() throws Exception {
        p.server.setBalance(p.passengerId, 10);
        p.payFromWallet(p.order("D").results.orderNumber);
        // Moves the server clock 40 days ahead (40 × 86,400,000 ms), past the paid day ticket.
        p.server.setNow(System.currentTimeMillis() + 40 * 86400000L);
        MyOrderActivity_ orders = Robolectric.buildActivity(MyOrderActivity_.class).setup().get();
        ListView list = rows(orders, R.id.payedOrderListView, 1);
        View row = list.getAdapter().getView(1, null, list);
        // The expired order shows its status100 view.
        assertEquals(View.VISIBLE, row.findViewById(R.id.status100).getVisibility());

        row.findViewById(R.id.rebuy).performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(LineDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // Buying again opens the line detail for the order's route, 1001.
        assertEquals("1001", detail.getStringExtra("routeId"));
    }
}
