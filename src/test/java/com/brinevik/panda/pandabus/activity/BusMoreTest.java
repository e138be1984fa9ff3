/*
 * Robolectric tests for OffLineMapActivity, the report forms (RouteErrorActivity, NewLineActivity,
 * RouteUpdateActivity), NearbyActivity and PBTts, built on BusTestBase helpers such as title,
 * text, idle, idleFor, clickRight, nextStarted, startServer and server. The offline-map tests mark
 * external storage as mounted, wait for the city list, then drive download buttons and read each
 * row's status text while simulated time passes. The report test submits incomplete forms and
 * checks the validation toasts in the order the forms raise them, then reads the submitted reports
 * back from the server. The nearby test sets the server clock and the hot-city flag before the
 * activity asks for lines.
 */
package com.brinevik.panda.pandabus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevik.android.speech.tts.PBTts;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.ui.activitys.TicketBackend;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.pandabus.dao.entity.PlaceSearchHistoryEntity;
import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechError;

import net.sylator.orderbusapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brinevik.panda.client.bus.ui.activitys.TicketBackend.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline map, the report forms and speech.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class BusMoreTest extends BusTestBase {

    private static View row(ListView list, int position) {
        // ListView children exist only for visible rows and are indexed from the first visible
        // one. With the first visible position at 0, adapter position 2 is child 2; a row off
        // screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void waitFor(ListView list, int count) throws InterruptedException {
        // Polls for up to 1500 × 20 ms = 30 s of real time. It does not fail on timeout, so a
        // short list shows up in the assertions that follow.
        for (int i = 0; i < 1500 && list.getAdapter().getCount() < count; i++) {
            Thread.sleep(20);
            idle();
        }
        // One more idle lets the views for the last adapter change lay out before rows are read.
        idle();
    }

    @Test
    public void offlineMapDownloadsPausesResumesAndDeletesAll() throws Exception {
        // Storage state is set before setup so it already applies when the activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OffLineMapActivity activity = Robolectric.setupActivity(OffLineMapActivity.class);
        assertEquals("离线地图", title(activity));
        ListView list = (ListView) activity.findViewById(R.id.offlineMapListView);
        waitFor(list, 6); // the header and five cities, by pinyin
        // Position 2 is the second city, since position 0 is the header.
        View dalian = row(list, 2);
        assertEquals("大连市", ((TextView) dalian.findViewById(R.id.cityName)).getText().toString());

        // The first click only queues the city ("等待中"). After 700 ms of simulated time it is
        // downloading with some progress.
        dalian.findViewById(R.id.downloadBtn).performClick();
        TextView status = (TextView) dalian.findViewById(R.id.downloadStatus);
        assertEquals("等待中", status.getText().toString());
        idleFor(700);
        assertEquals("下载中", status.getText().toString());
        assertTrue(((ProgressBar) dalian.findViewById(R.id.downloadBar)).getProgress() > 0);

        // A second click pauses. While Dalian is paused, another city's download is refused with a
        // toast, so a paused download still holds the only slot.
        dalian.findViewById(R.id.downloadBtn).performClick();
        idle();
        assertEquals("暂停中", status.getText().toString());
        row(list, 1).findViewById(R.id.downloadBtn).performClick(); // another city waits its turn
        assertEquals("正在下载中,请稍后", ShadowToast.getTextOfLatestToast());

        // The third click resumes. 4000 ms of simulated time is enough to finish, leaving
        // dalian.dat in the offline folder and the city added last to the installed header.
        dalian.findViewById(R.id.downloadBtn).performClick();
        idleFor(4000);
        File file = new File(CommonUtils.getPandabusOfflineMapFolder(), "dalian.dat");
        assertTrue(file.exists());
        LinearLayout header = (LinearLayout) activity.findViewById(R.id.offline_city_layout);
        assertEquals(View.VISIBLE, header.getVisibility());
        TextView installed = (TextView) header.getChildAt(header.getChildCount() - 1).findViewById(R.id.cityName);
        assertEquals("大连市(已安装)", installed.getText().toString());

        // The right title button asks to delete all installed maps. After confirming, the test
        // polls until the header hides and then checks that the file is gone.
        clickRight(activity);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.auto_dialog_ok).performClick();
        for (int i = 0; i < 1500 && header.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.GONE, header.getVisibility());
        assertFalse(file.exists());
    }

    @Test
    public void offlineMapDownloadFollowsItsCityThroughSearchesThenTheNextStarts() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OffLineMapActivity activity = Robolectric.setupActivity(OffLineMapActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.offlineMapListView);
        waitFor(list, 6);
        // Position 5 is the last of the five cities.
        assertEquals("烟台市", text(row(list, 5), R.id.cityName));
        row(list, 5).findViewById(R.id.downloadBtn).performClick();
        EditText search = (EditText) activity.findViewById(R.id.offlineMapCitySearchBar);
        search.setText("an"); // 大连市, 沈阳市, 烟台市: the search applies after 500 ms and moves 烟台市 up
        idleFor(1000);
        // After the filter, 烟台市 sits at position 3 and its row still shows the running download.
        // The status follows the city, not the row, so 大连市 at row 1 shows no progress bar.
        View yantai = row(list, 3);
        assertEquals("烟台市", text(yantai, R.id.cityName));
        assertEquals("下载中", text(yantai, R.id.downloadStatus));
        assertEquals(View.VISIBLE, yantai.findViewById(R.id.downloadBar).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.downloadBar).getVisibility());
        search.setText("bei"); // only 北京市 stays listed
        idleFor(4000); // 烟台市 finishes meanwhile, its row not on the list
        // The two children are the header and the single 北京市 row.
        assertEquals(2, list.getChildCount());
        LinearLayout header = (LinearLayout) activity.findViewById(R.id.offline_city_layout);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("烟台市(已安装)", text(header.getChildAt(header.getChildCount() - 1), R.id.cityName));

        View beijing = row(list, 1);
        assertEquals("北京市", text(beijing, R.id.cityName));
        // 烟台市 finished while filtered out, which freed the slot, so this click starts downloading
        // instead of raising the busy toast.
        beijing.findViewById(R.id.downloadBtn).performClick(); // the next download starts
        idleFor(700);
        assertEquals("下载中", text(beijing, R.id.downloadStatus));
    }

    private static void commit(Activity activity) {
        // Clearing toasts first means getTextOfLatestToast reads only what this submit raised, so
        // a submit that shows no toast cannot pass on an older message.
        ShadowToast.reset();
        clickRight(activity);
    }

    @Test
    public void reportFormsTakeInputAndCheckItInOrder() throws Exception {
        startServer();
        // These extras make up the route text "12路 开往大连火车站方向".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteErrorActivity.class)
                .putExtra("routeName", "12路").putExtra("destination", "大连火车站");
        RouteErrorActivity error = Robolectric.buildActivity(RouteErrorActivity.class, intent).setup().get();
        assertEquals("公交线路纠错", title(error));
        TextView routeName = (TextView) error.findViewById(R.id.routeNameText);
        assertEquals("12路 开往大连火车站方向", routeName.getText().toString());
        assertEquals("13800000000", ((EditText) error.findViewById(R.id.userPhoneText)).getText().toString());
        // The checks come in a fixed order: details, then error type, then a line name when the
        // type is 'no line'. Each submit fixes only the one field its toast names.
        commit(error);
        assertEquals("请输入纠错详情", ShadowToast.getTextOfLatestToast());
        ((EditText) error.findViewById(R.id.errorDetailText)).setText("站名有误");
        commit(error);
        assertEquals("请选择纠错类型", ShadowToast.getTextOfLatestToast());
        // The 'no line' type clears the route text and makes it editable, so the line-name check
        // fails next.
        error.findViewById(R.id.noLineLayout).performClick();
        assertEquals("", routeName.getText().toString());
        assertTrue(routeName.isEnabled());
        commit(error);
        assertEquals("请输入线路名", ShadowToast.getTextOfLatestToast());
        // Choosing the stop type locks the field again, and the submitted report still carries the
        // original route text shown at 574.
        error.findViewById(R.id.errorStopLayout).performClick();
        assertFalse(routeName.isEnabled());
        commit(error);
        waitUntil(error::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // busReports keeps submission order: index 0 is this report and index 1 is the new-line
        // report.
        JsonObject kept = server.busReports().get(0);
        assertEquals("站点错误", kept.get("type").getAsString());
        assertEquals("12路 开往大连火车站方向", kept.get("routeName").getAsString());

        NewLineActivity newLine = Robolectric.setupActivity(NewLineActivity.class);
        assertEquals("报告新线路", title(newLine));
        commit(newLine);
        assertEquals("请输入新线路编号", ShadowToast.getTextOfLatestToast());
        ((EditText) newLine.findViewById(R.id.newLineRouteName)).setText("K8");
        ((EditText) newLine.findViewById(R.id.newLinePhone)).setText("");
        commit(newLine);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) newLine.findViewById(R.id.newLinePhone)).setText("13800000000");
        commit(newLine);
        waitUntil(newLine::isFinishing);
        assertEquals("K8", server.busReports().get(1).get("routeName").getAsString());

        RouteUpdateActivity updates = Robolectric.setupActivity(RouteUpdateActivity.class);
        LinearLayout rows = (LinearLayout) updates.findViewById(R.id.lineUpdateLayout);
        // Rows and the total label fill asynchronously, so the test waits for both together.
        waitUntil(() -> rows.getChildCount() == 2 && text(updates.getWindow().getDecorView(), R.id.lineUpdateAll).equals("共2条线路更新"));
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().startsWith("16路  2026-12-01"));

        // Requests from here on cannot reach a server, so submitting shows the network error toast
        // and the form stays open.
        System.setProperty("orderbus.backend.url", "http://127.0.0.1:1"); // nobody answers
        NewLineActivity unsent = Robolectric.setupActivity(NewLineActivity.class);
        ((EditText) unsent.findViewById(R.id.newLineRouteName)).setText("K9");
        commit(unsent);
        waitUntil(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unsent.isFinishing());
    }

    @Test
    public void nearbyListsLinesSwitchesDirectionAndOpensTheLine() throws Exception {
        startServer();
        // The server clock is set before the activity asks, so the arrival text ("1站约1分钟") is
        // fixed.
        TicketBackend.setNow(server, 6, 1, 10, 5);
        PandaApplication.currentCity().isHotCity = true;
        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity_.class).setup().get();
        ListView list = (ListView) nearby.findViewById(R.id.nearbyListView);
        waitUntil(() -> list.getChildCount() > 0);
        View row = row(list, 0);
        assertEquals("16路", text(row, R.id.routeName));
        assertEquals("开往黑石礁", text(row, R.id.routeDestination));
        assertEquals("人民广场 11m", text(row, R.id.stopDistance));
        assertEquals("1站约1分钟", text(row, R.id.liveInfo) + text(row, R.id.liveInfoString));
        assertTrue(row.findViewById(R.id.liveRadar).isShown());

        // Switching direction rebuilds the row for the other direction. After idling, the item
        // click carries routeId 1602, stop sequence 2 and the 11 m distance shown on the row.
        row.findViewById(R.id.changeDirect).performClick();
        idle();
        assertEquals("开往大连火车站", text(row(list, 0), R.id.routeDestination));
        list.performItemClick(row(list, 0), 0, 0);
        Intent detail = nextStarted(nearby);
        assertEquals(RouteDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(1602L, detail.getLongExtra("routeId", -1));
        assertEquals(2, detail.getIntExtra("upStopSeq", -1));
        assertEquals(11, detail.getIntExtra("upDistance", -1));

        PlaceSearchHistoryEntity far = new PlaceSearchHistoryEntity();
        far.setPlace("长海县");
        far.setLat(39.27);
        far.setLng(122.59);
        // A place far from the lines is expected to leave the list empty and show the empty view.
        nearby.onChangeLocation(far);
        waitUntil(() -> nearby.findViewById(R.id.empty_view).isShown());
        assertEquals("附近暂无公交线路", text(nearby.getWindow().getDecorView(), R.id.empty_view));
    }

    @Test
    public void speechSpeaksAndReportsBeginAndEnd() {
        Activity activity = Robolectric.setupActivity(NewLineActivity.class);
        final List<String> events = new ArrayList<String>();
        // The listener records each callback. "complete " + null concatenates to "complete null",
        // so a normal finish reads "[begin, complete null]".
        PBTts.getInstance(activity).speak("12路即将到站", new PBTts.OnSpeakListener() {
            @Override
            public void onSpeakBegin() {
                events.add("begin");
            }

            @Override
            public void onSpeakComplete(SpeechError error) {
                events.add("complete " + error);
            }
        });
        idle();
        assertEquals("[begin, complete null]", events.toString());
    }
}
