package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.app.activity.WebViewActivity_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图: one page per banner image; a tap opens the banner's link (the url at the same index).
 */
@EBean
public class FirstPageAdapter extends PagerAdapter {

	@RootContext
	Context context;

	private List<ImageView> list = new ArrayList<ImageView>();
	private List<String> urls = new ArrayList<String>();

	public void setList(List<ImageView> list) {
		this.list = list;
	}

	public void setUrl(List<String> urls) {
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView image = list.get(position);
		container.addView(image);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = urls.get(position);
				if (!TextUtils.isEmpty(url)) {
					WebViewActivity_.intent(context).url(url).start();
				}
			}
		});
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * The pages are rebuilt whenever the list is replaced, so every old page counts as gone.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
