/*
 * Placeholder shown beside a recruit search list that switches between a spinner with a message
 * while loading, a no-result message with a new-line image, and a hidden state. Each of hide,
 * showLoading, showEX and showEmpty sets the visibility of the three children and records the
 * state in viewType. Taps on the whole view reach an OnNodataClick only in the no-data state,
 * while taps on the image open the new-line application screen.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qy.common.widget.progressbar.ProgressWheel;
import com.brinevik.panda.client.bus.ui.activitys.ApplyNewLineActivity_;

import net.sylator.orderbusapp.R;

/**
 * 搜索招募列表数据为空View
 * 
 * 
 */
public class SearchRecruitListViewEmptyView extends LinearLayout implements View.OnClickListener {

	private static final int HIDEN = 1;
	private static final int LOADING = 2;
	private static final int NO_DATA = 3;

	private ProgressWheel loading;
	private TextView message;
	private ImageView newRoute;
	/**
	 * Starts at LOADING because init sets the spinner running as soon as the layout is inflated.
	 */
	private int viewType = LOADING;

	public SearchRecruitListViewEmptyView(Activity context, ListView listview) {
		super(context);
		init(context, listview);
	}

	public SearchRecruitListViewEmptyView(Context context) {
		super(context);
		init(context);
	}

	public SearchRecruitListViewEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Replaces any earlier whole-view listener; the state is checked at tap time, so after hide
	 * the listener stays attached but does nothing, and a null callback is ignored.
	 */
	public void setOnNodataClickListener(final OnNodataClick onNodataClick) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewType == NO_DATA && onNodataClick != null) {
					onNodataClick.onNodataClick(SearchRecruitListViewEmptyView.this);
				}
			}
		});
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.search_recruit_listview_empty_view, this, true);
		loading = (ProgressWheel) findViewById(R.id.empty_loading);
		loading.spin();
		message = (TextView) findViewById(R.id.empty_message);
		newRoute = (ImageView)findViewById(R.id.newRouteLine);
		newRoute.setOnClickListener(this);
	}

	/**
	 * The list view must already have a ViewGroup parent, since this view adds itself to that
	 * parent filling both dimensions, sitting beside the list rather than inside it.
	 */
	private void init(Activity context, ListView listview) {
		LayoutInflater.from(context).inflate(R.layout.search_recruit_listview_empty_view, this, true);
		loading = (ProgressWheel) findViewById(R.id.empty_loading);
		loading.spin();
		message = (TextView) findViewById(R.id.empty_message);
		newRoute = (ImageView)findViewById(R.id.newRouteLine);
		newRoute.setOnClickListener(this);
		ViewGroup viewGroup = ((ViewGroup) listview.getParent());
		viewGroup.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void hide() {
		loading.setVisibility(View.GONE);
		message.setVisibility(View.GONE);
		newRoute.setVisibility(View.GONE);
		viewType = HIDEN;
	}

	public void showLoading(String text) {
		// Clearing the whole-view listener makes taps do nothing while loading.
		setOnClickListener(null);
		loading.setVisibility(View.VISIBLE);
		newRoute.setVisibility(View.GONE);
		message.setVisibility(View.VISIBLE);
		message.setText(text);
		viewType = LOADING;
	}

	public void showEX(String text, final OnNodataClick clickListener) {
		setOnNodataClickListener(clickListener);
		loading.setVisibility(View.GONE);
		newRoute.setVisibility(View.GONE);
		message.setText(text);
		message.setVisibility(View.VISIBLE);
		viewType = NO_DATA;
	}
	
	/**
	 * Unlike the two-argument overload, this keeps the current whole-view listener and shows the
	 * new-line image.
	 */
	public void showEX(String text) {
		loading.setVisibility(View.GONE);
		newRoute.setVisibility(View.VISIBLE);
		message.setText(text);
		message.setVisibility(View.VISIBLE);
		viewType = NO_DATA;
	}

	public void showEmpty() {
		loading.setVisibility(View.GONE);
		newRoute.setVisibility(View.VISIBLE);
		message.setVisibility(View.VISIBLE);
		message.setText("对不起，没有搜索到适合您的班线！您可以到“发起新班线”创建新线路");
		viewType = NO_DATA;
	}

	public interface OnNodataClick {
		public void onNodataClick(SearchRecruitListViewEmptyView view);
	}

	/**
	 * Attached only to the new-line image in init; taps on the whole view go through
	 * setOnNodataClickListener instead.
	 */
	@Override
	public void onClick(View v) {
		ApplyNewLineActivity_.intent(getContext()).start();
	}
}
