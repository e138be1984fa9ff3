/*
 * Supplies the wiring that ItemMyTicketView's annotations ask for. init_() injects prefs and the
 * finder controller and registers this view for view-change events. onFinishInflate() inflates the
 * layout once, and the resulting onViewChanged call looks up every view and attaches the click
 * handlers. makeImage and setQRCode are overridden so QR encoding runs on a background task and
 * the result is shown on the main thread.
 */
package com.brinevik.panda.client.bus.ui.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.panda.client.bus.controller.FinderController_;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemMyTicketView_
    extends ItemMyTicketView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice. onFinishInflate can run from build() and again
     * from the framework.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Each instance has its own notifier, so only this view's onViewChanged is called after its
     * own inflate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public ItemMyTicketView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The intended factory. It calls onFinishInflate itself, so views and click handlers exist as
     * soon as it returns.
     */
    public static ItemMyTicketView build(Context context) {
        ItemMyTicketView_ instance = new ItemMyTicketView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_my_ticket, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration below attaches to it. The previous
        // notifier is restored afterwards, which keeps other views being set up at the same time
        // bound to theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fc = FinderController_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id the layout lacks leaves its field null. Click listeners below are attached only
        // to views that were found.
        callPhone = ((TextView) hasViews.findViewById(R.id.callPhone));
        routeName = ((TextView) hasViews.findViewById(R.id.routeName));
        ticketImage = ((ImageView) hasViews.findViewById(R.id.ticketImage));
        stationEndTime = ((TextView) hasViews.findViewById(R.id.stationEndTime));
        orderNumber = ((TextView) hasViews.findViewById(R.id.orderNumber));
        validDate = ((TextView) hasViews.findViewById(R.id.validDate));
        carName = ((TextView) hasViews.findViewById(R.id.carName));
        stationStartTime = ((TextView) hasViews.findViewById(R.id.stationStartTime));
        ticket_title_layout = ((RelativeLayout) hasViews.findViewById(R.id.ticket_title_layout));
        ticketUnTake = ((TextView) hasViews.findViewById(R.id.ticketUnTake));
        untakeLayout = ((LinearLayout) hasViews.findViewById(R.id.untakeLayout));
        stationEnd = ((TextView) hasViews.findViewById(R.id.stationEnd));
        ticketQuestion = ((ImageView) hasViews.findViewById(R.id.ticketQuestion));
        stationStart = ((TextView) hasViews.findViewById(R.id.stationStart));
        ticketType = ((ImageView) hasViews.findViewById(R.id.ticketType));
        ticketSeeLive = ((TextView) hasViews.findViewById(R.id.ticketSeeLive));
        selfVerifyTicketConfirm = ((TextView) hasViews.findViewById(R.id.selfVerifyConfirm));
        if (ticketImage!= null) {
            ticketImage.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ticketImage(view);
                }

            }
            );
        }
        if (ticketUnTake!= null) {
            ticketUnTake.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ticketUnTake(view);
                }

            }
            );
        }
        if (ticketQuestion!= null) {
            ticketQuestion.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ticketQuestion();
                }

            }
            );
        }
        if (callPhone!= null) {
            callPhone.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    callPhone();
                }

            }
            );
        }
    }

    @Override
    public void setQRCode(final Bitmap bm) {
        // Always posts, even from the main thread, so the image is set on a later loop turn rather
        // than at once.
        handler_.post(new Runnable() {


            public void run() {
                ItemMyTicketView_.super.setQRCode(bm);
            }

        }
        );
    }

    @Override
    public void makeImage(final String qrCode, final String type) {
        // Queued on the background executor under the "codeImage" id with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("codeImage", 0, "") {


            public void execute() {
                try {
                    ItemMyTicketView_.super.makeImage(qrCode, type);
                } catch (Throwable e) {
                    // Exceptions from encoding go to the thread's default uncaught handler rather
                    // than being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
