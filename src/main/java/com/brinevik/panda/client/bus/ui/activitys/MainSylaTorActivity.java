/*
 * Runs the home screen: it restores the chosen city, locates the device, checks the located city
 * against the supported cities, and keeps the banner carousel, message badge, login check and
 * notice dialog up to date. The afterInject step starts both position services and loads the city
 * data before any view exists, and afterView then starts the location request, the UI setup and
 * the network calls. City state is kept in three places that must stay in step: PandaApplication's
 * current city, the BusSharePre entries, and the shortened name on titleRightBtn. The banner JSON
 * cached in prefs is shown first, and a server reply replaces it only when its JSON differs. The
 * carousel moves on every 5 seconds through messages on PandaApplication.appHandler, which onStart
 * schedules and onStop removes.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.base.app.activity.BaseActivity;
import com.base.app.activity.WebViewActivity_;
import com.base.app.dialog.NoticeDialog;
import com.base.app.finder.FinderCallBack;
import com.base.app.listener.HandlerCallBack;
import com.base.app.rest.HttpConnectRest;
import com.base.app.rest.PBHttpClient;
import com.base.app.util.AndroidUtil;
import com.base.app.util.NoticeJsonParse;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.qy.common.widget.badge.BadgeView;
import com.qy.common.widget.dialog.AppRateDialog;
import com.qy.common.widget.dialog.CommonDialog;
import com.qy.common.widget.loading.PBToast;
import com.qy.common.widget.progressbar.ProgressWheel;
import com.umeng.analytics.MobclickAgent;
import com.brinevik.android.amap.util.GeoCodingUtil;
import com.brinevik.android.umeng.update.UpdateUtil;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.db.PandaDatabaseHelper;
import com.brinevik.panda.client.bus.listener.PBLocationListener;
import com.brinevik.panda.client.bus.model.json.JsonBannerModel;
import com.brinevik.panda.client.bus.model.json.JsonBannerResult;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonMessageCountModel;
import com.brinevik.panda.client.bus.model.post.PostBannerModel;
import com.brinevik.panda.client.bus.model.post.PostCheckUserModel;
import com.brinevik.panda.client.bus.model.post.PostMessageCountModel;
import com.brinevik.panda.client.bus.service.LineDetailPositionService_;
import com.brinevik.panda.client.bus.service.PositionService_;
import com.brinevik.panda.client.bus.ui.adapter.FirstPageAdapter;
import com.base.app.view.CacheImageView;
import com.base.app.view.CacheImageView_;
import com.brinevik.panda.client.bus.ui.views.RoundCacheImageView;
import com.brinevik.panda.client.bus.util.AppUpdateCheckor;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.client.bus.util.LocationUtils;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.client.service.activity.GroupsActivity;
import com.brinevik.panda.pandabus.activity.ChangeCityActivity;
import com.brinevik.panda.pandabus.activity.LocationErrorActivity;
import com.brinevik.panda.pandabus.dao.SupportCityDao;
import com.brinevik.panda.pandabus.dao.entity.SupportCityEntity;
import com.brinevik.panda.pandabus.utils.BusSharePre;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

/**
 * 首页
 */
@EActivity(R.layout.activity_main_sylator)
public class MainSylaTorActivity extends BaseActivity implements ViewPager.OnPageChangeListener, FinderCallBack {
    /* DATA */
    public static boolean isForeground = false;// 是否在前台

    /* DATA */
    private int currentItem = 0;
    /**
     * Banner image addresses, matched by index with urls; initPager fills both lists and
     * onSaveInstanceState stores them.
     */
    private List<String> imageUrl = new ArrayList<String>();
    /**
     * Click target for each banner, at the same index as its image in imageUrl; handed to the
     * adapter together with the image views.
     */
    private List<String> urls = new ArrayList<String>();
    /**
     * One image view per banner; its size is the wrap-around bound for the auto-advance callback.
     */
    private List<ImageView> listIma = new ArrayList<ImageView>();
    /**
     * Set in getCurrentLocation, which afterView calls, and released in onDestroy.
     */
    private LocationUtils locationUtils;
    /**
     * Found by id in afterView rather than injected, so it is null until afterView has run.
     */
    private ProgressWheel locateLoaindg;
    /**
     * Supported cities read from the database in afterInject; checkCity scans this list. It is
     * left unassigned if the query throws SQLException.
     */
    List<SupportCityEntity> citys;

