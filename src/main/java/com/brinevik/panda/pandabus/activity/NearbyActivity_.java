/*
 * Subclass of NearbyActivity that adds static intent builders for starting it from a Context or a
 * support Fragment. During onCreate it installs its own view-change notifier and restores the
 * previous one after the parent's onCreate finishes.
 */
package com.brinevik.panda.pandabus.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NearbyActivity_ extends NearbyActivity {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets super.onCreate, so views set up during creation report to
        // this instance's notifier. The previous global notifier is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    private void init_(Bundle savedInstanceState) {
    }

    public static NearbyActivity_.IntentBuilder_ intent(Context context) {
        return new NearbyActivity_.IntentBuilder_(context);
    }

    public static NearbyActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new NearbyActivity_.IntentBuilder_(supportFragment);
    }


    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NearbyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), NearbyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Prefers the fragment so the result returns to it. Otherwise an Activity context gets
            // a result with the last options, and any other context can only start the screen
            // without a result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }
}
