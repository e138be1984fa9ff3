/*
 * Shows a swipeable intro of four pages, one LauncherItemFragment for each entry of IMAGE_SOURCE,
 * and passes each page its index through the "pos" argument. It also records in preferences that
 * the intro has been shown.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.brinevik.panda.client.bus.ui.fragment.LauncherItemFragment;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity
public class LauncherActivity extends FragmentActivity {

    private final static int[] IMAGE_SOURCE = {
            R.drawable.launcher_1,R.drawable.launcher_2,R.drawable.launcher_3,R.drawable.launcher_4};
    private ViewPager mPager;
    private LauncherAdapter mAdapter;

    @Pref
    Prefs_ prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        mPager = (ViewPager) findViewById(R.id.mLauncherViewPager);
        mAdapter = new LauncherAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // The flag is cleared as soon as the screen is created, before the user pages through.
        prefs.firstLauncer().put(false);
    }

    /**
     * The page count follows IMAGE_SOURCE, so adding a drawable adds a page. A new fragment is
     * built for each position, and the state adapter may destroy and recreate it when it goes
     * off-screen.
     */
    class LauncherAdapter extends FragmentStatePagerAdapter {
        public LauncherAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int i) {
            LauncherItemFragment f = new LauncherItemFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("pos", i);
            f.setArguments(bundle);
            return f;
        }
        @Override
        public int getCount() {
            return IMAGE_SOURCE.length;
        }
    }
}