    /* ANNOTATION */
    @Bean FinderController fc;

    @Bean FirstPageAdapter firstAdatper;

    @ViewById RoundCacheImageView userHead;
    @ViewById
    FrameLayout mainCTBus;// 班车
    @ViewById
    FrameLayout mainCTBusNewLine;// 工会
    @ViewById LinearLayout linear02;
    @ViewById TextView titleRightBtn;
    @ViewById ViewPager adv_pager;

    @DimensionRes(com.base.app.R.dimen.title_body_high) float titleHeightF;
    @ViewById BadgeView badge;

    @Pref Prefs_ prefs;

    /**
     * Runs before any views are bound, so it only does non-view work. initCurrentCity must run
     * before afterView reads currentCity().cityCode to fetch banners. loadSupportCity must fill
     * citys before the location callback reaches checkCity.
     */
    @AfterInject
    void afterInject() {
        HttpConnectRest.DEBUG = false;

        // Both services stop in onDestroy; PositionService also stops on the double-back exit.
        PositionService_.intent(this).start();
        LineDetailPositionService_.intent(this).start();

        initCurrentCity();
        loadSupportCity();

        connectSocket();
    }

    @AfterViews
    void afterView() {
        // The spinner starts here and is hidden as soon as the location callback fires, whether or
        // not a location came back.
        locateLoaindg = (ProgressWheel) findViewById(R.id.main_locate_loading);
        locateLoaindg.spin();// 转圈圈

        getCurrentLocation();
        setTitleDiaplay(View.GONE);

        // Push delivery is resumed if it was stopped, so the home screen always leaves push
        // enabled.
        if (JPushInterface.isPushStopped(getApplicationContext())) JPushInterface.resumePush(getApplicationContext());
        initUI();
        getNewMessageCount();
        checkUser();

        // Cached banners appear at once without waiting for the network; the BANNER_IMAGE branch
        // of onFindDataCallBack later replaces them if the server returns different JSON.
        String bannerJson = prefs.bannerJson().getOr("");

        if (!TextUtils.isEmpty(bannerJson)) {
            Gson gson = new Gson();
            JsonBannerModel result = gson.fromJson(bannerJson, JsonBannerModel.class);
            initPager(result);
        }

        // A fresh banner is requested only when a city code is already known; otherwise checkCity
        // requests it after a location is matched.
        if (!TextUtils.isEmpty(PandaApplication.currentCity().cityCode)) getBannerImage(PandaApplication.currentCity()
                .cityCode);

        UpdateUtil.defaultUpdate(this, false);
        showRateDialog();
    }

    /**
     * The request carries the city code and the platform "android"; because this activity is the
     * callback, the reply arrives in onFindDataCallBack.
     */
    private void getBannerImage(String cityCode) {
        PostBannerModel model = new PostBannerModel();
        model.datas.cityCode = cityCode;
        model.datas.os = "android";

        fc.getBannerFinder().getBanner(model, this);
    }

