/*
 * Opens line D1's detail from the nearby-lines list of MainActivity (menuItem 2), waits for the
 * backend data to fill it, then checks what each clickable part starts or requests. setUp clears
 * the DataMemeryInstance singleton's line list and cached details and starts a TicketBackend
 * server, so nothing carries over from an earlier test; tearDown stops that server. openD1 and
 * text are package-visible and reused by LineDetailMapActivityTest, so changing them affects that
 * test too.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import static com.brinevik.panda.client.bus.ui.activitys.TicketBackend.dialogWith;
import static com.brinevik.panda.client.bus.ui.activitys.TicketBackend.hasText;
import static com.brinevik.panda.client.bus.ui.activitys.TicketBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.ui.views.MonthTicketTypeView;
import com.brinevik.panda.client.service.activity.ChatActivity;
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
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Nearby lines → LineDetailActivity: detail and tickets from the backend replacement, and what its parts open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class LineDetailActivityTest {
    /**
     * Created fresh in setUp and stopped in tearDown for every test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The singleton outlives a single test, so without resetting these fields a cached list or
        // detail could fill the screen before any request is answered.
        DataMemeryInstance.getInstance().lineListData = null;
        DataMemeryInstance.getInstance().lineDetails.clear();
        server = TicketBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The detail of D1 as a tap on the first nearby line opens it. */
    static Activity openD1() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity_.class,
                MainActivity_.intent(RuntimeEnvironment.getApplication()).menuItem(2).get()).setup().get();
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
        // The click below uses position 1, so the list must hold at least two items before it.
        waitUntil(() -> list.getCount() > 1);
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        final Activity activity = Robolectric.buildActivity(LineDetailActivity_.class, detail).setup().get();
        // Readiness is judged by the line number text becoming "D1", which happens only after the
        // detail has loaded.
        waitUntil(() -> "D1".equals(text(activity, R.id.lineNumber)));
        return activity;
    }

    /**
     * Each field is a compound view with an inner view whose id is text, so the lookup takes two
     * findViewById calls; an id without such a child throws instead of returning null.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.text)).getText().toString();
    }

    /**
     * Consumes the next started intent, so two calls in a row check two different launches.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void detailFilledAndItsPartsOpenTheirScreens() throws Exception {
        TicketBackend.logIn(RuntimeEnvironment.getApplication(), server, "13900000001");
        final Activity detail = openD1();
        final MonthTicketTypeView tickets = (MonthTicketTypeView) detail.findViewById(R.id.ticketTypeView);
        // The ticket view exposes its load state through its tag; the price and stop rows are
        // asserted only after it reaches INITIAL.
        waitUntil(() -> tickets.getTag() == MonthTicketTypeView.STATUS.INITIAL);
        assertEquals("日票8.00元,月票160.00元", text(detail, R.id.linePrice));
        // Six child rows in the stop layout, matching line D1 as the server returns it.
        assertEquals(6, ((LinearLayout) detail.findViewById(R.id.lineDetailLayout)).getChildCount());
        assertEquals("0条评价", ((TextView) detail.findViewById(R.id.commentCount)).getText().toString());

        // favourite: the star in the title bar, kept by the server and in the nearby list
        detail.findViewById(R.id.right).findViewById(R.id.pb_image).performClick();
        waitUntil(() -> "线路收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first cached route's routeTag turning -1 shows the favourite also reached the shared
        // nearby list, not only the server.
        assertEquals(-1, DataMemeryInstance.getInstance().lineListData.results.routes.get(0).routeTag);

        // want to ride: a ticket kind, then the apply button
        detail.findViewById(R.id.buyDTicket).performClick();
        detail.findViewById(R.id.applyTicket).performClick();
        // dialogWith is called on each poll so the current dialog is read every time; the wait
        // passes only once a dialog with the OK button also shows the confirmation text.
        waitUntil(() -> dialogWith(R.id.auto_dialog_ok) != null && hasText(
                dialogWith(R.id.auto_dialog_ok).getWindow().getDecorView(), "已经收到请求,我们将增加车辆"));

        detail.findViewById(R.id.passengerInfo).performClick();
        assertEquals(PassengerXuzhiActivity_.class.getName(), started(detail));

        ViewGroup stops = (ViewGroup) detail.findViewById(R.id.lineDetailLayout);
        // Clicking child 2 of the stop layout sends currentStopSeq 2, while the whole-line map
        // button below sends -1.
        stops.getChildAt(2).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(LineDetailMapActivity_.class.getName(), map.getComponent().getClassName());
        assertEquals(2, map.getIntExtra("currentStopSeq", 0));
        detail.findViewById(R.id.openMap).performClick();
        assertEquals(-1, shadowOf(detail).getNextStartedActivity().getIntExtra("currentStopSeq", 0));

        detail.findViewById(R.id.serviceChat).performClick();
        assertEquals(ChatActivity.class.getName(), started(detail));
    }

    @Test
    public void notLoggedInGoesToLogin() throws Exception {
        // Without logIn, the rating row opens the login; choosing the daily ticket turns the
        // monthly button into a login prompt whose click also opens the login.
        Activity detail = openD1();
        detail.findViewById(R.id.rateLayout).performClick();
        assertEquals(LoginActivity_.class.getName(), started(detail));
        detail.findViewById(R.id.buyDTicket).performClick();
        assertEquals("立即登录", ((TextView) detail.findViewById(R.id.buyMTicket)).getText().toString());
        detail.findViewById(R.id.buyMTicket).performClick();
        assertEquals(LoginActivity_.class.getName(), started(detail));
    }
}
