/*
 * Builds a TicketDateView whose children come from the layout_ticket_date layout. It binds the
 * dateLayout and date fields and routes taps on dateLayout to the dateLayout() method. Each
 * constructor only registers the instance for view-change callbacks. Inflation happens later in
 * onFinishInflate, called by the framework after XML parsing or by a build factory, and that step
 * triggers the field binding.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TicketDateView_ extends TicketDateView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and bound once, even when both a build
     * factory and the framework call it.
     */
    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TicketDateView_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    public TicketDateView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        alreadyInflated_ = false;
        init_();
    }

    public TicketDateView_(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        alreadyInflated_ = false;
        init_();
    }

    /**
     * No XML inflation follows a plain constructor call, so the factory calls onFinishInflate
     * itself to inflate and bind the children before returning.
     */
    public static TicketDateView build(Context context)
    {
        TicketDateView_ instance_ = new TicketDateView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_ticket_date, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // The notifier registry is static. Swapping in this instance's notifier makes the
        // registration land on it, and restoring the previous one leaves other views under
        // construction unaffected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static TicketDateView build(Context context, AttributeSet attrs)
    {
        TicketDateView_ instance_ = new TicketDateView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static TicketDateView build(Context context, AttributeSet attrs, int defStyle)
    {
        TicketDateView_ instance_ = new TicketDateView_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    public void onViewChanged(HasViews hasViews)
    {
        dateLayout = (RelativeLayout)hasViews.findViewById(R.id.dateLayout);
        date = (TextView)hasViews.findViewById(R.id.date);
        // If the layout has no dateLayout, no click listener is attached and taps do nothing.
        if (dateLayout != null)
            dateLayout.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    dateLayout();
                }

            });
    }
}
