/*
 * Searches bus lines by typed text, shows the stored search history when the box is empty, and
 * saves a chosen line before opening its detail. onCreate loads the history for the current city
 * and user and registers a local receiver for the GRL reply. afterViews runs once the views are
 * bound: it sets up the text listener, adds a clear footer when history exists and shows the
 * history adapter. Non-empty text sends a GRL request, and the receiver puts in an adapter of
 * found lines. Empty text puts the history adapter back.
 */
package com.brinevik.panda.pandabus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.app.activity.BaseActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qy.common.widget.PBSearchBarWithMicrophone;
import com.qy.common.widget.loading.PBLoadingView;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.adapter.RouteSearchAdapter;
import com.brinevik.panda.pandabus.dao.RouteSearchHistoryDao;
import com.brinevik.panda.pandabus.dao.entity.RouteSearchHistoryEntity;
import com.brinevik.panda.client.bus.model.post.PostBusRouteSearchModel;
import com.brinevik.panda.pandabus.helper.BusRequestHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.bus_activity_route_search)
public class RouteSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	@ViewById
	PBSearchBarWithMicrophone routeSearchEditText;
	
	@ViewById
	ListView routeSearchListView;
	
	private TextView emptyView;
	
	View footer;
	
	/**
	 * The history adapter, kept so reset can restore it after search results have replaced it.
	 */
	RouteSearchAdapter adapter;
	
	PBLoadingView loading;
	
	/**
	 * The same list object the history adapter is built on; clearHistory empties it in place.
	 */
	List<RouteSearchHistoryEntity> history;
	
	private RouteSearchHistoryDao dao;
	
	Prefs_ prefs;
	
	/**
	 * This hides the loading view without releasing it, so searchRoute can reuse the same
	 * instance, and shows the found lines in place of the history. It is unregistered in onDestroy.
	 */
	BroadcastReceiver grlReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(loading!=null){
				loading.hideLoadingNoRelease();
			}
			// A null result stops here, with the loading view already hidden and the earlier list
			// still shown.
			JsonObject results=BusRequestHelper.results(RouteSearchActivity.this, intent);
			if(results==null){
				return;
			}
			// A missing "routes" entry becomes an empty list, so the list shows its empty view
			// with the report prompt.
			List<RouteSearchHistoryEntity> routes=BusRequestHelper.get(results, "routes", new TypeToken<List<RouteSearchHistoryEntity>>(){}.getType());
			if(routes==null){
				routes=new ArrayList<RouteSearchHistoryEntity>();
			}
			// With no line found, the empty note offers to report a new one.
			emptyView.setText("没有找到该线路，点击报告新线路");
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(RouteSearchActivity.this, NewLineActivity.class));
				}
			});
			// Each reply gets a new adapter, which leaves the adapter field untouched for reset.
			routeSearchListView.setAdapter(new RouteSearchAdapter(RouteSearchActivity.this, 0, routes));
		}
	};
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao=new RouteSearchHistoryDao(this);
		prefs=new Prefs_(this);
		// Read here because afterViews runs after onCreate and needs the history size to decide on
		// the footer.
		getSearchHistory();
		// Stays registered until onDestroy, so replies arriving while the activity is stopped are
		// still handled.
		LocalBroadcastManager.getInstance(this).registerReceiver(grlReceiver, new IntentFilter(BusRequestHelper.GRL));
	}
	
	private void getSearchHistory(){
		try {
			// On a SQLException the error is printed and history is not assigned.
			history=dao.findAllHistory(PandaApplication.currentCity().cityCode, prefs.userId().get());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@AfterViews
	void afterViews(){
		setTitleText("线路查询");
		 emptyView=(TextView)findViewById(R.id.empty_view);
		 routeSearchEditText.setOnTextChangeListener(new PBSearchBarWithMicrophone.OnTextChangedListener() {
			
			@Override
			public void onTextChanged(String text) {
				// Every text change sends a request, so fast typing can send several; each reply
				// replaces the list as it arrives.
				if(!TextUtils.isEmpty(text)){
					searchRoute(text);
				}else{
					reset();
				}
			}
		});
		 // The clear footer is added only when stored history exists at setup time.
		 if(history.size()>0){
			 footer=getLayoutInflater().inflate(R.layout.bus_view_clear_record, null);
				routeSearchListView.addFooterView(footer);
		 }
		 routeSearchListView.setOnItemClickListener(this);
	     initHistory();
	}
	
	private void initHistory(){
		adapter=new RouteSearchAdapter(this, 0, history);
		// The empty view is set once; its text and click action switch between the report prompt
		// (search) and the no-record note (reset).
		routeSearchListView.setEmptyView(emptyView);
		routeSearchListView.setAdapter(adapter);
	}
	
	private void reset(){
		// Restores the no-record note and removes the report click handler set by the receiver.
		emptyView.setText("暂无搜索记录");
		emptyView.setOnClickListener(null);
		routeSearchListView.setAdapter(adapter);
	}
	
	private void searchRoute(String key){
		// Created on the first search and reused after that; the receiver hides it without
		// releasing it.
		if(loading==null){
			loading=new PBLoadingView(this);
		}
		loading.showLoading("搜索中", true);
		PostBusRouteSearchModel model=new PostBusRouteSearchModel();
		// The typed text is sent as the request key; the answer comes back through grlReceiver,
		// not as a return value.
		model.datas.key=key;
		BusRequestHelper.send(this, BusRequestHelper.GRL, model);
	}

	@Override
	protected void onActivityFinish() {
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(grlReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer clears the history; a line, found or stored, is stored (insertRoute skips a
		// stored routeId) and opens its detail.
		if(view==footer){
			clearHistory();
		}else{
			RouteSearchHistoryEntity route=(RouteSearchHistoryEntity)parent.getItemAtPosition(position);
			// Stamped with the current user and city so the row is stored under the same keys
			// findAllHistory and deleteAllHistory query.
			route.userId=prefs.userId().get();
			route.cityCode=PandaApplication.currentCity().cityCode;
			try {
				dao.insertRoute(route);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			RouteDetailActivity_.intent(this).extra("routeId", route.routeId).start();
		}
	}
	
	private void clearHistory(){
		// Deletes the stored rows for this city and user, empties the list in memory and removes
		// the footer; the adapter is not replaced and still holds the emptied list.
		dao.deleteAllHistory(PandaApplication.currentCity().cityCode, prefs.userId().get());
		history.clear();
		routeSearchListView.removeFooterView(footer);
	}
}
