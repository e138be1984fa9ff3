/*
 * Extends RecruitLineDetailMapActivity with extras injection, view binding and thread dispatch.
 * onCreate swaps in this instance's view-change notifier, reads intent extras into the inherited
 * fields and hides the title bar, then runs the parent onCreate and inflates the map layout.
 * Inflation goes through the overridden setContentView, which fires onViewChanged: it binds the
 * four map buttons and the MapView, attaches click handlers and calls AfterViews. Overridden UI
 * methods are posted to a main-looper Handler, and drawMap runs on BackgroundExecutor.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;
import com.brinevik.panda.client.bus.model.post.PostRecruitLineData;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecruitLineDetailMapActivity_
    extends RecruitLineDetailMapActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the IntentBuilder_ setters, which write them, and injectExtras_,
     * which reads them, so renaming one side silently stops that value from arriving.
     */
    public final static String CURRENT_STOP_SEQ_EXTRA = "currentStopSeq";
    public final static String DOWN_STOP_SQ_EXTRA = "downStopSq";
    public final static String UP_STOP_SQ_EXTRA = "upStopSq";
    public final static String DRAW_WALK_PATH_EXTRA = "drawWalkPath";
    public final static String ROUTE_ID_EXTRA = "routeId";
    public final static String PARAM_EXTRA = "param";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The handler is bound to the main looper, so runnables posted through it run on the UI thread
     * whichever thread the caller is on.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed while the parent onCreate runs, so views built
        // during that call report here; the previous notifier is restored right after so it is
        // left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the parent onCreate so the parent already sees injected extras, and
        // the window feature is requested before any content exists.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the overridden setContentView still notifies
        // onViewChangedNotifier_ directly, which triggers onViewChanged.
        setContentView(net.sylator.orderbusapp.R.layout.activity_line_detail_map);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Android rejects requestWindowFeature once content has been added, which is why this sits
        // in init_ ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Each setContentView overload notifies listeners only after the layout is in place, so
     * findViewById in onViewChanged can find the new views.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    public static RecruitLineDetailMapActivity_.IntentBuilder_ intent(Context context) {
        return new RecruitLineDetailMapActivity_.IntentBuilder_(context);
    }

    public static RecruitLineDetailMapActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RecruitLineDetailMapActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is mapped to onBackPressed by hand only on SDK levels below 5 and only for
        // the first, non-repeated press; the event is passed to super in every case.
        if ((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout lacks an id, and then the field stays null.
        mapLocation = ((ImageView) hasViews.findViewById(net.sylator.orderbusapp.R.id.mapLocation));
        mapZoomIn = ((ImageView) hasViews.findViewById(net.sylator.orderbusapp.R.id.mapZoomIn));
        mapZoomOut = ((ImageView) hasViews.findViewById(net.sylator.orderbusapp.R.id.mapZoomOut));
        mapTraffic = ((ImageView) hasViews.findViewById(net.sylator.orderbusapp.R.id.mapTraffic));
        map = ((MapView) hasViews.findViewById(net.sylator.orderbusapp.R.id.map));
        {
            // Each listener block checks for null, so a layout missing one of the controls just
            // skips its handler.
            View view = hasViews.findViewById(net.sylator.orderbusapp.R.id.mapZoomIn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RecruitLineDetailMapActivity_.this.mapZoomIn();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(net.sylator.orderbusapp.R.id.mapLocation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RecruitLineDetailMapActivity_.this.mapLocation();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(net.sylator.orderbusapp.R.id.mapZoomOut);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RecruitLineDetailMapActivity_.this.mapZoomOut();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(net.sylator.orderbusapp.R.id.mapTraffic);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Passes the bound mapTraffic field rather than the clicked view argument.
                        RecruitLineDetailMapActivity_.this.mapTraffic(mapTraffic);
                    }

                }
                );
            }
        }
        // AfterViews runs after every field is bound and every listener is attached, and again
        // whenever setContentView is called.
        AfterViews();
    }

    /**
     * A field is assigned only when its key is present, so missing keys keep the field's current
     * value, and a null extras bundle leaves all six untouched.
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
            if (extras_.containsKey(DRAW_WALK_PATH_EXTRA)) {
                drawWalkPath = extras_.getBoolean(DRAW_WALK_PATH_EXTRA);
            }
            if (extras_.containsKey(PARAM_EXTRA)) {
                // The cast requires that the extra was stored as a PostRecruitLineData, as
                // IntentBuilder_.param does.
                param = ((PostRecruitLineData) extras_.getSerializable(PARAM_EXTRA));
            }
            if (extras_.containsKey(ROUTE_ID_EXTRA)) {
                routeId = extras_.getString(ROUTE_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injecting makes a replacement intent update the fields; views are not rebound.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void refreshLoadingMessage(final String msg) {
        // post queues the work even when called on the UI thread, so this returns before the
        // message is refreshed; posted calls run in the order they were posted.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RecruitLineDetailMapActivity_.super.refreshLoadingMessage(msg);
            }

        }
        );
    }

    @Override
    public void showProgressDialog(final String msg, final boolean cancelable) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RecruitLineDetailMapActivity_.super.showProgressDialog(msg, cancelable);
            }

        }
        );
    }

    @Override
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RecruitLineDetailMapActivity_.super.dismissProgressDialog();
            }

        }
        );
    }

    @Override
    public void showCurrentMarkerInfoWindow(final Marker m, final boolean moveToCenter) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RecruitLineDetailMapActivity_.super.showCurrentMarkerInfoWindow(m, moveToCenter);
            }

        }
        );
    }

    @Override
    public void showLocationMarker() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RecruitLineDetailMapActivity_.super.showLocationMarker();
            }

        }
        );
    }

    @Override
    public void showProgressDialog(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RecruitLineDetailMapActivity_.super.showProgressDialog(msg);
            }

        }
        );
    }

    @Override
    public void drawbleWalkPath() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RecruitLineDetailMapActivity_.super.drawbleWalkPath();
            }

        }
        );
    }

    @Override
    public void drawMap(final List<String> routePaths, final List<JsonRouteStopModel> routeStops) {
        // The parent drawMap runs off the main thread through BackgroundExecutor; the task gives a
        // 300 ms delay and an empty id and serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 300, "") {


            @Override
            public void execute() {
                try {
                    RecruitLineDetailMapActivity_.super.drawMap(routePaths, routeStops);
                } catch (final Throwable e) {
                    // Any failure is handed to the default uncaught-exception handler instead of
                    // being lost inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RecruitLineDetailMapActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; it routes startForResult through the fragment so
         * the result comes back to that fragment.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RecruitLineDetailMapActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), RecruitLineDetailMapActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Fragment first, then Activity with options; any other context falls back to
            // startActivity, and the request code is dropped so no result is returned.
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
         * Each setter stores its value under the key constant that injectExtras_ reads and returns
         * the builder for chaining.
         */
        public RecruitLineDetailMapActivity_.IntentBuilder_ downStopSq(int downStopSq) {
            return super.extra(DOWN_STOP_SQ_EXTRA, downStopSq);
        }

        public RecruitLineDetailMapActivity_.IntentBuilder_ currentStopSeq(int currentStopSeq) {
            return super.extra(CURRENT_STOP_SEQ_EXTRA, currentStopSeq);
        }

        public RecruitLineDetailMapActivity_.IntentBuilder_ upStopSq(int upStopSq) {
            return super.extra(UP_STOP_SQ_EXTRA, upStopSq);
        }

        public RecruitLineDetailMapActivity_.IntentBuilder_ drawWalkPath(boolean drawWalkPath) {
            return super.extra(DRAW_WALK_PATH_EXTRA, drawWalkPath);
        }

        public RecruitLineDetailMapActivity_.IntentBuilder_ param(PostRecruitLineData param) {
            return super.extra(PARAM_EXTRA, param);
        }

        public RecruitLineDetailMapActivity_.IntentBuilder_ routeId(String routeId) {
            return super.extra(ROUTE_ID_EXTRA, routeId);
        }

    }

}