    /**
     * A synchronous query on the calling thread. If it fails, the stack trace is printed and citys
     * keeps its previous value.
     */
    private void loadSupportCity() {
        SupportCityDao cityDao = new SupportCityDao(this);

        try {
            citys = cityDao.findAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void connectSocket() {

    }

    /**
     * The text is set only when the spinner is shown; the location result replaces it
     * afterwards.
     */
    private void showLocateLoading(boolean show) {
        locateLoaindg.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) titleRightBtn.setText("定位中");
    }

    /**
     * One-shot location request under the tag "MainActivity". The callback hides the spinner first
     * and then takes one of three paths: a city name in the fix, a reverse-geocoding lookup, or
     * the failure path.
     */
    private void getCurrentLocation() {
        showLocateLoading(true);

        locationUtils = LocationUtils.getInstance(this);
        locationUtils.requestSingleLocation("MainActivity", new PBLocationListener() {

            @Override
            public void onLocationChange(AMapLocation location) {
                showLocateLoading(false);

                if (location != null) {
                    BusSharePre.setHasChooseCityHand(false);
                    PandaApplication.currentLocation = location;

                    // Some fixes carry coordinates but no city name. In that case the coordinates
                    // are reverse-geocoded, and the result's city is passed to checkCity. A null
                    // result passes null, which matches no entity whose name is set, so
                    // ChangeCityActivity opens.
                    if (TextUtils.isEmpty(location.getCity())) {
                        // 逆向地理编码
                        GeoCodingUtil geoCodingUtil = new GeoCodingUtil(MainSylaTorActivity.this);
                        geoCodingUtil.setGeocodListener(new GeoCodingUtil.OnGeocodingCompleteListener() {

                            @Override
                            public void onReverseGeocoding(RegeocodeResult result, int rCode) {
                                checkCity(result == null ? null : result.getRegeocodeAddress().getCity());
                            }

                            @Override
                            public void onGeocoding(GeocodeResult result, int rCode) {

                            }
                        });

                        geoCodingUtil.reverseGeocoding(new LatLonPoint(location.getLatitude(), location
                                .getLongitude()));
                    } else checkCity(location.getCity());
                } else {
                    // On a failed fix the cached GPS city is cleared. The user is sent to
                    // LocationErrorActivity (request code 0) only when no city was chosen before;
                    // otherwise the previous city stays.
                    BusSharePre.setGpsCity("");
                    BusSharePre.setGpsCityCode("");// 定位失败，清空GSP定位城市缓存

                    if (TextUtils.isEmpty(PandaApplication.currentCity().cityCode)) {
                        titleRightBtn.setText("选择城市");
                        startActivityForResult(new Intent(MainSylaTorActivity.this, LocationErrorActivity.class), 0);
                    }
                }
            }
        });
    }

    // 检查当前城市是否开通班车
    private void checkCity(String city) {
        boolean isSupport = false;

        for (SupportCityEntity supportCityEntity : citys) {
            if (TextUtils.equals(city, supportCityEntity.cityName)) {
                isSupport = true;
                PandaApplication.setGpsCity(supportCityEntity);

                Log.d("pandabus", "current city is " + supportCityEntity.cityName);

                BusSharePre.setGpsCity(city);
                BusSharePre.setGpsCityCode(supportCityEntity.cityCode);

                // The banner is refetched only when the city code changes or none was set. This
                // avoids a second request when afterView already asked for the same code.
                if (TextUtils.isEmpty(PandaApplication.currentCity().cityCode) ||
                        !PandaApplication.currentCity().cityCode.equals(supportCityEntity.cityCode)) {
                    getBannerImage(supportCityEntity.cityCode);
                }

                // Both the in-memory city and the BusSharePre entries are written, so
                // initCurrentCity restores this city on the next launch.
                PandaApplication.setCurrentCity(supportCityEntity);
                setCurrentCity(supportCityEntity);

                String cityName = supportCityEntity.cityName;

                // Names longer than 5 characters keep their first 5 plus "..", so a 7-character
                // name shows as 5 characters and "..". onResume and onActivityResult apply the
                // same rule.
                if (cityName.length() > 5) {
                    cityName = cityName.substring(0, 5) + "..";
                }

                titleRightBtn.setText(cityName);

                // The notice is fetched only after a match, because checkShowNotice filters it by
                // the current city code.
                getNotice();

                break;
            }
        }

        // An unsupported or missing city opens ChangeCityActivity with request code 1.
        // onActivityResult treats every RESULT_OK the same, whatever the request code.
        if (!isSupport) {
            startActivityForResult(new Intent(this, ChangeCityActivity.class), 1);
        }
    }

    /**
     * The positive button switches the app and stored city and refetches the banner, but it writes
     * the full name to the title without the 5-character cut. The negative button leaves
     * everything as it is.
     */
    private void showChangeCityDialog(String orignalCity, final SupportCityEntity supportCityEntity) {
        CommonDialog dialog = new CommonDialog(this, "您所在的城市有变化,\n是否切换城市?", false,
                R.layout.change_city_dialog_layout, "切换至 " + supportCityEntity.cityName, "留在 " + orignalCity);

        dialog.setOnButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {

            @Override
            public void onPositiveButtonClick(Object args) {
                PandaApplication.setCurrentCity(supportCityEntity);
                setCurrentCity(supportCityEntity);
                titleRightBtn.setText(supportCityEntity.cityName);

                // 获取同城海报
                getBannerImage(supportCityEntity.cityCode);
            }

            @Override
            public void onNagativeButtonClick() {

            }
        });

        dialog.show();
    }

