/*
 * Subclass of DateTimeViwe that inflates R.layout.layout_datetime into itself and binds the two
 * time rows. Each constructor registers the object with a private OnViewChangedNotifier. The first
 * onFinishInflate inflates the layout and fires the notifier, which calls onViewChanged to fill
 * the four view fields and route clicks on both row layouts to DateTimeViwe.click. The static
 * build methods construct the view and call onFinishInflate immediately, for use from code.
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

public final class DateTimeViwe_ extends DateTimeViwe implements HasViews, OnViewChangedListener {

    /**
     * Holds only this view as listener, added in init_, so notifyViewChanged calls back just this
     * object.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Ensures the layout is inflated and bound at most once, however many times onFinishInflate
     * runs.
     */
    private boolean alreadyInflated_ = false;

    public DateTimeViwe_(Context context) {
        super(context);
        init_();
    }

    public DateTimeViwe_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DateTimeViwe_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static DateTimeViwe build(Context context) {
        DateTimeViwe_ instance = new DateTimeViwe_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_datetime, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass callback runs on every call, including calls after the first inflate.
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier as the static current one so the
        // registration reaches it, then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DateTimeViwe build(Context context, AttributeSet attrs) {
        DateTimeViwe_ instance = new DateTimeViwe_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DateTimeViwe build(Context context, AttributeSet attrs, int defStyle) {
        DateTimeViwe_ instance = new DateTimeViwe_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four ids come from the app's R, matching the fields declared in DateTimeViwe.
        this.go_off_work_view = ((TextView) hasViews.findViewById(R.id.go_off_work_view));
        this.go_to_work_layout = ((RelativeLayout) hasViews.findViewById(R.id.go_to_work_layout));
        this.go_off_work_layout = ((RelativeLayout) hasViews.findViewById(R.id.go_off_work_layout));
        this.go_to_work_view = ((TextView) hasViews.findViewById(R.id.go_to_work_view));
        View view_aai = this.go_to_work_layout;
        // A layout missing from the inflated XML yields null, and then that row is simply not
        // clickable.
        if (view_aai != null) {
            view_aai.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Passes the tapped view, so click can switch on its id to tell the rows
                    // apart.
                    DateTimeViwe_.this.click(view);
                }

            });
        }
        // onViewChanged ends after wiring the second row; DateTimeViwe declares no afterViews step
        // to call.
        View view_aaj = this.go_off_work_layout;
        if (view_aaj != null) {
            view_aaj.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DateTimeViwe_.this.click(view);
                }

            });
        }
    }

}
