package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of an event line's pictures, one image view each. The list is the caller's own: pages it
 * adds show after notifyDataSetChanged.
 */
public class SpecialLineDetailPagerAdapter extends PagerAdapter {

	private Context context;
	private List<ImageView> images;

	public SpecialLineDetailPagerAdapter(Context context, List<ImageView> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = images.get(position);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
