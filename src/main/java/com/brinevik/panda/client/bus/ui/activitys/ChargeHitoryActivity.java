/*
 * Lists the user's wallet top-up and spending records in a pull-to-refresh list, one server page
 * at a time. onCreate builds the backing list and adapter, then afterView attaches the adapter to
 * the list and asks for the current page. getAll and getNext both send the user id and a page
 * number to the wallet finder, with this activity as the callback. Replies arrive in
 * onFindDataCallBack, which clears the list on a pull from the top and appends on any other pull.
 * Failures in onFailedCallBack undo the page step taken by getNext and offer a retry.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.base.app.activity.BaseListViewActivity;
import com.base.app.finder.FinderCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonChargeHistoryModel;
import com.brinevik.panda.client.bus.model.post.PostChargeHistoryModel;
import com.brinevik.panda.client.bus.ui.adapter.ChargeHistoryAdapter;
import com.brinevik.panda.client.bus.util.Prefs_;

import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 充值记录
 */
@EActivity(R.layout.activity_charge_history)
public class ChargeHitoryActivity extends BaseListViewActivity implements
		FinderCallBack {

	/**
	 * Same list instance the adapter was built on, so clearing or adding to it here and then
	 * calling notifyDataSetChanged updates the rows.
	 */
	private List<JsonChargeHistoryModel.JsonChargeHistory> datas;
	private ChargeHistoryAdapter mAdapter;

	@Bean
	FinderController fc;
	@Pref
	Prefs_ prefs;

	@AfterViews
	void afterView() {
		setTitleText(com.base.app.R.string.left_money_detail);

		initPullToRefreshListView(R.id.chargeHisListView);
		listView.setAdapter(mAdapter);

		getAll();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datas = new ArrayList<JsonChargeHistoryModel.JsonChargeHistory>();
		// Must run before afterView, which hands mAdapter to the list.
		mAdapter = new ChargeHistoryAdapter(this, 0, datas);
	}

	@Override
	protected void onActivityFinish() {

	}

	@Override
	public void onFindDataCallBack(int findId, Object bean) {
		if (findId == FinderType.CHARGE_HISTORY) {
			listView.onRefreshComplete();
			if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) { // 下拉时所有数据都清空，其他页数据累加
				datas.clear();
			}
			JsonChargeHistoryModel m = (JsonChargeHistoryModel) bean;
			
			// An empty reply changes nothing beyond the clear above; the list keeps whatever it
			// already held.
			if (m.results.walletDetails.size() == 0) {
				emptyView.showEmpty("您还没有充值消费记录");
			} else {
				emptyView.hide();
				datas.addAll(m.results.walletDetails);
			}
			// Total from the reply, stored in the inherited count field.
			count=m.results.count;
			mAdapter.notifyDataSetChanged();
			
		}
	}

	@Override
	public void onFailedCallBack(int findId, Object bean) {
		if (findId == FinderType.CHARGE_HISTORY) {
			listView.onRefreshComplete();
			JsonBaseModel base = (JsonBaseModel) bean;
			showToast(base.msg);
			// Worked out once and final so the retry listener below still sees which kind of
			// request failed.
			final boolean next = listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END;
			if (next) {
				// Undoes getNext's increment. For example, page 2 is loaded, getNext moves page to
				// 3 and fails, page goes back to 2, and retrying getNext asks for 3 again.
				page--;
			}
			// Retry asks again for the page that failed: getNext for a next-page request,
			// otherwise getAll, which sends the current page value and does not reset it.
			emptyView.showEX("获取充值消费记录失败，点击重试",
					new ListViewEmptyView.OnNodataClick() {
						@Override
						public void onNodataClick(ListViewEmptyView v) {
							if (next) {
								getNext();
							} else {
								getAll();
							}
						}
					});
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	@Override
	protected void getAll() {
		PostChargeHistoryModel m = new PostChargeHistoryModel();
		m.datas.passengerId = prefs.userId().get();
		m.datas.page = page;
		fc.getMyWalletFinder().getChargeHistory(m, this);
	}

	@Override
	protected void getNext() {
		// Incremented before the request is built, so the request asks for the page after the last
		// one loaded.
		page++;
		PostChargeHistoryModel m = new PostChargeHistoryModel();
		m.datas.passengerId = prefs.userId().get();
		m.datas.page = page;
		fc.getMyWalletFinder().getChargeHistory(m, this);
	}

}
