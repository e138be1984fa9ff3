/*
 * Clickable icon-plus-text row for a route stop. After inflation, afterViews sets a button
 * background and a click handler. A click builds a StopImageDialogFragment from the stored
 * JsonRouteStopModel and shows it through the stored FragmentActivity. Callers chain setImage,
 * setRouteStop and setFramgentActivity, and both the model and the activity must be set before a
 * click does anything.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;
import com.brinevik.panda.client.bus.ui.dialog.StopImageDialogFragment;
import com.brinevik.panda.client.bus.ui.dialog.StopImageDialogFragment_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_icon_text_icon)
public class IconTextIconVeiw extends FrameLayout {
    /**
     * Bound by IconTextIconVeiw_ after inflation; setImage needs these to be non-null.
     */
    @ViewById
    ImageView icon;

    @ViewById
    TextView text;

    /**
     * Supplies the support FragmentManager used to show the dialog; when unset, a click shows
     * nothing.
     */
    private FragmentActivity fa;

    /**
     * Stop data copied into the dialog on each click, so a later setRouteStop affects the next
     * click.
     */
    private JsonRouteStopModel routeStop;

    public IconTextIconVeiw(Context context) {
        super(context);
    }

    public IconTextIconVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextIconVeiw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from IconTextIconVeiw_.onViewChanged once the views are bound; the whole row, not just
     * the icon, takes the click.
     */
    @AfterViews
    void afterViews() {
        setBackgroundResource(com.base.app.R.drawable.item_btn_bg);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no route stop set, the click does nothing at all.
                if (routeStop != null) {
                    StopImageDialogFragment dialog = StopImageDialogFragment_.builder()
                            .directDesc(routeStop.directDesc)
                            .stopImgUrl(routeStop.stopImgUrl)
                            .stopName(routeStop.stopName)
                            .arrvieTime(routeStop.arrvieTime)
                            .build();
                    // The dialog is built first, but shown only when an activity has been set.
                    if (fa != null) {
                        FragmentTransaction ft = fa.getSupportFragmentManager()
                                .beginTransaction();
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        // Shown with an empty tag inside a fade transaction.
                        dialog.show(ft, "");
                    }
                }
            }

        });

    }

    /**
     * Returns this so calls can be chained, for example
     * setImage(...).setRouteStop(stop).setFramgentActivity(activity).
     */
    public IconTextIconVeiw setImage(int iconRes, int textRes) {
        icon.setImageResource(iconRes);
        text.setText(textRes);
        return this;
    }

    public IconTextIconVeiw setImage(int iconRes, String textStr) {
        icon.setImageResource(iconRes);
        text.setText(textStr);
        return this;
    }

    public JsonRouteStopModel getRouteStop() {
        return routeStop;
    }

    public IconTextIconVeiw setRouteStop(JsonRouteStopModel routeStop) {
        this.routeStop = routeStop;
        return this;
    }

    public IconTextIconVeiw setFramgentActivity(FragmentActivity fa) {
        this.fa = fa;
        return this;
    }
}
