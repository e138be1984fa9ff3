/*
 * End-to-end ticket purchase tests against a TicketBackend server, with the backend's time fixed
 * and a passenger logged in before each test. buy() opens line D1's detail and waits for the
 * ticket type view's tag to read INITIAL. It then taps a ticket tile and the buy button, builds
 * BuyTicketActivity from the started intent, and waits until the submit label and ride time are
 * filled. submitAndPay submits and builds the confirmation screen once it has been started. It
 * then taps pay and checks that the payment intent carries the order id held in
 * DataMemeryInstance. The tests cover a day ticket, a refused stop pair followed by a valid one,
 * and a month ticket with a return leg chosen through BackLineActivity and D2's detail.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.started;
import static com.brinevik.panda.client.bus.ui.activitys.TicketBackend.dialogWith;
import static com.brinevik.panda.client.bus.ui.activitys.TicketBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.ui.views.IconTextVeiw4Ticket;
import com.brinevik.panda.client.bus.ui.views.MonthTicketTypeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.sylator.orderbusapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Line detail → BuyTicketActivity (with the return leg through BackLineActivity) → OrderConfirmActivity → OrderPayActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class BuyTicketActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The singleton outlives a test, so cached lines and line details are dropped; openD1 then
        // loads D1 from this test's server.
        DataMemeryInstance.getInstance().lineListData = null;
        DataMemeryInstance.getInstance().lineDetails.clear();
        server = TicketBackend.start();
        TicketBackend.setNow(server, 5, 29, 12, 0);  // a Friday noon
        // Each test logs in as passenger 13900000003 on its own server.
        TicketBackend.logIn(RuntimeEnvironment.getApplication(), server, "13900000003");
    }

    @After
    public void tearDown() {
        // Only the server is stopped; the singleton is reset in setUp instead.
        server.stop();
    }

    /** The buy screen of D1 for the ticket tile given. */
    private static Activity buy(int tile) throws Exception {
        Activity detail = LineDetailActivityTest.openD1();
        final MonthTicketTypeView tickets = (MonthTicketTypeView) detail.findViewById(R.id.ticketTypeView);
        // The tiles are clicked only after the view's tag reads INITIAL.
        waitUntil(() -> tickets.getTag() == MonthTicketTypeView.STATUS.INITIAL);
        detail.findViewById(tile).performClick();
        detail.findViewById(R.id.buyMTicket).performClick();
        final Activity buy = Robolectric.buildActivity(BuyTicketActivity_.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Both the priced submit label and the ride time must be non-empty before returning, so
        // callers can assert on the price at once.
        waitUntil(() -> ((TextView) buy.findViewById(R.id.submitBtn)).getText().length() > 0
                && ((TextView) buy.findViewById(R.id.rideTime).findViewById(R.id.text)).getText().length() > 0);
        return buy;
    }

    /** Submits the order and pays it from the confirmation screen; the confirmation screen. */
    private static Activity submitAndPay(Activity buy) throws Exception {
        buy.findViewById(R.id.submitBtn).performClick();
        // Submitting sends a request first; the confirmation screen is started only after its
        // reply, hence the wait.
        waitUntil(started(buy, OrderConfirmActivity_.class));
        Intent confirm = shadowOf(buy).getNextStartedActivity();
        assertEquals(OrderConfirmActivity_.class.getName(), confirm.getComponent().getClassName());
        Activity order = Robolectric.buildActivity(OrderConfirmActivity_.class, confirm).setup().get();
        order.findViewById(R.id.payBtn).performClick();
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderPayActivity_.class.getName(), pay.getComponent().getClassName());
        // The id passed to payment must equal the one stored from the order reply in
        // DataMemeryInstance.orderTicket.
        assertEquals(DataMemeryInstance.getInstance().orderTicket.results.orderId, pay.getStringExtra("orderId"));
        return order;
    }

    @Test
    public void dayTicketOrderedAndHandedToPayment() throws Exception {
        Activity buy = buy(R.id.buyDTicket);
        // A day ticket on D1 prices at ￥8, shown in the submit label.
        assertEquals("提交订单（￥8）", ((TextView) buy.findViewById(R.id.submitBtn)).getText().toString());
        Activity order = submitAndPay(buy);
        assertEquals("D1", ((TextView) order.findViewById(R.id.departureLayout).findViewById(R.id.lineNumber)).getText().toString());
        assertEquals("￥8", ((TextView) order.findViewById(R.id.orderMoney)).getText().toString());
    }

    @Test
    public void refusedStopsThenGoodOnesCanBeOrdered() throws Exception {
        Activity buy = buy(R.id.buyDTicket);
        final View submit = buy.findViewById(R.id.submitBtn);
        // Position 5 gives a boarding stop equal to the ride's end, which the screen refuses with
        // a toast.
        pickBoarding(buy, 5);  // the last stop, where the ride also ends
        waitUntil(() -> "上下车站点有误".equals(ShadowToast.getTextOfLatestToast()));
        // While the stop pair is refused, submitting stays disabled.
        assertFalse(submit.isEnabled());
        pickBoarding(buy, 1);  // 青泥洼桥 to the last stop
        // Waits for the loading dialog of the new stop check to close before reading the button
        // state.
        waitUntil(() -> dialogWith(R.id.loading_message) == null);
        assertTrue("submit button enabled again", submit.isEnabled());
        Activity order = submitAndPay(buy);
        // The confirmation shows the boarding stop chosen at position 1.
        assertEquals("青泥洼桥", ((TextView) order.findViewById(R.id.departureLayout).findViewById(R.id.stationStart)).getText().toString());
    }

    /** Opens the boarding stop's list and taps the stop at that position. */
    private static void pickBoarding(Activity buy, int position) {
        ((IconTextVeiw4Ticket) buy.findViewById(R.id.getOnStation)).getTextView().performClick();
        // The stop list is shown in a popup, so it is read from the application's latest popup
        // window, not from the activity's views.
        ListView stops = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        // The position is passed as both the position and the id of the clicked item.
        stops.performItemClick(null, position, position);
    }

    @Test
    public void monthTicketWithReturnLeg() throws Exception {
        final Activity buy = buy(R.id.buyNMTicket);
        buy.findViewById(R.id.buyBack_btn).performClick();
        // The return leg is picked through a start-for-result, whose intent is reused below to
        // send the answer back.
        ShadowActivity.IntentForResult back = shadowOf(buy).getNextStartedActivityForResult();
        final Activity backLine = Robolectric.buildActivity(BackLineActivity_.class, back.intent).setup().get();
        final ListView routes = ((PullToRefreshListView) backLine.findViewById(R.id.returnRouteListView)).getRefreshableView();
        // Two return routes are expected from the backend.
        waitUntil(() -> routes.getCount() == 2);
        routes.performItemClick(null, 1, 0);  // D2, the evening line back

        ShadowActivity.IntentForResult returnDetail = shadowOf(backLine).getNextStartedActivityForResult();
        // D2's detail is also opened for a result, so its choice can travel back to
        // BackLineActivity.
        final Activity d2 = Robolectric.buildActivity(LineDetailActivity_.class, returnDetail.intent).setup().get();
        waitUntil(() -> "D2".equals(LineDetailActivityTest.text(d2, R.id.lineNumber)));
        assertEquals(View.VISIBLE, d2.findViewById(R.id.chooseTicket).getVisibility());
        d2.findViewById(R.id.chooseTicket).performClick();
        // Robolectric does not route results between separately built activities, so D2's result
        // code and intent are handed to BackLineActivity by hand, then BackLineActivity's to the
        // buy screen.
        shadowOf(backLine).receiveResult(returnDetail.intent, shadowOf(d2).getResultCode(), shadowOf(d2).getResultIntent());
        shadowOf(buy).receiveResult(back.intent, shadowOf(backLine).getResultCode(), shadowOf(backLine).getResultIntent());

        // Receiving the return leg makes the buy screen show the back section.
        assertEquals(View.VISIBLE, buy.findViewById(R.id.backLayout).getVisibility());
        assertEquals("D2", ((TextView) buy.findViewById(R.id.backLayout).findViewById(R.id.lineNumber)
                .findViewById(R.id.text)).getText().toString());
        // both legs at the return discount: 144 + 144
        assertEquals("提交订单（￥288）", ((TextView) buy.findViewById(R.id.submitBtn)).getText().toString());
        // With a return leg, the confirmation shows a return section naming D2.
        Activity order = submitAndPay(buy);
        assertEquals(View.VISIBLE, order.findViewById(R.id.returnLayout).getVisibility());
        assertEquals("D2", ((TextView) order.findViewById(R.id.returnLayout).findViewById(R.id.lineNumber)).getText().toString());
    }
}
