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
        server.stop();
    }

    @Test
    public void reviewsListedAndWritten() throws Exception {
        DataMemeryInstance.getInstance().lineDetails.clear();
        server = TicketBackend.start();
        TicketBackend.logIn(RuntimeEnvironment.getApplication(), server, "13900000002");
        Activity detail = LineDetailActivityTest.openD1();
        detail.findViewById(R.id.rateLayout).performClick();
        final Activity comments = Robolectric.buildActivity(CommentRouteActivity_.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        waitUntil(() -> TicketBackend.hasText(comments.findViewById(R.id.commentListView), "还没有人评价，快来抢沙发吧！"));

        comments.findViewById(R.id.writeComment).performClick();
        Intent write = shadowOf(comments).getNextStartedActivityForResult().intent;
        final Activity writer = Robolectric.buildActivity(WriteRouteCommentActivity_.class, write).setup().get();
        ((RatingBar) writer.findViewById(R.id.writeCommentRatingBar)).setProgress(4);
        ((EditText) writer.findViewById(R.id.writeRouteCommentContent)).setText("准点，司机很好");
        writer.findViewById(R.id.right).findViewById(R.id.pb_button).performClick();
        waitUntil(writer::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DataMemeryInstance.getInstance().lineDetails.get("1001").results.commentCount);

        shadowOf(comments).receiveResult(write, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        ListView rows = ((PullToRefreshListView) comments.findViewById(R.id.commentListView)).getRefreshableView();
        assertEquals(2, rows.getCount());

        // listed again from the server
        final Activity again = Robolectric.buildActivity(CommentRouteActivity_.class,
                CommentRouteActivity_.intent(detail).routeId("1001").get()).setup().get();
        final ListView list = ((PullToRefreshListView) again.findViewById(R.id.commentListView)).getRefreshableView();
        waitUntil(() -> list.getCount() == 2);
        TextView content = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.commentContent);
        assertEquals("准点，司机很好", content.getText().toString());
        assertTrue(TicketBackend.hasText(list.getAdapter().getView(1, null, list), "乘客0002"));
    }
}
