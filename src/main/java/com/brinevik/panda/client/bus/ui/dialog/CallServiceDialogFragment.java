/*
 * Asks the user to confirm a phone call to a given number and places it when confirmed. The number
 * must be supplied through the three-argument show, which stores it before showing the fragment.
 * ok dials the number and dismisses; cancle only dismisses.
 */
package com.brinevik.panda.client.bus.ui.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.dialog_call_service)
public class CallServiceDialogFragment extends DialogFragment {

	@Pref
	Prefs_ prefs;

	// Kept in the saved state, so a recreated dialog still dials it.
	@InstanceState
	String telNumber;

	@AfterViews
	void afterViews() {
		// Removes the title bar and makes the window background transparent, so only the layout's
		// own shape is visible.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	public void show(FragmentManager fragmentManager, String tag, String telNo) {
		this.telNumber = telNo;
		super.show(fragmentManager, tag);
	}

	@Click
	void ok() {
		// ACTION_CALL dials at once instead of opening the dialer, which requires the call-phone
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNumber));
		startActivity(intent);
		getDialog().dismiss();
	}

	@Click
	void cancle() {
		getDialog().dismiss();
	}

}
