/*
 * Lets a passenger pick a boarding place and an alighting place for a recruit-line search,
 * collects them into a PostRecruitLineData and opens the recruit result screen. On start, a single
 * location fix fills the boarding side, either from the fix's own address or from an asynchronous
 * reverse-geocode. Tapping a field opens the POI picker for a result, and onActivityResult writes
 * the pick into param. The swap button exchanges param's start and end values and flips the view
 * tags; the tags, not which view was tapped, decide which side a pick fills.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.annotation.SuppressLint;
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
import com.brinevik.panda.client.bus.model.post.PostRecruitLineData;
import com.brinevik.panda.client.bus.ui.activitys.RecruitSearchResultActivity_;
import com.brinevik.panda.client.bus.ui.activitys.SearchPoiActivity_;
import com.brinevik.panda.client.bus.util.LocationUtils;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.utils.BusUtil;

import net.sylator.orderbusapp.R;


public class RecruitRoutePlaceSearchFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Search request built up across the callbacks; coordinates are stored as strings by joining
	 * "" with the double, so 39.9 becomes "39.9".
	 */
	PostRecruitLineData param = new PostRecruitLineData();
	
	TextView searchFrom;
	TextView searchTo;
	Button searchButton;
	ImageView searchSwither;
	/**
	 * Passed to startForResult; onActivityResult uses the code only to tell which of the two text
	 * views was tapped.
	 */
	private static int REQUEST_CODE_FROM = 1000;
	private static int REQUEST_CODE_TO = 1001;
	
	/**
	 * True after an odd number of swaps; searchSwither reads it to choose which animation to run.
	 */
	boolean fromToChanged = false;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_recruit_route_place_search, container, false);
		findViews(v);
		return v;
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
	
	/**
	 * Asks LocationUtils for one fix and seeds the boarding side of param from it; the callback
	 * comes later, so startKey may still be empty if the user searches first.
	 */
	void getCurrentLocation(){
		
		LocationUtils.getInstance(getActivity()).requestSingleLocation("AllLineFragment", new PBLocationListener() {
			
			@Override
			public void onLocationChange(AMapLocation amapLocation) {

				
				if(amapLocation!=null){
					// When the fix has an address, key and coordinates are filled at once, and the
					// field shows the current-position label rather than the raw address.
					if(!TextUtils.isEmpty(amapLocation.getAddress())){
						param.startKey = amapLocation.getAddress();
						param.startLat = ""+amapLocation.getLatitude();
						param.startLng = ""+amapLocation.getLongitude();
						
						searchFrom.setText(getString(R.string.currentPosition));
						
					}else{
						// Without an address the coordinates are stored now, and startKey is
						// filled only if the reverse-geocode in reGeoCoding succeeds.
						reGeoCoding(amapLocation);
						param.startLat = ""+amapLocation.getLatitude();
						param.startLng = ""+amapLocation.getLongitude();
					}
					
				}else{
					PBToast.showShortToast(getActivity(), "获取定位失败，请手动选择位置");
				}
			
				
				
			}
		});
	}
	
	/**
	 * Resolves the fix's coordinates to a formatted address asynchronously; only the reverse
	 * direction is requested, so onGeocoding has no work.
	 */
	void reGeoCoding(AMapLocation amapLocation){
		
		GeoCodingUtil geoCodingUtil = new GeoCodingUtil(getActivity());
		
		geoCodingUtil.setGeocodListener(new GeoCodingUtil.OnGeocodingCompleteListener() {
			
			@Override
			public void onReverseGeocoding(RegeocodeResult result, int rCode) {
				// A failed lookup leaves the field empty and startKey unset, so searchButton will
				// ask for a boarding place.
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
	
	Prefs_ pref;
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pref = new Prefs_(getActivity());
		// Tags record which role each view holds; searchSwither flips them, and the picker and
		// result handlers read them.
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
	 * Opens the picker for the top view, titled for boarding or alighting by the view's current
	 * tag, and passes the current location with its label.
	 */
	public void searchFrom(){
				
		String tag = searchFrom.getTag().toString();
		
		String title = "选择上车地点";
		String textHint = "输入上车地点";
		// After one swap this view carries the "to" tag, so tapping it picks the alighting place.
		if(tag.equals("to")){
			title = "选择下车地点";
			textHint = "请输入下车地点";
		}
		
		SearchPoiActivity_.IntentBuilder_ intentBuilder = SearchPoiActivity_.intent(this)
				.titleText(title)
				.textHint(textHint)
				.showCommonAddress(true);
		
		intentBuilder.location(new LatLng(BusUtil.getCurrentLocation().getLatitude(), BusUtil.getCurrentLocation().getLongitude()));
		intentBuilder.locationAddress(getString(R.string.currentPosition));
		intentBuilder.startForResult(REQUEST_CODE_FROM);
	}
	
	public void searchTo(){
		
		String tag = searchTo.getTag().toString();
		
		String title = "选择下车地点";
		String textHint = "输入下车地点";
		if(tag.equals("from")){
			title = "选择上车地点";
			textHint = "输入上车地点";
		}
		
		SearchPoiActivity_.IntentBuilder_ intentBuilder = SearchPoiActivity_.intent(this)
				.titleText(title)
				.textHint(textHint)
				.showCommonAddress(true);
		
		intentBuilder.location(new LatLng(BusUtil.getCurrentLocation().getLatitude(), BusUtil.getCurrentLocation().getLongitude()));
		intentBuilder.locationAddress(getString(R.string.currentPosition));
		intentBuilder.startForResult(REQUEST_CODE_TO);
	}
	
	/**
	 * Swaps boarding and alighting: animates the views into each other's place, flips their tags
	 * and exchanges param's start and end fields.
	 */
	@SuppressLint("NewApi")
	public void searchSwither(){
		
		// Stops only when both fields are empty; with one filled, the swap also moves the empty
		// side across.
		if(TextUtils.isEmpty(searchFrom.getText())&&TextUtils.isEmpty(searchTo.getText())){
			showToast("请先选择上车和下车站点");
			return;
		}
		

		// The first swap slides the top view down by its height and the bottom view up by its own,
		// so they trade places; the second swap returns both to zero translation.
		if(fromToChanged){
			searchFrom.setTag("from");
			searchTo.setTag("to");
			
			ObjectAnimator searchFromAnimator = ObjectAnimator.ofFloat(searchTo, "translationY", -searchTo.getHeight(),0);
			searchFromAnimator.start();
			ObjectAnimator searchToAnimator = ObjectAnimator.ofFloat(searchFrom, "translationY", searchFrom.getHeight(),0);
			searchToAnimator.start();
			
		}else{
			searchFrom.setTag("to");
			searchTo.setTag("from");
			ObjectAnimator searchFromAnimator = ObjectAnimator.ofFloat(searchFrom, "translationY", 0,searchFrom.getHeight());
			searchFromAnimator.start();
			ObjectAnimator searchToAnimator = ObjectAnimator.ofFloat(searchTo, "translationY", 0,-searchTo.getHeight());
			searchToAnimator.start();
		} 
		

		
		// Only the start side needs temporaries because it is overwritten first; start A and end B
		// become start B and end A.
		String fromPoint = param.startKey;
		String fromLat = param.startLat;
		String fromLng = param.startLng;
		
		param.startKey = param.endKey;
		param.startLat = param.endLat;
		param.startLng = param.endLng;
		
		
		param.endKey = fromPoint;
		param.endLat = fromLat;
		param.endLng = fromLng;
		
		// Toggled last so the next call runs the opposite animation.
		fromToChanged = !fromToChanged;
		
	}
	
	/**
	 * Checks that both places are set and differ, then hands param to the recruit result screen;
	 * each failed check shows its own toast and stops.
	 */
	public void searchButton(){
		if(param==null||TextUtils.isEmpty(param.startKey)){
			showToast("请输入上车地点");
			return;
		}
		if(TextUtils.isEmpty(param.endKey)){
			showToast("请输入下车地点");
			return;
		}
		
		// Only the key text is compared, not the coordinates.
		if(TextUtils.equals(param.endKey, param.startKey)){
			showToast("请输入不同的上车和下车地点");
			return;
		}
		RecruitSearchResultActivity_.intent(this).param(param).start();
	}
	
	@Override
	public void onResume() {
		// Enables search only when both fields show text; when returning from the picker,
		// onActivityResult runs before onResume, so a fresh pick is counted.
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
				param = new PostRecruitLineData();
			
			// The stored user id is attached as the passenger only when one is saved.
			if(!TextUtils.isEmpty(pref.userId().get()))
				param.passengerId = pref.userId().get();
				
			// The picked view's tag decides whether this is the boarding or the alighting pick.
			// cityCode is set only on the boarding pick.
			TextView picked = requestCode == REQUEST_CODE_FROM ? searchFrom : searchTo;
			if("from".equals(picked.getTag())){
				
					param.cityCode = PandaApplication.currentCity().cityCode;
					param.startKey = data.getStringExtra("POI");
					
					// The picker returns the place name under "POI" and its coordinates as a
					// LatLonPoint under "POI_POSITION".
					LatLonPoint fromLatlng = (LatLonPoint) data.getParcelableExtra("POI_POSITION");
					
					param.startLat = "" + fromLatlng.getLatitude();
					param.startLng = "" + fromLatlng.getLongitude();
					
					picked.setText(data.getStringExtra("POI"));
			}else{

					param.endKey = data.getStringExtra("POI");
					LatLonPoint toLatlng = (LatLonPoint) data.getParcelableExtra("POI_POSITION");
					
					param.endLat = "" + toLatlng.getLatitude();
					param.endLng = "" + toLatlng.getLongitude();
					
					picked.setText(data.getStringExtra("POI"));
			}
			
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	


}
