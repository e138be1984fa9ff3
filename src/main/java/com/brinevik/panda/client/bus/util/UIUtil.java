/*
 * Builds display strings: dates in fixed patterns, distances in metres or kilometres, and bus
 * arrival times from minutes.
 */
package com.brinevik.panda.client.bus.util;

import android.content.Context;

import com.base.app.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * UI相关的工具类
 */
public class UIUtil {

    /**
     * A new SimpleDateFormat per call, since one instance is not safe to share between threads.
     */
    public static String getDateMD(long date){
        SimpleDateFormat mmdd = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        return mmdd.format(new Date(date));
    }

    //更新于:09-27 12:43
    public static String refreshDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        return "更新于:" + sdf.format(date);
    }
    //05分30秒
    public static String getDateTiemMS( long datetime) {
        Date date = new Date(datetime);
        // Formats the minute and second fields of a timestamp in the default time zone; for a
        // duration such as 330 000 ms this gives "05分30秒" in zones offset by whole hours.
        SimpleDateFormat sdf = new SimpleDateFormat("mm分ss秒", Locale.getDefault());
        return  sdf.format(date);
    }

    //特定格式则转化
    public static String getFriendlyDistance(Context context, double lenMeter){
        String distance;
        // Example: 1500 m gives "1.5" in the km string; exactly 1000 m falls to the metre branch.
        if(lenMeter > 1000){
            double dis = lenMeter/1000;
            DecimalFormat fnum  = new DecimalFormat("##0.0");
            String dstr=fnum.format(dis);
            distance = context.getString(R.string.km, dstr);
        }else{
            // Rounds down to tens: 347.9 m becomes 34, then 340; anything under 10 m gives 0 and
            // is shown as 10.
            int dis = (int) (lenMeter/10);
            dis = dis * 10;
            if(dis == 0){
                dis = 10;
            }
            distance = context.getString(R.string.meter, ""+dis);
        }
        return distance;
    }

    // 获取到站时间
    public static String getFriendlyTime(int allTime){
        String busTime = "";
        if(allTime==0){
            busTime = "即将到站";
        }else if(allTime<60){
            busTime = "约"+ allTime + "分钟";
        }else {
            if(allTime%60 == 0){
                busTime = "约" + allTime/60 + "小时";
            }else{
                busTime = "约" + allTime/60 + "小时" + allTime%60 + "分钟";
            }
        }
        return busTime;
    }

    /**
     * Buckets minutes: 0 arriving, 1 to 9 exact, then "more than" 10, 15, 20 or 30; example 12
     * gives "超过10分钟", and a negative value takes the exact branch.
     */
    public static String getBusArriveTime(int busArriveTime){

        if(busArriveTime == 0){
            return "即将到站";
        }else if(busArriveTime < 10){
            return  "约" + busArriveTime + "分钟";
        }else if (busArriveTime < 15) {
            return "超过10分钟";
        }else if (busArriveTime < 20) {
            return "超过15分钟";
        }else if (busArriveTime < 30) {
            return "超过20分钟";
        } else {
            return "超过30分钟";
        }
    }



    //在地图展示的时候的
    public static String getBusArriveTimeMap(int busArriveTime){

        if(busArriveTime == 0){
            return "即将到站";
        }else if(busArriveTime < 10){
            return  "约" + busArriveTime + "分钟后到达";
        }else if (busArriveTime < 15) {
            return "超过10分钟后到达";
        }else if (busArriveTime < 20) {
            return "超过15分钟后到达";
        }else if (busArriveTime < 30) {
            return "超过20分钟后到达";
        } else {
            return "超过30分钟后到达";
        }
    }

}
