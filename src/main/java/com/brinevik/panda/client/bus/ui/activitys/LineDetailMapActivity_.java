/*
 * Subclass of LineDetailMapActivity that supplies its runtime plumbing. It copies intent extras
 * into the inherited fields and binds the map and its four buttons once the layout is set, then
 * calls AfterViews(). Several UI methods are re-posted onto the main looper, and drawMap is moved
 * to a background executor. The nested IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads, so callers should start the screen through intent(...).
 */
package com.brinevik.panda.client.bus.ui.activitys;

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
import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;
import com.brinevik.panda.client.bus.model.post.PostLineData;

import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LineDetailMapActivity_
    extends LineDetailMapActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them. If one string changes without the other, that extra is never found and its field keeps
     * its previous value.
     */
    public final static String DOWN_STOP_SQ_EXTRA = "downStopSq";
    public final static String CURRENT_STOP_SEQ_EXTRA = "currentStopSeq";
    public final static String UP_STOP_SQ_EXTRA = "upStopSq";
    public final static String ROUTE_ID_EXTRA = "routeId";
    public final static String PARAM_EXTRA = "param";
    public final static String DRAW_WALK_PATH_EXTRA = "drawWalkPath";
    /**
     * This instance's own notifier; the setContentView overrides fire it, and that calls
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so the Runnables posted by the UI overrides run on the UI thread
     * whatever thread calls them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's while init_ and
        // super.onCreate run, so registerOnViewChangedListener attaches this activity to its own
        // notifier. The previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate and after the notifier is restored, and triggers
        // onViewChanged, so view fields and AfterViews() are ready only from here on.
        setContentView(R.layout.activity_line_detail_map);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Window features must be requested before any content view is set, which holds because
        // init_ runs before setContentView in onCreate.
        requestWindowFeature(1);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies only after the parent has installed the content, so
        // findViewById in onViewChanged sees the new views. Setting content again rebinds the
        // fields and runs AfterViews() again.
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

    public static LineDetailMapActivity_.IntentBuilder_ intent(Context context) {
        return new LineDetailMapActivity_.IntentBuilder_(context);
    }

    public static LineDetailMapActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LineDetailMapActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Below SDK level 5 a first, non-repeated back press is routed to onBackPressed here; the
     * event is still passed on to super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super .onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field is null if the layout lacks that id, and the null checks below then skip
        // attaching a listener for it.
        map = ((MapView) hasViews.findViewById(R.id.map));
        mapZoomIn = ((ImageView) hasViews.findViewById(R.id.mapZoomIn));
        mapLocation = ((ImageView) hasViews.findViewById(R.id.mapLocation));
        mapZoomOut = ((ImageView) hasViews.findViewById(R.id.mapZoomOut));
        mapTraffic = ((ImageView) hasViews.findViewById(R.id.mapTraffic));
        if (mapLocation!= null) {
            mapLocation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailMapActivity_.this.mapLocation();
                }

            }
            );
        }
        // The zoom-out listener goes on a fresh lookup of the same id rather than on the
        // mapZoomOut field; both reach the same view.
        View view = hasViews.findViewById(R.id.mapZoomOut);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailMapActivity_.this.mapZoomOut();
                }

            }
            );
        }
        if (mapZoomIn!= null) {
            mapZoomIn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailMapActivity_.this.mapZoomIn();
                }

            }
            );
        }
        if (mapTraffic!= null) {
            mapTraffic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailMapActivity_.this.mapTraffic(mapTraffic);
                }

            }
            );
        }
        // Called last, after every field above is assigned and the listeners are set.
        AfterViews();
    }

    /**
     * Only keys present in the bundle overwrite fields; absent keys keep the field's current
     * value, and with no extras at all nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DOWN_STOP_SQ_EXTRA)) {
                downStopSq = extras_.getInt(DOWN_STOP_SQ_EXTRA);
            }
            if (extras_.containsKey(CURRENT_STOP_SEQ_EXTRA)) {
                currentStopSeq = extras_.getInt(CURRENT_STOP_SEQ_EXTRA);
            }
            if (extras_.containsKey(UP_STOP_SQ_EXTRA)) {
                upStopSq = extras_.getInt(UP_STOP_SQ_EXTRA);
            }
            if (extras_.containsKey(ROUTE_ID_EXTRA)) {
                routeId = extras_.getString(ROUTE_ID_EXTRA);
            }
            if (extras_.containsKey(PARAM_EXTRA)) {
                // A value of another type stored under this key makes the cast throw
                // ClassCastException.
                param = ((PostLineData) extras_.getSerializable(PARAM_EXTRA));
            }
            if (extras_.containsKey(DRAW_WALK_PATH_EXTRA)) {
                drawWalkPath = extras_.getBoolean(DRAW_WALK_PATH_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so the fields follow the new intent; keys missing from it leave the
        // old values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showProgressDialog(final String msg) {
        // Posting defers the parent call to a later pass of the main loop even when the caller is
        // already on the UI thread, so nothing is shown yet when this returns. The other posted
        // overrides below behave the same way.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LineDetailMapActivity_.super.showProgressDialog(msg);
            }

        }
        );
    }

    @Override
    public void showProgressDialog(final String msg, final boolean cancelable) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LineDetailMapActivity_.super.showProgressDialog(msg, cancelable);
            }

        }
        );
    }

    @Override
    public void showCurrentMarkerInfoWindow(final Marker m, final boolean moveToCenter) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LineDetailMapActivity_.super.showCurrentMarkerInfoWindow(m, moveToCenter);
            }

        }
        );
    }

    @Override
    public void showLocationMarker() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LineDetailMapActivity_.super.showLocationMarker();
            }

        }
        );
    }

    @Override
    public void refreshLoadingMessage(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LineDetailMapActivity_.super.refreshLoadingMessage(msg);
            }

        }
        );
    }

    @Override
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LineDetailMapActivity_.super.dismissProgressDialog();
            }

        }
        );
    }

    @Override
    public void drawbleWalkPath() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LineDetailMapActivity_.super.drawbleWalkPath();
            }

        }
        );
    }

    @Override
    public void drawMap(final List<String> routePaths, final List<JsonRouteStopModel> routeStops) {
        // The parent drawMap runs through BackgroundExecutor with an empty id and serial and a 300
        // ms delay, and the caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 300, "") {


            @Override
            public void execute() {
                try {
                    LineDetailMapActivity_.super.drawMap(routePaths, routeStops);
                } catch (Throwable e) {
                    // Any throwable from the background run goes to the default uncaught exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Each setter stores one extra and returns the builder for chaining. The base builder holds
     * the context, the intent and lastOptions.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LineDetailMapActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LineDetailMapActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), LineDetailMapActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // With a fragment, the result goes back to that fragment, and with an Activity context
            // ActivityCompat starts it with lastOptions. Any other context can only call
            // startActivity, so requestCode is dropped and no result returns.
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

        public LineDetailMapActivity_.IntentBuilder_ downStopSq(int downStopSq) {
            return super.extra(DOWN_STOP_SQ_EXTRA, downStopSq);
        }

        public LineDetailMapActivity_.IntentBuilder_ currentStopSeq(int currentStopSeq) {
            return super.extra(CURRENT_STOP_SEQ_EXTRA, currentStopSeq);
        }

        public LineDetailMapActivity_.IntentBuilder_ upStopSq(int upStopSq) {
            return super.extra(UP_STOP_SQ_EXTRA, upStopSq);
        }

        public LineDetailMapActivity_.IntentBuilder_ routeId(String routeId) {
            return super.extra(ROUTE_ID_EXTRA, routeId);
        }

        public LineDetailMapActivity_.IntentBuilder_ param(PostLineData param) {
            return super.extra(PARAM_EXTRA, param);
        }

        public LineDetailMapActivity_.IntentBuilder_ drawWalkPath(boolean drawWalkPath) {
            return super.extra(DRAW_WALK_PATH_EXTRA, drawWalkPath);
        }

    }

}
