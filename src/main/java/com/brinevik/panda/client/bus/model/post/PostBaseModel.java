/*
 * Common header for the request models here. Each subclass constructor first runs this one, which
 * fills in the device id, app version, timestamp, and the current city's code and coordinates.
 */
package com.brinevik.panda.client.bus.model.post;

import com.base.app.util.AndroidUtil;
import com.brinevik.panda.client.bus.PandaApplication;

public class PostBaseModel {
    /**
     * 设备ID
     */
    public final String deviceId;
    /**
     * 客户端版本
     */
    public final String appVersion;
    /**
     * 时间戳，System.currentTimeMillis()
     */
    public long timestamp;
    /**
     * 当前城市
     */
    public String cityCode;
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;

    /**
     * These fields are filled at construction, so a request object built earlier and sent later
     * carries that older timestamp and city.
     */
    public PostBaseModel() {
        deviceId = AndroidUtil.getDeviceId(PandaApplication.mContext);
        appVersion = AndroidUtil.getVersionName(PandaApplication.mContext);
        timestamp = System.currentTimeMillis();
        cityCode = PandaApplication.currentCity().cityCode;
        latitude = PandaApplication.currentCity().latitude;
        longitude = PandaApplication.currentCity().longitude;
    }
}
