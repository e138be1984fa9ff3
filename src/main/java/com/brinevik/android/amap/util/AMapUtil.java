/*
 * Static helpers for AMap: distance formatting and measurement, conversion between the services'
 * LatLonPoint and the map's LatLng, and drawing a driving route through given points. drawMap
 * turns a point list into a query with a start, an end and waypoints, and sends it asynchronously.
 * On success its listener clears the map, puts a marker on every point and hands the result to
 * drawLine. drawLine draws each step plus the connectors between steps and to the endpoints.
 */
package com.brinevik.android.amap.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.brinevik.android.amap.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AMapUtil {
	
	   /**
 	 * 换算成公里
 	 * @param distance
 	 * @return
 	 */
 	public static  String getDistanceKM(double distance){

         // Converts meters to kilometres with one decimal place: 2345 becomes "2.3" and 800
         // becomes "0.8".
         DecimalFormat decimalFormat=new java.text.DecimalFormat("0.0");
         String distanceStr=decimalFormat.format(distance/1000);
         return distanceStr;

     
     }
 	 /**
      * 根据两个经纬度返回距离，单位米
      * @param startLatitude 另一个起点的纬度
      * @param startLongitude 另一个起点的经度
      * @param endLatitude 另一个终点的纬度
      * @param endLongitude 另一个终点的经度
      * @return
 	 */
 	public static float getDistanceByLatLng(double startLatitude,double startLongitude,double endLatitude,double endLongitude){
 		// distanceBetween writes the distance in meters into element 0, so an array of length 1 is
 		// enough, and the initial 1 is overwritten.
 		float[]distance= {1};
 		Location.distanceBetween(startLatitude,startLongitude,endLatitude,endLongitude, distance);
 		return distance[0];
 	}
	
    /**
	 * 把LatLng对象转化为LatLonPoint对象
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}
	
   /**
	 * 把LatLonPoint对象转化为LatLon对象
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
   
	/**
  	 * 转换高德的经纬度为集合
  	 * @param shapes
  	 * @return
  	 */
    public static  ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes){
    	 ArrayList<LatLng> lineShapes=new ArrayList<LatLng>();  
    for(LatLonPoint shape:shapes){  
          LatLng latLngTemp = AMapUtil.convertToLatLng(shape);  
          lineShapes.add(latLngTemp);      
    }  
	 return  lineShapes;	    
    } 
    
    /**
           * 按描点规划驾车路线并绘制
           * @param context  上下文
           * @param amap     地图对象
           * @param latlngs  描点，描线得顶点
           * @param color    线的颜色资源
           */
         public static void drawMap(final Context context, final AMap amap, final List<LatLng> latlngs, final int color ){  
               // latlngs must be non-empty. The first point is the start, the last is the end, and
               // every point between is a waypoint. With four points, index 0 is the start, 3 is
               // the end, and 1 and 2 are waypoints; a single point gives the same start and end
               // and no waypoints.
               LatLonPoint startPoint=convertToLatLonPoint(latlngs.get(0));
               LatLonPoint endPoint=convertToLatLonPoint(latlngs.get(latlngs.size()-1));
               RouteSearch.FromAndTo fromAndTo= new RouteSearch.FromAndTo(startPoint, endPoint);
       		   List<LatLonPoint> passedByPoints = new ArrayList<LatLonPoint>();
       		   for(int i=1;i<latlngs.size()-1;i++){
       			   LatLonPoint middlePoint=convertToLatLonPoint(latlngs.get(i));
           		   passedByPoints.add(middlePoint);
       		   }
               // Each call builds a new RouteSearch and listener, so calls share no search state.
               RouteSearch routeSearch = new RouteSearch(context);
       		   routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
				
				@Override
				public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
					
				}
				
				@Override
				public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
					 // Drawing happens only when rCode is 1000 (success) and at least one path
					 // came back. Otherwise the map is left untouched.
					 if (rCode == 1000 &&   result != null &&   result.getPaths() != null
								&&   result.getPaths().size() > 0) {
						 // Removes every overlay on the map, not only earlier route drawings,
						 // before the markers are added.
						 amap.clear();
						 for(int i=0;i<latlngs.size();i++){
							 // Every point, the start and end included, gets the same icon,
							 // centred on it by the 0.5, 0.5 anchor.
							 MarkerOptions markerOption = new MarkerOptions();
				             markerOption.position(latlngs.get(i));
				             markerOption.perspective(true);
				            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_stop_position_blue)));
				            markerOption.anchor(0.5f, 0.5f);
				            amap.addMarker(markerOption);
						 }
						 drawLine(context, amap, result, color);
					 }
					
				}
				
				@Override
				public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
					
				}
			});
 			  // Uses the same mode 0 as RoutePathQuery, but with the interior points passed as
 			  // waypoints.
 			  RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, passedByPoints, null, "");
		      routeSearch.calculateDriveRouteAsyn(query);
         }  
         
         /**
          * 封装公用的绘制线
          * @param context 上下文
          * @param amap   地图对象
          * @param result 网络请求返回结果集
          * @param color  线的颜色资源
          */
         public static void drawLine(Context context,AMap amap,DriveRouteResult result,int color) {  
        	 // color is a resource id and is resolved here; every line is 15 wide.
        	 int lineColor=context.getResources().getColor(color);
        	 int linesize=15;
        	   // 规划路径起点、终点的LatLng信息
              LatLng fromPoint = convertToLatLng(result.getStartPos());  
              LatLng toPoint = convertToLatLng(result.getTargetPos());  
              // Only the first path is drawn. Each step's polyline must hold at least one point,
              // because its first and last points are read.
              DrivePath drivePath = result.getPaths().get(0);
              // 得到驾车转弯线路全部信息节点的集合  
              List<DriveStep> drivePaths = drivePath.getSteps(); 
              // 逐个节点画线
              for (int i = 0; i < drivePaths.size(); i++) {
            	  // For three steps, i=0 draws the start connector, the gap to step 1 and step 0;
            	  // i=1 draws the gap to step 2 and step 1; i=2 draws from its last point to the
            	  // target and then step 2. With one step, the else branch runs at i=0, so no
            	  // start connector is drawn, and zero steps draw nothing.
            	  DriveStep driveStep = drivePaths.get(i);   
            	  LatLng latLng = convertToLatLng(driveStep.getPolyline().get(0));  
            	  if (i < drivePaths.size()-1) {   
            		  if (i == 0) {  
            			  // 起点到第一个转折点连线  
            			  amap.addPolyline(new PolylineOptions().add(fromPoint, latLng).color(lineColor).width(linesize));  
            		  }  
            		  // 前一个节点的最后一个点与后一个节点的第一个点之间连线  
            		  LatLng latLngEnd = convertToLatLng(driveStep.getPolyline().get(driveStep.getPolyline().size()-1));  
            		  LatLng latLngStart = convertToLatLng(drivePaths.get(i+1).getPolyline().get(0));  
            		  // Skips the connector when consecutive steps already meet at the same
            		  // coordinate.
            		  if (!latLngEnd.equals(latLngStart)) {  
            			  amap.addPolyline(new PolylineOptions().add(latLngEnd,latLngStart).color(lineColor).width(linesize));  
            		  }  
            	  } else {   
            		  LatLng latLng1 = convertToLatLng(driveStep.getPolyline().get(driveStep.getPolyline().size()-1));  
            		  //最后一个节点连线到终点连线  
            		  amap.addPolyline(new PolylineOptions().add(latLng1,toPoint).color(lineColor).width(linesize));  
            	  }
            	  // 两个节点之间的轨迹连线画线  

            	  amap.addPolyline(new PolylineOptions().addAll(convertArrList(driveStep.getPolyline())).color(lineColor).width(linesize));  
              }
         }
}
