/*
 * Concrete subclass of ForgetPasswordActivity that carries out its annotations. During onCreate it
 * injects the finder controller, requests the no-title feature and calls afterInject. Setting the
 * content view then fires onViewChanged, which looks up the views, binds the two click handlers
 * and calls afterViews. The progress dialog methods, sendSms and backWithSoft are overridden to
 * post their work to a main-looper handler, the last two with delays of 1000 ms and 100 ms.
 * IntentBuilder_ builds intents that start this class.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinevik.panda.client.bus.controller.FinderController_;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgetPasswordActivity_
    extends ForgetPasswordActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This activity's own notifier; the setContentView overrides report bound views to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in so that listeners registered during init_
        // attach to this activity's notifier, and the previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so the base onCreate runs before any view
        // field is bound; the receiver it registers does not touch views until a broadcast
        // arrives.
        setContentView(R.layout.activity_forget_password);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fc = FinderController_.getInstance_(this);
        // This must come before any setContentView call, which is why init_ runs before the layout
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        afterInject();
    }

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

    public static ForgetPasswordActivity_.IntentBuilder_ intent(Context context) {
        return new ForgetPasswordActivity_.IntentBuilder_(context);
    }

    public static ForgetPasswordActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ForgetPasswordActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platform versions before API 5 do not route the back key to onBackPressed, so the first,
        // non-repeated press is forwarded by hand; newer versions fall straight through to super.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs each time a content view is set. Views missing from the layout stay null and get no
     * click listener, and afterViews runs last so it sees the bound fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        smsCode = ((EditText) hasViews.findViewById(R.id.smsCode));
        phoneNumber = ((EditText) hasViews.findViewById(R.id.phoneNumber));
        getCode = ((TextView) hasViews.findViewById(R.id.getCode));
        password = ((EditText) hasViews.findViewById(R.id.password));
        passwordCheck = ((EditText) hasViews.findViewById(R.id.passwordCheck));
        confirmBtn = ((Button) hasViews.findViewById(R.id.confirmBtn));
        if (getCode != null) {
            getCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ForgetPasswordActivity_.this.getCode();
                }

            }
            );
        }
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ForgetPasswordActivity_.this.confirmBtn();
                }

            }
            );
        }
        afterViews();
    }

    /**
     * Each of these dialog overrides posts the parent call to the main looper. The call then runs
     * on the UI thread whatever thread the finder callback arrives on, and it runs after the
     * current message rather than inline.
     */
    @Override
    public void refreshLoadingMessage(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ForgetPasswordActivity_.super.refreshLoadingMessage(msg);
            }

        }
        );
    }

    @Override
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ForgetPasswordActivity_.super.dismissProgressDialog();
            }

        }
        );
    }

    @Override
    public void showProgressDialog(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ForgetPasswordActivity_.super.showProgressDialog(msg);
            }

        }
        );
    }

    @Override
    public void showProgressDialog(final String msg, final boolean cancelable) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ForgetPasswordActivity_.super.showProgressDialog(msg, cancelable);
            }

        }
        );
    }

    @Override
    public void sendSms() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ForgetPasswordActivity_.super.sendSms();
            }

        }
        , 1000);
    }

    @Override
    public void backWithSoft() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ForgetPasswordActivity_.super.backWithSoft();
            }

        }
        , 100);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ForgetPasswordActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when it is present, results go to that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ForgetPasswordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ForgetPasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * For a context that is not an Activity it falls back to a plain startActivity, where no
         * result can be delivered and requestCode is dropped.
         */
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
