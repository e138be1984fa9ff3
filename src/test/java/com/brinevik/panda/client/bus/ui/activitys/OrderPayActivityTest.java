/*
 * Tests the pay screen for a new ticket order against a BackendServer that PassengerFixture starts
 * for each test. openPay builds the screen as OrderConfirmActivity would and waits until the
 * wallet balance loads. The tests cover paying from the wallet after picking a voucher, a balance
 * that is too low, a cancelled Alipay payment and a paid one. They check the screen that is
 * started next, the toasts, and the balance that the backend keeps.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.model.json.JsonOrderTicketModel;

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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.started;
import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.text;
import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying a new ticket order (OrderPayActivity, as OrderConfirmActivity opens it) against the
 * backend replacement: wallet with a voucher, balance too low, Alipay cancelled (the stand-in's
 * answer) and Alipay paid when test code switches billing to paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class OrderPayActivityTest {
    /**
     * A new fixture for each test gives each test its own server and passenger.
     */
    private PassengerFixture p;

    @Before
    public void setUp() throws Exception {
        p = new PassengerFixture("13800000001");
    }

    @After
    public void tearDown() {
        // testPaid is set through a static call, so it is put back to false here; otherwise the
        // paid mode would carry over to later tests.
        PayTask.testPaid(false);
        p.stop();
    }

    /** Opens the pay screen for a new order and waits for its paid check (wallet balance shown). */
    public static OrderPayActivity_ openPay(JsonOrderTicketModel order) throws Exception {
        // The intent carries the buy-ticket flag, ticket type "D" and the orderId that the order
        // request returned.
        Intent intent = OrderPayActivity_.intent(RuntimeEnvironment.getApplication())
                .isBuyTicket(true).type("D").orderId(order.results.orderId).get();
        // setup() takes the activity through create, start and resume, so the balance request has
        // been sent when this returns.
        final OrderPayActivity_ pay = Robolectric.buildActivity(OrderPayActivity_.class, intent).setup().get();
        // The balance reaches walletValue as text that starts with "￥", so waiting for that prefix
        // waits for the answer.
        waitFor(() -> text(pay, R.id.walletValue).startsWith("￥"));
        return pay;
    }

    @Test
    public void walletPaysOrderWithVoucher() throws Exception {
        p.server.setBalance(p.passengerId, 10);
        JsonOrderTicketModel order = p.order("D");
        OrderPayActivity_ pay = openPay(order);
        // With a balance of 10, a "D" ticket is shown as 8 yuan to pay.
        assertEquals("确认支付 8元", text(pay, R.id.payBtn));

        pay.findViewById(R.id.voucherLayout).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(pay).getNextStartedActivityForResult();
        // Request code 100 is the one the voucher picker is opened with, so the result handed back
        // below must use that intent.
        assertEquals(100, choose.requestCode);
        final MyVoucherActivity_ vouchers = Robolectric.buildActivity(MyVoucherActivity_.class, choose.intent).setup().get();
        final ListView list = (ListView) vouchers.findViewById(android.R.id.list);
        // Row 1 is the one tapped below, so the wait needs at least two rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(vouchers.isFinishing());
        // Robolectric does not pass the picker's result back by itself, so the result code and
        // intent are handed to the pay screen here.
        shadowOf(pay).receiveResult(choose.intent, shadowOf(vouchers).getResultCode(), shadowOf(vouchers).getResultIntent());
        assertEquals("5元", text(pay, R.id.voucherValue));
        // The 5-yuan voucher lowers the 8-yuan price to 8 − 5 = 3.
        assertEquals("确认支付 3元", text(pay, R.id.payBtn));

        pay.findViewById(R.id.walletLayout).performClick();
        pay.findViewById(R.id.payBtn).performClick();
        waitFor(started(pay, OrderPaySucceedActivity_.class));
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(order.results.orderNumber, success.getStringExtra("orderNo"));
        // The wallet paid the 3 yuan left after the voucher, so 10 − 3 = 7 remains on the backend.
        assertEquals(7.0, p.server.balance(p.passengerId), 0.001);
    }

    @Test
    public void walletBalanceTooLow() throws Exception {
        p.server.setBalance(p.passengerId, 2);
        OrderPayActivity_ pay = openPay(p.order("D"));
        pay.findViewById(R.id.walletLayout).performClick();
        pay.findViewById(R.id.payBtn).performClick();
        // A balance of 2 cannot cover 8, so the pay screen refuses with a toast before it sends
        // any payment.
        assertEquals("余额不足，请充值或选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
        // The balance is unchanged at 2, which shows no wallet payment reached the backend.
        assertEquals(2.0, p.server.balance(p.passengerId), 0.001);
    }

    @Test
    public void alipayCancelledSendsUnpaid() throws Exception {
        OrderPayActivity_ pay = openPay(p.order("D"));
        pay.findViewById(R.id.alipayLayout).performClick();
        // System.out is captured to see the request that reports the order as unpaid; it is
        // restored in finally so later output is not lost.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            pay.findViewById(R.id.payBtn).performClick();
            // The wait ends once a JSON body with "statusCode":"unpaid" has been written, which
            // means the screen reported the cancelled payment.
            waitFor(() -> log.toString("UTF-8").contains("\"statusCode\":\"unpaid\""));
        } finally {
            System.setOut(out);
        }
        assertEquals("支付已取消,\n请尽快支付订单,订单超时后将失效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void alipayPaidWhenTestSwitchesBillingToPaid() throws Exception {
        // The paid mode is switched on before the order and the screen exist, so the Alipay task
        // answers with a successful payment.
        PayTask.testPaid(true);
        JsonOrderTicketModel order = p.order("D");
        OrderPayActivity_ pay = openPay(order);
        pay.findViewById(R.id.alipayLayout).performClick();
        pay.findViewById(R.id.payBtn).performClick();
        waitFor(started(pay, OrderPaySucceedActivity_.class));
        // The backend is told the order is paid only after the success screen has started.
        p.server.markPaid(order.results.orderNumber);
        assertTrue(pay.isFinishing());
    }
}
