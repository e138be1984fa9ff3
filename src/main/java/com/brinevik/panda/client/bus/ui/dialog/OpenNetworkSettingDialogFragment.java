/*
 * Offers to open the system wireless settings screen. ok starts the settings activity and
 * dismisses; cancle only dismisses. Once the views exist, the window is made title-less with a
 * transparent background.
 */
package com.brinevik.panda.client.bus.ui.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.open_network_settting_dialog_logout)
public class OpenNetworkSettingDialogFragment extends DialogFragment {

	@Pref
	Prefs_ prefs;

	@AfterViews
	void afterViews() {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	@Click
	void ok() {
		// ACTION_WIRELESS_SETTINGS opens the platform screen for Wi-Fi and mobile network
		// settings.
		startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		getDialog().dismiss();
	}

	@Click
	void cancle() {
		getDialog().dismiss();
	}

}
