/*
 * Lists bus routes that match a search, either by route number or by a PostLineData query passed
 * as an extra. The mode and the number are read from the intent in onCreate; afterViews then binds
 * the adapter and the empty view and starts postSearch. Results arrive in the finder callbacks,
 * which fill the adapter and keep the model in DataMemeryInstance. Item clicks read routes back
 * from that shared model by position, so the list order and the cached order must match.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.finder.AllLineFinder;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonLineModel;
import com.brinevik.panda.client.bus.model.json.JsonLineRoute;
import com.brinevik.panda.client.bus.model.post.PostLineData;
import com.brinevik.panda.client.bus.model.post.PostLineModel;
import com.brinevik.panda.client.bus.model.post.PostSearchRouteNumberModel;
import com.brinevik.panda.client.bus.ui.adapter.SearchLineAdapter;
import com.brinevik.panda.client.bus.ui.views.SearchRouteListViewEmptyView;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_route_line_search_result)
public class RouteLineSearchResultActivity extends BaseActivity implements FinderCallBack {

	@ViewById
	ListView searchList;

	@Extra
	PostLineData param;
	@Bean
	SearchLineAdapter adapter;
	SearchRouteListViewEmptyView emptyView;
	@Bean
	FinderController fc;
	
	private Prefs_ prefs;
	
	/**
	 * Set from the SEARCH_BY_NUMBER intent extra; false selects the query-based search.
	 */
	private boolean isSearchByNumber= false;
	private String paramRouteNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new Prefs_(this);
		Intent intent = getIntent();
		if (intent != null) {
			isSearchByNumber = intent.getBooleanExtra("SEARCH_BY_NUMBER", false);
			paramRouteNumber = intent.getStringExtra("ROUTE_NUMBER");
		}
	}

	@AfterViews
	void afterViews() {
		setTitleText("搜索结果");
		emptyView = new SearchRouteListViewEmptyView(this, searchList);
		searchList.setEmptyView(emptyView);
		searchList.setAdapter(adapter);
		postSearch();
	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		if (type == FinderType.ALL_LINE_FIND || type == FinderType.SEARCH_ROUTE_BY_NUMBER) {
			JsonLineModel model = (JsonLineModel) obj;
			// A null results object, a null route list and an empty list all show the empty state
			// and leave the cache untouched.
			if (model.results == null || model.results.routes == null || model.results.routes.size() == 0) {
				emptyView.showEmpty();
			} else {
				emptyView.hide();
				// 保存缓存数据
				DataMemeryInstance.getInstance().searchListData = model;
				// The cache and the adapter are both set from this response, so each list position
				// indexes the same route in searchListData.
				adapter.setData(model.results.routes, null, null);
			}
		}
	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		if (type == FinderType.ALL_LINE_FIND || type == FinderType.SEARCH_ROUTE_BY_NUMBER) {
			JsonBaseModel jbm = (JsonBaseModel) obj;
			showToast(jbm.msg);
			// Turns the empty view into a retry control that runs postSearch again.
			emptyView.showEX("获取线路失败,\n点击重新加载", new SearchRouteListViewEmptyView.OnNodataClick() {

				@Override
				public void onNodataClick(SearchRouteListViewEmptyView v) {
					postSearch();
				}
			});
		}
	}

	/**
	 * Runs on the UI thread after 300 ms; the empty view shows a loading state until a callback
	 * replaces it.
	 */
	@UiThread(delay = 300)
	public void postSearch() {
		emptyView.showLoading("搜索线路中");

		if (isSearchByNumber) {
			AllLineFinder finder = fc.getAllLineFinder(FinderType.SEARCH_ROUTE_BY_NUMBER);
			PostSearchRouteNumberModel model = new PostSearchRouteNumberModel();
			model.datas.cityCode = PandaApplication.currentCity().cityCode;
			model.datas.routeName = paramRouteNumber;
			model.datas.passengerId = prefs.userId().get();
			finder.searchRouteByNumber(model, this);
		} else {

			AllLineFinder finder = fc.getAllLineFinder(FinderType.ALL_LINE_FIND);
			PostLineModel model = new PostLineModel();
			// Reuses the param extra itself and writes the city and passenger id into it, so the
			// object later forwarded to LineDetailActivity carries those fields.
			model.datas = this.param;
			model.datas.cityCode = PandaApplication.currentCity().cityCode;
			model.datas.passengerId = prefs.userId().get();
			finder.findAllLineList(model, this);
		}
	}

	@ItemClick
	void searchList(int position) {
		if (isSearchByNumber) {
			// Stop sequences are passed minus one, so an upStopSequence of 3 arrives as upStopSeq
			// 2. The number search sends a null param; the other branch forwards the query.
			JsonLineRoute route = DataMemeryInstance.getInstance().searchListData.results.routes.get(position);
			LineDetailActivity_.intent(this).upStopSeq(route.upStopSequence-1).downStopSeq(route.downStopSequence-1).routeId(route.routeId).drawWalkPath(true).param(null).extra("routeTag", route.routeTag).start();
		} else {
			JsonLineRoute route = DataMemeryInstance.getInstance().searchListData.results.routes.get(position);
			LineDetailActivity_.intent(this).upStopSeq(route.upStopSequence-1).downStopSeq(route.downStopSequence-1).routeId(route.routeId).drawWalkPath(true).param(param).extra("routeTag", route.routeTag).start();
		}
	}

	@Override
	protected void onActivityFinish() {
		// Cancels the finder controller's background requests when the activity finishes.
		fc.cancaleBackground();
	}
}
