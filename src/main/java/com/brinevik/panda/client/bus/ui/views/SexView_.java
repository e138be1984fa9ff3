/*
 * Wires SexView to its layout. The static build methods, or the framework during XML inflation,
 * call onFinishInflate, which inflates layout_sex into the view once and then notifies this
 * object; onViewChanged binds the label and row views and hooks the row's click to the popup. The
 * listener is registered in the constructors through a global notifier swapped in for the duration
 * of the call.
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

public final class SexView_
    extends SexView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated and bound twice if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SexView_(Context context) {
        super(context);
        init_();
    }

    public SexView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SexView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static SexView build(Context context) {
        SexView_ instance = new SexView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_sex, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so registerOnViewChangedListener attaches to it,
        // then restores the previous notifier so other views under construction are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SexView build(Context context, AttributeSet attrs) {
        SexView_ instance = new SexView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SexView build(Context context, AttributeSet attrs, int defStyle) {
        SexView_ instance = new SexView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sex_view_ = ((TextView) hasViews.findViewById(R.id.sex_view_));
        sex_layout = ((RelativeLayout) hasViews.findViewById(R.id.sex_layout));
        // The popup click handler is attached only when the row exists in the inflated layout.
        if (sex_layout!= null) {
            sex_layout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    sex_layout();
                }
            }
            );
        }
    }

}
