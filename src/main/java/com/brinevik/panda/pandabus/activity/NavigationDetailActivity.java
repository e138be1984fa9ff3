/*
 * Shows the steps of one bus route from an AMap BusPath. afterInject turns the path's steps into
 * NavigationStep entries and builds the adapter; afterViews fills the summary texts, adds a header
 * with the start name and a footer with the end name, and attaches the adapter. Tapping a row, or
 * showMap, opens NavigationMapActivity_ with a copy of all entries, the route, the search
 * parameters and a starting index.
 */
package com.brinevik.panda.pandabus.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.base.app.activity.BaseActivity;
import com.brinevik.panda.pandabus.adapter.NavigationDetailAdapter;
import com.brinevik.panda.pandabus.helper.NavigationHelper;
import com.brinevik.panda.pandabus.vo.NavigationSearchParam;
import com.brinevik.panda.pandabus.vo.NavigationStep;
import com.brinevik.panda.pandabus.vo.ParcelableObject;

import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.bus_activity_navigation_detail)
public class NavigationDetailActivity extends BaseActivity {
	
	/**所有的步骤**/
	private List<NavigationStep> datas = new ArrayList<>();

	@Extra
	BusPath busPath;
	
	@Extra
	NavigationSearchParam searchParam;
	
	@ViewById
	TextView navigationDetailRoute;
	
	@ViewById
	TextView navigationDetailDesc;
	
	@ViewById
	ListView navigationDetailListView;
	
	/**步骤列表的适配器**/
	private NavigationDetailAdapter mAdapter;
	
	@AfterInject
	void afterInject() {
		datas.addAll(initNavitionSteps());
		mAdapter = new NavigationDetailAdapter(this, 0, datas);
	}

	/**
	 * 方法描述: 初始化所有的步骤
	 */
	private List<NavigationStep> initNavitionSteps() {

		List<NavigationStep> steps = new ArrayList<>();
		
		List<BusStep> allSteps = busPath.getSteps();
		
		int i = 0;
		// A step with a bus line yields two entries, a walk to the departure stop and the ride; a
		// step without one yields a single walk entry, or none if it has no walk. Steps [walk+bus,
		// walk+bus, walk] thus give 5 entries, so entry indices do not match step indices.
		for (BusStep busStep : allSteps) {
			
			if (null != busStep.getBusLine()) {//乘车
				
				NavigationStep walkStep = new NavigationStep();

				walkStep.setTitle("步行至" + busStep.getBusLine().getDepartureBusStation().getBusStationName());
				if (null != busStep.getWalk()) {
					walkStep.setDesc("约" + (int) busStep.getWalk().getDistance() + "米");
				}
				
				List<LatLonPoint> path = new ArrayList<>();
				
				// i counts BusSteps, not entries; the first ride's walk starts from the searched
				// start coordinates, so it has a path even when getWalk is null, while later rides
				// without a walk get an empty path.
				if (i == 0) {//第一个
					path.add(new LatLonPoint(searchParam.startLat,searchParam.startLng));
					path.add(busStep.getBusLine().getDepartureBusStation().getLatLonPoint());
				} else {
					if (busStep.getWalk() != null) {
						path.add(busStep.getWalk().getOrigin());
						path.add(busStep.getWalk().getDestination());
					}
				}
				walkStep.setPath(path);
				// Walk entries get setIsBus(1) and ride entries setIsBus(0).
				walkStep.setIsBus(1);

				steps.add(walkStep);
				
				NavigationStep step = new NavigationStep();
				
				String lineName = busStep.getBusLine().getBusLineName();
				step.setIsBus(0);
				step.setTitle("乘坐" + lineName);
				// The stop count adds one to getPassStationNum, so 3 passed stations read as 4.
				step.setDesc("经过" + (busStep.getBusLine().getPassStationNum() + 1) + "站，在"
						+ busStep.getBusLine().getArrivalBusStation().getBusStationName() + "下车");
				step.setPath(busStep.getBusLine().getPolyline());
				
				steps.add(step);
				
			} else {//步行
				if (busStep.getWalk() != null) {
					NavigationStep walkStep = new NavigationStep();
					walkStep.setIsBus(1);
					walkStep.setTitle("步行");
					walkStep.setDesc("约" + (int) busStep.getWalk().getDistance() + "米");
					List<LatLonPoint> path = new ArrayList<>();
					path.add(busStep.getWalk().getOrigin());
					path.add(busStep.getWalk().getDestination());
					walkStep.setPath(path);
					steps.add(walkStep);
				}
			}
			
			i++;
		}

		return steps;
	}

	@AfterViews
	void afterViews() {
		
		String[] result = NavigationHelper.parseNavigationResult(this,busPath);
		navigationDetailRoute.setText(result[0]);
		navigationDetailDesc.setText(result[1]);
		
		View header = getLayoutInflater().inflate(
				R.layout.bus_adapter_navigation_detail_top, navigationDetailListView, false);
		TextView navigationDetailStart = (TextView) header.findViewById(R.id.navigation_detail_start);
		navigationDetailStart.setText(searchParam.startKey);
		header.measure(0, 0);
		// The header becomes row 0 of the list, ahead of the adapter's entries.
		navigationDetailListView.addHeaderView(header);
		
		View footer = getLayoutInflater().inflate(
				R.layout.bus_adapter_navigation_detail_bottom, navigationDetailListView, false);
		TextView navigationDetailEnd = (TextView) footer.findViewById(R.id.navigationDetailEnd);
		navigationDetailEnd.setText(searchParam.endKey);
		navigationDetailListView.addFooterView(footer);
		navigationDetailListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onActivityFinish() {
	}

	@ItemClick
	void navigationDetailListView(int position){
		ParcelableObject so = new ParcelableObject();
		// ParcelableObject wraps the entries so the whole list can travel in the intent.
		so.list.addAll(datas);
		NavigationMapActivity_.intent(this)
		.busPath(busPath)
		.naviStep(so)
		.searchParam(searchParam)
		.stepIndex(position)
		.start();
	}
	
	void showMap() {
		// Same launch as an item click but always starting at index 0.
		ParcelableObject so = new ParcelableObject();
		so.list.addAll(datas);
		NavigationMapActivity_.intent(this)
							.busPath(busPath)
							.naviStep(so)
							.searchParam(searchParam)
							.stepIndex(0)
							.start();
	}
}
