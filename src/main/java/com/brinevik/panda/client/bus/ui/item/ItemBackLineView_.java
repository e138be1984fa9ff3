/*
 * Concrete return-line row that inflates item_back_line into itself and fills the parent's view
 * fields. The constructor attaches this instance to its own OnViewChangedNotifier. onFinishInflate
 * inflates once and notifies, which calls onViewChanged to look up each view by id. build is the
 * way to create it in code, since it calls onFinishInflate, which is otherwise only called when
 * the view comes from XML.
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

public final class ItemBackLineView_
        extends ItemBackLineView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemBackLineView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns the row already inflated, so bind can be called on it straight away.
     */
    public static ItemBackLineView build(Context context) {
        ItemBackLineView_ instance = new ItemBackLineView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_back_line, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this one is swapped in for the
        // call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        startTime = (TextView) hasViews.findViewById(R.id.startTime);
        passStop = (HighLightTextView) hasViews.findViewById(R.id.passStop);
        takeOnStation = (TextView) hasViews.findViewById(R.id.takeOnStation);
        takeOffStation = (TextView) hasViews.findViewById(R.id.takeOffStation);
        routeName = (TextView) hasViews.findViewById(R.id.routeName);
        flag = (ImageView) hasViews.findViewById(R.id.flag);
        endTime = (TextView) hasViews.findViewById(R.id.endTime);
    }

}
