package com.brinevik.panda.client.bus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brinevik.panda.client.bus.ui.activitys.RouteLineSearchResultActivity_;

import net.sylator.orderbusapp.R;

/**
 * Searches open lines by their number: the number typed goes to the result screen, which asks
 * for the lines by name.
 */
public class RouteLineNameSearchFragment extends BaseFragment implements View.OnClickListener {

	EditText searchNumber;
	Button searchNumberButton;

	public static RouteLineNameSearchFragment newInstance() {
		return new RouteLineNameSearchFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_route_name_search, container, false);
		findViews(v);
		return v;
	}

	@Override
	public void findViews(View v) {
		searchNumber = (EditText) v.findViewById(R.id.searchNumber);
		searchNumberButton = (Button) v.findViewById(R.id.searchNumberButton);
		searchNumberButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String number = searchNumber.getText().toString().trim();
		if (TextUtils.isEmpty(number)) {
			showToast("请输入班线编号");
			return;
		}
		search(number);
	}

	/** Opens the result screen that asks for the lines by this number. */
	protected void search(String number) {
		RouteLineSearchResultActivity_.intent(this).extra("SEARCH_BY_NUMBER", true).extra("ROUTE_NUMBER", number).start();
	}
}
