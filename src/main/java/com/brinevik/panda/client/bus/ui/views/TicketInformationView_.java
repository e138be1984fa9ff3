/*
 * Produces TicketInformationView instances whose children come from layout_ticket_information.
 * Once inflation finishes, it binds rideTime, ticketPrice, getOnStation, getOffStation and
 * lineNumber. The constructors only register for view-change callbacks. onFinishInflate, called by
 * the framework after XML parsing or by a build factory, inflates once and triggers the binding
 * that setDate, the price setters and bindView rely on.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TicketInformationView_ extends TicketInformationView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second inflation when a build factory and the framework both call onFinishInflate.
     */
    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TicketInformationView_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    public TicketInformationView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        alreadyInflated_ = false;
        init_();
    }

    public TicketInformationView_(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        alreadyInflated_ = false;
        init_();
    }

    /**
     * Calls onFinishInflate directly because no XML inflation follows a plain constructor call.
     */
    public static TicketInformationView build(Context context)
    {
        TicketInformationView_ instance_ = new TicketInformationView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_ticket_information, this);
            // Runs onViewChanged so the fields are bound before super.onFinishInflate and before
            // any caller uses them.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // The registry is static. Swapping in this notifier routes the registration to it, and
        // restoring the previous one leaves other views mid-construction untouched.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static TicketInformationView build(Context context, AttributeSet attrs)
    {
        TicketInformationView_ instance_ = new TicketInformationView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static TicketInformationView build(Context context, AttributeSet attrs, int defStyle)
    {
        TicketInformationView_ instance_ = new TicketInformationView_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    public void onViewChanged(HasViews hasViews)
    {
        // Only lookups happen here, and no listeners are attached. The stop fields get their popup
        // listener later, in bindView.
        rideTime = (IconTextVeiw4Ticket)hasViews.findViewById(R.id.rideTime);
        ticketPrice = (IconTextVeiw4Ticket)hasViews.findViewById(R.id.ticketPrice);
        getOffStation = (IconTextVeiw4Ticket)hasViews.findViewById(R.id.getOffStation);
        getOnStation = (IconTextVeiw4Ticket)hasViews.findViewById(R.id.getOnStation);
        lineNumber = (IconTextVeiw4Ticket)hasViews.findViewById(R.id.lineNumber);
    }
}
