/*
 * Tests of the route review screens against a TicketBackend server, each test starting its own
 * server before logging in. The first test opens D1's detail, reaches the empty review list and
 * writes a review with rating progress 4. It checks that D1's cached commentCount becomes 1 and
 * hands the writer's result back to the list. A fresh list for route 1001 must then show the new
 * text and the writer's name. The second test posts eleven reviews straight to the backend, opens
 * the list, pulls up for the second page, and checks the rows and D1's cached average.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import static com.brinevik.panda.client.bus.ui.activitys.TicketBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.post.PostRouteCommentAddModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.sylator.orderbusapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Line detail → reviews (CommentRouteActivity) → write one (WriteRouteCommentActivity), kept by the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class CommentRouteActivityTest {
    private BackendServer server;

    @After
    public void tearDown() {
        // The server is set inside each test, so a test that fails before starting it leaves this
        // null.
        server.stop();
    }

    @Test
    public void reviewsListedAndWritten() throws Exception {
        // Cached line details are cleared so commentCount and gradeAvg come from this test's
        // server.
        DataMemeryInstance.getInstance().lineDetails.clear();
        server = TicketBackend.start();
        TicketBackend.logIn(RuntimeEnvironment.getApplication(), server, "13900000002");
        Activity detail = LineDetailActivityTest.openD1();
        detail.findViewById(R.id.rateLayout).performClick();
        final Activity comments = Robolectric.buildActivity(CommentRouteActivity_.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The placeholder row is what the list shows while the route has no reviews.
        waitUntil(() -> TicketBackend.hasText(comments.findViewById(R.id.commentListView), "还没有人评价，快来抢沙发吧！"));

        comments.findViewById(R.id.writeComment).performClick();
        // Started for a result, so the intent is kept to deliver the writer's answer back to the
        // list below.
        Intent write = shadowOf(comments).getNextStartedActivityForResult().intent;
        final Activity writer = Robolectric.buildActivity(WriteRouteCommentActivity_.class, write).setup().get();
        ((RatingBar) writer.findViewById(R.id.writeCommentRatingBar)).setProgress(4);
        ((EditText) writer.findViewById(R.id.writeRouteCommentContent)).setText("准点，司机很好");
        // The save button lives in the title bar's right container.
        writer.findViewById(R.id.right).findViewById(R.id.pb_button).performClick();
        // The writer closes itself once the backend accepts the review.
        waitUntil(writer::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // "1001" is D1's route id, the key of its cached detail.
        assertEquals(1, DataMemeryInstance.getInstance().lineDetails.get("1001").results.commentCount);

        shadowOf(comments).receiveResult(write, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        ListView rows = ((PullToRefreshListView) comments.findViewById(R.id.commentListView)).getRefreshableView();
        // Two rows: the header row plus the review just written.
        assertEquals(2, rows.getCount());

        // listed again from the server
        final Activity again = Robolectric.buildActivity(CommentRouteActivity_.class,
                CommentRouteActivity_.intent(detail).routeId("1001").get()).setup().get();
        final ListView list = ((PullToRefreshListView) again.findViewById(R.id.commentListView)).getRefreshableView();
        waitUntil(() -> list.getCount() == 2);
        // Position 0 is the header, so position 1 is the first review; a null convertView makes
        // the adapter build a fresh row.
        TextView content = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.commentContent);
        assertEquals("准点，司机很好", content.getText().toString());
        // The backend names the passenger after the last four digits of the login number
        // 13900000002.
        assertTrue(TicketBackend.hasText(list.getAdapter().getView(1, null, list), "乘客0002"));
    }

    @Test
    public void pullingUpAddsTheNextPageAndKeepsTheRouteAverage() throws Exception {
        DataMemeryInstance.getInstance().lineDetails.clear();
        server = TicketBackend.start();
        String me = TicketBackend.logIn(RuntimeEnvironment.getApplication(), server, "13900000002");
        for (int i = 1; i <= 11; i++) {  // listed newest first: 11..2 (grade 5) on page 1, the first (grade 1) on page 2
            PostRouteCommentAddModel review = new PostRouteCommentAddModel();
            review.datas.passengerId = me;
            review.datas.routeId = "1001";
            // Grades are 1 for the first review and 5 for the other ten: 1 + 10 × 5 = 51 in total.
            review.datas.grade = i == 1 ? "1" : "5";
            review.datas.content = "第" + i + "条";
            // Reviews are posted to the backend directly, without going through the screens.
            TicketBackend.post(review);
        }
        Activity detail = LineDetailActivityTest.openD1();
        detail.findViewById(R.id.rateLayout).performClick();
        final Activity comments = Robolectric.buildActivity(CommentRouteActivity_.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final PullToRefreshListView pull = (PullToRefreshListView) comments.findViewById(R.id.commentListView);
        final ListView list = pull.getRefreshableView();
        // Eleven rows = the header plus a first page of ten reviews.
        waitUntil(() -> list.getCount() == 11);  // the header row and page 1
        // Pulling up asks for the next page, which is appended to the rows already listed.
        NewLineScreensBase.pullUp(pull);
        waitUntil(() -> !pull.isRefreshing());
        // Twelve rows = the header plus all eleven reviews.
        assertEquals(12, list.getCount());
        assertTrue(TicketBackend.hasText(list.getAdapter().getView(1, null, list), "第11条"));
        // Newest first: "第11条" is at position 1 and the oldest, "第1条", at position 11.
        assertTrue(TicketBackend.hasText(list.getAdapter().getView(11, null, list), "第1条"));
        // the route's average stays the one over all eleven (51 / 11), not one page's
        assertEquals(4.6f, DataMemeryInstance.getInstance().lineDetails.get("1001").results.gradeAvg, 0.001f);
    }
}
