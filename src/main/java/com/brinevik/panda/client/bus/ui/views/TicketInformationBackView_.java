/*
 * Produces TicketInformationBackView instances whose children come from
 * layout_ticket_information_back. Once inflation finishes, it binds getOnStation, getOffStation,
 * lineNumber, ticketPrice and cancel_back. The constructors only register for view-change
 * callbacks. onFinishInflate, called by the framework after XML parsing or by a build factory,
 * inflates once and triggers the binding that every setter of the base class depends on.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TicketInformationBackView_ extends TicketInformationBackView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when a build factory and the framework both call
     * onFinishInflate.
     */
    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TicketInformationBackView_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    public TicketInformationBackView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        alreadyInflated_ = false;
        init_();
    }

    public TicketInformationBackView_(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        alreadyInflated_ = false;
        init_();
    }

    /**
     * Calls onFinishInflate directly because no XML inflation follows a plain constructor call.
     */
    public static TicketInformationBackView build(Context context)
    {
        TicketInformationBackView_ instance_ = new TicketInformationBackView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_ticket_information_back, this);
            // Runs onViewChanged so the fields are bound before super.onFinishInflate and before
            // any caller uses them.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // The registry is static. Swapping in this instance's notifier routes the registration to
        // it, and restoring the previous notifier leaves other views mid-construction untouched.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static TicketInformationBackView build(Context context, AttributeSet attrs)
    {
        TicketInformationBackView_ instance_ = new TicketInformationBackView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static TicketInformationBackView build(Context context, AttributeSet attrs, int defStyle)
    {
        TicketInformationBackView_ instance_ = new TicketInformationBackView_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    public void onViewChanged(HasViews hasViews)
    {
        // Only lookups happen here. No listeners are attached, so cancel_back reacts only after
        // setCancelClickListener.
        getOffStation = (IconTextVeiw4Ticket)hasViews.findViewById(R.id.getOffStation);
        cancel_back = (TextView)hasViews.findViewById(R.id.cancel_back);
        ticketPrice = (IconTextVeiw4Ticket)hasViews.findViewById(R.id.ticketPrice);
        lineNumber = (IconTextVeiw4Ticket)hasViews.findViewById(R.id.lineNumber);
        getOnStation = (IconTextVeiw4Ticket)hasViews.findViewById(R.id.getOnStation);
    }
}
