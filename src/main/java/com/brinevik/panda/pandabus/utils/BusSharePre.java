/*
 * Stores bus-module settings in a private SharedPreferences file and reads the signed-in user's
 * ids from the app-wide Prefs_ store. Both stores are created lazily on first use from
 * PandaApplication.mContext, so that context must exist before any call here. The file holds two
 * city records: the city the user chose (name, code, coordinates, support flags, a manual-choice
 * flag) and the city found by GPS (name, code, support flags). ChangePlacePopupView copies the GPS
 * record over the chosen one. Setters write with apply(), which updates memory at once and disk in
 * the background, so a getter right after a setter sees the new value.
 */
package com.brinevik.panda.pandabus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.util.Prefs_;

public class BusSharePre {

    /**
     * Cached handle to the file, reused by every later call.
     */
    private static SharedPreferences sharedPreferences;
    private static Prefs_ prefs_;

    /**
     * Opens the file named PANDABUS_SHARE_PRE only once; Android returns the same object for the
     * same name anyway, so the cache only saves the lookup.
     */
    static SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = PandaApplication.mContext.getSharedPreferences("PANDABUS_SHARE_PRE", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Reads userId from Prefs_, not from this class's file; ChangePlacePopupView uses it to load
     * that user's search history.
     */
    public static String getUserId() {
        if (prefs_ == null) {
            prefs_ = new Prefs_(PandaApplication.mContext);
        }
        return prefs_.userId().get();
    }

    /**
     * Returns the loginId entry of Prefs_.
     */
    public static String getUserMobile() {
        if (prefs_ == null) {
            prefs_ = new Prefs_(PandaApplication.mContext);
        }
        return prefs_.loginId().get();
    }

    public static void setNaviSetingNightBus(boolean nightBus) {
        getSharedPreferences().edit().putBoolean(NAVI_SETTING_NIGHT_BUS, nightBus).apply();
    }

    public static boolean getNaviSetingNightBus() {
        // False when the night-bus option was never stored.
        return getSharedPreferences().getBoolean(NAVI_SETTING_NIGHT_BUS, false);
    }

    public static void setNaviSetingModel(int model) {
        getSharedPreferences().edit().putInt(NAVI_SETTING_MODEL, model).apply();
    }

    public static int getNaviSetingModel() {
        // 0 when no model was stored; what each number means is left to callers.
        return getSharedPreferences().getInt(NAVI_SETTING_MODEL, 0);
    }

    public static void setChooseCity(String city) {
        getSharedPreferences().edit().putString(CHOOSE_CITY, city).apply();
    }

    public static String getChooseCity() {
        // Empty string until a city is stored. BusUtil compares this name with getGpsCity to
        // decide whether the user is in the GPS city.
        return getSharedPreferences().getString(CHOOSE_CITY, "");
    }

    public static void setChooseCityCode(String cityCode) {
        getSharedPreferences().edit().putString(CHOOSE_CITY_CODE, cityCode).apply();
    }

    public static String getChooseCityCode() {
        return getSharedPreferences().getString(CHOOSE_CITY_CODE, "");
    }

    public static void setChooseCityLat(String cityLat) {
        getSharedPreferences().edit().putString(CHOOSE_CITY_LAT, cityLat).apply();
    }

    public static String getChooseCityLat() {
        return getSharedPreferences().getString(CHOOSE_CITY_LAT, "");
    }

    public static void setChooseCityLng(String cityLng) {
        getSharedPreferences().edit().putString(CHOOSE_CITY_LNG, cityLng).apply();
    }

    public static String getChooseCityLng() {
        return getSharedPreferences().getString(CHOOSE_CITY_LNG, "");
    }

    public static void setGpsCity(String city) {
        getSharedPreferences().edit().putString(GPS_CITY, city).apply();
    }

    public static String getGpsCity() {
        return getSharedPreferences().getString(GPS_CITY, "");
    }

    public static void setGpsCityCode(String cityCode) {
        getSharedPreferences().edit().putString(GPS_CITY_CODE, cityCode).apply();
    }

    public static String getGpsCityCode() {
        return getSharedPreferences().getString(GPS_CITY_CODE, "");
    }

    /**
     * The support flags are stored as ints and read back as 0 when unset.
     */
    public static void setSupportCbusCity(int support) {
        getSharedPreferences().edit().putInt(SUPPORT_CBUS_CITY, support).apply();
    }

    public static int getSupportCbusCity() {
        return getSharedPreferences().getInt(SUPPORT_CBUS_CITY, 0);
    }

    public static void setSupportLiveCity(int liveCity) {
        getSharedPreferences().edit().putInt(SUPPORT_LIVE_CITY, liveCity).apply();
    }

    public static int getSupportLiveCity() {
        return getSharedPreferences().getInt(SUPPORT_LIVE_CITY, 0);
    }

    public static void setSupportGPSCbusCity(int support) {
        getSharedPreferences().edit().putInt(SUPPORT_GPS_CBUS_CITY, support).apply();
    }

    public static int getSupportGPSCbusCity() {
        return getSharedPreferences().getInt(SUPPORT_GPS_CBUS_CITY, 0);
    }

    public static void setSupportGPSLiveCity(int liveCity) {
        getSharedPreferences().edit().putInt(SUPPORT_GPS_LIVE_CITY, liveCity).apply();
    }

    public static int getSupportGPSLiveCity() {
        return getSharedPreferences().getInt(SUPPORT_GPS_LIVE_CITY, 0);
    }

    public static void setHasChooseCityHand(boolean success) {
        getSharedPreferences().edit().putBoolean(HAS_CHOOSE_CITY_HAND, success).apply();
    }

    /**
     * False until a hand-picked city has been recorded.
     */
    public static boolean getHasChooseCityHand() {
        return getSharedPreferences().getBoolean(HAS_CHOOSE_CITY_HAND, false);
    }

    /**
     * Keys inside the file; renaming one leaves values saved under the old key unread.
     */
    private static final String NAVI_SETTING_NIGHT_BUS = "NAVI_NIGHT_BUS";
    private static final String NAVI_SETTING_MODEL = "NAVI_MODEL";
    private static final String HAS_CHOOSE_CITY_HAND = "HAS_CHOOSE_CITY_HAND";
    private static final String CHOOSE_CITY = "CHOOSE_CITY";
    private static final String CHOOSE_CITY_CODE = "CHOOSE_CITY_CODE";
    private static final String CHOOSE_CITY_LAT = "CHOOSE_CITY_LAT";
    private static final String CHOOSE_CITY_LNG = "CHOOSE_CITY_LNG";
    private static final String GPS_CITY = "GPS_CITY";
    private static final String GPS_CITY_CODE = "GPS_CITY_CODE";
    private static final String SUPPORT_CBUS_CITY = "SUPPORT_CBUS_CITY";//是否支持 公交城市
    private static final String SUPPORT_LIVE_CITY = "SUPPORT_LIVE_CITY";//是否支持 一站式城市
    private static final String SUPPORT_GPS_CBUS_CITY = "SUPPORT_GPS_CBUS_CITY";//GPS城市是否支持 公交城市
    private static final String SUPPORT_GPS_LIVE_CITY = "SUPPORT_GPS_LIVE_CITY";//GPS是否支持 一站式城市

}
