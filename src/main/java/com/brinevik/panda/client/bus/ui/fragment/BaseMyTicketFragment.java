/*
 * Base for ticket-list fragments: it builds prefs and the finder controller directly in
 * onActivityCreated and declares hooks for a refunded ticket, an untaken order and a live-data
 * refresh. The helper methods switch the shared empty view between no-ticket, retry and loading
 * states and keep the list visible. They need initPullToRefreshListView to have run first.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.base.app.R;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.controller.FinderController_;
import com.brinevik.panda.client.bus.model.json.JsonTicketRoute;
import com.brinevik.panda.client.bus.ui.adapter.MyTicketAdapter;
import com.brinevik.panda.client.bus.util.Prefs_;

public abstract class BaseMyTicketFragment extends BaseListViewFragment {

	Prefs_ prefs;
	FinderController fc;
	MyTicketAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
				
		prefs = new Prefs_(getActivity());
		fc = FinderController_.getInstance_(getActivity());
		
	}
	
	public abstract void refundTicketSuccess(JsonTicketRoute rtkRoute);
	
	public abstract void untakeTicketSuccess(String orderId);
	
	public abstract void refreshLiveData();


	protected void showNoTicket(MyTicketAdapter adapter) {
		emptyView.showEmpty("您还没有购买车票，快去购买第一张车票吧！", R.drawable.no_ticket);
		listView.setVisibility(View.VISIBLE);
		// Clears the adapter passed in, which need not be the adapter field.
		adapter.clear();
	}

	protected void showTryAgain() {
		emptyView.showEX("出错了，点击重新加载", new ListViewEmptyView.OnNodataClick() {
			
			@Override
			public void onNodataClick(ListViewEmptyView v) {
				// Retry reloads the first page through the subclass's getAll.
				getAll();
			}
		});
		listView.setVisibility(View.VISIBLE);
	}

	protected void showRequestTicketLoading(String text) {
		emptyView.showLoading(text);
		listView.setVisibility(View.VISIBLE);
	}
}
