/*
 * Pays a new order from the wallet, opens the success screen from the intent that the pay screen
 * started, and checks its flow: the title, the city's ticket notice dialog that loads from the
 * backend, and sharing, which leads on to my tickets and finishes the screen. openPay from
 * OrderPayActivityTest sets up the pay screen.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.ui.dialog.BuyedTicketNoticeDialog;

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

import static com.brinevik.panda.client.bus.ui.activitys.OrderPayActivityTest.openPay;
import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.started;
import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.text;
import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay success screen after a wallet payment: the city's ticket notice from the backend
 * replacement, then sharing through the ShareSDK stand-in, which leads on to my tickets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class OrderPaySucceedActivityTest {
    private PassengerFixture p;

    @Before
    public void setUp() throws Exception {
        // A mobile number of its own keeps this passenger apart from the passengers of the pay
        // tests.
        p = new PassengerFixture("13800000004");
    }

    @After
    public void tearDown() {
        p.stop();
    }

    @Test
    public void noticeThenShareLeadsToMyTickets() throws Exception {
        // A balance of 10 covers the 8-yuan "D" ticket, so the wallet payment succeeds.
        p.server.setBalance(p.passengerId, 10);
        OrderPayActivity_ pay = openPay(p.order("D"));
        pay.findViewById(R.id.walletLayout).performClick();
        pay.findViewById(R.id.payBtn).performClick();
        waitFor(started(pay, OrderPaySucceedActivity_.class));
        Intent intent = shadowOf(pay).getNextStartedActivity();
        OrderPaySucceedActivity_ done = Robolectric.buildActivity(OrderPaySucceedActivity_.class, intent).setup().get();
        assertEquals("购票成功", text(done, R.id.pay_result_title));

        // The notice arrives from the backend after the screen opens, so the wait is for the
        // dialog type, not for just any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyedTicketNoticeDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(R.id.i_know_dialog_message)).getText().toString().startsWith("购票成功！"));
        notice.findViewById(R.id.IKnow).performClick();
        assertFalse(notice.isShowing());

        done.findViewById(R.id.shareBtn).performClick();
        // Sharing is expected to report success with a toast, then open my tickets and finish the
        // success screen.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MyTicketActivity_.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }
}
