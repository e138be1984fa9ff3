/*
 * Shows the passenger's own route requests in a pull-to-refresh list, one server page at a time.
 * Results arrive through onFindDataCallBack and are kept in jsonApply, the list that taps and
 * removals index. Tapping a row opens the request's editor with its addresses and times and waits
 * for a result on request code 0. An OK result removes that row locally without fetching again.
 * The shared cache holds the last page received, so getNext can ask for the next page number.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.base.app.finder.FinderCallBack;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonPassengerMyPrepareRouteRequest;
import com.brinevik.panda.client.bus.model.json.JsonPassengerMyPrepareRouteRequestModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerMyPrepareRouteRequestModel;
import com.brinevik.panda.client.bus.ui.activitys.ApplyNewLineActivity_;
import com.brinevik.panda.client.bus.ui.adapter.AttentionApplyAdapter;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_apply_for_route)
public class ApplyForRouteFragment extends BaseListViewFragment implements
		FinderCallBack {

	@Pref
	Prefs_ prefs;
	@Bean
	AttentionApplyAdapter attApplyAda;
	@Bean
	FinderController fc;
	/**
	 * Must be set by a first-page result before onItemClick or onActivityResult runs; further
	 * pages are appended to its list.
	 */
	JsonPassengerMyPrepareRouteRequestModel jsonApply;
	/**
	 * Row index of the last tapped request, already shifted past the list's leading row; it stays
	 * -1 until a row is tapped.
	 */
	private int clickItemPosition = -1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPullToRefreshListView(R.id.applyForListView);
		listView.setAdapter(attApplyAda);
		emptyView.showLoading("获取申请班线");
		getAll();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 is request 0, so the stored index lines up with jsonApply.
		clickItemPosition = position - 1;
		JsonPassengerMyPrepareRouteRequest model = jsonApply.results.requests
				.get(position - 1);
		ApplyNewLineActivity_
				.intent(this).extra("NEW_LINE_ID", model.routeRequestId)
				.extra("START_ADDR", model.startAddr)
				.extra("END_ADDR", model.endAddr)
				.extra("DEP_TIME", model.departureTime)
				.extra("OFF_WORK_TIME", model.returnDepartureTime)
				.startForResult(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 0 matches startForResult(0) in onItemClick. On OK the request is dropped from
		// jsonApply, the adapter gets the shortened list, and the empty message appears once none
		// are left.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				jsonApply.results.requests.remove(clickItemPosition);
				attApplyAda.setData(jsonApply.results.requests);
				if (jsonApply.results.requests.size() == 0) {
					emptyView.showEmpty("您还没有申请班线，快去报名班线建立您的专属班线吧！");
				}
			}
		}
	}

	@Override
	protected void getAll() {
		emptyView.showLoading("获取申请班线");

		PostPassengerMyPrepareRouteRequestModel model = new PostPassengerMyPrepareRouteRequestModel();
		model.datas.passengerId = prefs.userId().get();
		model.datas.page = 1;
		fc.getAllLineFinder().findMyPrepareRouteRequest(model, this);
	}

	@Override
	protected void getNext() {
		PostPassengerMyPrepareRouteRequestModel model = new PostPassengerMyPrepareRouteRequestModel();
		model.datas.passengerId = prefs.userId().get();
		// Reads the model saved by the last type 34 or 36 result.
		model.datas.page = DataMemeryInstance.getInstance().att_jsonPassengerMyPrepareRouteRequestModel.results.page + 1;
		fc.getAllLineFinder().findMyPrepareRouteRequestNext(model, this);
	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		// Type 34 is a first page and replaces jsonApply. Type 36 is a further page: it goes to
		// the adapter. Both become the cached model that getNext reads.
		if (type == FinderType.REPARE_ROUTE_REQUEST_FIND) {
			jsonApply = (JsonPassengerMyPrepareRouteRequestModel) obj;
			attApplyAda.setData(jsonApply.results.requests);
			DataMemeryInstance.getInstance().att_jsonPassengerMyPrepareRouteRequestModel = jsonApply;
			count = jsonApply.results.count;
			if (jsonApply.results.requests.size() == 0) {
				emptyView.showEmpty("您还没有申请班线，快去报名班线建立您的专属班线吧！");
			} else {
				emptyView.hide();
			}
			listView.onRefreshComplete();
		} else if (type == FinderType.REPARE_ROUTE_REQUEST_NEXT_FIND) {
			JsonPassengerMyPrepareRouteRequestModel model = (JsonPassengerMyPrepareRouteRequestModel) obj;
			// Kept in jsonApply too, which item clicks and removals index.
			jsonApply.results.requests.addAll(model.results.requests);
			attApplyAda.addData(model.results.requests);
			DataMemeryInstance.getInstance().att_jsonPassengerMyPrepareRouteRequestModel = model;
			page++;
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		JsonBaseModel model = (JsonBaseModel) obj;
		switch (type) {
		case FinderType.REPARE_ROUTE_REQUEST_FIND:
		case FinderType.REPARE_ROUTE_REQUEST_NEXT_FIND:
			emptyView.showEX("获取申请班线失败", new ListViewEmptyView.OnNodataClick() {

				@Override
				public void onNodataClick(ListViewEmptyView v) {
					getAll();
				}
			});
			break;
		}
		listView.onRefreshComplete();
		showToast(model.msg);
	}

}
