/*
 * Extends AccountSettingActivity so that its layout views, click handlers, dependencies and
 * activity results reach the parent's methods, and so that some parent calls run on the main
 * thread or on a background executor. onCreate installs this instance's notifier while init_ sets
 * prefs and fc and registers the activity as a listener. setContentView then fires the notifier,
 * which calls onViewChanged to look up views, attach listeners and finally call afterViews.
 * IntentBuilder_ builds the intent that opens this screen from a Context or a support Fragment.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.panda.client.bus.controller.FinderController_;
import com.brinevik.panda.client.bus.ui.views.SexView;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountSettingActivity_
    extends AccountSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key for the name returned to this screen; onActivityResult reads the same "newName" string
     * under request code 101.
     */
    public final static String NEW_NAME_EXTRA = "newName";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread whichever
     * thread made the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds the listener to whichever notifier is
        // current, so the swap must come before init_ and the old notifier is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call reaches the override below, which fires onViewChanged; views are therefore
        // still unset while the parent's onCreate runs.
        setContentView(R.layout.activity_account_setting);
    }

    /**
     * Runs before super.onCreate, so prefs and fc are already assigned when the parent's onCreate
     * uses them.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fc = FinderController_.getInstance_(this);
    }

    /**
     * Each overload notifies after calling super, so later content changes also trigger a fresh
     * view lookup and rebind.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Only below SDK 5 is the back key mapped here: the first press (repeat count 0) calls
     * onBackPressed and held-key repeats do not. Every event is still passed on to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    this.onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A view missing from the layout leaves its field null and skips its listener; afterViews runs
     * last, once every field has been assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        sex_view = ((SexView) hasViews.findViewById(R.id.sex_view));
        pm_name_view = ((TextView) hasViews.findViewById(R.id.pm_name_view));
        pm_name_layout = ((RelativeLayout) hasViews.findViewById(R.id.pm_name_layout));
        saveBtn = ((Button) hasViews.findViewById(R.id.saveBtn));
        changePassword = ((TextView) hasViews.findViewById(R.id.changePassword));
        changeIcon = ((TextView) hasViews.findViewById(R.id.changeIcon));
        changeMobile = ((TextView) hasViews.findViewById(R.id.changeMobile));
        if (changeMobile!= null) {
            changeMobile.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    changeMobile();
                }

            }
            );
        }
        if (pm_name_layout!= null) {
            pm_name_layout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    pm_name_layout();
                }

            }
            );
        }
        if (changeIcon!= null) {
            changeIcon.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    changeIcon();
                }

            }
            );
        }
        if (changePassword!= null) {
            changePassword.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    changePassword();
                }

            }
            );
        }
        if (saveBtn!= null) {
            saveBtn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    saveBtn();
                }

            }
            );
        }
        afterViews();
    }

    /**
     * Routes each request code to a parent handler: 100 passes only resultCode, 101 extracts the
     * returned name, 200 passes the whole intent. Other codes get only the super call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle extras_;
        String newName_;
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                onImageSelected(resultCode);
                break;
            case 101:
                // Null data or missing extras become an empty Bundle, so a cancelled result with
                // no intent calls typeMV(resultCode, null) instead of throwing.
                extras_ = ((data == null)?null:data.getExtras());
                if (extras_ == null) {
                    extras_ = new Bundle();
                }
                newName_ = extras_.getString("newName");
                typeMV(resultCode, newName_);
                break;
            case 200:
                onPhoto(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * These overrides post to handler_, so background code such as uploadImage can call them. The
     * parent method runs later on the UI thread, not before this call returns.
     */
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {


            public void run() {
                AccountSettingActivity_ .super.dismissProgressDialog();
            }

        }
        );
    }

    @Override
    public void refreshLoadingMessage(final String message) {
        handler_.post(new Runnable() {


            public void run() {
                AccountSettingActivity_ .super.refreshLoadingMessage(message);
            }

        }
        );
    }

    @Override
    public void showProgressDialog(final String title, final boolean cancelable) {
        handler_.post(new Runnable() {


            public void run() {
                AccountSettingActivity_ .super.showProgressDialog(title, cancelable);
            }

        }
        );
    }

    @Override
    public void showProgressDialog(final String textResId) {
        handler_.post(new Runnable() {


            public void run() {
                AccountSettingActivity_ .super.showProgressDialog(textResId);
            }

        }
        );
    }

    public void toastError() {
        handler_.post(new Runnable() {


            public void run() {
                AccountSettingActivity_ .super.toastError();
            }

        }
        );
    }

    @Override
    public void uploadImage() {
        // Runs the parent's upload on BackgroundExecutor with no delay; any Throwable goes to the
        // default uncaught-exception handler on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AccountSettingActivity_ .super.uploadImage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AccountSettingActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when present, the result is delivered to that
         * fragment rather than to its activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AccountSettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must already be attached, since its activity is used as the builder's
            // context.
            super(fragment.getActivity(), AccountSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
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
