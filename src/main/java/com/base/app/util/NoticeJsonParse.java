/*
 * Parses a notice configuration JSON string and picks the notice entry for a given city code and
 * the running app version. parseJson reads the top-level enable flag and versionCode, finds the
 * entry list for the city (or the "default" list of the first city object), then walks the
 * entries. For each entry it tries parseCity for an exact app-version match and
 * parseCityAllVersion for an "all" entry. Both build the result through generateNotice, which
 * copies the image, link, display-count and size fields together with the chosen city key and the
 * root versionCode. Any parse exception is printed and yields null.
 */
package com.base.app.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeJsonParse {

    /**
     * Returns null when enable is false, the "city" array is missing, neither the city code nor
     * "default" has an entry list, no entry matches, or parsing throws. getBoolean and getInt
     * throw if "enable" or "versionCode" is missing, which lands in the catch.
     */
    public static NoticeObject parseJson(Context context, String result, String cityCode) {
        try {
            JSONObject city, currentCity;
            JSONObject root = new JSONObject(result);
            boolean enable = root.getBoolean("enable");
            int versionCode = root.getInt("versionCode");

            if (enable) {
                final JSONArray citys = root.optJSONArray("city");
                if (citys == null) {
                    return null;
                }
                String cityTmp = cityCode;
                JSONArray currentCitys = null;
                int length = citys.length();
                // Each element of "city" is an object keyed by city code, and the first element
                // that holds the requested key wins.
                for (int i = 0; i < length; i++) {
                    city = citys.getJSONObject(i);
                    currentCitys = city.optJSONArray(cityTmp);
                    if (currentCitys != null) {
                        System.out.println("fount city " + cityTmp);
                        break;
                    }
                }

                // check default city
                if (null == currentCitys) {
                    // The fallback only looks in the first element of "city". Example: with
                    // [{"A":[...]},{"default":[...]}] and city code "B", nothing is found and null
                    // is returned. cityTmp becomes "default", so it is also stored as the notice's
                    // city code.
                    System.out.println("fount default city ");
                    cityTmp = "default";
                    currentCitys = citys.getJSONObject(0).optJSONArray(cityTmp);
                }

                if (currentCitys != null) {
                    int size = currentCitys.length();
                    NoticeObject result1 = null;
                    NoticeObject result2 = null;
                    // An exact app-version entry wins over an "all" entry. The loop keeps the
                    // first "all" entry and goes on until an exact match is found.
                    for (int i = 0; i < size; i++) {
                        // Example with app version "1.2.0" and entries [all, 1.2.0]: at i=0 there
                        // is no exact match, so result2 takes the "all" entry; at i=1 the exact
                        // match is found and the loop breaks, so the 1.2.0 entry is returned.
                        currentCity = currentCitys.getJSONObject(i);
                        // 优先查询版本相关信息
                        result1 = parseCity(context, currentCity, versionCode, cityTmp);
                        if (result1 != null) {
                            break;
                        }

                        // check all
                        System.out.println("check all: ");
                        // parseCityAllVersion returns null for hidden or non-"all" entries, so a
                        // later "all" entry can still fill result2. Once one is found, later
                        // entries are not checked for it.
                        if (result2 == null) {
                            result2 = parseCityAllVersion(context, currentCity, versionCode, cityTmp);
                        }
                    }
                    return result1 == null ? result2 : result1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检查city信息
     *
     * @param context
     * @param currentCity
     * @param versionCode
     * @param cityCode
     * @return
     */
    @Nullable
    private static NoticeObject parseCity(Context context, JSONObject currentCity, int versionCode, String cityCode) {
        // An entry whose "show" is missing or false never matches, whatever its appVersion.
        boolean show = currentCity.optBoolean("show", false);
        if (show) {
            String appVersion = currentCity.optString("appVersion");
            if (!TextUtils.isEmpty(appVersion)) {
                // check appversion
                String currentVersion = AndroidUtil.getAppVersion(context);
                // The comparison is an exact string match, so an entry "1.2" does not match an app
                // version "1.2.0".
                if (currentVersion.equals(appVersion)) {
                    String imageUrl = currentCity.optString("imageUrl");
                    String linkUrl = currentCity.optString("linkUrl");
                    // optInt gives 0 when showTimes, width or height is missing or not numeric.
                    int showTimes = currentCity.optInt("showTimes");
                    int width = currentCity.optInt("width");
                    int height = currentCity.optInt("height");
                    return generateNotice(imageUrl, linkUrl, showTimes, appVersion, versionCode, cityCode, width, height);
                }
            }
        }
        return null;
    }

    /**
     * 检查city信息
     *
     * @param context
     * @param currentCity
     * @param versionCode
     * @param cityCode
     * @return
     */
    private static NoticeObject parseCityAllVersion(Context context, JSONObject currentCity, int versionCode, String cityCode) {
        boolean show = currentCity.optBoolean("show", false);
        if (show) {
            String appVersion = currentCity.optString("appVersion");
            // Only the literal "all" matches here, and context is not used.
            if (!TextUtils.isEmpty(appVersion) && "all".equals(appVersion)) {
                String imageUrl = currentCity.optString("imageUrl");
                String linkUrl = currentCity.optString("linkUrl");
                int showTimes = currentCity.optInt("showTimes");
                int width = currentCity.optInt("width");
                int height = currentCity.optInt("height");
                return generateNotice(imageUrl, linkUrl, showTimes, appVersion, versionCode, cityCode, width, height);
            }
        }
        return null;
    }

    /**
     * 生成实体
     *
     * @param imageUrl
     * @param linkUrl
     * @param showTimes
     * @param appVersion
     * @param versionCode
     * @param cityCode
     * @return
     */
    private static NoticeObject generateNotice(String imageUrl, String linkUrl, int showTimes, String appVersion, int versionCode, String cityCode, int width, int height) {
        NoticeObject noticeObject = new NoticeObject();
        noticeObject.setImageUrl(imageUrl);
        noticeObject.setImageLink(linkUrl);
        noticeObject.setShowTimes(showTimes);
        noticeObject.setAppVersion(appVersion);
        noticeObject.setCityCode(cityCode);
        // versionCode is the config root's value, not the app's own version, while appVersion is
        // the entry's string ("all" or an exact version).
        noticeObject.setVersionCode(versionCode);
        noticeObject.setImageWidth(width);
        noticeObject.setImageHeihgt(height);
        return noticeObject;
    }

    /**
     * 公告信息实体
     */
    public static class NoticeObject {
        /**
         * One selected notice, filled through the setters by generateNotice.
         */
        private String imageUrl;
        private String imageLink;

        /**
         * Copied from the entry's "showTimes", or 0 when that key is absent.
         */
        private int showTimes;

        private int versionCode;
        private String cityCode;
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
        public boolean equals(Object o) {
            // Only cityCode, appVersion and versionCode are compared, so two notices that differ
            // only in image, link, size or showTimes are equal.
            NoticeObject noticeObject = (NoticeObject) o;
            return cityCode.equals(noticeObject.getCityCode())
                    && appVersion.equals(noticeObject.getAppVersion())
                    && versionCode == noticeObject.getVersionCode();
        }
    }
}
