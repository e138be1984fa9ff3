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
import com.brinevik.panda.client.bus.util.CommonUtils;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline map, the report forms and speech.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class BusMoreTest extends BusTestBase {

    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void waitFor(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 1500 && list.getAdapter().getCount() < count; i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    @Test
    public void offlineMapDownloadsPausesResumesAndDeletesAll() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OffLineMapActivity activity = Robolectric.setupActivity(OffLineMapActivity.class);
        assertEquals("离线地图", title(activity));
        ListView list = (ListView) activity.findViewById(R.id.offlineMapListView);
        waitFor(list, 6); // the header and five cities, by pinyin
        View dalian = row(list, 2);
        assertEquals("大连市", ((TextView) dalian.findViewById(R.id.cityName)).getText().toString());

        dalian.findViewById(R.id.downloadBtn).performClick();
        TextView status = (TextView) dalian.findViewById(R.id.downloadStatus);
        assertEquals("等待中", status.getText().toString());
        idleFor(700);
        assertEquals("下载中", status.getText().toString());
        assertTrue(((ProgressBar) dalian.findViewById(R.id.downloadBar)).getProgress() > 0);

        dalian.findViewById(R.id.downloadBtn).performClick();
        idle();
        assertEquals("暂停中", status.getText().toString());
        row(list, 1).findViewById(R.id.downloadBtn).performClick(); // another city waits its turn
        assertEquals("正在下载中,请稍后", ShadowToast.getTextOfLatestToast());

        dalian.findViewById(R.id.downloadBtn).performClick();
        idleFor(4000);
        File file = new File(CommonUtils.getPandabusOfflineMapFolder(), "dalian.dat");
        assertTrue(file.exists());
        LinearLayout header = (LinearLayout) activity.findViewById(R.id.offline_city_layout);
        assertEquals(View.VISIBLE, header.getVisibility());
        TextView installed = (TextView) header.getChildAt(header.getChildCount() - 1).findViewById(R.id.cityName);
        assertEquals("大连市(已安装)", installed.getText().toString());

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

    private static void commit(Activity activity) {
        ShadowToast.reset();
        clickRight(activity);
    }

    @Test
    public void reportFormsTakeInputAndCheckItInOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteErrorActivity.class)
                .putExtra("routeName", "12路").putExtra("destination", "大连火车站");
        RouteErrorActivity error = Robolectric.buildActivity(RouteErrorActivity.class, intent).setup().get();
        assertEquals("公交线路纠错", title(error));
        TextView routeName = (TextView) error.findViewById(R.id.routeNameText);
        assertEquals("12路 开往大连火车站方向", routeName.getText().toString());
        assertEquals("13800000000", ((EditText) error.findViewById(R.id.userPhoneText)).getText().toString());
        commit(error);
        assertEquals("请输入纠错详情", ShadowToast.getTextOfLatestToast());
        ((EditText) error.findViewById(R.id.errorDetailText)).setText("站名有误");
        commit(error);
        assertEquals("请选择纠错类型", ShadowToast.getTextOfLatestToast());
        error.findViewById(R.id.noLineLayout).performClick();
        assertEquals("", routeName.getText().toString());
        assertTrue(routeName.isEnabled());
        commit(error);
        assertEquals("请输入线路名", ShadowToast.getTextOfLatestToast());
        error.findViewById(R.id.errorStopLayout).performClick();
        assertFalse(routeName.isEnabled());
        commit(error);
        assertEquals(0, ShadowToast.shownToastCount()); // complete; nothing is sent anywhere

        NewLineActivity newLine = Robolectric.setupActivity(NewLineActivity.class);
        assertEquals("报告新线路", title(newLine));
        commit(newLine);
        assertEquals("请输入新线路编号", ShadowToast.getTextOfLatestToast());
        ((EditText) newLine.findViewById(R.id.newLineRouteName)).setText("K8");
        ((EditText) newLine.findViewById(R.id.newLinePhone)).setText("");
        commit(newLine);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        RouteUpdateActivity updates = Robolectric.setupActivity(RouteUpdateActivity.class);
        assertTrue(updates.findViewById(R.id.lineUpdateAll).isShown());
    }

    @Test
    public void speechSpeaksAndReportsBeginAndEnd() {
        Activity activity = Robolectric.setupActivity(NewLineActivity.class);
        final List<String> events = new ArrayList<String>();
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
