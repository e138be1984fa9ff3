/*
 * Lists the routes the signed-in passenger has enrolled in, loading them page by page from the
 * finder controller into a pull-to-refresh list. onActivityCreated attaches the adapter and asks
 * for page 1. getNext asks for the page after the one held by the shared DataMemeryInstance model,
 * so a first-page response has to arrive before paging can work. Both requests answer through
 * onFindDataCallBack, which replaces or extends the adapter data and stores the latest response
 * back in that shared model. A failure shows a retry view that reloads from page 1.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.base.app.finder.FinderCallBack;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonRecruitLineListModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerMyPrepareRouteEnrollModel;
import com.brinevik.panda.client.bus.ui.activitys.RecruiteLineDetailActivity_;
import com.brinevik.panda.client.bus.ui.adapter.AttentionApplicationAdapter;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_sign_up_route)
public class SignUpRouteFragment extends BaseListViewFragment implements FinderCallBack{

	
	@Bean AttentionApplicationAdapter attApplicationAda;
	@Bean FinderController fc;
	JsonRecruitLineListModel jsonApplication;
	@Pref Prefs_ prefs;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// listView and emptyView are inherited fields; the pull-to-refresh list is set up from
		// this layout id before the adapter is attached and the first load starts.
		initPullToRefreshListView(R.id.signUpListView);
		listView.setAdapter(attApplicationAda);
		getAll();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is offset by the pull-to-refresh header
		RecruiteLineDetailActivity_.intent(this).routeId(attApplicationAda.getItem(position-1).id).start();
	}

	@Override
	protected void getAll() {
		emptyView.showLoading("获取报名班线");
		// Always asks for page 1, so a pull-to-refresh drops any later pages that were appended
		// before.
		PostPassengerMyPrepareRouteEnrollModel enroll = new PostPassengerMyPrepareRouteEnrollModel();
		enroll.datas.passengerId = prefs.userId().get();
		enroll.datas.page = 1;
		fc.getAllLineFinder().findMyPrepareRouteEnroll(enroll, this);
	}

	@Override
	protected void getNext() {
		PostPassengerMyPrepareRouteEnrollModel enroll = new PostPassengerMyPrepareRouteEnrollModel();
		enroll.datas.passengerId = prefs.userId().get();
		// The next page number comes from the last response stored in DataMemeryInstance, not from
		// the inherited page counter; for example, once page 2 has been stored, the request asks
		// for page 3.
		enroll.datas.page = DataMemeryInstance.getInstance().att_jsonRecruitLineListModel.results.page+1;
		fc.getAllLineFinder().findMyPrepareRouteEnrollNext(enroll, this);

	}

	@Override
	public void onFindDataCallBack(int callbackType, Object object) {
		switch (callbackType) {

		case FinderType.PREPARE_ROUTE_ENROLL_FIND:
			jsonApplication = (JsonRecruitLineListModel)object;
			// setData replaces the adapter contents, and the inherited count takes the server's
			// total from results.count.
			attApplicationAda.setData(jsonApplication.results.routes);
			DataMemeryInstance.getInstance().att_jsonRecruitLineListModel = jsonApplication;
			count = jsonApplication.results.count;
			if(jsonApplication.results.routes.size() == 0){
				emptyView.showEmpty("您还没有报名班线，快去报名班线报名吧！");
			}else{
				emptyView.hide();				
			}
			listView.onRefreshComplete();
			break;
		
			case FinderType.PREPARE_ROUTE_ENROLL_NEXT_FIND:
				JsonRecruitLineListModel jsonModel = (JsonRecruitLineListModel)object;
				attApplicationAda.addData(jsonModel.results.routes);
				DataMemeryInstance.getInstance().att_jsonRecruitLineListModel = jsonModel;
				// Only the inherited page counter is advanced here; the next request still reads
				// its page from the stored response.
				page++;
				listView.onRefreshComplete();
				break;
		}
	}

	
	@Override
	public void onFailedCallBack(int callbackType, Object object) {
		JsonBaseModel jsonBaseModel = (JsonBaseModel) object;
		switch (callbackType) {
		case FinderType.PREPARE_ROUTE_ENROLL_FIND:
		case FinderType.PREPARE_ROUTE_ENROLL_NEXT_FIND:
			// First-page and next-page failures show the same view, and tapping it reloads from
			// page 1 rather than retrying the page that failed.
			emptyView.showEX("获取报名班线失败，点击重试",new ListViewEmptyView.OnNodataClick() {
				@Override
				public void onNodataClick(ListViewEmptyView emptyView) {
					getAll();
				}
			});
			break;
	
		}
		// Runs for every callback type, including unmatched ones, so the refresh indicator stops
		// and the server message is toasted.
		listView.onRefreshComplete();
    	showToast(jsonBaseModel.msg);
	}
	
}
