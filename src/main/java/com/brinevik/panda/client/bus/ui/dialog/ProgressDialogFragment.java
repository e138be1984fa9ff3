/*
 * Shows a progress layout that the user cannot close. The fragment is made non-cancelable, so back
 * and outside touches are ignored, and callers have to dismiss it themselves.
 */
package com.brinevik.panda.client.bus.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.dialog_progress)
public class ProgressDialogFragment extends DialogFragment {

	@AfterViews
	void afterViews() {
		setCancelable(false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}
}
