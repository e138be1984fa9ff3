/*
 * One page of the swipeable welcome screen. It shows the image picked by the "pos" argument as a
 * full-page background. On the last page it adds a start button that opens the main activity and
 * closes the welcome screen.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinevik.panda.client.bus.ui.activitys.MainSylaTorActivity_;

import net.sylator.orderbusapp.R;

/**
 * 欢迎页滑动显示的Fragment
 */
public class LauncherItemFragment extends Fragment {

	/**
	 * The number of pages follows this array's length; "pos" must lie between 0 and length-1, or
	 * the lookup in onCreateView throws.
	 */
	private static final int[] IMAGE_SOURCE = new int[]{R.drawable.launcher_1, R.drawable.launcher_2, R.drawable.launcher_3, R.drawable.launcher_4};
	private int position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must carry "pos"; with no arguments set, getArguments returns null and this
		// call throws NullPointerException.
		position = getArguments().getInt("pos");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		RelativeLayout ll = new RelativeLayout(getActivity());

		ImageView img = new ImageView(getActivity());
		ll.setBackgroundResource(IMAGE_SOURCE[position]);
		ll.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// Only the page at the last index gets the button; with four images that index is 3.
		if (position == IMAGE_SOURCE.length - 1) {
			ImageButton startButton = new ImageButton(getActivity());
			startButton.setImageResource(com.base.app.R.drawable.launcher_button);
			startButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The margin is in pixels, not density-independent units.
			buttonParams.bottomMargin = 120;

			ll.addView(startButton, buttonParams);

			startButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainSylaTorActivity_.intent(getActivity()).start();
					//关闭欢迎页
					getActivity().finish();
				}
			});
		}

		return ll;
	}

}
