/*
 * Builds MapInfoWindowView directly on the test application, sets its title and snippet, and reads
 * both back from the two TextViews found by their R ids.
 */
package com.brinevik.android.amap;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapInfoWindowViewTest {

    /** The module's R.java holds fixed ids: the layout it inflates must carry them (public.xml pins). */
    @Test
    public void infoWindowInflatesPinnedLayoutAndShowsMarkerTexts() {
        // Constructed from the application context alone, without an activity.
        MapInfoWindowView view = new MapInfoWindowView(RuntimeEnvironment.getApplication());
        view.setTitle("星海广场");
        view.setSinppet("2路 5分钟");
        assertEquals("星海广场", ((TextView) view.findViewById(R.id.map_info_title)).getText().toString());
        assertEquals("2路 5分钟", ((TextView) view.findViewById(R.id.map_info_sinppet)).getText().toString());
    }
}
