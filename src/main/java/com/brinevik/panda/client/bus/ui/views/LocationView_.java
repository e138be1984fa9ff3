/*
 * Subclass of LocationView that inflates layout_location into itself once and binds the eight row
 * views into the inherited fields. It wires both row layouts to the inherited onClick, then calls
 * onCreateView to fill the rows from the styled attributes. The constructors register the instance
 * with a private notifier via init_. onFinishInflate inflates the layout and fires that notifier,
 * which runs onViewChanged. The build methods call onFinishInflate directly for views made in
 * code.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationView_
    extends LocationView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first call, so a second onFinishInflate neither re-inflates the layout nor
     * re-runs onViewChanged and onCreateView.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LocationView_(Context context) {
        super(context);
        init_();
    }

    public LocationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LocationView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static LocationView build(Context context) {
        LocationView_ instance = new LocationView_(context);
        // A view constructed in code gets no onFinishInflate from an inflater, so build calls it
        // before returning.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_location, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static registration attaches to it, then
        // restores the notifier that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LocationView build(Context context, AttributeSet attrs) {
        LocationView_ instance = new LocationView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LocationView build(Context context, AttributeSet attrs, int defStyle) {
        LocationView_ instance = new LocationView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text_detail_up = ((TextView) hasViews.findViewById(R.id.text_detail_up));
        text_detail_down = ((TextView) hasViews.findViewById(R.id.text_detail_down));
        icon_up = ((ImageView) hasViews.findViewById(R.id.icon_up));
        icon_down = ((ImageView) hasViews.findViewById(R.id.icon_down));
        layout_down = ((RelativeLayout) hasViews.findViewById(R.id.layout_down));
        layout_up = ((RelativeLayout) hasViews.findViewById(R.id.layout_up));
        text_down = ((TextView) hasViews.findViewById(R.id.text_down));
        text_up = ((TextView) hasViews.findViewById(R.id.text_up));
        // Each listener is attached only if its layout was found; both forward to the same
        // onClick, which picks the row by view id.
        if (layout_up!= null) {
            layout_up.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LocationView_.this.onClick(view);
                }

            }
            );
        }
        if (layout_down!= null) {
            layout_down.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LocationView_.this.onClick(view);
                }

            }
            );
        }
        // onCreateView is called last because it writes into the text and icon views assigned
        // above.
        onCreateView();
    }

}
