/*
 * Searches bus stops by typed text, shows the stored stop history when the box is empty, and opens
 * the line-choice screen for a chosen stop. onCreate creates the history store and preferences and
 * registers a local receiver for the GSL reply. afterViews sets up the text listener and loads the
 * history, adding a clear footer when there is any. Non-empty text sends a GSL request, and the
 * receiver shows an adapter of found stops. Empty text puts the history adapter back.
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
import com.brinevik.panda.pandabus.adapter.StopSearchAdapter;
import com.brinevik.panda.pandabus.dao.StopSearchHistoryDao;
import com.brinevik.panda.pandabus.dao.entity.StopSearchHistoryEntity;
import com.brinevik.panda.client.bus.model.post.PostBusStopSearchModel;
import com.brinevik.panda.pandabus.helper.BusRequestHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.bus_activity_stop_search)
public class StopSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	
	/**
	 * The history adapter, kept so reset can put it back after a search.
	 */
	StopSearchAdapter adapter;
	
	@ViewById
	PBSearchBarWithMicrophone stopSearchEditText;
	
	@ViewById
	ListView stopSearchListView;
	
	private TextView emptyView;
	
	/**
	 * The clear-history footer; it stays null when no history was loaded, and then the
	 * view==footer check in onItemClick never matches.
	 */
	View footer;
	
	PBLoadingView loading;
	
	/**
	 * This starts as an empty list, so initHistory still has a list when loading fails.
	 */
	List<StopSearchHistoryEntity> history=new ArrayList<StopSearchHistoryEntity>();
	
	private StopSearchHistoryDao dao;
	
	Prefs_ prefs;
	
	/**
	 * This hides the loading view without releasing it, so searchStop can reuse the same instance,
	 * and shows the found stops in place of the history. It is unregistered in onDestroy.
	 */
	BroadcastReceiver gslReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(loading!=null){
				loading.hideLoadingNoRelease();
			}
			// A null result stops here, with the loading view already hidden and the earlier list
			// still shown.
			JsonObject results=BusRequestHelper.results(StopSearchActivity.this, intent);
			if(results==null){
				return;
			}
			List<StopSearchHistoryEntity> stops=BusRequestHelper.get(results, "stops", new TypeToken<List<StopSearchHistoryEntity>>(){}.getType());
			if(stops==null){
				stops=new ArrayList<StopSearchHistoryEntity>();
			}
			// The empty view's text is not changed here, so an empty result shows whatever the
			// layout's empty view holds.
			stopSearchListView.setAdapter(new StopSearchAdapter(StopSearchActivity.this, 0, stops));
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// dao and prefs must exist before initHistory reads the history.
		dao=new StopSearchHistoryDao(this);
		prefs=new Prefs_(this);
		// Stays registered until onDestroy, so replies arriving while the activity is stopped are
		// still handled.
		LocalBroadcastManager.getInstance(this).registerReceiver(gslReceiver, new IntentFilter(BusRequestHelper.GSL));
	}
	
	@AfterViews
	void afterViews(){
		setTitleText("站点查询");
		emptyView=(TextView)findViewById(R.id.empty_view);
		stopSearchEditText.setOnTextChangeListener(new PBSearchBarWithMicrophone.OnTextChangedListener() {
			
			@Override
			public void onTextChanged(String text) {
				// Empty text returns to the history; any other change sends a new request.
				if(TextUtils.isEmpty(text)){
					reset();
				}else{
					searchStop(text);
				}
			}
		});
		stopSearchListView.setOnItemClickListener(this);
		 initHistory();
	}
	private void initHistory(){
		try {
			// Reads the rows for the current city and user; if this throws, the exception is
			// ignored and history keeps its earlier list.
			history=dao.findAllHistory(PandaApplication.currentCity().cityCode, prefs.userId().get());
			if(history!=null&&history.size()>0){
				footer=getLayoutInflater().inflate(R.layout.bus_view_clear_record, null);
				stopSearchListView.addFooterView(footer);
			}
		} catch (Exception e) {
		}

		// The adapter is built even after a failed load, on whatever history then holds.
		adapter=new StopSearchAdapter(this, 0, history);
		stopSearchListView.setEmptyView(emptyView);
		stopSearchListView.setAdapter(adapter);
	}
	
	private void reset(){
		// Only the adapter is swapped back; the empty view is left as it is.
		stopSearchListView.setAdapter(adapter);
	}
	
	/**
	 * Creates the loading view on the first search and reuses it; the reply comes back through
	 * gslReceiver.
	 */
	void searchStop(String key){
		if(loading==null){
			loading=new PBLoadingView(this);
		}
		loading.showLoading("搜索中", true);
		PostBusStopSearchModel model=new PostBusStopSearchModel();
		model.datas.key=key;
		BusRequestHelper.send(this, BusRequestHelper.GSL, model);
	}

	@Override
	protected void onActivityFinish() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(gslReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer clears the history; a stop opens the lines through it, a found one (no
		// database id yet) is stored first.
		if(view==footer){
			clearHistory();
		}else{
			StopSearchHistoryEntity stop=(StopSearchHistoryEntity)parent.getItemAtPosition(position);
			// Only userId is set before storing; the city code stays whatever the search result
			// carried, and a stored stop, whose id is not 0, is not inserted again.
			if(stop.id==0){
				stop.userId=prefs.userId().get();
				try {
					dao.insertStop(stop);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			Intent intent=new Intent(this, RouteChooseActivity.class);
			// Only the stop name is passed, under the literal key STOP_NAME.
			intent.putExtra("STOP_NAME", stop.stopName);
			startActivity(intent);
		}
	}
	
	private void clearHistory(){
		// Deletes the stored rows for this city and user, empties the list the history adapter was
		// built on and removes the footer.
		dao.deleteAllHistory(PandaApplication.currentCity().cityCode, prefs.userId().get());
		history.clear();
		stopSearchListView.removeFooterView(footer);
	}
}
