/*
 * Concrete recruit-line row that inflates item_all_recruit_line into itself and assigns the
 * parent's view fields. Construction registers the instance as a listener on its own
 * OnViewChangedNotifier. The first onFinishInflate inflates the layout and notifies, which runs
 * onViewChanged to look up each view by id. Use build to create it from code, because that path
 * calls onFinishInflate, which the framework does not do for a view built with new.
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

public final class ItemAllRecruitLineView_
        extends ItemAllRecruitLineView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemAllRecruitLineView_(Context context) {
        super(context);
        init_();
    }

    public static ItemAllRecruitLineView build(Context context) {
        ItemAllRecruitLineView_ instance = new ItemAllRecruitLineView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation happens at most once per instance; later calls only reach the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_all_recruit_line, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in only long enough to register the listener, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the matching field null, and the bind methods would then fail on it.
        startTime = (TextView) hasViews.findViewById(R.id.startTime);
        routeName = (HighLightTextView) hasViews.findViewById(R.id.routeName);
        endTime = (TextView) hasViews.findViewById(R.id.endTime);
        lineTag = (ImageView) hasViews.findViewById(R.id.lineTag);
        stationEnd = (HighLightTextView) hasViews.findViewById(R.id.stationEnd);
        stationStart = (HighLightTextView) hasViews.findViewById(R.id.stationStart);
        lineDetail = (HighLightTextView) hasViews.findViewById(R.id.lineDetail);
        passengerCount = (HighLightTextView) hasViews.findViewById(R.id.passengerCount);
        lineStatus = (ImageView) hasViews.findViewById(R.id.lineStatus);
    }

}
