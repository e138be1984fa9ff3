/*
 * Sets up the app process on start and keeps process-wide static state. onCreate turns off Umeng's
 * own uncaught-exception capture and starts Bugly crash reporting, the image cache, JPush and
 * hxSDKHelper. It then makes sure a share logo exists on external storage by copying it from
 * assets on a background task. The current location, hxSDKHelper, chosen city and GPS city live in
 * static fields that any class can reach. The two city setters copy fields into the existing
 * objects instead of swapping them, and currentCity() refills an empty chosen city from
 * BusSharePre.
 */
package com.brinevik.panda.client.bus;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.base.app.application.Session;
import com.base.app.imagecache.ImageCacheManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.brinevik.android.speech.common.SpeechUtils;
import com.brinevik.panda.client.service.ServiceHXSDKHelper;
import com.brinevik.panda.pandabus.dao.entity.SupportCityEntity;
import com.brinevik.panda.pandabus.utils.BusSharePre;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PandaApplication extends Session {
    //当前位置
    public static AMapLocation currentLocation;
    /**
     * Created when the class loads, before onCreate runs; onCreate later hands it the application
     * through onInit.
     */
    public static ServiceHXSDKHelper hxSDKHelper = new ServiceHXSDKHelper();

    /**
     * Read through currentCity(), which may fill it from saved preferences, and written field by
     * field in setCurrentCity, so the same object stays in place.
     */
    private static SupportCityEntity currentCity=new SupportCityEntity();
    public static SupportCityEntity gpsCity=new SupportCityEntity();

    @Override
    public void onCreate() {
        super.onCreate();
        // Umeng is kept out of uncaught-exception handling, and Bugly crash reporting is started
        // on the next line.
        MobclickAgent.setCatchUncaughtExceptions(false);
        CrashReport.initCrashReport(getApplicationContext(), "", false);
        ImageCacheManager.getInstact(this);
        // 调试PUSH是否接收到
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        hxSDKHelper.onInit(this);
        initShareLogo();
    }

    private void initIflytec() {
        //初始化语音
        SpeechUtils.init(this, "YOUR_IFLYTEK_KEY");
    }

    /**
     * The existence check runs on the calling thread and the copy runs on an AsyncTask, so
     * onCreate returns before the file is written. Once the file exists it is never copied again,
     * even if the asset changes.
     */
    private void initShareLogo() {
        final String logoPath = getRootFolder() + "/bus_share_logo.png";
        final File logoFile = new File(logoPath);
        if (!logoFile.exists()) {
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... params) {
                    AssetManager assets = getAssets();
                    InputStream is = null;
                    OutputStream myOutput = null;
                    try {
                        is = assets.open("bus_share_logo.png");
                        myOutput = new FileOutputStream(logoPath);

                        // Copies in 1024-byte chunks until read returns -1; for example, a
                        // 2500-byte asset is written as 1024, 1024 and 452 bytes.
                        byte[] buffer = new byte[1024];
                        int length = is.read(buffer);
                        while (length > 0) {
                            myOutput.write(buffer, 0, length);
                            length = is.read(buffer);
                        }

                        //关闭文件流
                        myOutput.flush();
                        // The streams are closed here and again in finally, where any error from
                        // the second close is ignored.
                        is.close();
                        myOutput.close();

                    } catch (IOException e) {
                        // On IOException the trace is printed, the partial file is removed and the
                        // copy is not retried in this call.
                        e.printStackTrace();
                        logoFile.delete();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (myOutput != null) {
                            try {
                                myOutput.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }

                    // The result is not used; the task runs only for its file-writing side effect.
                    return null;
                }
            }.execute("");

        }
    }

    /**
     * Builds the app folder path under the external storage root, ending in a slash, and creates
     * the folder with its parents if missing; the mkdirs result is not checked.
     */
    private String getRootFolder() {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PandaCustomBusClient/";
        File f = new File(rootPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        return rootPath;
    }

    /**
     * Copies all fourteen fields into the static object, so references obtained earlier see the
     * new city. A null argument throws NullPointerException.
     */
    public static void setCurrentCity(SupportCityEntity cityEntity ){
        currentCity.cityName = cityEntity.cityName;
        currentCity.cityCode = cityEntity.cityCode;
        currentCity.latitude = cityEntity.latitude;
        currentCity.longitude = cityEntity.longitude;
        currentCity.shortName = cityEntity.shortName;
        currentCity.enCityName = cityEntity.enCityName;
        currentCity.isHotCity = cityEntity.isHotCity;
        currentCity.amapCityCode = cityEntity.amapCityCode;
        currentCity.amapCityName = cityEntity.amapCityName;
        currentCity.amapProvince = cityEntity.amapProvince;
        currentCity.amapDistrictName = cityEntity.amapDistrictName;
        currentCity.amapProvinceCode = cityEntity.amapProvinceCode;
        currentCity.amapTel = cityEntity.amapTel;
        currentCity.supportCustomBus = cityEntity.supportCustomBus;
    }
    /**
     * Does the same fourteen-field copy as setCurrentCity, into the public gpsCity object.
     */
    public static void setGpsCity(SupportCityEntity cityEntity ){
        gpsCity.cityName = cityEntity.cityName;
        gpsCity.cityCode = cityEntity.cityCode;
        gpsCity.latitude = cityEntity.latitude;
        gpsCity.longitude = cityEntity.longitude;
        gpsCity.shortName = cityEntity.shortName;
        gpsCity.enCityName = cityEntity.enCityName;
        gpsCity.isHotCity = cityEntity.isHotCity;
        gpsCity.amapCityCode = cityEntity.amapCityCode;
        gpsCity.amapCityName = cityEntity.amapCityName;
        gpsCity.amapProvince = cityEntity.amapProvince;
        gpsCity.amapDistrictName = cityEntity.amapDistrictName;
        gpsCity.amapProvinceCode = cityEntity.amapProvinceCode;
        gpsCity.amapTel = cityEntity.amapTel;
        gpsCity.supportCustomBus = cityEntity.supportCustomBus;
    }


    public static SupportCityEntity currentCity(){
        if(currentCity==null){
            currentCity = new SupportCityEntity();
        }
        // Restores the city only when no city code is in memory and one was saved. After that
        // cityCode is set, so later calls skip this block. Only the code, coordinates, names and
        // two flags are restored; shortName and the other amap fields keep their current values.
        if(TextUtils.isEmpty(currentCity.cityCode)&&!TextUtils.isEmpty(BusSharePre.getChooseCityCode())){
            currentCity.cityCode = BusSharePre.getChooseCityCode();
            // Double.parseDouble throws if the saved latitude or longitude is null or not a
            // number.
            currentCity.latitude = Double.parseDouble(BusSharePre.getChooseCityLat());
            currentCity.longitude = Double.parseDouble(BusSharePre.getChooseCityLng());
            currentCity.cityName = BusSharePre.getChooseCity();
            currentCity.amapCityName = BusSharePre.getChooseCity();
            currentCity.supportCustomBus = BusSharePre.getSupportCbusCity();
            // isHotCity becomes true only when the stored live-city value equals 1.
            currentCity.isHotCity = BusSharePre.getSupportLiveCity()==1;

        }
        return currentCity;
    }
}
