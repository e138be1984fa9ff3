/*
 * Walks the wallet screens the way a user reaches them. openWallet builds the main screen on menu
 * item 0, clicks the wallet entry and waits for the score to load. next() clicks a view, asserts
 * which activity it started and builds that activity from the recorded Intent. setUp gives the
 * passenger a server balance of 20, so the charge, history, withdrawal, voucher and score tests
 * all start from that amount. Results are checked both on screen and in the server's balance.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.text;
import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet (MyWalletActivity, from the user centre) against the backend replacement: balance and
 * score, a charge that ends unpaid as the Alipay stand-in answers, the charge history, a
 * withdrawal, the vouchers and the score history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class MyWalletActivityTest {
    private PassengerFixture p;

    @Before
    public void setUp() throws Exception {
        p = new PassengerFixture("13800000005");
        // Every test starts with 20 in the wallet; the assertions below count from it.
        p.server.setBalance(p.passengerId, 20);
    }

    @After
    public void tearDown() {
        p.stop();
    }

    /** The wallet as the user centre's 我的钱包 entry opens it. */
    private MyWalletActivity_ openWallet() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class,
                MainActivity_.intent(RuntimeEnvironment.getApplication()).menuItem(0).get()).setup().get();
        // Runs pending main-looper work so the entry's text is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的钱包", text(main, R.id.myWallet));
        final MyWalletActivity_ wallet = next(main, R.id.myWallet, MyWalletActivity_.class);
        // The score text gets its prefix only once the wallet data has loaded, so this marks the
        // screen as ready.
        waitFor(() -> text(wallet, R.id.myScore).startsWith("积分："));
        return wallet;
    }

    /** Clicks the view and opens the screen it starts. */
    private static <T extends Activity> T next(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the recorded Intent, so extras pass to the next screen as in the app.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void chargeByAlipayEndsUnpaid() throws Exception {
        MyWalletActivity_ wallet = openWallet();
        // The balance is shown with two decimals: 20 becomes 20.00.
        assertEquals("余额：20.00元", text(wallet, R.id.myMoney));
        assertEquals("积分：0", text(wallet, R.id.myScore));
        ChargeActivity_ charge = next(wallet, R.id.myMoneyCharge, ChargeActivity_.class);
        ((EditText) charge.findViewById(R.id.chargeMoney)).setText("50");
        ChargePayActivity_ pay = next(charge, R.id.chargeButton, ChargePayActivity_.class);
        assertEquals("确认支付 50元", text(pay, R.id.payBtn));

        pay.findViewById(R.id.payBtn).performClick();
        waitFor(() -> "支付已取消,\n请尽快支付".equals(ShadowToast.getTextOfLatestToast()));
        // After the expected toast the balance is still 20, so the 50 was never credited.
        assertEquals(20.0, p.server.balance(p.passengerId), 0.001);
    }

    @Test
    public void historyThenWithdrawal() throws Exception {
        MyWalletActivity_ wallet = openWallet();
        ChargeHitoryActivity_ history = next(wallet, R.id.myMoney, ChargeHitoryActivity_.class);
        final ListView list = ((PullToRefreshListView) history.findViewById(R.id.chargeHisListView)).getRefreshableView();
        // A count of 2 is the header plus one entry.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TextView money = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.chargeMoney);
        // That single entry shows the 20 credited in setUp.
        assertEquals("+20.00", money.getText().toString());

        final WithDrawalsActivity_ withdraw = next(wallet, R.id.withDrawals, WithDrawalsActivity_.class);
        ((EditText) withdraw.findViewById(R.id.withDrawalsMoney)).setText("5");
        // Remembered so the dialog raised by the click can be told apart from any earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        withdraw.findViewById(R.id.withDrawalsButton).performClick();
        final Dialog loading = ShadowDialog.getLatestDialog(); // it covers the button until the reply
        assertNotSame(before, loading);
        assertTrue(loading.isShowing());
        // The withdrawal screen finishes once the reply has arrived.
        waitFor(() -> withdraw.isFinishing());
        assertFalse(loading.isShowing());
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // The server balance drops from 20 to 15 after withdrawing 5.
        assertEquals(15.0, p.server.balance(p.passengerId), 0.001);
    }

    @Test
    public void vouchersListed() throws Exception {
        MyVoucherActivity_ vouchers = next(openWallet(), R.id.myVoucher, MyVoucherActivity_.class);
        final ListView list = ((PullToRefreshListView) vouchers.findViewById(R.id.voucherListView)).getRefreshableView();
        // A count of 3 is the header plus two vouchers.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("新用户日票券", ((TextView) row.findViewById(R.id.voucherTitle)).getText().toString());
        assertEquals("￥5", ((TextView) row.findViewById(R.id.voucherValue)).getText().toString());
        assertEquals("日票专用", ((TextView) row.findViewById(R.id.voucherType)).getText().toString());
        list.performItemClick(row, 1, 1);
        // Clicking a voucher row must not close the list.
        assertFalse(vouchers.isFinishing());
    }

    @Test
    public void theScoreRowShowsTheWalletsScore() throws Exception {
        // Paying an order from the wallet raises the score above 0.
        p.payFromWallet(p.order("D").results.orderNumber);
        MyWalletActivity_ wallet = openWallet();
        // Strips the prefix so the number can be compared with the history screen's text.
        String score = text(wallet, R.id.myScore).substring("积分：".length());
        assertFalse(score.equals("0"));
        ScoreHistoryActivity_ history = next(wallet, R.id.myScore, ScoreHistoryActivity_.class);
        assertEquals("当前积分：" + score, text(history, R.id.user_score));
    }
}
