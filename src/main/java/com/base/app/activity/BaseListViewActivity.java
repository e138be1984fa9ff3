/*
 * Provides list screens with a pull-to-refresh list that loads pages of SIZE_OF_PAGE items.
 * Pulling from the top resets page to 1 and calls getAll. Pulling from the bottom calls getNext,
 * unless page already equals the last page computed from count. Subclasses set count and advance
 * page themselves.
 */
package com.base.app.activity;

import android.widget.AdapterView;
import android.widget.ListView;

import com.base.app.application.Session;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.qy.common.widget.loading.PBToast;

public abstract class BaseListViewActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	protected PullToRefreshListView listView;
	protected ListViewEmptyView emptyView;
	protected static final int SIZE_OF_PAGE = 10;
	protected int page = 1;
	/**
	 * Total number of items, set by the subclass; getTotalPage derives the page count from it.
	 */
	protected int count;

	protected abstract void getNext();

	protected abstract void getAll();

	protected void initPullToRefreshListView(int listViewId) {
		listView = (PullToRefreshListView) findViewById(listViewId);
		emptyView = new ListViewEmptyView(this, listView.getRefreshableView());
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					page = 1;
					getAll();
				} else {
					// With count 0 the total is 0, so the toast shows instead of a next-page
					// request; onRefreshComplete is posted through Session.appHandler rather than
					// called inline.
					if (page == getTotalPage() || getTotalPage() == 0) {
						PBToast.showToast(BaseListViewActivity.this, "没有更多了", 0);
						Session.appHandler.post(new Runnable() {

							@Override
							public void run() {
								listView.onRefreshComplete();
							}
						});
					} else {
						getNext();
					}
				}

			}
		});
	}

	/**
	 * Rounds up: count 25 gives 25 / 10 = 2, plus 1 for the remainder, so 3 pages; count 20 gives
	 * exactly 2.
	 */
	private int getTotalPage() {
		int totalPage;
		if (count % SIZE_OF_PAGE == 0) {
			totalPage = count / SIZE_OF_PAGE;
		} else {
			totalPage = count / SIZE_OF_PAGE + 1;
		}
		return totalPage;

	}
}
