/*
 * Shows a share screen for a line, built as an AndroidAnnotations subclass of
 * ShareSignLineActivity that fills in that class's fields and click handlers. onCreate installs
 * this activity's view notifier, copies intent extras into the parent's fields, and requests a
 * window feature before the layout is set. Every setContentView override then fires the notifier,
 * which binds the image, title and two buttons and ends with afterViews. Dialog and
 * loading-message calls are posted to the main thread, and the nested IntentBuilder_ writes the
 * extras under the same keys that injectExtras_ reads.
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
import android.widget.TextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareSignLineActivity_ extends ShareSignLineActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the view-changed listeners registered during onCreate; each setContentView override
     * fires it, so onViewChanged runs again whenever the content view is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted below runs on the UI thread no matter
     * which thread posts it.
     */
    private Handler handler_;

    public ShareSignLineActivity_()
    {
        handler_ = new Handler(Looper.getMainLooper());
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // Making this notifier the current one means that registerOnViewChangedListener in init_,
        // and any registration made while super.onCreate runs, attaches to onViewChangedNotifier_.
        // The previous notifier is put back right after, so registrations elsewhere are not
        // redirected here.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the extras are already in the fields and the window
        // feature is requested before any content view exists.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires notifyViewChanged, which binds views and calls afterViews
        // after every extra has been injected.
        setContentView(R.layout.activity_order_pay_succeed);
    }

    private void init_(Bundle savedInstanceState)
    {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // requestWindowFeature must come before setContentView, or Android throws; feature 1 is
        // Window.FEATURE_NO_TITLE.
        requestWindowFeature(1);
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Notifying after the superclass call guarantees the new views exist when onViewChanged
        // looks them up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for callers: chain the extra setters, then start; the Fragment overload below
     * lets startForResult deliver the result to that fragment.
     */
    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The manual back handling applies only below API level 5. keyCode 4 is
        // KeyEvent.KEYCODE_BACK, and a repeat count of 0 keeps a held key from calling
        // onBackPressed again and again. The event still reaches super.onKeyDown either way.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(HasViews hasViews)
    {
        // These fields receive whatever findViewById returns, so they are null if the layout lacks
        // those ids; only the buttons below are null-checked.
        pay_result_image = (ImageView)hasViews.findViewById(R.id.pay_result_image);
        pay_result_title = (TextView)hasViews.findViewById(R.id.pay_result_title);
        View view_shareLaterBtn = hasViews.findViewById(R.id.shareLaterBtn);
        if (view_shareLaterBtn != null)
        {
            view_shareLaterBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    shareLaterBtn();
                }

            }
);
        }
        View view_shareBtn = hasViews.findViewById(R.id.shareBtn);
        if (view_shareBtn != null)
        {
            view_shareBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    shareBtn();
                }

            }
);
        }
        // Called last so afterViews sees the bound fields and the wired buttons.
        afterViews();
    }

    private void injectExtras_()
    {
        // Only keys present in the extras overwrite fields; a missing key leaves the field's
        // current value. For example, an intent carrying only "url" changes url and nothing else.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null)
        {
            if (extras_.containsKey("startStop"))
            {
                startStop = extras_.getString("startStop");
            }
            if (extras_.containsKey("showMyTicket"))
            {
                showMyTicket = extras_.getBoolean("showMyTicket");
            }
            if (extras_.containsKey("textResource"))
            {
                textResource = extras_.getString("textResource");
            }
            if (extras_.containsKey("endTime"))
            {
                endTime = extras_.getString("endTime");
            }
            if (extras_.containsKey("imageResource"))
            {
                imageResource = extras_.getInt("imageResource");
            }
            if (extras_.containsKey("shareType"))
            {
                shareType = extras_.getInt("shareType");
            }
            if (extras_.containsKey("url"))
            {
                url = extras_.getString("url");
            }
            if (extras_.containsKey("shareTitle"))
            {
                shareTitle = extras_.getString("shareTitle");
            }
            if (extras_.containsKey("endStop"))
            {
                endStop = extras_.getString("endStop");
            }
            if (extras_.containsKey("orderNo"))
            {
                orderNo = extras_.getString("orderNo");
            }
            if (extras_.containsKey("startTime"))
            {
                startTime = extras_.getString("startTime");
            }
            if (extras_.containsKey("passStops"))
            {
                passStops = extras_.getString("passStops");
            }
        }
    }

    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        // Re-reading the extras keeps the fields in step with a new intent, but views are not
        // rebound and afterViews does not run again here.
        injectExtras_();
    }

    public void refreshLoadingMessage(final String msg)
    {
        // Each UI method here posts to the main thread instead of calling through directly, so
        // callers may be on any thread. The work runs later even when posted from the main thread,
        // and posted calls keep their order, so a show followed by a dismiss runs in that order.
        handler_.post(new Runnable() {

            public void run()
            {
                ShareSignLineActivity_.super.refreshLoadingMessage(msg);
            }
        }
);
    }

    public void showProgressDialog(final String msg, final boolean cancelable)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                ShareSignLineActivity_.super.showProgressDialog(msg, cancelable);
            }
        }
);
    }

    public void showProgressDialog(final String msg)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                ShareSignLineActivity_.super.showProgressDialog(msg);
            }
        }
);
    }

    public void dismissProgressDialog()
    {
        handler_.post(new Runnable() {

            public void run()
            {
                ShareSignLineActivity_.super.dismissProgressDialog();
            }
        }
);
    }

    /**
     * These keys match the ones read in injectExtras_ and written by IntentBuilder_.
     */
    public static final String TEXT_RESOURCE_EXTRA = "textResource";
    public static final String IMAGE_RESOURCE_EXTRA = "imageResource";
    public static final String URL_EXTRA = "url";
    public static final String ORDER_NO_EXTRA = "orderNo";
    public static final String SHARE_TYPE_EXTRA = "shareType";
    public static final String END_STOP_EXTRA = "endStop";
    public static final String START_STOP_EXTRA = "startStop";
    public static final String START_TIME_EXTRA = "startTime";
    public static final String END_TIME_EXTRA = "endTime";
    public static final String PASS_STOPS_EXTRA = "passStops";
    public static final String SHARE_TITLE_EXTRA = "shareTitle";
    public static final String SHOW_MY_TICKET_EXTRA = "showMyTicket";

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public void startForResult(int requestCode)
        {
            // A fragment is checked first so the result goes to that fragment's onActivityResult.
            // An Activity context uses ActivityCompat with the builder's last options. Any other
            // context cannot receive a result, so it falls back to a plain startActivity and
            // requestCode is dropped.
            if (fragmentSupport_ != null)
            {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else
            if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else
            {
                context.startActivity(intent);
            }
        }

        /**
         * Each setter stores one extra under the key that injectExtras_ reads and returns the
         * builder for chaining.
         */
        public IntentBuilder_ startStop(String startStop)
        {
            return super.extra("startStop", startStop);
        }

        public IntentBuilder_ showMyTicket(boolean showMyTicket)
        {
            return super.extra("showMyTicket", showMyTicket);
        }

        public IntentBuilder_ textResource(String textResource)
        {
            return super.extra("textResource", textResource);
        }

        public IntentBuilder_ endTime(String endTime)
        {
            return super.extra("endTime", endTime);
        }

        public IntentBuilder_ imageResource(int imageResource)
        {
            return super.extra("imageResource", imageResource);
        }

        public IntentBuilder_ shareType(int shareType)
        {
            return super.extra("shareType", shareType);
        }

        public IntentBuilder_ url(String url)
        {
            return super.extra("url", url);
        }

        public IntentBuilder_ shareTitle(String shareTitle)
        {
            return super.extra("shareTitle", shareTitle);
        }

        public IntentBuilder_ endStop(String endStop)
        {
            return super.extra("endStop", endStop);
        }

        public IntentBuilder_ orderNo(String orderNo)
        {
            return super.extra("orderNo", orderNo);
        }

        public IntentBuilder_ startTime(String startTime)
        {
            return super.extra("startTime", startTime);
        }

        public IntentBuilder_ passStops(String passStops)
        {
            return super.extra("passStops", passStops);
        }

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, ShareSignLineActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment's host activity serves as the context, and the fragment is kept so
            // startForResult can route the result back to it.
            super(fragment.getActivity(), ShareSignLineActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}
