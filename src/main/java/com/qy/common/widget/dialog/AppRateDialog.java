/*
 * Shows a dialog with no title and a transparent background offering three choices: rate now,
 * later, or never. It dismisses itself, then reports the tapped choice to an optional listener.
 * Window features are requested in the constructor because requestFeature must come before
 * setContentView, which runs in onCreate, where the three views are also wired.
 */
package com.qy.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.base.app.R;

public class AppRateDialog extends Dialog implements View.OnClickListener {

    TextView rateNow;
    TextView rateLater;
    TextView neverRate;
    OnItemClickListener listener;

    public AppRateDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        Window dialogWindow = getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.PBDialogAnimation_Window);
        // Touching outside the dialog does not close it, so one of the three choices has to be
        // made.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_rate_dialog);
        findViews();
    }

    void findViews() {
        rateNow = (TextView) findViewById(R.id.rate_rate_now);
        rateLater = (TextView) findViewById(R.id.rate_rate_later);
        neverRate = (TextView) findViewById(R.id.rate_not_rate);
        rateNow.setOnClickListener(this);
        rateLater.setOnClickListener(this);
        neverRate.setOnClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes even when no listener is set.
        dismiss();
        if (listener != null) {
            if (v.getId() == R.id.rate_rate_now) {
                listener.onRateNowClick();
            } else if (v.getId() == R.id.rate_rate_later) {
                listener.onRateLaterClick();
            } else {
                listener.onRateNeverClick();
            }
        }
    }

    /**
     * One callback per choice, called after the dialog has been dismissed.
     */
    public interface OnItemClickListener {
        void onRateNowClick();

        void onRateLaterClick();

        void onRateNeverClick();
    }
}
