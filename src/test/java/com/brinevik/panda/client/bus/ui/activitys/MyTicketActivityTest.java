/*
 * Exercises the ticket screen's day and month lists against a BackendServer that setUp starts
 * through TicketBackend, with a fixed server clock and a logged-in passenger. setUp also empties
 * the DataMemeryInstance ticket, route realtime and line detail caches, so one test's data cannot
 * feed the next. Each test buys paid tickets with TicketBackend.buyPaid and may move the clock.
 * open() then builds the activity, and the test polls with waitUntil until the lists reach the
 * expected counts. Only then does it click rows, dialogs or run the offline-code service. tearDown
 * takes the activity down before stopping the server.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import static com.brinevik.panda.client.bus.ui.activitys.TicketBackend.dialogWith;
import static com.brinevik.panda.client.bus.ui.activitys.TicketBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.dao.QRCodeDao;
import com.brinevik.panda.client.bus.dao.TicketDao;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.post.PostForgetPwdModel;
import com.brinevik.panda.client.bus.model.post.PostSmsCodeModel;
import com.brinevik.panda.client.bus.service.OfflineTicketService_;
import com.brinevik.panda.client.bus.service.PositionService_;
import com.brinevik.panda.client.bus.ui.dialog.SelfVerifyTicketDialog;
import com.brinevik.panda.client.bus.ui.views.UnTakeSeatActionSheetDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.sylator.orderbusapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** My tickets (day / month tabs) from the backend replacement: QR code, self-check, refund, a day not taken, the route map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class MyTicketActivityTest {
    private BackendServer server;
    private String passenger;
    /**
     * Kept so tearDown can pause, stop and destroy the screen; it stays null in a test that never
     * calls open().
     */
    private ActivityController<MyTicketActivity_> controller;

    @Before
    public void setUp() throws Exception {
        // The singleton outlives a test, so cached tickets would otherwise be shown instead of the
        // new server's data.
        DataMemeryInstance.getInstance().myTicketData = null;
        DataMemeryInstance.getInstance().routeRealtimes.clear();
        DataMemeryInstance.getInstance().lineDetails.clear();
        server = TicketBackend.start();
        TicketBackend.setNow(server, 5, 31, 12, 0);  // Sunday noon: day tickets are for Monday 1 June
        passenger = TicketBackend.logIn(RuntimeEnvironment.getApplication(), server, "13900000004");
        Robolectric.setupService(PositionService_.class);  // the home screen starts it
    }

    @After
    public void tearDown() {
        // The activity goes down before the server stops, so it has no live screen left that could
        // still call the server.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private Activity open() throws Exception {
        // The Intent comes from the generated intent builder, as the app itself would create it.
        controller = Robolectric.buildActivity(MyTicketActivity_.class,
                MyTicketActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup();
        final Activity tickets = controller.get();
        // The later helpers cast these views without a null check, so open() returns only once
        // both lists exist.
        waitUntil(() -> tickets.findViewById(R.id.dayListView) != null && tickets.findViewById(R.id.monthListView) != null);
        return tickets;
    }

    /** The laid-out row of a ticket list at the list position (the pull header is position 0). */
    private static View row(Activity activity, int listId, int position) throws Exception {
        // The row is read as a laid-out child, not from the adapter, so views drawn after layout,
        // such as the QR image, can be checked.
        final ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        // setSelection only takes effect after layout, so each poll idles the main looper 50 ms
        // until the requested position is first visible, making getChildAt(0) that row; position 2
        // returns the second ticket.
        list.setSelection(position);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getFirstVisiblePosition() == position;
        });
        return list.getChildAt(0);
    }

    private static int rows(Activity activity, int listId) {
        // Subtracts the pull header, so an empty list reports 0.
        return ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView().getCount() - 1;
    }

    @Test
    public void ticketsListedWithQrCodeSelfCheckAndRefundRefused() throws Exception {
        TicketBackend.buyPaid(server, passenger, "1001", "100101", "100106", "D");
        TicketBackend.buyPaid(server, passenger, "1003", "100301", "100305", "D");
        // Two day tickets and one month ticket, so the lists should show 2 and 1.
        TicketBackend.buyPaid(server, passenger, "1002", "100201", "100206", "M");
        TicketBackend.setNow(server, 6, 1, 6, 0);  // Monday 06:00, the day of the day tickets
        Activity tickets = open();
        // Both lists load separately, so this waits for both counts.
        waitUntil(() -> rows(tickets, R.id.dayListView) == 2 && rows(tickets, R.id.monthListView) == 1);
        // All three tickets are also stored locally for this passenger.
        assertEquals(3, new TicketDao(tickets).findAll(passenger).size());
        // the tickets' codes are kept for offline use by the service the screen starts
        Intent offline = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records started services, so the service is built and its intent
        // handled by hand.
        assertEquals(OfflineTicketService_.class.getName(), offline.getComponent().getClassName());
        Robolectric.buildIntentService(OfflineTicketService_.class, offline).create().handleIntent();
        // More codes than the three tickets end up stored.
        assertTrue(new QRCodeDao(tickets).getDao().queryForAll().size() > 3);

        // D1 is checked by its QR code, drawn from the ticket's code
        final View d1 = row(tickets, R.id.dayListView, 1);
        assertEquals("D1", ((TextView) d1.findViewById(R.id.routeName)).getText().toString());
        // The QR bitmap is drawn asynchronously, so this waits until the ImageView holds a
        // BitmapDrawable.
        waitUntil(() -> ((ImageView) d1.findViewById(R.id.ticketImage)).getDrawable() instanceof BitmapDrawable);

        // D3 is checked by the passenger on the bus
        View d3 = row(tickets, R.id.dayListView, 2);
        d3.findViewById(R.id.ticketImage).performClick();
        // Tapping the image opens a choice dialog; its right button leads to self-check.
        dialogWith(R.id.rightButton).findViewById(R.id.rightButton).performClick();
        waitUntil(() -> dialogWith(R.id.selfVerifyTicketRoute) instanceof SelfVerifyTicketDialog);
        assertEquals("D3", ((TextView) dialogWith(R.id.selfVerifyTicketRoute).findViewById(R.id.selfVerifyTicketRoute)).getText().toString());
        // Dismissed before the refund step opens its own dialog.
        dialogWith(R.id.selfVerifyTicketRoute).dismiss();

        // 07:20 is less than two hours away: the server refuses the refund
        final View d1Again = row(tickets, R.id.dayListView, 1);
        d1Again.findViewById(R.id.ticketUnTake).performClick();
        // Waits for the confirm dialog carrying the refund question before clicking OK.
        waitUntil(() -> dialogWith(R.id.auto_dialog_ok) != null
                && TicketBackend.hasText(dialogWith(R.id.auto_dialog_ok).getWindow().getDecorView(), "确定退票吗"));
        dialogWith(R.id.auto_dialog_ok).findViewById(R.id.auto_dialog_ok).performClick();
        waitUntil(() -> "已过退票时间，不能退票".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves both day tickets in the list.
        assertEquals(2, rows(tickets, R.id.dayListView));
    }

    @Test
    public void noOfflineCodesKeptWhenTheSessionIsGone() throws Exception {
        TicketBackend.buyPaid(server, passenger, "1001", "100101", "100106", "D");
        Activity tickets = open();
        // The list's load has finished before the session is broken below.
        waitUntil(() -> rows(tickets, R.id.dayListView) == 1);
        // the password is reset (on another phone): the server now refuses this device's session
        PostSmsCodeModel sms = new PostSmsCodeModel();
        sms.datas.registTel = "13900000004";
        TicketBackend.post(sms);
        PostForgetPwdModel reset = new PostForgetPwdModel();
        reset.datas.loginId = "13900000004";
        reset.datas.loginPwd = "654321";
        reset.datas.checkCode = server.smsCode("13900000004");
        // Requests an SMS code, then resets the password with the code read from the server, so
        // the session on this device no longer works.
        TicketBackend.post(reset);

        Intent offline = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OfflineTicketService_.class.getName(), offline.getComponent().getClassName());
        Robolectric.buildIntentService(OfflineTicketService_.class, offline).create().handleIntent();
        // With the session refused, the service stores no codes, while the ticket loaded earlier
        // stays in TicketDao.
        assertEquals(0, new QRCodeDao(tickets).getDao().queryForAll().size());
        assertEquals(1, new TicketDao(tickets).findAll(passenger).size());
    }

    @Test
    public void dayTicketRefundedAndMonthDaySkipped() throws Exception {
        TicketBackend.buyPaid(server, passenger, "1001", "100101", "100106", "D");
        TicketBackend.buyPaid(server, passenger, "1002", "100201", "100206", "M");
        Activity tickets = open();
        waitUntil(() -> rows(tickets, R.id.dayListView) == 1 && rows(tickets, R.id.monthListView) == 1);

        row(tickets, R.id.dayListView, 1).findViewById(R.id.ticketUnTake).performClick();
        waitUntil(() -> dialogWith(R.id.auto_dialog_ok) != null);
        dialogWith(R.id.auto_dialog_ok).findViewById(R.id.auto_dialog_ok).performClick();
        // The accepted refund empties the day list, which then shows its empty hint.
        waitUntil(() -> rows(tickets, R.id.dayListView) == 0);
        assertTrue(TicketBackend.hasText(tickets.findViewById(R.id.dayListView), "您还没有购买车票，快去购买第一张车票吧！"));
        // the notice that the refund was accepted
        waitUntil(() -> dialogWith(R.id.IKnow) != null);
        assertTrue(TicketBackend.hasText(dialogWith(R.id.IKnow).getWindow().getDecorView(), "退票业务已受理"));
        // Closes the notice so the month ticket's dialog comes next.
        dialogWith(R.id.IKnow).findViewById(R.id.IKnow).performClick();

        row(tickets, R.id.monthListView, 1).findViewById(R.id.ticketUnTake).performClick();
        // The month ticket's button opens a day picker instead of a refund confirm.
        waitUntil(() -> dialogWith(R.id.picker_ui_view) instanceof UnTakeSeatActionSheetDialog);
        Dialog days = dialogWith(R.id.picker_ui_view);
        // With setUp's Sunday-noon clock, the picker offers Monday 1 June.
        assertTrue(TicketBackend.hasText(days.getWindow().getDecorView(), "06月01日 周一"));
        days.findViewById(R.id.ok_action).performClick();
        // Waits for the success toast before reading the balance.
        waitUntil(() -> "今日不坐提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // the server returned that day's fare to the wallet
        assertTrue(server.balance(passenger) > 0);
    }

    @Test
    public void ticketRouteMapWithTheBus() throws Exception {
        // Boarding at 100102 rather than the first stop, so the detail's boarding stop differs
        // from the route's start.
        TicketBackend.buyPaid(server, passenger, "1001", "100102", "100105", "D");
        TicketBackend.setNow(server, 6, 1, 7, 30);  // the bus is on its way
        final Activity tickets = open();
        waitUntil(() -> rows(tickets, R.id.dayListView) == 1);
        ListView list = ((PullToRefreshListView) tickets.findViewById(R.id.dayListView)).getRefreshableView();
        // Position 1 skips the pull header; clicking the item opens the detail screen.
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(tickets).getNextStartedActivity();
        assertEquals(MyTicketDetailActivity_.class.getName(), intent.getComponent().getClassName());
        ActivityController<MyTicketDetailActivity_> detail = Robolectric.buildActivity(MyTicketDetailActivity_.class, intent).setup();
        // The detail shows the ticket's boarding stop.
        assertEquals("青泥洼桥", ((TextView) detail.get().findViewById(R.id.upStopView)).getText().toString());
        final MapView map = (MapView) detail.get().findViewById(R.id.map);
        // Map markers are added asynchronously: first the stop marker, then the bus marker titled
        // with its plate.
        waitUntil(() -> hasMarker(map, "黑石礁"));
        waitUntil(() -> hasMarker(map, "车牌：辽B·3D101"));
        // The detail has its own controller, so it is taken down here; tearDown handles only the
        // list screen.
        detail.pause().stop().destroy();
    }

    private static boolean hasMarker(MapView view, String title) {
        // Matches by exact marker title among the markers on the map screen.
        for (Marker m : view.getMap().getMapScreenMarkers()) if (title.equals(m.getTitle())) return true;
        return false;
    }
}
