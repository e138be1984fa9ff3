/*
 * Checks the score screens against a PassengerFixture made per test. Paying an order from the
 * wallet must show up in the score history. The wallet's score-store entry must open
 * CreditActivity on the mall link for this passenger, and its WebView must then load that link.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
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

import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.started;
import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.text;
import static com.brinevik.panda.client.bus.ui.activitys.PassengerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Score: the history a ticket bought from the wallet leaves (ScoreHistoryActivity, opened with
 * the score as the user centre opens it) and the score mall (CreditActivity with the mall link
 * that DuibaLoginUrl returns).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class ScoreHistoryActivityTest {
    private PassengerFixture p;

    @Before
    public void setUp() throws Exception {
        // A new fixture for mobile 13800000006 is built before every test; p.server and
        // p.passengerId below come from it.
        p = new PassengerFixture("13800000006");
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included, so each fixture is stopped
        // before the next is built.
        p.stop();
    }

    @Test
    public void ticketPaymentShowsInScoreHistory() throws Exception {
        // Gives this passenger a wallet balance of 10 so that the order below can be paid from the
        // wallet.
        p.server.setBalance(p.passengerId, 10);
        p.payFromWallet(p.order("D").results.orderNumber);
        // The header prints this SCORE extra, which is why the check below expects 8.
        Intent intent = ScoreHistoryActivity_.intent(RuntimeEnvironment.getApplication()).extra("SCORE", 8).get();
        ScoreHistoryActivity_ score = Robolectric.buildActivity(ScoreHistoryActivity_.class, intent).setup().get();
        assertEquals("当前积分：8", text(score, R.id.user_score));
        final ListView list = ((PullToRefreshListView) score.findViewById(R.id.scoreHisListView)).getRefreshableView();
        // The history arrives in the background, so wait for exactly two rows; the second (index
        // 1) is expected to be the ticket purchase.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("购票", ((TextView) row.findViewById(R.id.chargeType)).getText().toString());
        assertEquals("+8", ((TextView) row.findViewById(R.id.chargeMoney)).getText().toString());
    }

    @Test
    public void scoreMallOpensTheMallPage() throws Exception {
        MyWalletActivity_ wallet = Robolectric.buildActivity(MyWalletActivity_.class).setup().get();
        wallet.findViewById(R.id.scoreStore).performClick();
        // CreditActivity is not started at once on the click, so the test waits until it is.
        waitFor(started(wallet, CreditActivity.class));
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        // The mall link is the server's URL plus /mall, with the passenger id as uid.
        assertEquals(p.server.url() + "/mall?uid=" + p.passengerId, intent.getStringExtra("url"));
        CreditActivity mall = Robolectric.buildActivity(CreditActivity.class, intent).setup().get();
        WebView web = (WebView) mall.findViewById(R.id.web);
        assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }
}
