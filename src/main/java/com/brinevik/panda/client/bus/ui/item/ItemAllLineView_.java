/*
 * Concrete row view that inflates the item_all_line layout into itself and assigns
 * ItemAllLineView's view fields from it. The constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate inflates once and fires that notifier, which calls
 * onViewChanged to look up each view by id. Code should create rows through build, because a view
 * constructed with new does not get onFinishInflate from the framework, and its fields would stay
 * null until then.
 */
package com.brinevik.panda.client.bus.ui.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.ui.views.HighLightTextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemAllLineView_
        extends ItemAllLineView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemAllLineView_(Context context) {
        super(context);
        init_();
    }

    public static ItemAllLineView build(Context context) {
        ItemAllLineView_ instance = new ItemAllLineView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_all_line, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one, so
        // registerOnViewChangedListener attaches this view to it. The previous notifier is then
        // restored, so other views' registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        routeName = (TextView) hasViews.findViewById(R.id.routeName);
        startTime = (TextView) hasViews.findViewById(R.id.startTime);
        stationStart = (HighLightTextView) hasViews.findViewById(R.id.stationStart);
        endTime = (TextView) hasViews.findViewById(R.id.endTime);
        lineDetail = (HighLightTextView) hasViews.findViewById(R.id.lineDetail);
        lineTicketBuy = (ImageView) hasViews.findViewById(R.id.lineTicketBuy);
        lineTag = (ImageView) hasViews.findViewById(R.id.lineTag);
        stationEnd = (HighLightTextView) hasViews.findViewById(R.id.stationEnd);
    }

}
