/*
 * Plans walking or driving routes between two points through the AMap route search service and
 * draws the first returned path on a given map. Each instance owns one RouteSearch that reports
 * back to it, so queryRoutePath starts an asynchronous request whose answer arrives in
 * onWalkRouteSearched or onDriveRouteSearched. Walking results go through showWalkPath into a
 * WalkOverlay, and driving results replace the previous DrivingOverlay. Line colours, the texture
 * and the end-marker data come from the constructors or setParameter and are read only when a
 * result arrives. removeFromMap clears whichever overlays were last stored.
 */
package com.brinevik.android.amap;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

/**
 * 路线搜索
 *
 */
public class RoutePathQuery implements RouteSearch.OnRouteSearchListener {

	private Context mContext;
	private RouteSearch routeSearch;
	private AMap mAmap;
	/**
	 * Supplies the icon, title and snippet of the driving end marker, so it must be non-null
	 * before a driving result arrives.
	 */
	private MarkerParamter endMarkerParam;
	private MarkerParamter startMarkerParam;
	private int drivingLineColor;
	/**
	 * Mode codes compared against the busmode argument of queryRoutePath.
	 */
	private static int WALK = 0;
	/**
	 * A colour resource id, not an ARGB value, because WalkOverlay resolves it through the
	 * resources.
	 */
	private int walkLineColor=R.color.amap_walk_path;
	private static int BUS = 1;
	private static int DRIVING = 2;
	private WalkOverlay walkRouteOverlay;
	private DrivingOverlay drivingOverlay;
	
	private int textureDrawable;

	public RoutePathQuery(Context context,AMap amap){
		this.mContext=context;
		this.mAmap = amap;
		init();
	}

    public RoutePathQuery(Context context, AMap amap,int walkLineColor) {
        this.mContext=context;
        this.mAmap = amap;
        this.walkLineColor=walkLineColor;
        init();
    }

	public RoutePathQuery(Context context,AMap amap,int drivingLineColor,int textureDrawable,MarkerParamter startMarkerParam,MarkerParamter endMarkerParam){

        this.mContext=context;
        this.mAmap = amap;
        this.drivingLineColor=drivingLineColor;
        this.startMarkerParam=startMarkerParam;
        this.endMarkerParam=endMarkerParam;
        this.textureDrawable=textureDrawable;
		init();
	}
	
	/**
	 * Changes only the values read by later driving results; the walk colour and the search
	 * listener stay as they were.
	 */
	public void setParameter(int drivingLineColor,int textureDrawable,MarkerParamter startMarkerParam,MarkerParamter endMarkerParam){

        this.drivingLineColor=drivingLineColor;
        this.startMarkerParam=startMarkerParam;
        this.endMarkerParam=endMarkerParam;
        this.textureDrawable=textureDrawable;
	}

	/**
	 * Every constructor ends here, so each instance has its own RouteSearch that reports back to
	 * this object.
	 */
	private void init(){
		
		routeSearch = new RouteSearch(mContext);
		routeSearch.setRouteSearchListener(this);
	}
	
	public void queryRoutePath(LatLonPoint startPoint,LatLonPoint endPoint,int busmode){

		// Mode 1 sends no request and nothing is drawn; 0 queries walking; any other value, such
		// as 2 or 7, queries driving.
		if (busmode == BUS) {
			// 公交线路不查询
		} else if (busmode == WALK) {
			queryWalkPath(startPoint,endPoint);
		} else {
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					startPoint, endPoint);
			
			queryDrivingPath(fromAndTo);
		}
	}
	
	/**
	 * 驾车路线查询
	 */
    void queryDrivingPath(RouteSearch.FromAndTo fromAndTo) {

        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo, 0, null,
                null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }
	

	
	/**
  	 * 步行路线查询
  	 */
    void queryWalkPath(LatLonPoint startPoint,LatLonPoint endPoint) {

		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 1);
        routeSearch.calculateWalkRouteAsyn(query);
    }
	
	
	
	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
		
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Drawing needs rCode 1000 and at least one path. The old driving overlay is removed first
		// so that repeated searches do not stack lines, and only the first path is drawn.
		if (rCode == 1000) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				if(drivingOverlay != null){
					drivingOverlay.removeFromMap();
				}
				DrivePath drivePath =   result.getPaths().get(0);
				drivingOverlay = new DrivingOverlay(mContext, mAmap,
						drivePath, result.getStartPos(),
						result.getTargetPos(),drivingLineColor,20,Color.WHITE,endMarkerParam.getIconId());
                drivingOverlay.setToTitle(endMarkerParam.getTitle());
                drivingOverlay.setToSnippet(endMarkerParam.getSnippet());
                drivingOverlay.setTextureDrawable(textureDrawable);

                drivingOverlay.addToMap();
                drivingOverlay.zoomToSpan();
			} else {
				Toast.makeText(mContext, "没有搜索到驾车线路", Toast.LENGTH_SHORT).show();
			}
		} else { 
			// Any code other than 1000 shows a toast and logs the code.
			Toast.makeText(mContext, "获取驾车线路出问题了", Toast.LENGTH_SHORT).show();
			Log.e("pandabus", "error_key error"+rCode);
		}
	}
	
	 @Override
	    public void onWalkRouteSearched(final WalkRouteResult result, int rCode) {
	        // Uses the same checks as driving, namely rCode 1000 and a non-empty path list;
	        // otherwise a toast names which case failed.
	        if (rCode == 1000) {
	            if (result != null && result.getPaths() != null
	                    && result.getPaths().size() > 0) {
		                Log.e("pandabus", "showWalkPath:"+result.getPaths().size());
	                    showWalkPath(result);
	            }else{
	            	Toast.makeText(mContext, "没有搜索到步行线路", Toast.LENGTH_SHORT).show();
	            	Log.e("pandabus", "no_result no_result");
	            }
	        } else { 
				Toast.makeText(mContext, "获取步行线路出问题了", Toast.LENGTH_SHORT).show();
				Log.e("pandabus", "error_other error"+rCode);
			}
	    }
	 /**
	     * 显示步行数据
	     *
	     * @param result
	     */
	    public void showWalkPath(final WalkRouteResult result) {
	    	Log.e("pandabus", "showWalkPath");
	        // A Handler built with no arguments binds to the calling thread's Looper, so that
	        // thread must have one, and the drawing runs on a later turn of its message queue.
	        Handler handler = new Handler();
	        handler.post(new Runnable() {
	            @Override
	            public void run() {
	                // Only the first path is drawn, with node icons hidden before it is added.
	                WalkPath walkPath = result.getPaths().get(0);
	                walkRouteOverlay = new WalkOverlay(mContext, mAmap,
	                        walkPath, result.getStartPos(),
	                        result.getTargetPos(),walkLineColor);
	                walkRouteOverlay.setNodeIconVisibility(false);
	                walkRouteOverlay.removeFromMap();
	                walkRouteOverlay.addToMap();
	            }
	        });
	    }
	    
	    /**
	     * 清除路线
	     */
	    public void removeFromMap(){
	    	// Either overlay may still be null if no result of that kind has been drawn yet.
	    	if(walkRouteOverlay != null){
	    		walkRouteOverlay.removeFromMap();
	    	}
	    	if(drivingOverlay != null){
	    		drivingOverlay.removeFromMap();
	    	}
	    }
}
