/*
 * Tests the new-line screens with Robolectric against the backend that Dictionarys.rootUrl()
 * names. The first test fills in and submits an application, then follows a line that serves it.
 * The second seeds one sign-up and one application over HTTP, then reopens and cancels the
 * application from the screen of mine. The third seeds twelve of each and checks that pulling up
 * loads a second page. enrollAndApply posts the app's own request models, so the screens show what
 * those requests created. rows and list unwrap the pull-to-refresh views, and pickTime drives the
 * time dialog.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.base.app.R;
import com.base.app.rest.HttpConnectRest;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.model.post.PostApplyNewLineModel;
import com.brinevik.panda.client.bus.model.post.PostApplyRecruitModel;
import com.brinevik.panda.client.bus.ui.dialog.DateTimeDialog;
import com.brinevik.panda.client.bus.ui.views.wheel.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * New-line applications: apply with places and times, see the lines that
 * already serve the trip; my sign-ups and applications, reopen an application and cancel it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class NewLineTest extends NewLineScreensBase {

	@Test
	public void applyForANewLineAndOpenALineThatServesIt() throws Exception {
		signIn("13800002003");
		ActivityController<ApplyNewLineActivity_> screen = launch(ApplyNewLineActivity_.class, null);
		final ApplyNewLineActivity_ apply = screen.get();
		// Both places are picked before any time is set, so the first commit below is refused by
		// the time check rather than by a missing place.
		apply.findViewById(R.id.layout_up).performClick();
		pickPlace(screen, "大连火车站", 38.9212, 121.6303);
		apply.findViewById(R.id.layout_down).performClick();
		pickPlace(screen, "大连软件园", 38.8651, 121.5283);
		// location_view_new holds the boarding place in text_up, so seeing the picked name there
		// shows the place picker wrote back to the form.
		assertEquals("大连火车站", text(apply.findViewById(R.id.location_view_new), R.id.text_up));

		apply.findViewById(R.id.commit).performClick();
		// Only the places are filled at this point, so the toast that asks for the work start time
		// is the refusal expected.
		assertEquals("请选择上班时间", ShadowToast.getTextOfLatestToast());
		// The wheel items are set straight to the hour and minute, so (7, 30) should show as
		// "07:30" and (18, 0) as "18:00" once confirmed.
		pickTime(apply, R.id.date_view_new, 7, 30);
		pickTime(apply, R.id.offWorkTime, 18, 0);
		assertEquals("07:30", text(apply.findViewById(R.id.date_view_new), R.id.text));
		assertEquals("18:00", text(apply.findViewById(R.id.offWorkTime), R.id.text));

		apply.findViewById(R.id.commit).performClick();
		// The submit's answer comes back asynchronously, so the main looper is idled until a start
		// of the result screen is queued; peeking leaves that intent in place for next(apply) to
		// take.
		idleUntil(() -> shadowOf(apply).peekNextStartedActivity() != null && ApplyNewLineResultActivity.class.getName()
				.equals(shadowOf(apply).peekNextStartedActivity().getComponent().getClassName()));
		ApplyNewLineResultActivity result = open(ApplyNewLineResultActivity.class, next(apply));
		ListView routes = (ListView) result.findViewById(R.id.route_list);
		// Two routes in route_list means the backend matched two existing lines to the boarding
		// and alighting places picked above.
		assertEquals(2, routes.getAdapter().getCount());
		tapRow(routes, 0);
		Intent line = next(result);
		assertEquals(LineDetailActivity_.class.getName(), line.getComponent().getClassName());
		// Row 0 passes its route to the line detail screen as the "routeId" extra, here "1001".
		assertEquals("1001", line.getStringExtra("routeId"));
	}

	@Test
	public void mySignUpsAndApplicationsAndCancelAnApplication() throws Exception {
		String passengerId = signIn("13800002004");
		// The seed is posted before the screen opens, so its first load already includes one
		// sign-up and one application.
		enrollAndApply(passengerId, "2001", "星海广场");

		ActivityController<AttentionActivity_> screen = launch(AttentionActivity_.class, null);
		final AttentionActivity_ mine = screen.get();
		// rows returns -1 until each list has its adapter, so the wait cannot end early on a list
		// that has not loaded yet.
		idleUntil(() -> rows(mine, R.id.signUpListView) == 1 && rows(mine, R.id.applyForListView) == 1);

		tapRow(list(mine, R.id.signUpListView), 0);
		assertEquals("2001", next(mine).getStringExtra("routeId"));

		tapRow(list(mine, R.id.applyForListView), 0);
		// The application row is opened for a result, so its request intent is kept to hand the
		// result back to mine later.
		ShadowActivity.IntentForResult reopen = shadowOf(mine).getNextStartedActivityForResult();
		final ApplyNewLineActivity_ application = open(ApplyNewLineActivity_.class, reopen.intent);
		assertEquals("星海广场", text(application.findViewById(R.id.location_view_new), R.id.text_up));
		// "17:30" comes from the returnDepartureTime that enrollAndApply sent, which shows the
		// reopened form was filled from the stored application.
		assertEquals("17:30", text(application.findViewById(R.id.offWorkTime), R.id.text));
		// A reopened application turns the commit button into a cancel button, so the click below
		// cancels rather than submits.
		assertEquals("取消申请", text(application.getWindow().getDecorView(), R.id.commit));
		application.findViewById(R.id.commit).performClick();
		// The cancel request is asynchronous, and the form finishes only after it succeeds, so
		// waiting for isFinishing waits for the backend's answer.
		idleUntil(application::isFinishing);
		assertEquals("取消申请成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(application).getResultCode());

		// The result is delivered between pause and resume, the order Android uses for
		// onActivityResult; the list is expected empty afterwards because the cancelled
		// application has gone.
		screen.pause();
		shadowOf(mine).receiveResult(reopen.intent, Activity.RESULT_OK, null);
		screen.resume();
		assertEquals(0, rows(mine, R.id.applyForListView));
	}

	@Test
	public void pullingUpMySignUpsAndApplicationsLoadsTheirSecondPages() throws Exception {
		twelveLines("recruitLines", "Z");
		String passengerId = signIn("13800002005");
		// i runs from 1 to 12, giving routes "2001" to "2012" and start places 起点1 to 起点12, so one
		// more than a first page of ten.
		for (int i = 1; i <= 12; i++) {
			enrollAndApply(passengerId, String.valueOf(2000 + i), "起点" + i);
		}

		final AttentionActivity_ mine = launch(AttentionActivity_.class, null).get();
		// Ten rows per list is the first page; the two remaining items arrive only after a
		// pull-up.
		idleUntil(() -> rows(mine, R.id.signUpListView) == 10 && rows(mine, R.id.applyForListView) == 10);
		pullUp((PullToRefreshListView) mine.findViewById(R.id.signUpListView));
		idleUntil(() -> rows(mine, R.id.signUpListView) == 12);
		assertEquals(12, rows(mine, R.id.signUpListView));
		pullUp((PullToRefreshListView) mine.findViewById(R.id.applyForListView));
		idleUntil(() -> rows(mine, R.id.applyForListView) == 12);
		assertEquals(12, rows(mine, R.id.applyForListView));
		tapRow(list(mine, R.id.applyForListView), 11); // the oldest application, on the second page
		// The application row passes its boarding place as the "START_ADDR" extra, so "起点1"
		// identifies the first one posted.
		assertEquals("起点1", shadowOf(mine).getNextStartedActivityForResult().intent.getStringExtra("START_ADDR"));
	}

	/** Signs the passenger up for a recruiting line and applies for a new line from startAddr to 大连北站, 08:00 and 17:30. */
	private static void enrollAndApply(String passengerId, String routeId, String startAddr) throws Exception {
		// The sign-up is posted before the application, and both go to the same root URL with the
		// model type choosing the action; neither reply is checked here.
		PostApplyRecruitModel enroll = new PostApplyRecruitModel();
		enroll.datas.passengerId = passengerId;
		enroll.datas.routeId = routeId;
		HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), enroll);
		PostApplyNewLineModel request = new PostApplyNewLineModel();
		request.datas.passengerId = passengerId;
		request.datas.startAddr = startAddr;
		// The coordinates go as strings because the model's fields hold text.
		request.datas.startLat = "38.8794";
		request.datas.startLng = "121.5852";
		request.datas.endAddr = "大连北站";
		request.datas.endLat = "38.9957";
		request.datas.endLng = "121.5999";
		// These times come back on the reopened form, where the second test expects "17:30" as the
		// off-work time.
		request.datas.departureTime = "08:00";
		request.datas.returnDepartureTime = "17:30";
		HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), request);
	}

	/** Opens the time wheels of a DateTimeNewViwe and confirms the time given. */
	private static void pickTime(Activity activity, int viewId, int hour, int minute) {
		// The dialog opens from the inner layout of the time view, and the dialog shown most
		// recently is taken to be that one.
		activity.findViewById(viewId).findViewById(R.id.layout).performClick();
		DateTimeDialog dialog = (DateTimeDialog) ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheel_hour)).setCurrentItem(hour);
		((WheelView) dialog.findViewById(R.id.wheel_minute)).setCurrentItem(minute);
		// Confirming writes the wheel values back into the time view that opened the dialog.
		dialog.findViewById(R.id.date_time_ok).performClick();
	}

	private static ListView list(Activity activity, int id) {
		// The adapter and any header views live on the inner ListView, not on the
		// PullToRefreshListView that wraps it.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	private static int rows(Activity activity, int id) {
		// -1 means not loaded yet, so waits that compare against 1, 10 or 12 keep idling.
		if (activity.findViewById(id) == null || list(activity, id).getAdapter() == null) {
			return -1;
		}
		// Header rows count in the adapter, so they are subtracted; for example 11 adapter items
		// with one header give 10 data rows.
		return list(activity, id).getAdapter().getCount() - list(activity, id).getHeaderViewsCount();
	}
}
