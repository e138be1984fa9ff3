/*
 * Subclass that adds the AndroidAnnotations inflation hooks to ScrollLayout without inflating a
 * layout of its own. The static build methods construct an instance and call onFinishInflate
 * themselves, while XML inflation gets that call from the framework.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScrollLayout_
    extends ScrollLayout
    implements HasViews
{

    /**
     * Set on the first onFinishInflate so that later calls skip the notification and only reach
     * the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ScrollLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ScrollLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ScrollLayout build(Context context, AttributeSet attrs) {
        ScrollLayout_ instance = new ScrollLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the global one and at once restores the previous one;
        // nothing is registered in between, so this class adds no listener to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ScrollLayout build(Context context, AttributeSet attrs, int defStyle) {
        ScrollLayout_ instance = new ScrollLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
