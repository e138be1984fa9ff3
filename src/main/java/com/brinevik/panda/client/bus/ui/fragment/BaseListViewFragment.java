/*
 * Base for paged pull-to-refresh list fragments. Subclasses call initPullToRefreshListView once
 * the activity's view holds the list, then implement getAll for the first page and getNext for the
 * following one. They set count to the total item count and raise page after each extra page.
 * Pulling from the top resets page to 1 and calls getAll. Pulling from the bottom calls getNext
 * until page equals the total from getTotalPage.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.qy.common.widget.loading.PBLoadingView;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.client.bus.PandaApplication;

public abstract class BaseListViewFragment extends Fragment implements AdapterView.OnItemClickListener {

	protected static final int SIZE_OF_PAGE = 10;
	/**
	 * page is the last loaded page, starting at 1; count is the total item count that subclasses
	 * copy from their first-page result.
	 */
	protected int page = 1, count;
	PullToRefreshListView listView;
	ListViewEmptyView emptyView;
	protected PBLoadingView loadingView;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, so showLoading and hideLoading work only after this has run.
		loadingView = new PBLoadingView(getActivity());

	}

	/**
	 * 显示加载提示
	 * 
	 * @param msg
	 *            提示内容
	 * @param cancel
	 *            是否可取消
	 */
	protected void showLoading(String msg, boolean cancel) {
		loadingView.showLoading(msg, cancel);
	}

	/**
	 * 隐藏加载提示
	 */
	protected void hideLoading() {
		loadingView.hideLoadingNoRelease();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	protected void initPullToRefreshListView(int listViewId) {
		// Looked up through the activity, so the fragment's layout must already be attached; call
		// this from onActivityCreated or later.
		listView = (PullToRefreshListView) getActivity().findViewById(listViewId);
		emptyView = new ListViewEmptyView(getActivity(), listView.getRefreshableView());
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		// 刷新监听，当用户刷新时会触发
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					page = 1;
					getAll();
					return;
				}
				// With no pages at all, or with the last page loaded, a toast says there is no
				// more. The refresh is then ended through a post, which runs after this callback
				// has returned.
				if (page != getTotalPage()) {
					if (getTotalPage() == 0) {
						PBToast.showToast(getActivity(), "没有更多了", 0);
						PandaApplication.appHandler.post(new Runnable() {

							@Override
							public void run() {
								listView.onRefreshComplete();
							}
						});
						return;
					}
					getNext();
				}else{
					PBToast.showToast(getActivity(), "没有更多了", 0);
					PandaApplication.appHandler.post(new Runnable() {

						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					});
					return;
				}
					
			}
		});
	}

	/**
	 * 获取总页数
	 */
	protected int getTotalPage() {
		// Rounds up: a count of 25 gives 3 pages, 30 gives 3, and 0 gives 0.
		int totalPage;
		if (count % SIZE_OF_PAGE == 0) {
			totalPage = count / SIZE_OF_PAGE;
		} else {
			totalPage = count / SIZE_OF_PAGE + 1;
		}
		return totalPage;
	}

	/**
	 * 显示提示
	 */
	protected void showToast(String text) {
		Activity act = getActivity();
		// Skipped when detached or finishing, so late callbacks can toast without reaching a null
		// activity.
		if (act == null || act.isFinishing()) {
			return;
		}
		PBToast.showShortToast(act, text);
	}

	protected abstract void getAll();

	protected abstract void getNext();

}
