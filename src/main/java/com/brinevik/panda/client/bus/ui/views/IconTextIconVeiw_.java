/*
 * Subclass of IconTextIconVeiw that inflates R.layout.layout_icon_text_icon into itself and binds
 * the icon and text fields. Construction registers the object with a private
 * OnViewChangedNotifier. The first onFinishInflate inflates the layout and fires it, which assigns
 * the fields and then calls afterViews to install the background and click handler. The static
 * build methods construct the view and call onFinishInflate at once, for use from code.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IconTextIconVeiw_
    extends IconTextIconVeiw
    implements HasViews, OnViewChangedListener
{

    /**
     * Private notifier whose single listener is this view, added in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Prevents a second onFinishInflate from inflating the layout again and adding another click
     * handler.
     */
    private boolean alreadyInflated_ = false;

    public IconTextIconVeiw_(Context context) {
        super(context);
        init_();
    }

    public IconTextIconVeiw_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IconTextIconVeiw_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static IconTextIconVeiw build(Context context) {
        IconTextIconVeiw_ instance = new IconTextIconVeiw_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_icon_text_icon, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register, then restores the
        // previous static notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static IconTextIconVeiw build(Context context, AttributeSet attrs) {
        IconTextIconVeiw_ instance = new IconTextIconVeiw_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static IconTextIconVeiw build(Context context, AttributeSet attrs, int defStyle) {
        IconTextIconVeiw_ instance = new IconTextIconVeiw_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both ids come from com.base.app.R even though the layout comes from the app's R.
        this.text = ((TextView) hasViews.findViewById(com.base.app.R.id.text));
        this.icon = ((ImageView) hasViews.findViewById(com.base.app.R.id.icon));
        // Called last, so the click handler is installed only after text and icon are bound.
        afterViews();
    }

}
