/*
 * Lists the activity routes near the user, kept in DataMemeryInstance.acticityRoutes so a cached
 * list is shown at once. With no cache, getAll reuses a recent location fix in a GPS city or
 * requests a single one, then findNearbyRoute asks the activity finder for routes by city,
 * passenger and coordinates. The first-page response replaces the cache and the adapter. Later
 * pages append to that same cached list and advance page. A one-time reminder dialog is gated by a
 * preference flag, and tapping a row opens the detail screen with an index into the cached list.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.location.AMapLocation;
import com.base.app.activity.BaseListViewActivity;
import com.base.app.finder.FinderCallBack;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.finder.ActivityFinder;
import com.brinevik.panda.client.bus.listener.PBLocationListener;
import com.brinevik.panda.client.bus.model.json.JsonActivityRouteModel;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.post.PostActivityRouteModel;
import com.brinevik.panda.client.bus.ui.adapter.SpecialLineAdapter;
import com.brinevik.panda.client.bus.ui.dialog.RemindDialog;
import com.brinevik.panda.client.bus.util.LocationUtils;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.utils.BusUtil;

import net.sylator.orderbusapp.R;

public class SpecialLineActivity extends BaseListViewActivity implements FinderCallBack{
	
	private FinderController fc;
	private SpecialLineAdapter mAdapter;
	private Prefs_ prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_line);
		setTitleText(R.string.title_activity_special_line);
		initPullToRefreshListView(R.id.listView);
		// init must run before showRemindDialog, because it creates the prefs that the dialog
		// check reads.
		init();
		showRemindDialog();
	}
	
	private void showRemindDialog(){
		// The flag is set before the dialog is shown, so the reminder appears only on the first
		// visit.
		if (!prefs.specialLineRemind().get()) {
			prefs.specialLineRemind().put(true);
			RemindDialog dialog = new RemindDialog(SpecialLineActivity.this, com.base.app.R.drawable.special_line_remind_image);
			dialog.show();
		}
	}
	
	private void init(){
		fc = new FinderController();
		prefs = new Prefs_(this);
		JsonActivityRouteModel model = DataMemeryInstance.getInstance().acticityRoutes;
		// A null cache or an empty route list triggers a fresh fetch; otherwise the cached list is
		// shown without a request.
		if(model==null||model.results.activityRoutes.size()==0){
			getAll();
		}else{
			mAdapter = new SpecialLineAdapter(this, 0, model.results.activityRoutes);
			listView.setAdapter(mAdapter);
		}
	}

	@Override
	protected void onActivityFinish() {
		
	}
	
	@Override
	protected void getAll() {
		// Skips locating when in a GPS city and the stored fix is under 20000 ms old. For example,
		// a fix taken 15 s ago is reused, while one taken 25 s ago leads to a new single-location
		// request.
		if(BusUtil.isInGpsCity() && PandaApplication.currentLocation != null && System.currentTimeMillis() - PandaApplication.currentLocation.getTime() < 20000){
			findNearbyRoute(PandaApplication.currentLocation);
			return;
		}
			
		emptyView.showLoading("定位当前位置");
		LocationUtils.getInstance(this).requestSingleLocation("SpecialLineActivity", new PBLocationListener() {
			@Override
			public void onLocationChange(AMapLocation location) {
				// A null result shows a retry view whose tap calls getAll again.
				if(location != null){
					PandaApplication.currentLocation = location;
					findNearbyRoute(location);
					
				}else{
					emptyView.showEX("定位失败,点击重试", new ListViewEmptyView.OnNodataClick() {
						
						@Override
						public void onNodataClick(ListViewEmptyView v) {
							getAll();
						}
					});
				}
			}
		});
	}
	
	private void findNearbyRoute(AMapLocation location){
		showProgressBar();
		// The argument becomes the shared location. In the null branch below, currentLocation is
		// therefore null too, so coordinates come from BusUtil.getCurrentLocation() instead.
		PandaApplication.currentLocation = location;
		ActivityFinder finder = fc.getActivityFinder();
		PostActivityRouteModel model = new PostActivityRouteModel();
		// An empty stored user id is sent as null rather than as an empty string.
		model.datas.passengerId = TextUtils.isEmpty(prefs.userId().get())?null:prefs.userId().get();
		model.datas.cityCode = PandaApplication.currentCity().cityCode;
		if(location != null){
			model.datas.lat = PandaApplication.currentLocation.getLatitude();
			model.datas.lng = PandaApplication.currentLocation.getLongitude();
		}else{
			model.datas.lat = BusUtil.getCurrentLocation().getLatitude();
			model.datas.lng = BusUtil.getCurrentLocation().getLongitude();
		}
		finder.findAllActivityRoute(model, this);
	}

	@Override
	protected void getNext() {

		ActivityFinder finder = fc.getActivityFinder();
		PostActivityRouteModel model = new PostActivityRouteModel();
		model.datas.passengerId = TextUtils.isEmpty(prefs.userId().get())?null:prefs.userId().get();
		model.datas.cityCode = PandaApplication.currentCity().cityCode;
		// Requests page + 1; page itself advances only when ACTIVITY_ROUTE_NEXT succeeds, so a
		// failed load asks for the same page again.
		model.datas.page = page+1;
		// With no known location, lat and lng keep the request model's defaults.
		if(PandaApplication.currentLocation != null){
			model.datas.lat = PandaApplication.currentLocation.getLatitude();
			model.datas.lng = PandaApplication.currentLocation.getLongitude();
		}
		finder.findAllActivityRouteNext(model, this);
	
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(this,SpecialLineDetailActivity.class);
		// The detail screen receives position minus one as its index into the shared route list;
		// row position 3, for example, passes 2.
		intent.putExtra("LINE_INFO_POSITION", position - 1);
		startActivity(intent);
	}
	
	@Override
	public void onFindDataCallBack(int type, Object obj) {
		switch (type) {
		case FinderType.ACTIVITY_ROUTE:
			JsonActivityRouteModel  model = (JsonActivityRouteModel) obj;
			// An empty first page shows the empty message but leaves any earlier cache in place.
			if(model.results.activityRoutes.size()==0){
				emptyView.showEmpty("没有活动专线");
				listView.onRefreshComplete();
			}else{
				
				count = model.results.count;
				DataMemeryInstance.getInstance().acticityRoutes = model;
				// The adapter wraps the cached list object itself, so later appends to that list
				// show up after notifyDataSetChanged.
				mAdapter = new SpecialLineAdapter(this, 0, DataMemeryInstance.getInstance().acticityRoutes.results.activityRoutes);
				listView.setAdapter(mAdapter);
				listView.onRefreshComplete();
			}
			
			break;
			
		case FinderType.ACTIVITY_ROUTE_NEXT:
			JsonActivityRouteModel model1 = (JsonActivityRouteModel) obj;
			if(model1.results!=null&&model1.results.activityRoutes!=null){
				// Appending to the cached list also grows the adapter's data, since both hold the
				// same list.
				DataMemeryInstance.getInstance().acticityRoutes.results.activityRoutes.addAll(model1.results.activityRoutes);
				DataMemeryInstance.getInstance().acticityRoutes.results.page = model1.results.page;				
				mAdapter.notifyDataSetChanged();
				page++;
			}
			
			listView.onRefreshComplete();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		JsonBaseModel model = (JsonBaseModel) obj;
		showToast(model.msg);
		// Every failure, including a failed next-page load, shows the empty message and ends the
		// refresh.
		emptyView.showEmpty("没有活动专线");
		listView.onRefreshComplete();
	}

	public void showProgressBar() {
		emptyView.showLoading("获取周边活动专线");
	}
	
	public void showTryAgain(String message) {
		emptyView.showEX(message, new ListViewEmptyView.OnNodataClick() {
			
			@Override
			public void onNodataClick(ListViewEmptyView v) {
				// The retry shows the loader first, then repeats the whole location-and-fetch path
				// through getAll.
				showProgressBar();
				getAll();
			}
		});
	}
}
