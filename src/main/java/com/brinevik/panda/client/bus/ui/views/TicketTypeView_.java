/*
 * A subclass of TicketTypeView that adds HasViews and an OnViewChangedNotifier. Each build
 * overload constructs an instance and calls onFinishInflate itself, so a view created in code
 * still notifies listeners. The alreadyInflated_ flag makes that notification happen at most once
 * per instance.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * @see TicketTypeView
 */
public final class TicketTypeView_
    extends TicketTypeView
    implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TicketTypeView_(Context context) {
        super(context);
        init_();
    }

    public TicketTypeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TicketTypeView build(Context context) {
        TicketTypeView_ instance = new TicketTypeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against a second notification when onFinishInflate is called both by build and by
        // the framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier and then puts the previous one straight back, with nothing
        // registered in between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TicketTypeView build(Context context, AttributeSet attrs) {
        TicketTypeView_ instance = new TicketTypeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
