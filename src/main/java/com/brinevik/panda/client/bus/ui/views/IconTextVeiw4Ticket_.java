/*
 * Ticket variant of the icon-text view: it inflates layout_icon_text_ticket into itself once,
 * binds the text, icon, text_detail and layout children into the inherited fields, and routes
 * clicks on the text view to text(). Each constructor registers the instance with its own notifier
 * through init_. onFinishInflate later inflates the layout and fires that notifier, which calls
 * onViewChanged to do the lookups and then afterViews. The static build methods construct the view
 * and call onFinishInflate themselves, for views created in code.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IconTextVeiw4Ticket_
    extends IconTextVeiw4Ticket
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first call, so a repeated onFinishInflate neither inflates the layout again nor
     * fires onViewChanged a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IconTextVeiw4Ticket_(Context context) {
        super(context);
        init_();
    }

    public IconTextVeiw4Ticket_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IconTextVeiw4Ticket_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static IconTextVeiw4Ticket build(Context context) {
        IconTextVeiw4Ticket_ instance = new IconTextVeiw4Ticket_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_icon_text_ticket, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one, so the static registration
        // attaches this listener to it, then restores whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static IconTextVeiw4Ticket build(Context context, AttributeSet attrs) {
        IconTextVeiw4Ticket_ instance = new IconTextVeiw4Ticket_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static IconTextVeiw4Ticket build(Context context, AttributeSet attrs, int defStyle) {
        IconTextVeiw4Ticket_ instance = new IconTextVeiw4Ticket_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text = ((TextView) hasViews.findViewById(com.base.app.R.id.text));
        icon = ((ImageView) hasViews.findViewById(com.base.app.R.id.icon));
        text_detail = ((TextView) hasViews.findViewById(R.id.text_detail));
        layout = ((RelativeLayout) hasViews.findViewById(R.id.layout));
        // findViewById returns null when the layout lacks the id, so the click listener is
        // attached only if the text view exists.
        if (text!= null) {
            text.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    IconTextVeiw4Ticket_.this.text();
                }

            }
            );
        }
        afterViews();
    }

}
