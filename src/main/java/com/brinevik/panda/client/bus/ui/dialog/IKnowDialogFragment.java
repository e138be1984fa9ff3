/*
 * A single-button information dialog whose title and message come from the fragment arguments
 * under the keys TITLE and MESSAGE. Once the views are bound, the arguments are read and applied.
 * Tapping the button dismisses the dialog and then notifies an optional listener set through
 * setClickIKnowListener.
 */
package com.brinevik.panda.client.bus.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.TextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_i_konw)
public class IKnowDialogFragment extends DialogFragment {

	String title;
	String message;

	@ViewById(R.id.i_know_dialog_title)
	TextView titleTx;
	@ViewById(R.id.i_know_dialog_message)
	TextView messageTx;

	private onClickIKnowListener clickIKnowListener;

	@AfterViews
	void onCreateView() {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Without arguments, both fields stay null.
		Bundle argBundle = getArguments();
		if (argBundle != null) {
			title = argBundle.getString("TITLE");
			message = argBundle.getString("MESSAGE");
		}
		// Without a title argument the layout's own title stays.
		if (title != null) {
			titleTx.setText(title);
		}
		// Set even when null, which leaves the message view empty.
		messageTx.setText(message);
	}

	@Click
	void IKnow() {
		getDialog().dismiss();
		// The listener is optional and runs only after the dialog has been dismissed.
		if (clickIKnowListener != null) {
			clickIKnowListener.onClickIKnow();
		}
	}

	public onClickIKnowListener getClickIKnowListener() {
		return clickIKnowListener;
	}

	public void setClickIKnowListener(onClickIKnowListener clickIKnowListener) {
		this.clickIKnowListener = clickIKnowListener;
	}

	/**
	 * Implemented by callers who need to react when the user acknowledges the message.
	 */
	public interface onClickIKnowListener {
		public void onClickIKnow();
	}

}
