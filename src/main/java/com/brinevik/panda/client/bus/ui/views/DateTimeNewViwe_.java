/*
 * Subclass of DateTimeNewViwe that inflates R.layout.layout_datetime_new into itself, finds its
 * child views and wires a click on the layout container. Each constructor registers the object
 * with its own OnViewChangedNotifier. The first onFinishInflate then inflates the layout and fires
 * that notifier, which calls onViewChanged to assign icon, text, layout and text_detail, attach
 * the click handler and run afterViews. The static build methods construct the view and call
 * onFinishInflate at once, for creating it in code rather than from XML.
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

public final class DateTimeNewViwe_
    extends DateTimeNewViwe
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier whose only listener is this view, added in init_, so notifyViewChanged
     * reaches just this object's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards the inflate: without it a second onFinishInflate call would add the layout's children
     * again and rebind every field.
     */
    private boolean alreadyInflated_ = false;

    public DateTimeNewViwe_(Context context) {
        super(context);
        init_();
    }

    public DateTimeNewViwe_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DateTimeNewViwe_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static DateTimeNewViwe build(Context context) {
        DateTimeNewViwe_ instance = new DateTimeNewViwe_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_datetime_new, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps the static current notifier, so the register call lands on this
        // instance's notifier. Restoring the previous notifier right after leaves any other view's
        // pending registration untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DateTimeNewViwe build(Context context, AttributeSet attrs) {
        DateTimeNewViwe_ instance = new DateTimeNewViwe_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DateTimeNewViwe build(Context context, AttributeSet attrs, int defStyle) {
        DateTimeNewViwe_ instance = new DateTimeNewViwe_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The icon and text ids come from com.base.app.R, while layout and text_detail come from
        // the app's own R.
        this.icon = ((ImageView) hasViews.findViewById(com.base.app.R.id.icon));
        this.text = ((TextView) hasViews.findViewById(com.base.app.R.id.text));
        this.layout = ((RelativeLayout) hasViews.findViewById(R.id.layout));
        this.text_detail = ((TextView) hasViews.findViewById(R.id.text_detail));
        View view_ee = this.layout;
        // findViewById gives null when the id is absent from the inflated layout, and then no
        // click handler is attached.
        if (view_ee!= null) {
            view_ee.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DateTimeNewViwe_.this.layout();
                }

            });
        }
        // Runs only after all four fields are assigned, so afterViews can use any of them.
        afterViews();
    }

}
