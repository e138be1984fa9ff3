/*
 * Tests the WeChat result screen by clicking pay on a real pay screen, then building
 * WXPayEntryActivity from the intent that screen starts. Each test uses a PassengerFixture for one
 * phone number, with its server and orders. The order branch is checked both cancelled and paid,
 * where the paid case turns on WXAPIFactory.testPaid(true). The wallet-charge branch is checked
 * cancelled. The "Prefs" shared preferences are inspected to see which pending keys the result
 * screen clears.
 */
package net.sylator.orderbusapp.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.model.json.JsonOrderTicketModel;
import com.brinevik.panda.client.bus.ui.activitys.ChargePayActivity_;
import com.brinevik.panda.client.bus.ui.activitys.MyTicketActivity_;
import com.brinevik.panda.client.bus.ui.activitys.OrderPayActivityTest;
import com.brinevik.panda.client.bus.ui.activitys.PassengerFixture;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sylator.orderbusapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.started;
import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat's result screen as the WeChat stand-in opens it after the app's pay request: the order
 * branch (cancelled, and paid when test code switches billing to paid) and the wallet charge
 * branch chosen by the chargeWx pref.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class WXPayEntryActivityTest {
    private PassengerFixture p;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        p = new PassengerFixture("13800000002");
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", 0);
    }

    @After
    public void tearDown() {
        // Resets the paid switch, because it is static and would otherwise carry over into the
        // next test's payment.
        WXAPIFactory.testPaid(false);
        p.stop();
    }

    /** Clicks pay on the screen and opens the result screen from the intent WeChat sends back. */
    private WXPayEntryActivity payAndReturn(final android.app.Activity payScreen) throws Exception {
        payScreen.findViewById(R.id.payBtn).performClick();
        // Waits until the pay screen has started the result activity. The intent is then taken
        // from that screen's record of started activities.
        waitFor(started(payScreen, WXPayEntryActivity.class));
        Intent back = shadowOf(payScreen).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), back.getComponent().getClassName());
        return Robolectric.buildActivity(WXPayEntryActivity.class, back).setup().get();
    }

    @Test
    public void orderPaymentCancelled() throws Exception {
        WXPayEntryActivity result = payAndReturn(OrderPayActivityTest.openPay(p.order("D")));
        assertEquals("支付已取消", ((TextView) result.findViewById(R.id.pay_result_title)).getText().toString());
        assertEquals("点击返回", ((TextView) result.findViewById(R.id.shareLaterBtn)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.shareBtn).getVisibility());
        // When the result arrives, the stored pending order number is removed, whether the payment
        // was paid or cancelled.
        waitFor(() -> !prefs.contains("orderNumber"));

        result.findViewById(R.id.shareLaterBtn).performClick();
        assertTrue(result.isFinishing());
        // After a cancelled payment, the back button finishes the screen without opening anything
        // else.
        assertEquals(null, shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void orderPaidWhenTestSwitchesBillingToPaid() throws Exception {
        WXAPIFactory.testPaid(true);
        JsonOrderTicketModel order = p.order("D");
        WXPayEntryActivity result = payAndReturn(OrderPayActivityTest.openPay(order));
        assertEquals(View.VISIBLE, result.findViewById(R.id.shareBtn).getVisibility());
        waitFor(() -> !prefs.contains("orderNumber"));
        // The server is told the order is paid so that the ticket list opened next can find it.
        p.server.markPaid(order.results.orderNumber);

        result.findViewById(R.id.shareLaterBtn).performClick();
        // After a paid payment, the same button leads to the user's tickets instead of just
        // finishing.
        assertEquals(MyTicketActivity_.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chargeCancelled() throws Exception {
        // Opens the charge screen for an amount of 50. wxPay selects WeChat as the channel before
        // pay is clicked.
        Intent intent = ChargePayActivity_.intent(RuntimeEnvironment.getApplication()).moneyAnount(50).get();
        ChargePayActivity_ charge = Robolectric.buildActivity(ChargePayActivity_.class, intent).setup().get();
        charge.findViewById(R.id.wxPay).performClick();
        WXPayEntryActivity result = payAndReturn(charge);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        // For a charge, the cancellation is reported with a toast and the screen finishes. The
        // chargeWx pref that picked the charge branch is cleared, and the balance stays at 0.
        assertFalse(prefs.contains("chargeWx"));
        assertEquals(0.0, p.server.balance(p.passengerId), 0.001);
    }
}
