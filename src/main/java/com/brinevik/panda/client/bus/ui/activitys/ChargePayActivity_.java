/*
 * Subclass that carries out ChargePayActivity's annotations. onCreate first has init_ fill prefs,
 * the drawables, the finder controller and the moneyAnount extra, and then calls super.onCreate.
 * setContentView then fires the view-changed notifier, and onViewChanged finds the three views,
 * attaches their click handlers and calls afterView. The progress-dialog methods and afterPay are
 * posted to a main-looper Handler, and goAliPay runs on BackgroundExecutor. IntentBuilder_ builds
 * the intent that starts this class with the moneyAnount extra.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinevik.panda.client.bus.controller.FinderController_;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChargePayActivity_
    extends ChargePayActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This key is shared by IntentBuilder_.moneyAnount, which writes it, and injectExtras_, which
     * reads it.
     */
    public final static String MONEY_ANOUNT_EXTRA = "moneyAnount";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this notifier is
        // swapped in while init_ registers the activity. The previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected fields are set before any base-class setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here ends in onViewChanged and therefore afterView, so afterView runs
        // at the end of onCreate.
        setContentView(R.layout.activity_charge_pay);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        aliLogo = resources_.getDrawable(com.base.app.R.drawable.ico_alipay);
        checked = resources_.getDrawable(com.base.app.R.drawable.ico_checked);
        wxLogo = resources_.getDrawable(com.base.app.R.drawable.ico_wechat);
        uncheck = resources_.getDrawable(com.base.app.R.drawable.ico_unchecked);
        fc = FinderController_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies, so the views are rebound however the content is set.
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

    public static ChargePayActivity_.IntentBuilder_ intent(Context context) {
        return new ChargePayActivity_.IntentBuilder_(context);
    }

    public static ChargePayActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ChargePayActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed does not exist before SDK level 5, so for those versions it is called on
        // the first back key press. Default key handling still follows.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id, and the listeners below are attached only to views that were
        // found.
        aliPay = ((TextView) hasViews.findViewById(R.id.aliPay));
        payBtn = ((Button) hasViews.findViewById(R.id.payBtn));
        wxPay = ((TextView) hasViews.findViewById(R.id.wxPay));
        if (wxPay!= null) {
            wxPay.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChargePayActivity_.this.wxPay();
                }

            }
            );
        }
        if (payBtn!= null) {
            payBtn.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChargePayActivity_.this.payBtn();
                }

            }
            );
        }
        if (aliPay!= null) {
            aliPay.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChargePayActivity_.this.aliPay();
                }

            }
            );
        }
        // Called only after the fields above are set, because afterView uses aliPay, wxPay and
        // payBtn.
        afterView();
    }

    private void injectExtras_() {
        // With no extras or no matching key, moneyAnount keeps its current value, which is 0 at
        // first.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MONEY_ANOUNT_EXTRA)) {
                moneyAnount = extras_.getInt(MONEY_ANOUNT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that a new intent also updates moneyAnount.
        injectExtras_();
    }

    @Override
    public void dismissProgressDialog() {
        // Posted even when already on the UI thread, so it runs later rather than at once. Because
        // showProgressDialog goes through the same handler, a show posted before a dismiss still
        // runs first.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ChargePayActivity_.super.dismissProgressDialog();
            }

        }
        );
    }

    @Override
    public void refreshLoadingMessage(final String msg) {
        // Posted to the main thread like the dialog methods.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ChargePayActivity_.super.refreshLoadingMessage(msg);
            }

        }
        );
    }

    @Override
    public void showProgressDialog(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ChargePayActivity_.super.showProgressDialog(msg);
            }

        }
        );
    }

    @Override
    public void showProgressDialog(final String msg, final boolean alwaysShow) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ChargePayActivity_.super.showProgressDialog(msg, alwaysShow);
            }

        }
        );
    }

    @Override
    public void afterPay(final String orderNumber, final String result) {
        // goAliPay calls this from a background thread, so the work is posted to the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ChargePayActivity_.super.afterPay(orderNumber, result);
            }

        }
        );
    }

    @Override
    public void goAliPay(final String orderNum, final String payInfo) {
        // The base goAliPay runs on an executor thread, and any throwable it raises goes to the
        // thread's default uncaught-exception handler.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        ChargePayActivity_.super.goAliPay(orderNum, payInfo);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
        );
    }

    /**
     * Intent builder for ChargePayActivity_. moneyAnount is its only extra setter.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChargePayActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChargePayActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and keeps the fragment, so that
         * startForResult sends the result back to the fragment.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChargePayActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries the fragment first, then an Activity context. A context that is not an
            // Activity starts the screen with startActivity, so requestCode is not used.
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

        public ChargePayActivity_.IntentBuilder_ moneyAnount(int moneyAnount) {
            return super.extra(MONEY_ANOUNT_EXTRA, moneyAnount);
        }

    }

}
