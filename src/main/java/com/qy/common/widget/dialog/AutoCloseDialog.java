/*
 * Shows a message with a countdown. If neither button is tapped, it calls the positive callback
 * and closes itself. show resets the counter to 5 and posts message 0. The handler updates the
 * label and posts itself again each second until the counter reaches zero. A button tap or cancel
 * removes pending messages so the countdown stops.
 */
package com.qy.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.base.app.R;

public class AutoCloseDialog extends Dialog implements View.OnClickListener {

    private TextView count;
    private TextView text;
    private String msg;
    private Button okButton;
    private Button cancelButton;

    private OnDialogButtonClickListener clickListener;
    int countdown = 5;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The label shows the value before it is decremented. Starting from 5, it reads 5 at
            // once, then 4, 3, 2 and 1 a second apart, and at 0, about five seconds in, the
            // positive callback runs with null and the dialog closes.
            count.setText("倒计时" + countdown);

            if (countdown == 0) {
                if (clickListener != null) {
                    clickListener.onPositiveButtonClick(null);
                }
                dismiss();
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }

            // The decrement comes after the zero check, so the counter ends at -1 and nothing
            // further is posted.
            countdown--;
            super.handleMessage(msg);
        }
    };

    public AutoCloseDialog(Context context) {
        super(context);
        init();
    }

    public AutoCloseDialog(Context context, String message) {
        this(context);
        // Setting the message after the chained constructor is enough, because it is read only in
        // findViews during onCreate.
        msg = message;
    }


    private void init() {
        Window dialogWindow = getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.PBDialogAnimation_Window);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_close_dialog_layout);
        findViews();

    }


    private void findViews() {
        count = (TextView) findViewById(R.id.auto_dialog_count);
        text = (TextView) findViewById(R.id.auto_dialog_message);
        text.setText(msg);
        okButton = (Button) findViewById(R.id.auto_dialog_ok);
        cancelButton = (Button) findViewById(R.id.auto_dialog_cancel);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public void setOnButtonClickListener(OnDialogButtonClickListener l) {
        clickListener = l;
    }

    @Override
    public void onClick(View v) {
        // Pending ticks are removed first so the countdown cannot fire a second callback after
        // this tap.
        handler.removeMessages(0);
        dismiss();
        if (clickListener != null) {
            if (v.getId() == R.id.auto_dialog_ok) {
                clickListener.onPositiveButtonClick(null);
            } else {
                // Any view other than OK reports the negative choice.
                clickListener.onNagativeButtonClick();
            }
        }
    }

    @Override
    public void cancel() {
        handler.removeMessages(0);
        super.cancel();
    }

    @Override
    public void show() {
        // Resetting here lets a dialog shown again start the count from 5.
        countdown = 5;
        handler.removeMessages(0);
        // Posted before super.show, but it runs on a later pass of the looper. When show is called
        // on the thread that created the dialog, show has already run onCreate by then and the
        // count label exists.
        handler.sendEmptyMessage(0);
        super.show();
    }

    public interface OnDialogButtonClickListener {
        void onPositiveButtonClick(Object value);

        void onNagativeButtonClick();
    }
}
