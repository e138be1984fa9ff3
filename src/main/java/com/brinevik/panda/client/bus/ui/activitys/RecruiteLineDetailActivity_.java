/*
 * Subclass of RecruiteLineDetailActivity that performs the AndroidAnnotations injection its fields
 * and methods ask for. onCreate installs this class's notifier, and init_ creates prefs and the
 * FinderController and reads the extras before super.onCreate runs. setContentView then fires
 * onViewChanged, which binds the views, attaches the apply_text and serviceChat click handlers,
 * and only after that calls createView. The progress-dialog methods are posted to the main looper
 * so that they can be called from finder callbacks. IntentBuilder_ is how other screens start this
 * activity with typed extras.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qy.common.widget.scrollview.SwipeBackScrollView;
import com.brinevik.panda.client.bus.controller.FinderController_;
import com.brinevik.panda.client.bus.model.post.PostRecruitLineData;
import com.brinevik.panda.client.bus.ui.views.IconTextVeiw;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecruiteLineDetailActivity_ extends RecruiteLineDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys. injectExtras_ and IntentBuilder_ spell the same strings out literally, so a
     * change to one key must be made in all three places.
     */
    public static final String DOWN_STOP_SEQ_EXTRA = "downStopSeq";
    public static final String DRAW_WALK_PATH_EXTRA = "drawWalkPath";
    public static final String PARAM_EXTRA = "param";
    public static final String ROUTE_ID_EXTRA = "routeId";
    public static final String UP_STOP_SEQ_EXTRA = "upStopSeq";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes registerOnViewChangedListener in init_ attach
        // to it. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, and its notification ends in createView, so the extras,
        // routeId and injected beans are already set by then.
        setContentView(R.layout.activity_recurite_line_detail);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fc = FinderController_.getInstance_(this);
        // A missing key leaves the field's default in place, such as -1 for the stop sequences or
        // null for routeId.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies, so views are rebound whichever form is used.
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
     * Entry points for starting this screen, from a Context or from a support Fragment.
     */
    public static RecruiteLineDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new RecruiteLineDetailActivity_ .IntentBuilder_(context);
    }

    public static RecruiteLineDetailActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RecruiteLineDetailActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled manually only on SDK versions below 5, and only for the first,
        // non-repeated press.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // scrollView's id comes from com.base.app.R, while the other views use the app's own R.
        scrollView = ((SwipeBackScrollView) hasViews.findViewById(com.base.app.R.id.scrollView));
        lineRunTime = ((IconTextVeiw) hasViews.findViewById(R.id.lineRunTime));
        linePrice = ((IconTextVeiw) hasViews.findViewById(R.id.linePrice));
        lineDetailLayout = ((LinearLayout) hasViews.findViewById(R.id.lineDetailLayout));
        detail_know_layout = ((LinearLayout) hasViews.findViewById(R.id.detail_know_layout));
        lineDetail = ((IconTextVeiw) hasViews.findViewById(R.id.lineDetail));
        serviceChat = ((TextView) hasViews.findViewById(R.id.serviceChat));
        serviceMobile = ((IconTextVeiw) hasViews.findViewById(R.id.serviceMobile));
        lineNumber = ((IconTextVeiw) hasViews.findViewById(R.id.lineNumber));
        apply_text = ((TextView) hasViews.findViewById(R.id.apply_text));
        {
            // A click handler is attached only if the layout contains the view; if it doesn't, the
            // tap method is never called.
            View view = hasViews.findViewById(R.id.apply_text);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RecruiteLineDetailActivity_.this.apply_text();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.serviceChat);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RecruiteLineDetailActivity_.this.serviceChat();
                    }

                }
                );
            }
        }
        // Called last so that drawData and the request path find every view already bound.
        createView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("param")) {
                param = ((PostRecruitLineData) extras_.getSerializable("param"));
            }
            if (extras_.containsKey("drawWalkPath")) {
                drawWalkPath = extras_.getBoolean("drawWalkPath");
            }
            if (extras_.containsKey("downStopSeq")) {
                downStopSeq = extras_.getInt("downStopSeq");
            }
            if (extras_.containsKey("upStopSeq")) {
                upStopSeq = extras_.getInt("upStopSeq");
            }
            if (extras_.containsKey("routeId")) {
                routeId = extras_.getString("routeId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-reads the extras, but only fields whose keys are present get
        // overwritten.
        injectExtras_();
    }

    @Override
    public void showProgressDialog(final String msg) {
        // The dialog appears on a later main-thread turn, not during this call. Because the same
        // handler queues shows and dismisses in order, a dismiss posted after a show still runs
        // after it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RecruiteLineDetailActivity_.super.showProgressDialog(msg);
            }

        }
        );
    }

    @Override
    public void showProgressDialog(final String msg, final boolean cancelable) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RecruiteLineDetailActivity_.super.showProgressDialog(msg, cancelable);
            }

        }
        );
    }

    @Override
    public void refreshLoadingMessage(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RecruiteLineDetailActivity_.super.refreshLoadingMessage(msg);
            }

        }
        );
    }

    @Override
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RecruiteLineDetailActivity_.super.dismissProgressDialog();
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RecruiteLineDetailActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RecruiteLineDetailActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RecruiteLineDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment start sends the result to that fragment. A Context that is not an
            // Activity cannot receive a result, so the activity is started plainly and requestCode
            // is dropped.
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
         * Stored as a Serializable extra and read back with getSerializable in injectExtras_.
         */
        public RecruiteLineDetailActivity_ .IntentBuilder_ param(PostRecruitLineData param) {
            return super.extra("param", param);
        }

        public RecruiteLineDetailActivity_ .IntentBuilder_ drawWalkPath(boolean drawWalkPath) {
            return super.extra("drawWalkPath", drawWalkPath);
        }

        /**
         * The builder uses the stop-sequence extras to set the start and end markers. Omitting one
         * leaves its field at -1.
         */
        public RecruiteLineDetailActivity_ .IntentBuilder_ downStopSeq(int downStopSeq) {
            return super.extra("downStopSeq", downStopSeq);
        }

        public RecruiteLineDetailActivity_ .IntentBuilder_ upStopSeq(int upStopSeq) {
            return super.extra("upStopSeq", upStopSeq);
        }

        public RecruiteLineDetailActivity_ .IntentBuilder_ routeId(String routeId) {
            return super.extra("routeId", routeId);
        }

    }

}