    /**
     * Rebuilds the current city from the strings that setCurrentCity stores. parseDouble expects
     * latitude and longitude in the form written there ("" + double), and the live flag comes back
     * as isHotCity only when it equals 1.
     */
    private void initCurrentCity() {
        if (!TextUtils.isEmpty(BusSharePre.getChooseCity())) {
            SupportCityEntity city = new SupportCityEntity();
            city.cityCode = BusSharePre.getChooseCityCode();
            city.latitude = Double.parseDouble(BusSharePre.getChooseCityLat());
            city.longitude = Double.parseDouble(BusSharePre.getChooseCityLng());
            city.cityName= BusSharePre.getChooseCity();
            city.amapCityName = BusSharePre.getChooseCity();
            city.supportCustomBus = BusSharePre.getSupportCbusCity();
            city.isHotCity = BusSharePre.getSupportLiveCity()== 1 ? true : false;

            PandaApplication.setCurrentCity(city);
        }
    }

    /**
     * Writes the same name, code and coordinates as setCurrentCity but leaves the custom-bus and
     * live flags untouched.
     */
    private void setGpsCity(SupportCityEntity supportCityEntity) {
        BusSharePre.setChooseCity(supportCityEntity.cityName);
        BusSharePre.setChooseCityCode(supportCityEntity.cityCode);
        BusSharePre.setChooseCityLng("" + supportCityEntity.longitude);
        BusSharePre.setChooseCityLat("" + supportCityEntity.latitude);
    }

    /**
     * Persists every field that initCurrentCity reads back; isHotCity is stored as 1 or 0.
     */
    private void setCurrentCity(SupportCityEntity supportCityEntity) {
        BusSharePre.setChooseCity(supportCityEntity.cityName);
        BusSharePre.setChooseCityCode(supportCityEntity.cityCode);
        BusSharePre.setChooseCityLng("" + supportCityEntity.longitude);
        BusSharePre.setChooseCityLat("" + supportCityEntity.latitude);
        BusSharePre.setSupportCbusCity(supportCityEntity.supportCustomBus);
        BusSharePre.setSupportLiveCity(supportCityEntity.isHotCity ? 1:0);
    }

    /**
     * Stores "<version>_<n>" and raises n once per launch, then shows the dialog when the value
     * reaches "<version>_3". Example: first launch stores v_1, second v_2, third v_3 and shows the
     * dialog. Later launches return early, so the dialog shows once per version. On an upgrade,
     * old_3 becomes 4, which is over 3, so counting restarts at new_1.
     */
    private void showRateDialog() {
        String rateV = prefs.rateApp().getOr("");
        String version = AndroidUtil.getAppVersion(this) + "_3";

        if (TextUtils.isEmpty(rateV)) {
            prefs.rateApp().put(AndroidUtil.getAppVersion(this) + "_1");
        } else {
            if (TextUtils.equals(version, rateV)) return;

            // Takes the number after the first "_" in the stored value.
            int times = Integer.valueOf(TextUtils.split(rateV, "_")[1]);
            times++;

            if (times > 3) times = 1;
            prefs.rateApp().put(AndroidUtil.getAppVersion(this) + "_" + times);
        }

        if (prefs.rateApp().getOr("").equals(version)) {
            AppRateDialog dialog = new AppRateDialog(this, R.style.self_verify_ticket_dialog);

            dialog.setOnItemClickListener(new AppRateDialog.OnItemClickListener() {

                @Override
                public void onRateNowClick() {
                    rateApp();
                }

                @Override
                public void onRateNeverClick() {

                }

                @Override
                public void onRateLaterClick() {

                }
            });

            dialog.show();
        }
    }

