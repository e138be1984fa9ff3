/*
 * Wraps MonthTicketTypeView for AndroidAnnotations, adding build factories and a view-change
 * notification fired once inflation finishes. The parent inflates its own layout in its
 * constructor, so onFinishInflate here inflates nothing and only notifies the first time.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MonthTicketTypeView_ extends MonthTicketTypeView
    implements HasViews
{

    /**
     * Ensures the notifier fires only once even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MonthTicketTypeView_(Context context) {
        super(context);
        init_();
    }

    public MonthTicketTypeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MonthTicketTypeView build(Context context) {
        MonthTicketTypeView_ instance = new MonthTicketTypeView_(context);
        // A view created in code never gets onFinishInflate from an inflater, so build calls it
        // directly.
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier and at once puts back the previous one, registering no
        // listener in between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MonthTicketTypeView build(Context context, AttributeSet attrs) {
        MonthTicketTypeView_ instance = new MonthTicketTypeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
