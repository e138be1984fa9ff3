/*
 * Subclass that wires BuyModeActivity into the Android lifecycle. It injects prefs, the finder
 * controller and intent extras, binds the three buttons and their click handlers, and supplies a
 * builder for the intents that start this screen. onCreate runs injection and afterInject before
 * super.onCreate; setting the content view then fires onViewChanged, which looks up the buttons
 * and calls afterViews. Progress-dialog calls are reposted to the main thread, so BuyModeActivity
 * can make them from any thread.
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
import android.widget.Button;

import com.brinevik.panda.client.bus.controller.FinderController_;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BuyModeActivity_ extends BuyModeActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Extra keys. IntentBuilder_ writes the same strings in routeId and type, and injectExtras_
     * reads them back.
     */
    public static final String ROUTE_ID_EXTRA = "routeId";
    public static final String TYPE_EXTRA = "type";
    /**
     * Holds the view-change listeners registered during init_ and notifies them each time a
     * content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so Runnables posted by the dialog overrides run on the UI thread
     * in the order they were posted.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this one is swapped in beforehand
        // and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout triggers onViewChanged, so buttons are bound and afterViews runs only
        // after injection and super.onCreate have finished.
        setContentView(R.layout.activity_buy_mode);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fc = FinderController_.getInstance_(this);
        injectExtras_();
        // requestWindowFeature must be called before any content view is set, which is why it runs
        // here and not after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs after the fields above are set but before any views exist, so afterInject cannot
        // use the buttons.
        afterInject();
    }

    /**
     * Every setContentView overload notifies the listeners, so the buttons are rebound whichever
     * overload is used.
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

    public static BuyModeActivity_.IntentBuilder_ intent(Context context) {
        return new BuyModeActivity_.IntentBuilder_(context);
    }

    public static BuyModeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BuyModeActivity_.IntentBuilder_(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key on SDK levels below ECLAIR, which do not call onBackPressed
        // themselves. On newer levels only the superclass handles the key.
        if (SdkVersionHelper.getSdkInt() < android.os.Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout has no view with that id, so a listener is
        // attached only to each button that was found.
        bookWeekBtn = ((Button) hasViews.findViewById(R.id.bookWeekBtn));
        bookMonthBtn = ((Button) hasViews.findViewById(R.id.bookMonthBtn));
        bookDayBtn = ((Button) hasViews.findViewById(R.id.bookDayBtn));
        if (bookMonthBtn != null) {
            bookMonthBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bookMonthBtn();
                }
            });
        }
        if (bookWeekBtn != null) {
            bookWeekBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bookWeekBtn();
                }
            });
        }
        if (bookDayBtn != null) {
            bookDayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bookDayBtn();
                }
            });
        }
        // Called last, once the buttons and their listeners are in place.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // If the extras or a key are missing, routeId and type stay unchanged, which on first
        // creation means null.
        if (extras_ != null) {
            if (extras_.containsKey(ROUTE_ID_EXTRA)) {
                routeId = extras_.getString(ROUTE_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so routeId and type follow the new intent.
        injectExtras_();
    }

    @Override
    public void refreshLoadingMessage(final String msg) {
        // Posted to the main-thread handler, so the loading message changes later rather than
        // during this call.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                BuyModeActivity_.super.refreshLoadingMessage(msg);
            }
        });
    }

    @Override
    public void showProgressDialog(final String msg, final boolean canCancel) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                BuyModeActivity_.super.showProgressDialog(msg, canCancel);
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        // Show and dismiss share one handler queue, so a dismiss posted after a show always runs
        // after it.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                BuyModeActivity_.super.dismissProgressDialog();
            }
        });
    }

    @Override
    public void showProgressDialog(final String msg) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                BuyModeActivity_.super.showProgressDialog(msg);
            }
        });
    }

    /**
     * Builds the intent that starts BuyModeActivity_. Extras set through routeId and type are read
     * back by injectExtras_.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<BuyModeActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BuyModeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so
            // startForResult can start the activity from it.
            super(fragment.getActivity(), BuyModeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // An intent built from a fragment is started by that fragment, so the fragment
            // receives the result. Otherwise an Activity context starts it with the stored
            // options, and any other context falls back to startActivity, which ignores
            // requestCode and returns no result.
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

        public BuyModeActivity_.IntentBuilder_ routeId(String routeId) {
            return super.extra("routeId", routeId);
        }

        public BuyModeActivity_.IntentBuilder_ type(String type) {
            return super.extra("type", type);
        }
    }
}
