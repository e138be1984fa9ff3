/*
 * Extends OrderPayActivity to wire it to its layout, intent extras and preferences, and to move
 * chosen calls onto the right thread. onCreate installs a private view-change notifier, injects
 * prefs, a drawable, the finder controller and the extras, and then restores the previous
 * notifier. Setting the content view later fires onViewChanged, which binds the view fields,
 * attaches click handlers and then calls afterViews. Dialog, toast and afterPay calls are posted
 * to the main looper, payOrder runs on a background executor, and IntentBuilder_ writes the same
 * extra keys that injectExtras_ reads.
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
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderPayActivity_ extends OrderPayActivity implements HasViews, OnViewChangedListener {
    /**
     * Keys for the intent extras; the builder setters and injectExtras_ use string literals equal
     * to these, so a change must be made in all three places.
     */
    public static final String TYPE_EXTRA = "type";
    public static final String IS_BUY_TICKET_EXTRA = "isBuyTicket";
    public static final String NO_PAY_POSITON_EXTRA = "noPayPositon";
    public static final String ORDER_ID_EXTRA = "orderId";
    public static final String PAY_AMOUNT_EXTRA = "payAmount";
    /**
     * Listeners registered while this notifier is current receive onViewChanged each time a
     * setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so a Runnable posted from any thread runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration in init_ lands on it; the
        // previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate and before any content is set, which
        // requestWindowFeature needs or the platform throws.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so the view fields stay null until this line
        // has run.
        setContentView(R.layout.activity_order_pay);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        ic_money = getResources().getDrawable(com.base.app.R.drawable.ic_money);
        fc = FinderController_.getInstance_(this);
        injectExtras_();
        requestWindowFeature(1);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so views are rebound whichever overload a caller
        // uses.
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
     * Returns a builder that launches this activity from any Context.
     */
    public static OrderPayActivity_.IntentBuilder_ intent(Context context) {
        return new OrderPayActivity_.IntentBuilder_(context);
    }

    /**
     * With a support Fragment, startForResult delivers the result to that fragment.
     */
    public static OrderPayActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new OrderPayActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on platform levels below 5 is the back key turned into onBackPressed here, and only
        // on its first press (repeat count 0); the event is still passed on to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id; the click wiring below checks each
        // of these before attaching a listener.
        wechatLayout = ((RelativeLayout) hasViews.findViewById(R.id.wechatLayout));
        voucherValue = ((TextView) hasViews.findViewById(R.id.voucherValue));
        payBtn = ((Button) hasViews.findViewById(R.id.payBtn));
        walletValue = ((TextView) hasViews.findViewById(R.id.walletValue));
        wechatPay = ((TextView) hasViews.findViewById(R.id.wechatPay));
        alipay = ((TextView) hasViews.findViewById(R.id.alipay));
        walletLayout = ((RelativeLayout) hasViews.findViewById(R.id.walletLayout));
        walletPay = ((TextView) hasViews.findViewById(R.id.walletPay));
        alipayLayout = ((RelativeLayout) hasViews.findViewById(R.id.alipayLayout));
        {
            // The voucher row is held only in this local and is not stored in a field.
            View view = hasViews.findViewById(R.id.voucherLayout);
            if (alipayLayout != null) {
                alipayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderPayActivity_.this.alipayLayout();
                    }
                });
            }
            if (wechatLayout != null) {
                wechatLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderPayActivity_.this.wechatLayout();
                    }
                });
            }
            if (walletLayout != null) {
                walletLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderPayActivity_.this.walletLayout();
                    }
                });
            }
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderPayActivity_.this.voucherLayout();
                    }
                });
            }
            if (payBtn != null) {
                payBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderPayActivity_.this.payBtn();
                    }
                });
            }
            view = hasViews.findViewById(R.id.userPayItem);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderPayActivity_.this.userPayItem();
                }
            });
        }
        // afterViews is called only after all the view fields and click listeners above are set.
        afterViews();
    }

    private void injectExtras_() {
        // Each field is overwritten only when its key is present, so a missing key keeps the value
        // the field already has, and a null bundle leaves every field untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("type")) {
                type = extras_.getString("type");
            }
            if (extras_.containsKey("orderId")) {
                orderId = extras_.getString("orderId");
            }
            if (extras_.containsKey("payAmount")) {
                payAmount = extras_.getString("payAmount");
            }
            if (extras_.containsKey("noPayPositon")) {
                noPayPositon = extras_.getInt("noPayPositon");
            }
            if (extras_.containsKey("isBuyTicket")) {
                isBuyTicket = extras_.getBoolean("isBuyTicket");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps the fields in step with the newly set intent.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super handles the result first; request code 100 then goes to voucherSelect and every
        // other code is ignored here.
        switch (requestCode) {
            case 100:
                voucherSelect(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void showProgressDialog(final String msg, final boolean cancelable) {
        // Posting makes the call return at once; the dialog appears later on the main thread, even
        // when the caller is already on it.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OrderPayActivity_.super.showProgressDialog(msg, cancelable);
            }
        });
    }

    @Override
    public void showProgressDialog(final String msg) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OrderPayActivity_.super.showProgressDialog(msg);
            }
        });
    }

    @Override
    public void refreshLoadingMessage(final String msg) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OrderPayActivity_.super.refreshLoadingMessage(msg);
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OrderPayActivity_.super.dismissProgressDialog();
            }
        });
    }

    @Override
    public void toastAliPayError() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OrderPayActivity_.super.toastAliPayError();
            }
        });
    }

    @Override
    public void afterPay(final String result) {
        // Posted to the UI thread, so payOrder's background task can report its result through
        // this method.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OrderPayActivity_.super.afterPay(result);
            }
        });
    }

    @Override
    public void payOrder(final String payInfo) {
        // The superclass payOrder runs off the UI thread with no delay, so this method returns
        // before payment work finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OrderPayActivity_.super.payOrder(payInfo);
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught-exception handler instead of
                    // being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent that opens this activity; each setter stores one extra and returns the
     * builder for chaining.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<OrderPayActivity_.IntentBuilder_> {
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OrderPayActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is taken from the fragment, so the fragment must already be attached to
            // an activity when the builder is created.
            super(fragment.getActivity(), OrderPayActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch order: the fragment if one was given, then an Activity context for a result,
            // otherwise a plain start.
            if (fragmentSupport_!=null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so the request
                    // code is not used on this path.
                    context.startActivity(intent);
                }
            }
        }

        public OrderPayActivity_.IntentBuilder_ type(String type) {
            return super.extra("type", type);
        }

        public OrderPayActivity_.IntentBuilder_ orderId(String orderId) {
            return super.extra("orderId", orderId);
        }

        public OrderPayActivity_.IntentBuilder_ payAmount(String payAmount) {
            return super.extra("payAmount", payAmount);
        }

        public OrderPayActivity_.IntentBuilder_ noPayPositon(int noPayPositon) {
            return super.extra("noPayPositon", noPayPositon);
        }

        public OrderPayActivity_.IntentBuilder_ isBuyTicket(boolean isBuyTicket) {
            return super.extra("isBuyTicket", isBuyTicket);
        }

    }
}
