/*
 * Picks the popup notice to show for a city and app version from a JSON config string. parseJson
 * checks the enable flag, finds the entry list for the city code in the "city" array (falling back
 * to the "default" key of its first element), then scans that list. An entry naming the running
 * app version exactly wins through parseCity; otherwise the first entry marked "all" is used
 * through parseCityAllVersion. generateNotice copies the chosen fields into a NoticeObject, and
 * any parse error yields null.
 */
package com.brinevik.panda.client.bus.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.base.app.util.AndroidUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析json
 */

public class NoticeJsonParse {
    /**
     * Returns null when enable is false, "city" is missing, neither the city nor the default list
     * exists, no entry matches, or the JSON is malformed; getBoolean and getInt throw on a missing
     * key, and that is caught here too.
     */
    public static NoticeObject parseJson(Context context, String notice, String currentCityCode) {
        try {
            JSONObject noticeObject = new JSONObject(notice);
            boolean enable = noticeObject.getBoolean("enable");
            int versionCode = noticeObject.getInt("versionCode");
            if (enable){
                // Expected shape:
                // {"enable":true,"versionCode":3,"city":[{"C1":[entry,...]},{"default":[entry,...]}]},
                // where each element maps a city code to a list of entries.
                JSONArray cityArray = noticeObject.optJSONArray("city");
                if (cityArray == null){
                    return null;
                }
                int cityCount = cityArray.length();
                JSONArray cityArray2 = null;
                String cityCode = currentCityCode;
                // The scan stops at the first element that has a key equal to the city code; later
                // elements with the same key are never read.
                for (int i=0;i<cityCount;i++){
                    JSONObject cityObject = cityArray.getJSONObject(i);
                    cityArray2 = cityObject.optJSONArray(cityCode);
                    if (cityArray2 != null){
                        System.out.println("fount city "+cityCode);
                        break;
                    }
                }
                // 如果加载不到相关城市的弹窗,那么会显示默认弹窗
                if (cityArray2 == null){
                    System.out.println("fount default city ");
                    cityCode = "default";
                    // The default list is looked up only in element 0; an empty "city" array makes
                    // getJSONObject(0) throw, which the catch turns into null.
                    cityArray2 = cityArray.getJSONObject(0).optJSONArray(cityCode);
                }
                if (cityArray2 !=null){
                    int count = cityArray2.length();
                    NoticeObject object = null;
                    NoticeObject noticeObject1 = null;
                    // An entry for the exact app version is preferred over an "all" entry. The
                    // loop keeps the first "all" match and goes on until an exact match is found.
                    for (int i=0; i<count; i++){
                        JSONObject air = cityArray2.getJSONObject(i);
                        object = parseCity(context, air, versionCode, cityCode);
                        if (object != null) {
                            break;
                        }
                        System.out.println("check all: ");
                        if (noticeObject1 == null) {
                            noticeObject1 = parseCityAllVersion(context, air, versionCode, cityCode);
                        }
                    }
                    // Example: for entries [all, other version, exact version] the loop breaks at
                    // index 2 and returns that entry; for [all, other version] no exact match is
                    // found and the "all" entry from index 0 is returned.
                    if (object == null){
                        object = noticeObject1;
                    }
                    return object;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private static NoticeObject parseCity(Context context, JSONObject object, int versionCode, String cityCode) {
        // An entry without "show", or with show false, is never chosen.
        boolean show = object.optBoolean("show", false);
        if (show) {
            String appVersion = object.optString("appVersion");
            if (!TextUtils.isEmpty(appVersion)){
                // Exact string match against the running app's version from AndroidUtil; missing
                // width, height or showTimes read as 0 through optInt.
                if (AndroidUtil.getAppVersion(context).equals(appVersion)){
                    String url = object.optString("imageUrl");
                    String link = object.optString("linkUrl");
                    int times = object.optInt("showTimes");
                    int w = object.optInt("width");
                    int h = object.optInt("height");
                    return generateNotice(url, link, times, appVersion, versionCode, cityCode, w, h);
                }
            }
        }
        return null;
    }

    private static NoticeObject parseCityAllVersion(Context context, JSONObject object, int versionCode, String cityCode) {
        boolean show = object.optBoolean("show", false);
        if (show) {
            String appVersion = object.optString("appVersion");
            // Only the literal value "all" qualifies, so the stored appVersion of the result is
            // "all".
            if (!TextUtils.isEmpty(appVersion) && "all".equals(appVersion)){
                String url = object.optString("imageUrl");
                String link = object.optString("linkUrl");
                int times = object.optInt("showTimes");
                int w = object.optInt("width");
                int h = object.optInt("height");
                return generateNotice(url, link, times, appVersion, versionCode, cityCode, w, h);
            }
        }
        return null;
    }

    /**
     * cityCode here is either the matched city code or "default", and appVersion is either the
     * exact version or "all"; these plus versionCode are the fields equals compares.
     */
    private static NoticeObject generateNotice(String url, String link, int times, String appVersion, int versionCode, String cityCode,int w, int h) {
        NoticeObject noticeObject = new NoticeObject();
        noticeObject.setImageUrl(url);
        noticeObject.setImageLink(link);
        noticeObject.setShowTimes(times);
        noticeObject.setAppVersion(appVersion);
        noticeObject.setCityCode(cityCode);
        noticeObject.setVersionCode(versionCode);
        noticeObject.setImageWidth(w);
        noticeObject.setImageHeihgt(h);
        return noticeObject;
    }

    /**
     * 弹窗对象
     */
    public static class NoticeObject {
        private String imageUrl;
        private String imageLink;
        private int showTimes;
        private int versionCode;
        private String cityCode;// 城市代码
        private String appVersion;
        private int imageWidth;
        private int imageHeihgt;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageLink() {
            return imageLink;
        }

        public void setImageLink(String imageLink) {
            this.imageLink = imageLink;
        }

        public int getShowTimes() {
            return showTimes;
        }

        public void setShowTimes(int showTimes) {
            this.showTimes = showTimes;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
        }

        public int getImageHeihgt() {
            return imageHeihgt;
        }

        public void setImageHeihgt(int imageHeihgt) {
            this.imageHeihgt = imageHeihgt;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NoticeObject){
                NoticeObject object = (NoticeObject) obj;
                return cityCode.equals(object.getCityCode()) && appVersion.equals(object.getAppVersion())
                        && versionCode == object.getVersionCode();
            }
            return false;
        }
    }
}
