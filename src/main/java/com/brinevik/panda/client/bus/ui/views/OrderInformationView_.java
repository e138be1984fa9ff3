/*
 * Builds OrderInformationView instances. Each constructor registers the instance as its own
 * view-change listener. The first onFinishInflate inflates layout_order_information into the view
 * and fires the notifier, which runs onViewChanged to look up every @ViewById field. The build
 * factories call onFinishInflate themselves, since views created in code do not get it from an
 * inflater.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderInformationView_ extends OrderInformationView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice, which would add a second set of children to this
     * view.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderInformationView_(Context context) {
        super(context);
        init_();
    }

    public OrderInformationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public OrderInformationView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static OrderInformationView build(Context context) {
        OrderInformationView_ instance = new OrderInformationView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before notifying, because onViewChanged looks up the children
            // this call adds.
            inflate(getContext(), R.layout.layout_order_information, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this instance's so that registerOnViewChangedListener
        // attaches to it. The previous one is then restored so other views keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static OrderInformationView build(Context context, AttributeSet attrs) {
        OrderInformationView_ instance = new OrderInformationView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static OrderInformationView build(Context context, AttributeSet attrs, int defStyle) {
        OrderInformationView_ instance = new OrderInformationView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Looks up each field by the id of the same name; an id absent from the layout leaves its
     * field null.
     */
    public void onViewChanged(HasViews hasViews) {
        stationEnd = ((TextView) hasViews.findViewById(R.id.stationEnd));
        validDate = ((TextView) hasViews.findViewById(R.id.validDate));
        order_view_title = ((TextView) hasViews.findViewById(R.id.order_view_title));
        lineNumber = ((TextView) hasViews.findViewById(R.id.lineNumber));
        stationStart = ((TextView) hasViews.findViewById(R.id.stationStart));
        order_view_date_layout = ((RelativeLayout) hasViews.findViewById(R.id.order_view_date_layout));
        startTime = ((TextView) hasViews.findViewById(R.id.startTime));
    }

}
