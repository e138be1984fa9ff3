/*
 * A Robolectric test of the saved-address screen against a fresh backend from AccountTestSupport.
 * After signing in, it sets home and company through the two fixed rows and adds one more place
 * with the add button. Each search request is answered directly by pickPlace. It then saves and
 * checks for three addresses on the server and in the local AddressDao table for city "dl". It
 * reopens the screen, swipes the extra place's row open and deletes it, expecting two on each
 * side. setUp and tearDown pair startBackend with stopBackend, so properties and stored addresses
 * don't carry over between tests.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import static com.brinevik.panda.client.bus.ui.activitys.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.brinevik.panda.client.bus.dao.AddressDao;
import com.brinevik.panda.client.bus.ui.views.SwipeLayout;

import backend.BackendServer;
import net.sylator.orderbusapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** Saved addresses against the backend replacement: home, company and a place added, saved, deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Also clears saved addresses and user data left by any earlier test.
        server = startBackend();
    }

    @After
    public void tearDown() {
        stopBackend(server);
    }

    @Test
    public void savedAddressesAreAddedSavedAndDeleted() throws Exception {
        String id = signedIn(server);
        // visible() attaches the window so views get laid out; swipeLeft later reads the row's
        // width and height.
        AddressActivity_ addresses = Robolectric.buildActivity(AddressActivity_.class).setup().visible().get();
        idle();

        // home and company through LocationView's rows, one more place through the add button
        click(addresses, R.id.layout_up);
        // Request codes 1003 (home), 1004 (company) and 10001 (added place) are checked inside
        // pickPlace, so a row that starts the search with the wrong code fails here.
        pickPlace(addresses, 1003, "家园小区", 38.90, 121.60);
        click(addresses, R.id.layout_down);
        pickPlace(addresses, 1004, "大连软件园", 38.86, 121.52);
        click(addresses, R.id.commit_btn);
        pickPlace(addresses, 10001, "星海广场", 38.87, 121.58);
        assertEquals("家园小区", text(addresses, R.id.text_up));
        assertEquals("大连软件园", text(addresses, R.id.text_down));
        // Only the added place becomes a row of address_layout; home and company show in the two
        // text fields instead.
        assertEquals(1, ((ViewGroup) addresses.findViewById(R.id.address_layout)).getChildCount());
        click(addresses, R.id.pb_button);   // the title's 保存
        waitForToast("保存成功");
        assertTrue(addresses.isFinishing());
        // Three = home + company + the added place, as held by the server.
        assertEquals(3, addressesOnServer(id).results.addrs.size());
        // The same three in the local table under this passenger and city "dl".
        assertEquals(3, new AddressDao(app()).findAllAddress(id, "dl").size());

        // the list again: swipe the place's row open and delete it
        addresses = Robolectric.buildActivity(AddressActivity_.class).setup().visible().get();
        final ViewGroup list = (ViewGroup) addresses.findViewById(R.id.address_layout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        SwipeLayout row = (SwipeLayout) list.getChildAt(0);
        assertEquals("星海广场", ((TextView) row.findViewById(R.id.address_name)).getText().toString());
        swipeLeft(row);
        assertEquals(SwipeLayout.Status.Open, row.getOpenStatus());
        // The delete control sits inside the opened row.
        row.findViewById(R.id.delete).performClick();
        waitForToast("删除常用地址成功");
        assertEquals(0, list.getChildCount());
        assertEquals(2, addressesOnServer(id).results.addrs.size());
        assertEquals(2, new AddressDao(app()).findAllAddress(id, "dl").size());
    }

    /** SearchPoiActivity_ as started for a place: answered here with the place it would return. */
    private static void pickPlace(Activity from, int requestCode, String name, double lat, double lng) {
        ShadowActivity.IntentForResult search = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(SearchPoiActivity_.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(requestCode, search.requestCode);
        shadowOf(from).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("POI", name)
                .putExtra("POI_DETAIL", "大连市" + name).putExtra("POI_POSITION", new LatLonPoint(lat, lng)));
        idle();
    }

    private static void swipeLeft(SwipeLayout row) {
        long t = SystemClock.uptimeMillis();
        // Starts 10 px inside the right edge, halfway down the row.
        float y = row.getHeight() / 2f, x = row.getWidth() - 10;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 30 px each, 10 ms apart; for a 720 px wide row, x goes from 710 to 410.
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        // Release at 120 ms, 300 px left of the start, so the drag ends past the last move.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
        idle();
    }
}
