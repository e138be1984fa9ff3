/*
 * Plain icon-text view: it inflates layout_icon_text into itself once, binds layout, text_detail,
 * text and icon into the inherited fields, then calls afterViews. The constructors register the
 * instance with a private notifier via init_, and onFinishInflate fires that notifier so
 * onViewChanged runs after inflation. The build methods call onFinishInflate directly for views
 * created in code. Unlike the ticket variant, it wires no click listener.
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

public final class IconTextVeiw_
    extends IconTextVeiw
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IconTextVeiw_(Context context) {
        super(context);
        init_();
    }

    public IconTextVeiw_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IconTextVeiw_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static IconTextVeiw build(Context context) {
        IconTextVeiw_ instance = new IconTextVeiw_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this view as root attaches the layout's children directly under it,
            // which is where the findViewById calls in onViewChanged search.
            inflate(getContext(), R.layout.layout_icon_text, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including repeats that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static IconTextVeiw build(Context context, AttributeSet attrs) {
        IconTextVeiw_ instance = new IconTextVeiw_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static IconTextVeiw build(Context context, AttributeSet attrs, int defStyle) {
        IconTextVeiw_ instance = new IconTextVeiw_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layout = ((RelativeLayout) hasViews.findViewById(R.id.layout));
        text_detail = ((TextView) hasViews.findViewById(R.id.text_detail));
        text = ((TextView) hasViews.findViewById(com.base.app.R.id.text));
        icon = ((ImageView) hasViews.findViewById(com.base.app.R.id.icon));
        // Called only after all four fields are assigned, so afterViews can use them, though any
        // of them may be null if its id is missing from the layout.
        afterViews();
    }

}
