/*
 * Collects a boarding place and an alighting place for a route-line search into a PostLineData and
 * opens the route-line result screen. A single location fix seeds the boarding side, and it is
 * reverse-geocoded asynchronously when the fix has no address. Each field tap remembers the tapped
 * view in clickTextView and opens the POI picker. onActivityResult writes the pick into that view
 * and, going by the view's tag, into param's start or end side. The swap button trades the views'
 * positions, their tags and param's start and end values.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.android.amap.util.GeoCodingUtil;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.listener.PBLocationListener;
import com.brinevik.panda.client.bus.model.post.PostLineData;
import com.brinevik.panda.client.bus.ui.activitys.RouteLineSearchResultActivity_;
import com.brinevik.panda.client.bus.ui.activitys.SearchPoiActivity_;
import com.brinevik.panda.client.bus.util.LocationUtils;
import com.brinevik.panda.pandabus.utils.BusUtil;

import net.sylator.orderbusapp.R;


public class RouteLinePlaceSearchFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Coordinates here are Double values, stored straight from the location fix and the picker
	 * results.
	 */
	PostLineData param = new PostLineData();
	
	TextView searchFrom;
	TextView searchTo;
	Button searchButton;
	ImageView searchSwither;
	/**
	 * Sent with startForResult but not read back; onActivityResult relies on clickTextView
	 * instead.
	 */
	private static int REQUEST_CODE_FROM = 1000;
	private static int REQUEST_CODE_TO = 1001;
	/**
	 * Set by searchFrom or searchTo before the picker opens; onActivityResult writes the chosen
	 * place into this view.
	 */
	private TextView clickTextView;
	
	/**
	 * True after an odd number of swaps; selects which animation searchSwither runs.
	 */
	boolean fromToChanged = false;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_route_line_search, container, false);
		findViews(v);
		return v;
	}

	/**
	 * Requests one fix, and its callback fills startLat and startLng; startKey comes from the
	 * fix's address or, if there is none, from reGeoCoding.
	 */
	void getCurrentLocation(){
		
		LocationUtils.getInstance(getActivity()).requestSingleLocation("AllLineFragment", new PBLocationListener() {
			
			@Override
			public void onLocationChange(AMapLocation amapLocation) {

				
				if(amapLocation!=null){
					// When an address is present, the field shows the current-position label
					// rather than the address itself.
					if(!TextUtils.isEmpty(amapLocation.getAddress())){
						param.startKey = amapLocation.getAddress();
						param.startLat = amapLocation.getLatitude();
						param.startLng = amapLocation.getLongitude();
						
						searchFrom.setText(getString(R.string.currentPosition));
					}else{
						// Coordinates are set at once; startKey waits for the asynchronous
						// reverse-geocode and stays unset if that fails.
						reGeoCoding(amapLocation);
						param.startLat = amapLocation.getLatitude();
						param.startLng = amapLocation.getLongitude();
					}
				}else{
					PBToast.showShortToast(getActivity(), "获取定位失败，请手动选择位置");
				}
			
				
				
			}
		});
	}
	
	void reGeoCoding(AMapLocation amapLocation){
		
		GeoCodingUtil geoCodingUtil = new GeoCodingUtil(getActivity());
		
		geoCodingUtil.setGeocodListener(new GeoCodingUtil.OnGeocodingCompleteListener() {
			
			@Override
			public void onReverseGeocoding(RegeocodeResult result, int rCode) {
				// A null result leaves the boarding field empty, so onResume keeps search
				// disabled.
				if(result == null || result.getRegeocodeAddress() == null){
					return;
				}
				searchFrom.setText(getString(R.string.currentPosition));
				
				System.out.println(result.getRegeocodeAddress().getFormatAddress());
				param.startKey = result.getRegeocodeAddress().getFormatAddress();
			}
			
			@Override
			public void onGeocoding(GeocodeResult result, int rCode) {

				
			}
		});
		geoCodingUtil.reverseGeocoding(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()));
	}
	
	@Override
	public void findViews(View v) {
		searchFrom = (TextView) v.findViewById(R.id.searchFrom);
		searchFrom.setOnClickListener(this);
		searchTo = (TextView) v.findViewById(R.id.searchTo);
		searchTo.setOnClickListener(this);
		searchButton = (Button) v.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(this);
		searchSwither = (ImageView) v.findViewById(R.id.searchSwither);
		searchSwither.setOnClickListener(this);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Tags mark the role each view holds; the swap flips them, and the picker and result
		// handlers read them.
		searchFrom.setTag("from");
		searchTo.setTag("to");

		getCurrentLocation();
		
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchButton:
			searchButton();
			break;
		case R.id.searchSwither:
			searchSwither();
			break;
		case R.id.searchFrom:
			searchFrom();
			break;
		case R.id.searchTo:
			searchTo();
			break;
		default:
			break;
		}
	}

	/**
	 * After a swap this top view is tagged "to", so the picker opens titled for the alighting
	 * place.
	 */
	public void searchFrom(){
		String tag = searchFrom.getTag().toString();
		
		String title = "选择上车地点";
		String textHint = "请输入上车地点";
		if(tag.equals("to")){
			title = "选择下车地点";
			textHint = "输入下车地点";
		}
		
		clickTextView = searchFrom;
		SearchPoiActivity_.IntentBuilder_ intentBuilder = SearchPoiActivity_.intent(this)
				.titleText(title)
				.textHint(textHint)
				.showCommonAddress(true);
		
		// Passes the current location and its label so the picker can offer it as a choice.
		intentBuilder.location(new LatLng(BusUtil.getCurrentLocation().getLatitude(), BusUtil.getCurrentLocation().getLongitude()));
		intentBuilder.locationAddress(getString(R.string.currentPosition));
		intentBuilder.startForResult(REQUEST_CODE_FROM);
	}
	
	public void searchTo(){
		
		String tag = searchTo.getTag().toString();
		
		String title = "选择下车地点";
		String textHint = "请输入下车地点";
		if(tag.equals("from")){
			title = "选择上车地点";
			textHint = "输入上车地点";
		}
		
		clickTextView = searchTo;
		SearchPoiActivity_.IntentBuilder_ intentBuilder = SearchPoiActivity_.intent(this)
				.titleText(title)
				.textHint(textHint)
				.showCommonAddress(true);
		
		intentBuilder.location(new LatLng(BusUtil.getCurrentLocation().getLatitude(), BusUtil.getCurrentLocation().getLongitude()));
		intentBuilder.locationAddress(getString(R.string.currentPosition));
		intentBuilder.startForResult(REQUEST_CODE_TO);
	}
	
	/** 上下车地点交换 */
	public void searchSwither(){

		// Stops only when both fields are empty.
		if(TextUtils.isEmpty(searchFrom.getText())&&TextUtils.isEmpty(searchTo.getText())){
			showToast("请先输入上车和下车地点");
			return;
		}
		
		// The first swap slides the views past each other by their heights; the second animates
		// both back to zero translation.
		if(fromToChanged){
			searchFrom.setTag("from");
			searchTo.setTag("to");
			
			ObjectAnimator searchFromAnimator = ObjectAnimator.ofFloat(searchTo, "translationY", -searchTo.getHeight(),0);
			searchFromAnimator.start();
			ObjectAnimator searchToAnimator = ObjectAnimator.ofFloat(searchFrom, "translationY", searchFrom.getHeight(),0);
			searchToAnimator.start();
			
		}
		else{
			searchFrom.setTag("to");
			searchTo.setTag("from");
			ObjectAnimator searchFromAnimator = ObjectAnimator.ofFloat(searchFrom, "translationY", 0,searchFrom.getHeight());
			searchFromAnimator.start();
			ObjectAnimator searchToAnimator = ObjectAnimator.ofFloat(searchTo, "translationY", 0,-searchTo.getHeight());
			searchToAnimator.start();
		} 
		
		//下面是交换数据
		String fromPoint = param.startKey;
		// Both sides are copied to temporaries before any write, so start A and end B become start
		// B and end A.
		Double fromLat = param.startLat;
		Double fromLng = param.startLng;
		
		String toPoint = param.endKey;
		Double toLat = param.endLat;
		Double toLng = param.endLng;
		
		
		
		param.startKey = toPoint;
		param.startLat = toLat;
		param.startLng = toLng;
		
		
		param.endKey = fromPoint;
		param.endLat = fromLat;
		param.endLng = fromLng;
		
		// Flipped last so the next call runs the opposite animation.
		fromToChanged = !fromToChanged;

	}
	
	/** 搜索线路 */
	public void searchButton(){
		// startKey can be empty even with coordinates set, while the reverse-geocode is pending or
		// after it failed.
		if(param==null||TextUtils.isEmpty(param.startKey)){
			showToast("请输入上车地点");
			return;
		}
		if(TextUtils.isEmpty(param.endKey)){
			showToast("请输入下车地点");
			return;
		}
		
		// Only the keys are compared, so two picks with the same name are refused even if their
		// coordinates differ.
		if(TextUtils.equals(param.endKey, param.startKey)){
			showToast("请输入不同的上车和下车地点");
			return;
		}
		RouteLineSearchResultActivity_.intent(this).param(param).start();
	}
	
	@Override
	public void onResume() {
		// Enables search only when both fields show text; a pick delivered to onActivityResult is
		// already shown by the time this runs.
		if(!TextUtils.isEmpty(searchFrom.getText())&&!TextUtils.isEmpty(searchTo.getText())){
			searchButton.setEnabled(true);
		}else{
			searchButton.setEnabled(false);
		}
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(resultCode== Activity.RESULT_OK){

			if(param ==null)
				param = new PostLineData();
				
			
			// The text is set before the tag check, so it lands in the tapped view whatever role
			// that view now holds.
			clickTextView.setText(data.getStringExtra("POI"));
			
			//上车地点
			if(clickTextView.getTag().toString().equals("from")){
					// The city code is attached only on the boarding pick, taken from the
					// application's current city.
					param.cityCode = PandaApplication.currentCity().cityCode;
					param.startKey = data.getStringExtra("POI");
					
					LatLonPoint fromLatlng = (LatLonPoint) data.getParcelableExtra("POI_POSITION");
					
					// The "POI_POSITION" extra is a LatLonPoint, and its latitude and longitude
					// are stored unchanged as Doubles.
					param.startLat = fromLatlng.getLatitude();
					param.startLng = fromLatlng.getLongitude();
				}else{
					//下车地点
					param.endKey = data.getStringExtra("POI");
					LatLonPoint toLatlng = (LatLonPoint) data.getParcelableExtra("POI_POSITION");
					
					param.endLat = toLatlng.getLatitude();
					param.endLng = toLatlng.getLongitude();
					

			}
			
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
