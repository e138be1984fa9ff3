/*
 * Builds the comment row. The constructor registers this view on its own notifier, and build calls
 * onFinishInflate to inflate item_route_comment into the view once. The notifier then calls
 * onViewChanged, which looks up the children by id into the inherited fields. bind is usable only
 * after that sequence, so rows should be created through build rather than the parent constructor.
 */
package com.brinevik.panda.client.bus.ui.item;

import android.content.Context;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brinevik.panda.client.bus.ui.views.RoundCacheImageView;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemRouteCommentView_
    extends ItemRouteCommentView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so that a second onFinishInflate call, from build and from the
     * framework, does not add the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemRouteCommentView_(Context context) {
        super(context);
        init_();
    }

    public static ItemRouteCommentView build(Context context) {
        ItemRouteCommentView_ instance = new ItemRouteCommentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_route_comment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register on it, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casts must match the widgets in the layout. A missing id leaves the field null.
        commentContent = ((TextView) hasViews.findViewById(R.id.commentContent));
        commentUserPortrait = ((RoundCacheImageView) hasViews.findViewById(R.id.commentUserPortrait));
        replyContent = ((TextView) hasViews.findViewById(R.id.replyContent));
        commentDate = ((TextView) hasViews.findViewById(R.id.commentDate));
        commentRatingBar = ((RatingBar) hasViews.findViewById(R.id.commentRatingBar));
        commentUser = ((TextView) hasViews.findViewById(R.id.commentUser));
    }

}
