/*
 * Lists recruit routes that match a search and opens a detail screen for the chosen one. onCreate
 * picks the mode from intent extras: by route number, or by the filter object param. afterViews
 * sets up the list and its empty view, then postSearch calls the matching finder with this
 * activity as callback. A success fills the adapter and caches the model, while a failure shows a
 * retry prompt that searches again.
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
import com.brinevik.panda.client.bus.model.json.JsonRecruitLineListModel;
import com.brinevik.panda.client.bus.model.json.JsonRecruitLineListRoutes;
import com.brinevik.panda.client.bus.model.post.PostRecruitLineData;
import com.brinevik.panda.client.bus.model.post.PostRecruitLineModel;
import com.brinevik.panda.client.bus.model.post.PostSearchRecruitNumberModel;
import com.brinevik.panda.client.bus.ui.adapter.SearchRecruitAdapter;
import com.brinevik.panda.client.bus.ui.views.SearchRecruitListViewEmptyView;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_route_line_search_result)
public class RecruitSearchResultActivity extends BaseActivity implements FinderCallBack {

	@ViewById
	ListView searchList;

	@Bean
	SearchRecruitAdapter adapter;

	@Bean
	FinderController fc;

	@Extra
	PostRecruitLineData param;

	private boolean isSearchByNumber = false;
	private String paramRouteNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		if (intent != null) {
			// Without these extras the screen searches by filter, and paramRouteNumber stays null.
			isSearchByNumber = intent.getBooleanExtra("SEARCH_BY_NUMBER", false);
			paramRouteNumber = intent.getStringExtra("ROUTE_NUMBER");
		}
	}

	/**
	 * Created in afterViews; postSearch and both callbacks use it, so they depend on afterViews
	 * having run.
	 */
	SearchRecruitListViewEmptyView emptyView;

	@AfterViews
	void afterViews() {
		setTitleText("搜索结果");
		emptyView = new SearchRecruitListViewEmptyView(this, searchList);
		searchList.setEmptyView(emptyView);
		searchList.setAdapter(adapter);
		postSearch();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		// Results that arrive after the activity has finished are dropped, so they never touch its
		// views.
		if (isActivityFinish()) {
			return;
		}

		// 27: search by filter data, 72: search by route number
		if (type == FinderType.ALL_RECRUIT_LINE_FIND || type == FinderType.SEARCH_RECRUIT_BY_NUMBER) {
			JsonRecruitLineListModel model = (JsonRecruitLineListModel) obj;

			// A null results or routes list counts as empty just like a list of size zero; the
			// shared cache in DataMemeryInstance is written only when routes are present.
			if (model.results == null || model.results.routes == null || model.results.routes.size() == 0) {
				emptyView.showEmpty();
			} else {
				emptyView.hide();
				DataMemeryInstance.getInstance().searchRecruiteLineListData = model;
				adapter.setData(model.results.routes);
			}
		}

	}

	@Override
	protected void onActivityFinish() {

	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		if (type == FinderType.ALL_RECRUIT_LINE_FIND || type == FinderType.SEARCH_RECRUIT_BY_NUMBER) {
			// Tapping the empty view calls postSearch again and repeats the same request.
			emptyView.showEX("获取招募线路失败,\n点击重新加载", new SearchRecruitListViewEmptyView.OnNodataClick() {
				@Override
				public void onNodataClick(SearchRecruitListViewEmptyView v) {
					postSearch();
				}
			});
			// The failure object is read as a JsonBaseModel, and its msg is shown as a toast.
			JsonBaseModel jbm = (JsonBaseModel) obj;
			showToast(jbm.msg);
		}
	}

	/**
	 * Runs on the UI thread 300 ms after being called, both from afterViews and from the retry
	 * tap.
	 */
	@UiThread(delay = 300)
	public void postSearch() {
		emptyView.showLoading("搜索报名班线中");
		if (isSearchByNumber) {
			AllLineFinder finder = fc.getAllLineFinder(FinderType.SEARCH_RECRUIT_BY_NUMBER);
			PostSearchRecruitNumberModel model = new PostSearchRecruitNumberModel();
			model.datas.cityCode = PandaApplication.currentCity().cityCode;
			model.datas.routeName = paramRouteNumber;
			finder.searchRecruitRouteByNumber(model, this);
		} else {
			PostRecruitLineModel model = new PostRecruitLineModel();
			// datas refers to the param object itself, so the next line writes the city code into
			// param, which is then passed on to the detail screen.
			model.datas = param;
			model.datas.cityCode = PandaApplication.currentCity().cityCode;
			fc.getAllLineFinder(FinderType.ALL_RECRUIT_LINE_FIND).findAllRecruitLineList(model, this);
		}
	}

	@ItemClick
	void searchList(int position) {
		JsonRecruitLineListRoutes model = adapter.getItem(position);
		// Both stop sequences are passed one lower; a downStopSequence of 3 is sent as 2.
		RecruiteLineDetailActivity_.intent(this).routeId(model.id).drawWalkPath(true).downStopSeq(model.downStopSequence - 1)
				.upStopSeq(model.upStopSequence - 1).param(param).start();
	}
}
