/*
 * Draws a walking path as one dotted polyline in place of the base overlay's own step rendering,
 * with its colour taken from a resource id given at construction. addToMap joins the points of
 * every step in order, converted by convert, and adds the line to the map. Start and end markers
 * are suppressed by an empty addStartAndEndMarker.
 */
package com.brinevik.android.amap;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.brinevik.android.amap.util.AMapUtil;

import java.util.ArrayList;
import java.util.List;

public class WalkOverlay extends WalkRouteOverlay {

	private Context mContext;
	/**
	 * A colour resource id, resolved by getWalkColor.
	 */
	private int lineColor;
	WalkPath walkPath;
    public WalkOverlay(Context context, AMap amap, WalkPath path,
                       LatLonPoint start, LatLonPoint end,int lineColor) {
        super(context, amap, path,start, end);
        this.mContext = context;
        this.walkPath = path;
        this.lineColor=lineColor;
    }
    
    @Override
    public void addToMap() {
        // Any exception in here is caught and ignored, so it never reaches the caller.
        try {
            List<WalkStep> walkPaths = walkPath.getSteps();
            PolylineOptions lineOptions = new PolylineOptions();
           
            for (int i = 0; i < walkPaths.size(); i++) {
                WalkStep walkStep = walkPaths.get(i);

                // Steps are appended in order, so consecutive steps form one continuous line.
                lineOptions.addAll(convert(walkStep.getPolyline()));
            }
            // Width 15 and the configured walk colour are applied to the line drawn here.
            lineOptions.width(15.0f).setDottedLine(true).geodesic(false).color(getWalkColor());
           
            final Polyline mPolyline = mAMap.addPolyline(lineOptions);
            // Recorded in the inherited allPolyLines list alongside the base class's other lines.
            allPolyLines.add(mPolyline);
        } catch (Exception e) {  }
    }
	/**
	 * 转换高德的经纬度为集合
	 * @param shapes
	 * @return
	 */
    public static  ArrayList<LatLng> convert(List<LatLonPoint> shapes){   
   	 // Does the same conversion as AMapUtil.convertArrList; an empty input gives an empty list.
   	 ArrayList<LatLng> lineShapes=new ArrayList<LatLng>();  
   for(LatLonPoint shape:shapes){  
         LatLng latLngTemp = AMapUtil.convertToLatLng(shape);  
         lineShapes.add(latLngTemp);      
   }  
return  lineShapes;	    
   }  
   
   @Override
 protected BitmapDescriptor getEndBitmapDescriptor() {
	return super.getEndBitmapDescriptor();
}
   
   @Override
protected BitmapDescriptor getStartBitmapDescriptor() {
	return BitmapDescriptorFactory.defaultMarker();
}
   
   @Override
protected BitmapDescriptor getWalkBitmapDescriptor() {
	return super.getWalkBitmapDescriptor();
}
   
   @Override
protected int getWalkColor() {
	// Resolves lineColor as a resource id, so passing a raw ARGB value here would not name a valid
	// resource.
	return mContext.getResources().getColor(lineColor);
}
   /**
    * Left empty, so no start or end marker is placed, whatever the descriptor methods return.
    */
   @Override
protected void addStartAndEndMarker() {
	
}
}
