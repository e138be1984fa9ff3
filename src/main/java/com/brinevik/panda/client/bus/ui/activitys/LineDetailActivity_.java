/*
 * Wires up the line detail screen on top of LineDetailActivity. During onCreate it swaps in its
 * own view-change notifier and fills prefs, fc and the intent extras. It also calls afterInject,
 * all before the superclass onCreate runs. Setting the layout then triggers onViewChanged, which
 * binds the views, attaches click handlers and calls afterViews, so views are usable only after
 * setContentView. Several UI methods are reposted to a main-looper handler so they run on the UI
 * thread whatever thread calls them, and the nested IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads back.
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
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qy.common.widget.scrollview.SwipeBackScrollView;
import com.brinevik.panda.client.bus.controller.FinderController_;
import com.brinevik.panda.client.bus.model.json.JsonTicketTypeModel;
import com.brinevik.panda.client.bus.model.post.PostLineData;
import com.brinevik.panda.client.bus.ui.views.IconTextVeiw;
import com.brinevik.panda.client.bus.ui.views.MonthTicketTypeView;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LineDetailActivity_
    extends LineDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them, so renaming one side breaks the round trip.
     */
    public static final String DOWN_STOP_SEQ_EXTRA = "downStopSeq";
    public static final String DRAW_WALK_PATH_EXTRA = "drawWalkPath";
    public static final String IS_BUY_RETURN_TICKET_EXTRA = "isBuyReturnTicket";
    public static final String PARAM_EXTRA = "param";
    public static final String ROUTE_ID_EXTRA = "routeId";
    public static final String UP_STOP_SEQ_EXTRA = "upStopSeq";
    /**
     * Collects the listeners registered while it is the current notifier, and tells them when the
     * content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registration in init_ lands on it;
        // the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the superclass already sees prefs, fc and the
        // extras.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which runs onViewChanged and then
        // afterViews; this is the last step of onCreate.
        setContentView(R.layout.activity_line_detail);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);//注册监听
        fc = FinderController_.getInstance_(this);
        injectExtras_();//注入extra,如果存在
        // A window feature must be requested before any content is set, which is why this sits in
        // init_ ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // afterInject runs once the fields and extras are in place but before any view exists.
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);//通知
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);//通知
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);//通知
    }

    /**
     * Entry point for opening this screen: chain the extra setters, then start.
     */
    public static LineDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new LineDetailActivity_ .IntentBuilder_(context);
    }

    /**
     * This fragment variant makes the fragment itself receive any result from startForResult.
     */
    public static LineDetailActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LineDetailActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the framework does not dispatch onBackPressed, so a first, non-repeated back
        // press is routed there by hand; the event still continues to super.onKeyDown.
        if (SdkVersionHelper.getSdkInt() < 5
            &&keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lineDetail = ((IconTextVeiw) hasViews.findViewById(R.id.lineDetail));
        lineDetailLayout = ((LinearLayout) hasViews.findViewById(R.id.lineDetailLayout));
        rateLayout = ((RelativeLayout) hasViews.findViewById(R.id.rateLayout));
        // Unlike the other views, scrollView is looked up with an id from the com.base.app
        // resources rather than the app's own R.
        scrollView = ((SwipeBackScrollView) hasViews.findViewById(com.base.app.R.id.scrollView));
        linePrice = ((IconTextVeiw) hasViews.findViewById(R.id.linePrice));
        ratingBar = ((RatingBar) hasViews.findViewById(R.id.ratingBar));
        lineNumber = ((IconTextVeiw) hasViews.findViewById(R.id.lineNumber));
        lineRunTime = ((IconTextVeiw) hasViews.findViewById(R.id.lineRunTime));
        serviceChat = ((TextView) hasViews.findViewById(R.id.serviceChat));
        joinChat = ((TextView) hasViews.findViewById(R.id.joinChat));
        serviceMobile = ((IconTextVeiw) hasViews.findViewById(R.id.serviceMobile));
        ticketTypeView = ((MonthTicketTypeView) hasViews.findViewById(R.id.ticketTypeView));
        chooseTicket = ((TextView) hasViews.findViewById(R.id.chooseTicket));
        commentCount = ((TextView) hasViews.findViewById(R.id.commentCount));
        passengerInfo = ((IconTextVeiw) hasViews.findViewById(R.id.passengerInfo));
        openMap = ((TextView) hasViews.findViewById(R.id.openMap));
        // Each listener is attached only when its view exists in the layout, so a layout lacking
        // one of these ids skips that handler instead of failing.
        if (chooseTicket!= null) {
            chooseTicket.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.chooseTicket();
                }

            }
            );
        }
        if (serviceChat!= null) {
            serviceChat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.serviceChat();
                }

            }
            );
        }
        if (openMap!= null) {
            openMap.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.showMap();
                }

            }
            );
        }
        // afterViews runs only after every field is bound and every handler is attached.
        afterViews();//调用afterViews
    }

    private void injectExtras_() {
        // With no extras the fields keep their current values; each key is also checked, so a
        // missing extra leaves its field alone rather than resetting it to the Bundle default.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(UP_STOP_SEQ_EXTRA)) {
                upStopSeq = extras_.getInt(UP_STOP_SEQ_EXTRA);
            }
            if (extras_.containsKey(ROUTE_ID_EXTRA)) {
                routeId = extras_.getString(ROUTE_ID_EXTRA);
            }
            if (extras_.containsKey(DRAW_WALK_PATH_EXTRA)) {
                drawWalkPath = extras_.getBoolean(DRAW_WALK_PATH_EXTRA);
            }
            if (extras_.containsKey(DOWN_STOP_SEQ_EXTRA)) {
                downStopSeq = extras_.getInt(DOWN_STOP_SEQ_EXTRA);
            }
            if (extras_.containsKey(PARAM_EXTRA)) {
                // The cast relies on the sender having stored a PostLineData through param().
                param = ((PostLineData) extras_.getSerializable(PARAM_EXTRA));
            }
            if (extras_.containsKey(IS_BUY_RETURN_TICKET_EXTRA)) {
                isBuyReturnTicket = extras_.getBoolean(IS_BUY_RETURN_TICKET_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps the fields in step with the newest intent.
        injectExtras_();
    }

    @Override
    public void refreshLoadingMessage(final String msg) {
        // Posting defers the call to the UI thread and returns at once, so the loading text
        // changes later, not before this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LineDetailActivity_.super.refreshLoadingMessage(msg);
            }

        }
        );
    }

    @Override
    public void showProgressDialog(final String msg,
        final boolean cancelable) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LineDetailActivity_.super.showProgressDialog(msg, cancelable);
            }

        }
        );
    }

    @Override
    public void dismissProgressDialog() {
        // The dismissal is queued behind any show already posted, so a show followed by a dismiss
        // from a worker thread still runs in that order.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LineDetailActivity_.super.dismissProgressDialog();
            }

        }
        );
    }

    @Override
    public void showProgressDialog(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LineDetailActivity_.super.showProgressDialog(msg);
            }

        }
        );
    }

    @Override
    public void initView(final JsonTicketTypeModel ticket) {
        // The ticket model is applied on the UI thread after this call returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LineDetailActivity_.super.initView(ticket);
            }

        }
        );
    }

    /**
     * Builder that collects extras into an Intent aimed at LineDetailActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when non-null, results go to that fragment.
         */
        private Fragment fragmentSupport_ ;

        public IntentBuilder_(Context context) {
            super(context, LineDetailActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Takes the fragment's host activity as its context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), LineDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Three cases: a fragment starts it for a result, an Activity context starts it for a
            // result with any options, and any other context cannot receive results, so it falls
            // back to a plain start and ignores requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);//强制转换为activity
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);//activity进行界面跳转
                } else {
                    context.startActivity(intent);
                }
            }
        }

        /**
         * Each setter stores one extra under its key constant and returns the builder for
         * chaining.
         */
        public LineDetailActivity_.IntentBuilder_ upStopSeq(int upStopSeq) {
            return super.extra(UP_STOP_SEQ_EXTRA, upStopSeq);
        }

        public LineDetailActivity_.IntentBuilder_ routeId(String routeId) {
            return super.extra(ROUTE_ID_EXTRA, routeId);
        }

        public LineDetailActivity_.IntentBuilder_ drawWalkPath(boolean drawWalkPath) {
            return super.extra(DRAW_WALK_PATH_EXTRA, drawWalkPath);
        }

        public LineDetailActivity_.IntentBuilder_ downStopSeq(int downStopSeq) {
            return super.extra(DOWN_STOP_SEQ_EXTRA, downStopSeq);
        }

        public LineDetailActivity_.IntentBuilder_ param(PostLineData param) {
            return super.extra(PARAM_EXTRA, param);
        }

        public LineDetailActivity_.IntentBuilder_ isBuyReturnTicket(boolean isBuyReturnTicket) {
            return super.extra(IS_BUY_RETURN_TICKET_EXTRA, isBuyReturnTicket);
        }

    }

}
