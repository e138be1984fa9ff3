/*
 * A DialogFragment version of the two-button confirmation dialog, with its own layout and button
 * ids. onCreateDialog sets the style before the base class builds the dialog. onCreateView
 * inflates the layout and wires the buttons. onActivityCreated adjusts the window before the base
 * class runs. Each click dismisses the fragment and is forwarded to an optional listener: button 0
 * is positive and any other is negative.
 */
package com.qy.common.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.base.app.R;

/**
 * <pre>
 * 说明:      提供2个按钮的自定义对话框
 * </pre>
 */
public class PBDialog extends DialogFragment implements View.OnClickListener {

    private TextView text;
    private String msg;
    private Button okButton;
    private Button cancelButton;

    private OnDialogButtonClickListener clickListener;

    private boolean isShowCancelButton = true;


    public PBDialog() {
        // The no-argument constructor is the one the framework uses to recreate a fragment, and it
        // leaves the message empty.
        this.msg = "";
    }

    /**
     * The message lives only in this field, not in fragment arguments, so a fragment the framework
     * restores goes through the no-argument constructor and gets an empty message.
     */
    public PBDialog(String message) {
        this.msg = message;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before super because the base onActivityCreated sets the dialog's content view, and
        // requestFeature must come before that.
        init();
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.PBDialogAnimation_Window);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style has to be set before the base class creates the dialog, which happens in the
        // next call.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches this view itself.
        View v = inflater.inflate(R.layout.dialog_layout, container, false);
        findViews(v);
        return v;
    }

    private void findViews(View v) {
        text = (TextView) v.findViewById(R.id.custom_dialog_message);
        text.setText(msg);
        okButton = (Button) v.findViewById(R.id.custom_dialog_button_0);
        cancelButton = (Button) v.findViewById(R.id.custom_dialog_button_1);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // The cancel-button flag is read when the view is created, so showCancelButton must be
        // called before that.
        cancelButton.setVisibility(isShowCancelButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void showCancelButton(boolean show) {
        // Only stores the flag, which findViews reads when the view is created.
        isShowCancelButton = show;
    }

    public void setOnButtonClickListener(OnDialogButtonClickListener l) {
        clickListener = l;
    }

    @Override
    public void onClick(View v) {
        // The fragment is dismissed before the listener runs, and the listener may be null.
        dismiss();
        if (clickListener != null) {
            if (v.getId() == R.id.custom_dialog_button_0) {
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
