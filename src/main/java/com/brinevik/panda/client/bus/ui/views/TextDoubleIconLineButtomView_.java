/*
 * Binds TextDoubleIconLineButtomView to its layout. The static build methods or XML inflation call
 * onFinishInflate, which inflates item_line_text_icon into the row once and fires the notifier;
 * onViewChanged then assigns the six view fields and runs afterViews. The listener is registered
 * in the constructors by swapping this instance's notifier in as the global one.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TextDoubleIconLineButtomView_
    extends TextDoubleIconLineButtomView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents inflating the layout and rebinding the views a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TextDoubleIconLineButtomView_(Context context) {
        super(context);
        init_();
    }

    public TextDoubleIconLineButtomView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TextDoubleIconLineButtomView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static TextDoubleIconLineButtomView build(Context context) {
        TextDoubleIconLineButtomView_ instance = new TextDoubleIconLineButtomView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_line_text_icon, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration attaches to whichever notifier is current, so this one is swapped in first
        // and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TextDoubleIconLineButtomView build(Context context, AttributeSet attrs) {
        TextDoubleIconLineButtomView_ instance = new TextDoubleIconLineButtomView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TextDoubleIconLineButtomView build(Context context, AttributeSet attrs, int defStyle) {
        TextDoubleIconLineButtomView_ instance = new TextDoubleIconLineButtomView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The time view id comes from the base library's R class, not the app's own.
        time = ((TextView) hasViews.findViewById(com.base.app.R.id.time));
        icon_start_end = ((ImageView) hasViews.findViewById(R.id.icon_start_end));
        line_buttom = hasViews.findViewById(R.id.line_buttom);
        layout = ((RelativeLayout) hasViews.findViewById(R.id.layout));
        text_detail = ((TextView) hasViews.findViewById(R.id.text_detail));
        icon_between = ((ImageView) hasViews.findViewById(R.id.icon_between));
        // Runs after all fields are assigned, so afterViews sees a fully bound row.
        afterViews();
    }

}
