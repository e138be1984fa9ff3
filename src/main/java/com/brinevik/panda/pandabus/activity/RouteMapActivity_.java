/*
 * Extends RouteMapActivity to bind its views, read launch extras, move several display calls onto
 * the main thread and build launch intents. onCreate installs this instance's notifier while the
 * parent's onCreate runs and reads the extras before that parent runs. It then sets the route-map
 * layout. Each setContentView call fires the notifier, which calls onViewChanged to look up the
 * map and button views, attach click handlers and finally call AfterViews. Six display methods
 * post the parent's body to a main-looper handler, so it runs later on the UI thread.
 * IntentBuilder_ writes the three stop-sequence ints under the same keys that injectExtras_ reads
 * back.
 */
package com.brinevik.panda.pandabus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RouteMapActivity_ extends RouteMapActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The IntentBuilder_ setters and injectExtras_ both use these constants, so their keys always
     * match; code that puts raw strings into the intent must use the same text.
     */
    public final static String CURRENT_STOP_SEQ_EXTRA = "currentStopSeq";
    public final static String DOWN_STOP_SQ_EXTRA = "downStopSq";
    public final static String UP_STOP_SQ_EXTRA = "upStopSq";
    /**
     * Collects the listeners registered in init_ and calls them each time setContentView runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so that registerOnViewChangedListener in init_ attaches to
        // it; the previous notifier is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Extras are injected before this call, so the parent's onCreate already sees
        // currentStopSeq, downStopSq and upStopSq.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so the view fields and AfterViews are
        // only ready after the parent's onCreate has finished.
        setContentView(R.layout.bus_activity_route_map);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every content-view overload notifies, so each call binds the views again and runs
        // AfterViews again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starting point for a launch: chain the extra setters, then start.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, a first back press (not a repeat) is sent to onBackPressed; the
        // event is still passed to super afterwards.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(HasViews hasViews) {
        // The casts assume these ids have these view types in the layout; an id that is not found
        // leaves its field null.
        mapZoomIn = ((ImageView) hasViews.findViewById(R.id.mapZoomIn));
        map = ((MapView) hasViews.findViewById(R.id.map));
        mapLocation = ((ImageView) hasViews.findViewById(R.id.mapLocation));
        mapTraffic = ((ImageView) hasViews.findViewById(R.id.mapTraffic));
        mapZoomOut = ((ImageView) hasViews.findViewById(R.id.mapZoomOut));
        {
            // A listener is attached only if the view exists, and it calls the parent's handler
            // method.
            View view = hasViews.findViewById(R.id.mapLocation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RouteMapActivity_.this.mapLocation();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.mapZoomIn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RouteMapActivity_.this.mapZoomIn();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.mapZoomOut);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RouteMapActivity_.this.mapZoomOut();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.mapTraffic);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The traffic handler gets the mapTraffic field as it stands when the
                        // click happens.
                        RouteMapActivity_.this.mapTraffic(RouteMapActivity_.this.mapTraffic);
                    }

                }
                );
            }
        }
        // Called after every field and listener is set, so AfterViews can use them.
        AfterViews();
    }

    private void injectExtras_() {
        // Only keys present in the bundle overwrite fields, so missing extras keep the parent's
        // defaults, and a null bundle changes nothing.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CURRENT_STOP_SEQ_EXTRA)) {
                currentStopSeq = extras_.getInt(CURRENT_STOP_SEQ_EXTRA);
            }
            if (extras_.containsKey(DOWN_STOP_SQ_EXTRA)) {
                downStopSq = extras_.getInt(DOWN_STOP_SQ_EXTRA);
            }
            if (extras_.containsKey(UP_STOP_SQ_EXTRA)) {
                upStopSq = extras_.getInt(UP_STOP_SQ_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again whenever the intent is replaced, so the stop fields follow the
        // newest intent.
        injectExtras_();
    }

    @Override
    public void showProgressDialog(final String msg, final boolean cancleable) {
        // Even when called on the main thread, the parent's method runs only after this returns,
        // so the dialog is not yet shown when the caller continues.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RouteMapActivity_.super.showProgressDialog(msg, cancleable);
            }

        }
        );
    }

    @Override
    public void showProgressDialog(final String stringRes) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RouteMapActivity_.super.showProgressDialog(stringRes);
            }

        }
        );
    }

    @Override
    public void refreshLoadingMessage(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RouteMapActivity_.super.refreshLoadingMessage(msg);
            }

        }
        );
    }

    @Override
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RouteMapActivity_.super.dismissProgressDialog();
            }

        }
        );
    }

    @Override
    public void showCurrentMarkerInfoWindow(final Marker m,final boolean active) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RouteMapActivity_.super.showCurrentMarkerInfoWindow(m, active);
            }

        }
        );
    }

    @Override
    public void showLocationMarker() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RouteMapActivity_.super.showLocationMarker();
            }

        }
        );
    }

    /**
     * Creates the launch intent for this activity class and starts it, optionally for a result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RouteMapActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RouteMapActivity_.class);
            // Kept so that startForResult sends the result to the fragment and not to its
            // activity.
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment is used first, then an Activity context through ActivityCompat with
            // lastOptions; a plain Context can't get a result, so it only starts the activity and
            // requestCode is not used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

        /**
         * Stores the int under the key injectExtras_ reads and returns the builder for chaining.
         */
        public IntentBuilder_ currentStopSeq(int currentStopSeq) {
            return super.extra(CURRENT_STOP_SEQ_EXTRA, currentStopSeq);
        }

        public IntentBuilder_ downStopSq(int downStopSq) {
            return super.extra(DOWN_STOP_SQ_EXTRA, downStopSq);
        }

        public IntentBuilder_ upStopSq(int upStopSq) {
            return super.extra(UP_STOP_SQ_EXTRA, upStopSq);
        }

    }

}