    /**
     * Opens the store listing for this package; if no app handles the market URI, the exception is
     * caught and a toast is shown.
     */
    private void rateApp() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            showToast("没有发现可以评价的市场");
        }
    }

    /**
     * The return value depends only on the coarse-location check.
     */
    @SuppressWarnings("unused")
    private boolean checkLocationPermisstion() {
        String netLocPermission = "android.permission.ACCESS_COARSE_LOCATION";
        String gpsLocPermission = "android.permission.ACCESS_FINE_LOCATION";

        int res = checkCallingOrSelfPermission(netLocPermission);
        checkCallingOrSelfPermission(gpsLocPermission);

        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /** 检查更新 */
    @SuppressWarnings("unused")
    private void checkUpdate() {
        AppUpdateCheckor checkor = new AppUpdateCheckor(this, getSupportFragmentManager());
        checkor.checkUpdate(new AppUpdateCheckor.RequestCallBack() {

            @Override
            public void onCheckFailure() {
                dismissProgressDialog();
            }

            @Override
            public void onCheckComplete(JSONObject content) {
                dismissProgressDialog();
            }
        }, false);
    }

    /* 获取更新消息数 */
    private void getNewMessageCount() {
        if (!TextUtils.isEmpty(prefs.userId().get())) {
            PostMessageCountModel model = new PostMessageCountModel();

            if (!TextUtils.isEmpty(prefs.lastMessageId().get())) {
                model.datas.lastNewestId = prefs.lastMessageId().get();
            }

            model.datas.passengerId = prefs.userId().get();
            fc.getUserFinder(FinderType.MESSAGE_COUNT).getNewMessageCount(model, this);
        }
    }

    /**
     * The avatar and city title are refreshed on every resume, so changes made on other screens
     * show up here. isForeground stays true between onResume and onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        MobclickAgent.onResume(this);
        if (!TextUtils.isEmpty(prefs.userHeadUrl().get()))
            userHead.setImageUrl(prefs.userHeadUrl().get());
        else userHead.setImageResource(com.base.app.R.drawable.head_icon);

        if (!TextUtils.isEmpty(BusSharePre.getChooseCity())) {
            String cityName = BusSharePre.getChooseCity();

            if (cityName.length() > 5) cityName = cityName.substring(0, 5) + "..";
            titleRightBtn.setText(cityName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        MobclickAgent.onPause(this);
    }

    /* UI */
    @SuppressWarnings("deprecation")
    private void initUI() {
        int screenWidth = AndroidUtil.getScreenWidth(this);
        int i = (int) (titleHeightF / AndroidUtil.Density(this) * AndroidUtil.DensityDpi(this) / 160);
        int mainBusHeight = screenWidth / 5 * 4;
        int imgW = 150;
        int imgSpace = (screenWidth - 450) / 4;

        LinearLayout.LayoutParams mainBus_lp = new LinearLayout.LayoutParams(
                imgSpace * 2 + imgW, mainBusHeight);
        mainCTBusNewLine.setLayoutParams(mainBus_lp);
    }

    @SuppressWarnings("deprecation")
    void initPager(JsonBannerModel model) {
        imageUrl.clear();
        urls.clear();

        try {
            for (JsonBannerResult.JsonBannerImage image : model.results.cityImgs) {
                imageUrl.add(image.imgUrl);
                urls.add(image.clickUrl);
            }
        } catch (Exception e) {

        }

        listIma.clear();

        // Each address gets its own cached image view that fills the page and stretches with
        // FIT_XY.
        for (int i = 0; i < imageUrl.size(); i++) {
            CacheImageView image = CacheImageView_.build(this);
            image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            image.setImageUrl(imageUrl.get(i));

            image.setScaleType(ImageView.ScaleType.FIT_XY);
            listIma.add(image);
        }

        firstAdatper.setList(listIma);
        firstAdatper.setUrl(urls);
        adv_pager.setAdapter(firstAdatper);
        // Registering this activity means swipes update currentItem, so auto-advance continues
        // from the page the user left.
        adv_pager.setOnPageChangeListener(this);
        firstAdatper.notifyDataSetChanged();
    }

    @Override
    protected void onActivityFinish() {
    }

    // 上次点击返回键的时间
    private long currentTimeMillis = 0;

    /**
     * Back must be pressed twice within 2000 ms to exit. Example: a press at t=10000 stores the
     * time and shows a toast; a press at 11500 (1500 ms later) exits; a press at 12500 instead
     * (2500 ms later) restarts the wait. Returning false on the first press keeps the activity
     * open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown;
        // 连续点击两次退出程序
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - currentTimeMillis < 2000) {
                PositionService_.intent(this).stop();
                // Resetting to 0 means a later single press is treated as a first press again.
                currentTimeMillis = 0;

                DataMemeryInstance.getInstance().cleanUserData();

                // The database is closed and user data cleared before super handles back, which
                // finishes the activity.
                closeDb();
                onKeyDown = super.onKeyDown(keyCode, event);
            } else {
                currentTimeMillis = System.currentTimeMillis();
                showToast("再次点击退出程序");
                onKeyDown = false;
            }

        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }

        return onKeyDown;
    }

    /* CLICK */
    @Click({2131689806, 2131689810, 2131689809, 2131689807, 2131689808, 2131689762, 2131689764, 2131689765, 2131689763,
            2131689757})
    void onClick(View v) {
        if (TextUtils.isEmpty(PandaApplication.currentCity().cityCode)) {
            ChangeCityActivity.startBusActivity(this, ChangeCityActivity.class);
        } else {

            switch (v.getId()) {
                case R.id.userHead:
                    MainActivity_.intent(this).menuItem(0).start();
                    break;
                case R.id.mainCTBus:
                    // A supportCustomBus value of 1 enables the bus screen; otherwise
                    // NotOpenCityActivity is shown with the create button.
                    if (PandaApplication.currentCity().supportCustomBus == 1) {
                        MainActivity_.intent(this).menuItem(2).start();
                    } else showNotOpenConfirm(getString(com.base.app.R.string.all_line), true);
                    break;
                case R.id.mainCTBusTicket:
                    if (PandaApplication.currentCity().supportCustomBus == 1) {
                        // The ticket screen needs a stored user id; without one, login opens
                        // instead.
                        if (TextUtils.isEmpty(prefs.userId().get())) LoginActivity_.intent(this).start();
                        else MyTicketActivity_.intent(this).start();
                    } else showNotOpenConfirm(getString(com.base.app.R.string.my_ticket), true);
                    break;
                case R.id.mainCTBusNewLine:// 工会
                    // The union, minibus and bicycle tiles open fixed help pages in
                    // WebViewActivity with their own titles.
                    WebViewActivity_.intent(this).url("http://weixin.citybus.example/help/unions.html")
                            .title("关于工会")
                            .start();
                    break;
                case R.id.mainCTBusRecuit:// 徽巴士
                    WebViewActivity_.intent(this).url("http://weixin.citybus.example/help/minibus.html")
                            .title("工会徽巴士")
                            .start();
                    break;
                case R.id.mainCTBusMall:// 自行车
                    WebViewActivity_.intent(this).url("http://weixin.citybus.example/help/bicycle.html")
                            .title("公租自行车")
                            .start();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes the title and the create-button flag as extras under "TITLE" and
     * "SHOW_CREATE_BUTTON".
     */
    private void showNotOpenConfirm(String title, boolean showCreateButton) {
        Intent intent = new Intent(this, NotOpenCityActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("SHOW_CREATE_BUTTON", showCreateButton);
        startActivity(intent);
    }

    @Click
    void titleRightBtn() {
        Intent intent = new Intent(this, ChangeCityActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Uses reflection to find PopupMenu's private "mPopup" helper and call its
     * setForceShowIcon(true), so menu items show their icons. If anything fails, the trace is
     * printed and the menu still opens, just without forced icons.
     */
    @SuppressLint("NewApi")
    public void showPopup(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);

        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();

            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popupMenu.getMenuInflater().inflate(R.menu.main_menu,
                popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every item needs login. The shake item opens ShakeActivity; any other item opens
                // GroupsActivity with a chat account derived from the login id. Returning false
                // leaves the event unconsumed.
                if (TextUtils.isEmpty(prefs.userId().get())) {
                    showToast("请先登录");
                    LoginActivity_.intent(MainSylaTorActivity.this).start();
                } else {
                    if (item.getItemId() == R.id.main_menu_shake) {
                        ShakeActivity_.intent(MainSylaTorActivity.this).start();
                    } else {
                        String loginAccount = prefs.loginId().get();
                        Intent i = new Intent(MainSylaTorActivity.this,
                                GroupsActivity.class);

                        i.putExtra("currentUserId", CommonUtils
                                .getChatAccount(loginAccount));
                        i.putExtra("currentUserPw", "CHAT_PASSWORD_PLACEHOLDER");
                        startActivity(i);
                    }
                }

                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * 首页轮播监听函数
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {// 当viewPager滑动时

    }

    @Override
    public void onPageSelected(int arg0) {// 当新的页面被选中时,记录被选中的页面
        // Keeps the auto-advance position in step with manual swipes.
        currentItem = arg0;
    }

    /**
     * 每隔5秒更新一次当前轮播位置
     */
    HandlerCallBack callback = new HandlerCallBack() {

        @Override
        public void onHanleMessage(int what) {
            currentItem = currentItem + 1;

            if (currentItem >= listIma.size()) currentItem = 0;

            adv_pager.setCurrentItem(currentItem, true);
            sendMessage();
        }
    };

    @Override
    public void onStop() {
        // Removal matches both what 0 and this callback object, so only this activity's carousel
        // messages are cancelled.
        if (PandaApplication.appHandler.hasMessages(0, callback)) {
            PandaApplication.appHandler.removeMessages(0, callback);
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        // Paired with onStop, so exactly one 5-second chain runs while the screen is visible, and
        // a new one starts after each restart.
        sendMessage();
        super.onStart();
    }

    private void sendMessage() {
        // The message's object is callback; onStop finds and removes pending ticks by that object.
        Message msg = PandaApplication.appHandler.obtainMessage(0, callback);
        PandaApplication.appHandler.sendMessageDelayed(msg, 5000);// 5秒后再次触发
    }

    @Override
    protected void onDestroy() {
        // locationUtils is set in afterView, and this call releases it before both position
        // services are stopped.
        locationUtils.destroy();

        PositionService_.intent(this).stop();
        LineDetailPositionService_.intent(this).stop();

        super.onDestroy();
    }

    /**
     * The helper may not exist yet; it is closed only when getHelper returns one.
     */
    private void closeDb() {
        PandaDatabaseHelper helper = PandaDatabaseHelper.getHelper();

        if (helper != null) helper.close();
    }

    /**
     * 保存图片地址和点击后的跳转页面
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("images", (Serializable) imageUrl);
        outState.putSerializable("url", (Serializable) urls);

        super.onSaveInstanceState(outState);
    }

    /**
     * Checks the stored login with the server. Only a failure with msgCode 2005 logs the user out:
     * the avatar is reset, stored credentials and avatar address are removed, and in-memory user
     * data is cleared. A success only prints the reply.
     */
    private void checkUser() {
        if (!TextUtils.isEmpty(prefs.userId().get())) {
            PostCheckUserModel model = new PostCheckUserModel();
            model.datas.passengerId = prefs.userId().get();
            model.datas.passengerLoginId = prefs.loginId().get();

            fc.getUserFinder().checkUser(model, new FinderCallBack() {

                @Override
                public void onFindDataCallBack(int type, Object obj) {
                    System.out.println("onFindDataCallBack:" + obj.toString());
                }

                @Override
                public void onFailedCallBack(int type, Object obj) {
                    JsonBaseModel model = (JsonBaseModel) obj;

                    // 2005: 用户登录信息异常
                    if (!model.success && model.msgCode == 2005) {
                        PBToast.showToast(MainSylaTorActivity.this, "用户登录信息异常，请重新登录", Toast.LENGTH_SHORT);
                        userHead.setImageResource(com.base.app.R.drawable.head_icon);
                        prefs.userId().remove();
                        prefs.username().remove();
                        prefs.loginPwd().remove();
                        prefs.userHeadUrl().remove();

                        DataMemeryInstance.getInstance().cleanUserData();
                    }
                }
            });
        }
    }

    /**
     * For MESSAGE_COUNT, the server count is stored and the badge is shown if either the server
     * count or the chat SDK's unread count is above 0. This method never hides the badge.
     */
    @Override
    public void onFindDataCallBack(int type, Object obj) {
        if (type == FinderType.MESSAGE_COUNT) {
            JsonMessageCountModel model = (JsonMessageCountModel) obj;

            prefs.messageCount().put(model.results.count);

            if (model.results.count > 0) badge.setVisibility(View.VISIBLE);
            else {
                if (EMChatManager.getInstance().getUnreadMsgsCount() > 0)
                    badge.setVisibility(View.VISIBLE);
            }
        } else if (type == FinderType.BANNER_IMAGE) {
            JsonBannerModel model = (JsonBannerModel) obj;
            // The reply is serialized again and compared with the cached string; identical JSON
            // skips initPager, so the carousel is not reset when the banners are unchanged.
            String json = new Gson().toJson(model);

            if (!TextUtils.equals(json, prefs.bannerJson().get())) {
                prefs.bannerJson().put(json);
                initPager(model);
            }
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {

    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Returns true without inflating anything, so the options menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Any RESULT_OK from city selection or the location-error screen is handled the same way. The
     * chosen city is read from BusSharePre, the title is shortened to 5 characters plus "..", and
     * banners are fetched for PandaApplication's current city.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            String cityName = BusSharePre.getChooseCity();

            if (!TextUtils.isEmpty(cityName)) {
                if (cityName.length() > 5) cityName = cityName.substring(0, 5) + "..";
                titleRightBtn.setText(cityName);

                getBannerImage(PandaApplication.currentCity().cityCode);
            }
        }
    }

    // 获取公告
    void getNotice() {
        // The notice file's host is a setting (system property orderbus.notice.url), by default the app's own.
        PBHttpClient.getInstance().getJsonAsync(System.getProperty("orderbus.notice.url", "http://notice.citybus.example") + "/notice/notice.json",
                new PBHttpClient.OnRequestListener() {

            @Override
            public void onError(int iCode, String sError) {}

            @Override
            public void onComplete(String content) {
                checkShowNotice(content);
            }
        });
    }

    // 检查是否需要显示
    private void checkShowNotice(String content) {
        NoticeJsonParse.NoticeObject notice = NoticeJsonParse.parseJson(this, content,
                PandaApplication.currentCity().cityCode);

        if (notice != null) {
            NoticeJsonParse.NoticeObject saveNotice = getSavedNotivePrefs();

            if (saveNotice == null || !saveNotice.equals(notice)) {
                showNoticeDialog(notice);
                notice.setShowTimes(1);
                saveNoticePrefs(notice);
            } else {
                if (saveNotice.getShowTimes() < notice.getShowTimes()) {
                    showNoticeDialog(notice);
                    notice.setShowTimes(saveNotice.getShowTimes() + 1);
                    saveNoticePrefs(notice);
                }
            }
        } else {
            prefs.notice().remove();
        }
    }

    /**
     * Returns null when nothing is stored, which checkShowNotice treats as a new notice.
     */
    private NoticeJsonParse.NoticeObject getSavedNotivePrefs() {
        String json = prefs.notice().get();
        NoticeJsonParse.NoticeObject noticeObject;

        if (TextUtils.isEmpty(json)) noticeObject = null;
        else {
            Gson gson = new Gson();
            noticeObject = gson.fromJson(json, NoticeJsonParse.NoticeObject.class);
        }

        return noticeObject;
    }

    private void saveNoticePrefs(NoticeJsonParse.NoticeObject noticeObject) {
        Gson gson = new Gson();
        String json = gson.toJson(noticeObject);
        prefs.notice().put(json);
    }

    /**
     * The dialog is posted to the app handler and skipped if the activity is finishing by then, so
     * it is never attached to a closing activity.
     */
    private void showNoticeDialog(final NoticeJsonParse.NoticeObject noticeObject) {
        PandaApplication.appHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!MainSylaTorActivity.this.isFinishing() && !MainSylaTorActivity.this.isActivityFinish()) {
                    NoticeDialog dialog = new NoticeDialog(MainSylaTorActivity.this, noticeObject);
                    dialog.show();
                }
            }
        });
    }
}
