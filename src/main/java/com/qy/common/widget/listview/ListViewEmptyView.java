/*
 * Placeholder view shown in place of a list's rows, switching between three looks: a spinning
 * progress wheel with a message, an exception or empty-data picture with a message, or nothing.
 * Each show or hide method sets the visibility of the wheel, image and message together and
 * records the state in viewType. A click listener installed through setOnNodataClickListener runs
 * its callback only while that state is NO_DATA. The Activity/ListView constructor also adds this
 * view to the list's parent at full width and height, so the list must already sit inside a
 * ViewGroup.
 */
package com.qy.common.widget.listview;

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

import com.base.app.R;
import com.qy.common.widget.progressbar.ProgressWheel;

/**
 * <p>
 * Description : 自定义listview的emptyview
 *
 */
public class ListViewEmptyView extends LinearLayout {
	/**
	 * State codes stored in viewType; only NO_DATA is ever tested, by the click handler below.
	 */
	private static final int HIDEN = 1;
	private static final int LOADING = 2;
	private static final int NO_DATA = 3;
	/**
	 * 加载进度图标
	 */
	private ProgressWheel loading;

	/**
	 * loading,error的提示内容
	 */
	private TextView message;
	/**
	 * 背景图片
	 */
	private ImageView image;

	/**
	 * Starts as LOADING to match init, which sets the wheel spinning as soon as the layout is
	 * inflated.
	 */
	private int viewType = LOADING;

	/**
	 * 无内容点击事件
	 */
	public interface OnNodataClick {
		void onNodataClick(ListViewEmptyView view);
	}

	public ListViewEmptyView(Activity activity, ListView listview) {
		super(activity);
		init(activity, listview);
	}

	/**
	 * Replaces any click listener on the whole view. Clicks while loading or hidden do nothing,
	 * and a null callback leaves the view clickable but without effect.
	 */
	public void setOnNodataClickListener(final OnNodataClick onNodataClick) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewType == NO_DATA) {
					if (onNodataClick != null) {
						onNodataClick.onNodataClick(ListViewEmptyView.this);
					}
				}
			}
		});
	}
	public ListViewEmptyView(Context context) {
		super(context);
		init(context);
	}

	public ListViewEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.listview_empty_view,
				this, true);
		loading = (ProgressWheel) findViewById(R.id.empty_loading);
		loading.spin();
		message = (TextView) findViewById(R.id.empty_message);
		image = (ImageView) findViewById(R.id.empty_image);
	}

	private void init(Activity context, ListView listview) {
		LayoutInflater.from(context).inflate(R.layout.listview_empty_view,
				this, true);
		loading = (ProgressWheel) findViewById(R.id.empty_loading);
		loading.spin();
		message = (TextView) findViewById(R.id.empty_message);
		image = (ImageView) findViewById(R.id.empty_image);

		// getParent() is cast without a check, so the list must already be attached to a
		// ViewGroup; this view is then appended after the parent's other children with
		// MATCH_PARENT in both directions.
		ViewGroup viewGroup =(ViewGroup)listview.getParent();
		viewGroup.addView(this, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	/***
	 * 隐藏提示布局
	 */
	public void hide() {
		// Only the children become GONE; this view stays visible and keeps any click listener,
		// which is inert because viewType is no longer NO_DATA.
		loading.setVisibility(View.GONE);
		message.setVisibility(View.GONE);
		image.setVisibility(View.GONE);
		viewType = HIDEN;
	}

	/**
	 * 显示加载中状态
	 */
	public void showLoading(String msg) {
		// Clearing the listener means a later showEX(String) or showEmpty call has no click action
		// until showEX(String, OnNodataClick) or setOnNodataClickListener installs one again.
		setOnClickListener(null);
		loading.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
		message.setVisibility(View.VISIBLE);
		message.setText(msg);
		viewType = LOADING;
	}

	/**
	 * 显示异常提示,点击listen有效
	 * */
	public void showEX(String msg, OnNodataClick listen) {
		// The callback is installed before switching to NO_DATA; passing null leaves clicks with
		// no action.
		setOnNodataClickListener(listen);
		loading.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		image.setImageResource(R.drawable.ic_em_exception);
		message.setText(msg);
		message.setVisibility(View.VISIBLE);
		viewType = NO_DATA;
	}

	/***
	 * 显示异常提示
	 */
	public void showEX(String msg) {
		// Keeps whatever click listener is set, so a retry callback installed since the last
		// showLoading stays active here.
		loading.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		image.setImageResource(R.drawable.ic_em_exception);
		message.setText(msg);
		message.setVisibility(View.VISIBLE);
		viewType = NO_DATA;
	}

	/**
	 * 显示空数据
	 * */
	public void showEmpty(String msg) {
		loading.setVisibility(View.GONE);
		// Always uses the built-in empty drawable; the two-argument overloads let the caller
		// choose the picture instead.
		image.setImageResource(R.drawable.ic_em_empty);
		image.setVisibility(View.VISIBLE);
		message.setVisibility(View.VISIBLE);
		message.setText(msg);
		viewType = NO_DATA;
	}

	/**
	 * 显示空数据
	 * */
	public void showEmpty(int resId) {
		loading.setVisibility(View.GONE);
		image.setImageResource(R.drawable.ic_em_empty);
		image.setVisibility(View.VISIBLE);
		message.setVisibility(View.VISIBLE);
		// setText(int) resolves resId as a string resource, so 0 or an id that is not a string
		// fails here.
		message.setText(resId);
		viewType = NO_DATA;
	}
	
	/**
	 * 显示空数据
	 * */
	public void showEmpty(String msg,int imageRource) {
		loading.setVisibility(View.GONE);
		image.setImageResource(imageRource);
		image.setVisibility(View.VISIBLE);
		message.setVisibility(View.VISIBLE);
		message.setText(msg);
		viewType = NO_DATA;
	}

	/**
	 * 显示空数据
	 * */
	public void showEmpty(int resId ,int imageRource) {
		loading.setVisibility(View.GONE);
		image.setImageResource(imageRource);
		image.setVisibility(View.VISIBLE);
		message.setVisibility(View.VISIBLE);
		message.setText(resId);
		viewType = NO_DATA;
	}
}
