/*
 * Subclass of MyWalletActivity that does the injection, view lookup and click wiring declared by
 * the annotations on the parent. onCreate fills prefs and the finder controller before the
 * parent's onCreate runs. setContentView then tells the view-change notifier, which calls
 * onViewChanged to find the views, attach click handlers and finally call afterView. The
 * progress-dialog methods are re-posted to a main-looper handler, so they can be called from any
 * thread but always run later on the main thread. IntentBuilder_ starts the screen from a Context
 * or from a support Fragment.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.panda.client.bus.controller.FinderController_;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyWalletActivity_ extends MyWalletActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onCreate installs it as the current one so that init_
     * registers this activity with it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted dialog updates run on the UI thread whatever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored after super.onCreate so registration here
        // does not leak into other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout causes the notifier to call onViewChanged, which binds the view
        // fields and then calls afterView.
        setContentView(R.layout.activity_my_wallet);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injection happens before super.onCreate, so prefs and fc are set when the parent's code
        // runs.
        fc = FinderController_.getInstance_(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so views are bound again whenever the
        // layout is replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyWalletActivity_ .IntentBuilder_ intent(Context context) {
        return new MyWalletActivity_ .IntentBuilder_(context);
    }

    public static MyWalletActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new MyWalletActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is handled by hand only on SDK levels below 5; on all levels the default
        // handling still runs afterwards.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0))) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null, and the null checks below then
        // skip its click listener.
        myVoucher = ((TextView) hasViews.findViewById(R.id.myVoucher));
        myScore = ((TextView) hasViews.findViewById(R.id.myScore));
        myMoneyCharge = ((TextView) hasViews.findViewById(R.id.myMoneyCharge));
        myMoney = ((TextView) hasViews.findViewById(R.id.myMoney));
        scoreStore = ((TextView) hasViews.findViewById(R.id.scoreStore));
        // The withdrawal view only needs a listener, so it is kept in a local and not in a field.
        View view_withDrawals = hasViews.findViewById(R.id.withDrawals);
        if (myMoney!= null) {
            myMoney.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyWalletActivity_.this.myMoney();
                }

            }
            );
        }
        if (view_withDrawals!= null) {
            view_withDrawals.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyWalletActivity_.this.withDrawals();
                }
            });
        }
        if (myScore!= null) {
            myScore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyWalletActivity_.this.myScore();
                }

            }
            );
        }
        if (myVoucher!= null) {
            myVoucher.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyWalletActivity_.this.myVoucher();
                }

            }
            );
        }
        if (myMoneyCharge!= null) {
            myMoneyCharge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyWalletActivity_.this.myMoneyCharge();
                }

            }
            );
        }
        if (scoreStore!= null) {
            scoreStore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyWalletActivity_.this.scoreStore();
                }

            }
            );
        }
        // afterView runs only after all view fields are set, because it writes to myMoney.
        afterView();
    }

    @Override
    public void showProgressDialog(final String message) {
        // Posting to the handler delays even a call made on the main thread, so the dialog appears
        // after the current message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyWalletActivity_.super.showProgressDialog(message);
            }

        }
        );
    }

    @Override
    public void refreshLoadingMessage(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyWalletActivity_.super.refreshLoadingMessage(message);
            }

        }
        );
    }

    @Override
    public void dismissProgressDialog() {
        // Because dismissal is posted, a show posted earlier on the handler is still processed
        // before this dismissal.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyWalletActivity_.super.dismissProgressDialog();
            }

        }
        );
    }

    @Override
    public void showProgressDialog(final String message, final boolean isCancel) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyWalletActivity_.super.showProgressDialog(message, isCancel);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyWalletActivity_ .IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when non-null, results go back to that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyWalletActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), MyWalletActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Route for results: the fragment first, then an Activity context with lastOptions,
            // and otherwise a plain start that can deliver no result.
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

    }

}
