/*
 * Abstract fragment base: subclasses supply findViews, and both showToast overloads pass a String
 * or an int to PBToast.showToast with a final 0.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.qy.common.widget.loading.PBToast;

public abstract class BaseFragment extends Fragment{


	public abstract void findViews(View contentView);

	
	public void showToast(String text) {
		PBToast.showToast(getActivity(), text,0);
	}
	
	public void showToast(int text) {
		PBToast.showToast(getActivity(), text,0);
	}


	
}
