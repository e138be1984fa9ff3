/*
 * A reusable two-button confirmation dialog that uses the same view ids as the auto-close dialog,
 * with the countdown label hidden. Constructors set the message, button labels, an optional custom
 * layout and whether the window is a system alert. These fields, and the cancel-button flag, are
 * read only in onCreate, so they must be set before the dialog is first shown. Each click
 * dismisses the dialog and is forwarded to an optional listener.
 */
package com.qy.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.base.app.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView count;
    private TextView text;
    private String msg;
    private Button okButton;
    private Button cancelButton;
    private boolean isShowCancelButton = true;

    private OnDialogButtonClickListener clickListener;

    /**
     * A custom layout must provide the same ids: auto_dialog_count, auto_dialog_message,
     * auto_dialog_ok and auto_dialog_cancel.
     */
    private int layoutId = R.layout.auto_close_dialog_layout;
    private String okText = "确定";
    private String cancelText = "取消";

    public CommonDialog(Context context) {
        super(context);
        init(false);
    }

    public CommonDialog(Context context, String message) {
        this(context);
        init(false);
        msg = message;
    }

    public CommonDialog(Context context, String message, boolean sysAlert) {
        this(context);
        init(sysAlert);
        msg = message;
    }

    public CommonDialog(Context context, String message, boolean sysAlert, int layout, String okButtonText, String cancelButtonText) {
        this(context);
        // Layout and button labels are assigned after the chained constructor. That works because
        // they are read only in onCreate.
        layoutId = layout;
        okText = okButtonText;
        cancelText = cancelButtonText;
        init(sysAlert);
        msg = message;
    }

    public CommonDialog(Context context, String message, String okButtonText, String cancelButtonText) {
        this(context);
        okText = okButtonText;
        cancelText = cancelButtonText;
        init(false);
        msg = message;
    }

    private void init(boolean systemAlert) {
        Window dialogWindow = getWindow();
        // A system-alert window type lets the dialog appear outside an activity, which requires
        // the system alert window permission. It must be set before the dialog is shown.
        if (systemAlert) {
            dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Requested before setContentView in onCreate, as requestFeature requires.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.PBDialogAnimation_Window);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        findViews();

    }


    private void findViews() {
        count = (TextView) findViewById(R.id.auto_dialog_count);
        // The shared layout includes a countdown label that this dialog never uses, so it is
        // hidden.
        count.setVisibility(View.GONE);
        text = (TextView) findViewById(R.id.auto_dialog_message);
        text.setText(msg);
        okButton = (Button) findViewById(R.id.auto_dialog_ok);
        okButton.setText(okText);
        cancelButton = (Button) findViewById(R.id.auto_dialog_cancel);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // The flag is read at this point, during onCreate.
        cancelButton.setVisibility(isShowCancelButton ? View.VISIBLE : View.GONE);
    }

    public void setOnButtonClickListener(OnDialogButtonClickListener l) {
        clickListener = l;
    }

    public void showCancelButton(boolean show) {
        // Only stores the flag, which findViews applies during onCreate.
        isShowCancelButton = show;

    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback. The OK id reports positive with a null
        // value, and any other view reports negative.
        dismiss();
        if (clickListener != null) {
            if (v.getId() == R.id.auto_dialog_ok) {
                clickListener.onPositiveButtonClick(null);
            } else {
                clickListener.onNagativeButtonClick();
            }
        }
    }


    public interface OnDialogButtonClickListener {
        void onPositiveButtonClick(Object value);

        void onNagativeButtonClick();
    }
}
