/*
 * Builds the order row the parent class describes. build creates the instance and calls
 * onFinishInflate, which inflates item_order into this view once and then fires the notifier. The
 * notifier's callback, onViewChanged, looks up each child by id into the inherited fields that
 * bind uses. The constructor registers this view on its own notifier through init_, before
 * onFinishInflate can fire it. Rows should come from build, since the parent constructor alone
 * never inflates the layout or assigns the fields.
 */
package com.brinevik.panda.client.bus.ui.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemOrderView_
    extends ItemOrderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated a second time, which would add a duplicate set of
     * children, when onFinishInflate is reached both from build and from the framework.
     */
    private boolean alreadyInflated_ = false;
    /**
     * One notifier per instance, so notifyViewChanged reaches only this view's listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemOrderView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns the parent type, but the instance is already inflated with its fields assigned,
     * ready for setButtonClickListener and bind.
     */
    public static ItemOrderView build(Context context) {
        ItemOrderView_ instance = new ItemOrderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_order, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent hook runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes this view's notifier the current one and returns the old one, so
        // the registration lands on this instance's notifier. Putting the old one back leaves
        // other registrations unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the field's type. An id missing from the layout leaves the field
        // null, and a different widget type throws ClassCastException here.
        secondEndStop = ((TextView) hasViews.findViewById(R.id.secondEndStop));
        status100 = ((ImageView) hasViews.findViewById(R.id.status100));
        rebuy = ((TextView) hasViews.findViewById(R.id.rebuy));
        secondEndTime = ((TextView) hasViews.findViewById(R.id.secondEndTime));
        orderPrice = ((TextView) hasViews.findViewById(R.id.orderPrice));
        cancelOrder = ((TextView) hasViews.findViewById(R.id.cancelOrder));
        payTicketTypeLayoutLeft = ((TextView) hasViews.findViewById(R.id.payTicketTypeLayoutLeft));
        startStop = ((TextView) hasViews.findViewById(R.id.startStop));
        orderId = ((TextView) hasViews.findViewById(R.id.orderId));
        orderOperationLayout = ((RelativeLayout) hasViews.findViewById(R.id.orderOperationLayout));
        endStop = ((TextView) hasViews.findViewById(R.id.endStop));
        payTicketStatusLayoutLeft = ((TextView) hasViews.findViewById(R.id.payTicketStatusLayoutLeft));
        endTime = ((TextView) hasViews.findViewById(R.id.endTime));
        lineName = ((TextView) hasViews.findViewById(R.id.lineName));
        payTypeLayoutRight = ((TextView) hasViews.findViewById(R.id.payTypeLayoutRight));
        return_order_layout = ((LinearLayout) hasViews.findViewById(R.id.return_order_layout));
        orderTime = ((TextView) hasViews.findViewById(R.id.orderTime));
        secondLineName = ((TextView) hasViews.findViewById(R.id.secondLineName));
        secondStartTime = ((TextView) hasViews.findViewById(R.id.secondStartTime));
        startTime = ((TextView) hasViews.findViewById(R.id.startTime));
        refund = ((TextView) hasViews.findViewById(R.id.refund));
        secondStartStop = ((TextView) hasViews.findViewById(R.id.secondStartStop));
        payedOperationLayout = ((RelativeLayout) hasViews.findViewById(R.id.payedOperationLayout));
        payTicketStatusLayoutRight = ((TextView) hasViews.findViewById(R.id.payTicketStatusLayoutRight));
        payTypeLayoutLeft = ((TextView) hasViews.findViewById(R.id.payTypeLayoutLeft));
        goOnPayOrder = ((TextView) hasViews.findViewById(R.id.goOnPayOrder));
        payTicketTypeLayoutRight = ((TextView) hasViews.findViewById(R.id.payTicketTypeLayoutRight));
    }

}
