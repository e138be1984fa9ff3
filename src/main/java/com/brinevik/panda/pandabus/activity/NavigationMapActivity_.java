/*
 * Concrete subclass of NavigationMapActivity that does the wiring its annotations ask for. It
 * copies the intent extras into fields, sets the layout, looks up the views, attaches click
 * listeners and then calls AfterViews. onCreate fixes the order: extras are injected before the
 * parent's onCreate so initData can read them, and the layout is set afterwards, which triggers
 * onViewChanged and so AfterViews. Several UI methods are overridden to post their work to the
 * main thread. The nested IntentBuilder_ writes the same extra keys into an Intent and starts this
 * activity from a Context or a support Fragment.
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
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.route.BusPath;
import com.brinevik.panda.pandabus.vo.NavigationSearchParam;
import com.brinevik.panda.pandabus.vo.ParcelableObject;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationMapActivity_
    extends NavigationMapActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys: the same strings are used by injectExtras_ and IntentBuilder_, so renaming one
     * means changing all of them.
     */
    public static final String BUS_PATH_EXTRA = "busPath";
    public static final String CURRENT_STOP_SEQ_EXTRA = "currentStopSeq";
    public static final String DOWN_STOP_SQ_EXTRA = "downStopSq";
    public static final String NAVI_STEP_EXTRA = "naviStep";
    public static final String SEARCH_PARAM_EXTRA = "searchParam";
    public static final String STEP_INDEX = "STEP_INDEX";
    public static final String UP_STOP_SQ_EXTRA = "upStopSq";
    /**
     * Collects this activity as a view-change listener; setContentView fires it to bind the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread makes
     * the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ goes to it; the previous
        // notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate because the parent's onCreate calls initData,
        // which reads searchParam and naviStep.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, which binds the views and calls AfterViews;
        // by then the steps are filled and savedInstanceState is stored.
        setContentView(R.layout.bus_activity_navigation_map);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners, so views are bound whichever form is
        // used.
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
     * Static entry points that start an IntentBuilder_ from a Context or a support Fragment.
     */
    public static NavigationMapActivity_.IntentBuilder_ intent(Context context) {
        return new NavigationMapActivity_.IntentBuilder_(context);
    }

    public static NavigationMapActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new NavigationMapActivity_.IntentBuilder_(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only on SDK levels below 5: key code 4, the back key, with no
        // repeat calls onBackPressed. The event is still passed on to super either way.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt()< 5) {
            switch (keyCode) {
                case 4:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in the current layout and stays null if the layout lacks that
        // id.
        mapZoomOut = ((ImageView) hasViews.findViewById(R.id.mapZoomOut));
        mapZoomIn = ((ImageView) hasViews.findViewById(R.id.mapZoomIn));
        mapLocation = ((ImageView) hasViews.findViewById(R.id.mapLocation));
        map = ((MapView) hasViews.findViewById(R.id.map));
        mapTraffic = ((ImageView) hasViews.findViewById(R.id.mapTraffic));
        naviMapPlanPager = ((ViewPager) hasViews.findViewById(R.id.naviMapPlanPager));
        {
            // A listener is attached only when the view exists; mapZoomOut later gets a second
            // listener, which replaces this one and makes the same call.
            View view = hasViews.findViewById(R.id.mapZoomOut);
            if (view!= (null)) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        mapZoomOut();
                    }
                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.naviMapPrePlan);
            if (view!= (null)) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        naviMapPrePlan();
                    }
                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.naviMapNextPlan);
            if (view!= (null)) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        naviMapNextPlan();
                    }
                }
                );
            }
        }
        if (mapLocation!= (null)) {
            mapLocation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    mapLocation();
                }
            }
            );
        }
        if (mapZoomOut!= (null)) {
            mapZoomOut.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    mapZoomOut();
                }
            }
            );
        }
        if (mapZoomIn!= (null)) {
            mapZoomIn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    mapZoomIn();
                }
            }
            );
        }
        if (mapTraffic!= (null)) {
            mapTraffic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    mapTraffic(mapTraffic);
                }
            }
            );
        }
        // Called last, once every view field is set, since AfterViews uses map and
        // naviMapPlanPager.
        AfterViews();
    }

    private void injectExtras_() {
        // With no extras, all fields keep their defaults: stepIndex stays 0 and the object fields
        // stay null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= (null)) {
            // Each value is copied only if its key is present, so an absent key keeps the field's
            // earlier value, for example after setIntent.
            if (extras_.containsKey("downStopSq")) {
                // downStopSq, currentStopSeq and upStopSq are not declared in
                // NavigationMapActivity; they are inherited fields set from the intent.
                downStopSq = extras_.getInt("downStopSq");
            }
            if (extras_.containsKey("currentStopSeq")) {
                currentStopSeq = extras_.getInt("currentStopSeq");
            }
            if (extras_.containsKey("upStopSq")) {
                upStopSq = extras_.getInt("upStopSq");
            }
            if (extras_.containsKey(NAVI_STEP_EXTRA)) {
                naviStep = ((ParcelableObject)(extras_.getParcelable(NAVI_STEP_EXTRA)));
            }
            if (extras_.containsKey(BUS_PATH_EXTRA)) {
                busPath = ((BusPath)(extras_.getParcelable(BUS_PATH_EXTRA)));
            }
            if (extras_.containsKey(SEARCH_PARAM_EXTRA)) {
                // searchParam is read as Serializable; naviStep and busPath are read as
                // Parcelable.
                searchParam = ((NavigationSearchParam) extras_.getSerializable(SEARCH_PARAM_EXTRA));
            }
            if (extras_.containsKey(STEP_INDEX)) {
                stepIndex = extras_.getInt(STEP_INDEX);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent; the pages and map drawn from
        // the old values are not rebuilt here.
        injectExtras_();
    }

    @Override
    public void showLocationMarker() {
        // The work is posted even when the caller is already on the main thread, so this returns
        // before the parent's method runs; the other overrides below do the same.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NavigationMapActivity_.super.showLocationMarker();
            }
        }
        );
    }

    @Override
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NavigationMapActivity_.super.dismissProgressDialog();
            }
        }
        );
    }

    @Override
    public void showProgressDialog(final String msg, final boolean cancelable) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NavigationMapActivity_.super.showProgressDialog(msg, cancelable);
            }
        }
        );
    }

    @Override
    public void refreshLoadingMessage(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NavigationMapActivity_.super.refreshLoadingMessage(msg);
            }
        }
        );
    }

    @Override
    public void showCurrentMarkerInfoWindow(final Marker marker, final boolean moveToCenter) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NavigationMapActivity_.super.showCurrentMarkerInfoWindow(marker, moveToCenter);
            }
        }
        );
    }

    @Override
    public void showProgressDialog(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NavigationMapActivity_.super.showProgressDialog(msg);
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NavigationMapActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NavigationMapActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, but keeps the fragment so
            // startForResult can start from it.
            super(fragment.getActivity(), NavigationMapActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Started from the fragment, so the result is delivered to it.
            if (fragmentSupport_!= (null)) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    // Started from an activity, with any options set on the builder.
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // For a context that is not an activity, the intent is started plainly and
                    // requestCode is ignored.
                    context.startActivity(intent);
                }
            }
        }

        public NavigationMapActivity_.IntentBuilder_ downStopSq(int downStopSq) {
            return super.extra("downStopSq", downStopSq);
        }

        public NavigationMapActivity_.IntentBuilder_ currentStopSeq(int currentStopSeq) {
            return super.extra("currentStopSeq", currentStopSeq);
        }

        public NavigationMapActivity_.IntentBuilder_ upStopSq(int upStopSq) {
            return super.extra("upStopSq", upStopSq);
        }

        public NavigationMapActivity_.IntentBuilder_ naviStep(ParcelableObject naviStep) {
            return super.extra("naviStep", naviStep);
        }

        public NavigationMapActivity_.IntentBuilder_ busPath(BusPath busPath) {
            return super.extra("busPath", busPath);
        }

        public NavigationMapActivity_.IntentBuilder_ searchParam(NavigationSearchParam searchParam) {
            return super.extra("searchParam", searchParam);
        }

        public NavigationMapActivity_.IntentBuilder_ stepIndex(int stepIndex) {
            // The key here is "STEP_INDEX", matching the STEP_INDEX constant that injectExtras_
            // reads.
            return super.extra("STEP_INDEX", stepIndex);
        }

    }

}
