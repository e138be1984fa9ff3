/*
 * Builds the home screen: a rotating banner, city selection from the device location, and tiles
 * that open the bus features. Setup starts position services and restores the saved city before
 * views exist; after views, it requests one location, reverse-geocodes it when the city is blank,
 * and matches it against the supported cities read from the database. The chosen city is kept in
 * PandaApplication and BusSharePre and drives banner and notice requests. Results come back
 * through FinderCallBack with a type code. A handler message loop advances the banner every five
 * seconds between onStart and onStop.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.annotation.SuppressLint;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.base.app.activity.BaseActivity;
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
import com.viewpagerindicator.CirclePageIndicator;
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
import com.brinevik.panda.client.bus.ui.view.anim.FixedSpeedScroller;
import com.base.app.view.CacheImageView;
import com.base.app.view.CacheImageView_;
import com.brinevik.panda.client.bus.ui.views.RoundCacheImageView;
import com.brinevik.panda.client.bus.util.AppUpdateCheckor;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.client.bus.util.LocationUtils;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.client.service.activity.GroupsActivity;
import com.brinevik.panda.pandabus.activity.ChangeCityActivity;
import com.brinevik.panda.pandabus.activity.ICCardMainActivity;
import com.brinevik.panda.pandabus.activity.LocationErrorActivity;
import com.brinevik.panda.pandabus.activity.NavigationSearchActivity_;
import com.brinevik.panda.pandabus.activity.NearbyActivity_;
import com.brinevik.panda.pandabus.activity.RouteSearchActivity_;
import com.brinevik.panda.pandabus.activity.StopSearchActivity_;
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

@EActivity(R.layout.activity_newmain)
public class MainNewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, FinderCallBack {
    /**
     * Static flag that is true only between onResume and onPause, so other code can tell whether
     * this screen is visible.
     */
    public static boolean isForeground = false;
    @Pref
    Prefs_ prefs;
    @ViewById
    TextView titleRightBtn;

    @ViewById
    RoundCacheImageView userHead;
    @ViewById
    BadgeView badge;

    @ViewById
    LinearLayout linear01;
    @ViewById
    LinearLayout linear02;
    @ViewById
    RelativeLayout adVIP;
    @ViewById
    FrameLayout mainCTBus;
    @ViewById
    FrameLayout mainBus;

    @ViewById
    ViewPager adv_pager;
    @Bean
    FirstPageAdapter firstAdatper;
    @Bean
    FinderController fc;

    @ViewById
    CirclePageIndicator mainIndicator;

    private ProgressWheel locateLoaindg;

    @DimensionRes(com.base.app.R.dimen.title_body_high)
    float titleHeightF;

    private LocationUtils locationUtils;

    /**
     * Index of the banner page currently shown; set by page selection and advanced by the
     * auto-scroll callback.
     */
    private int currentItem = 0;
    /**
     * Banner image URLs and their click URLs, filled in parallel by initPager so index i in both
     * lists is the same banner.
     */
    private List<String> imageUrl = new ArrayList<String>();
    private List<String> urls = new ArrayList<String>();
    /**
     * One image view per entry in imageUrl; its size is the wrap-around bound for the auto-scroll
     * index.
     */
    private List<ImageView> listIma = new ArrayList<ImageView>();

    /**
     * Time of the last back press that showed the exit toast; zero means no pending press.
     */
    private long currentTimeMillis = 0l;

    /**
     * Supported cities loaded from the database; checkCity scans it by exact city name.
     */
    List<SupportCityEntity> citys;


    /**
     * Runs before the views are bound. It restores the saved city first, so the currentCity()
     * checks in afterView see the last choice before any location result arrives.
     */
    @AfterInject
    void afterInject() {
        HttpConnectRest.DEBUG = false;
        PositionService_.intent(this).start();
        LineDetailPositionService_.intent(this).start();
        // Must precede afterView: without it currentCity() would have no code on launch and the
        // cached-city banner request would be skipped.
        initCurrentCity();
        loadSupportCity();
        connectSocket();
    }
    /**
     * Shows the cached banner at once from prefs, then requests a fresh one for the current city.
     * The response replaces the pager only if it serializes differently from the cache.
     */
    @AfterViews
    void afterView() {
        locateLoaindg = (ProgressWheel) findViewById(R.id.main_locate_loading);
        // The spinner keeps turning until the location callback hides it through
        // showLocateLoading(false).
        locateLoaindg.spin();
        getCurrentLocation();
        setTitleDiaplay(View.GONE);
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.resumePush(getApplicationContext());
        }

        initUI();
        getNewMessageCount();
        checkUser();

        String bannerJson = prefs.bannerJson().getOr("");
        if (!TextUtils.isEmpty(bannerJson)) {
            Gson gson = new Gson();
            JsonBannerModel result = gson.fromJson(bannerJson, JsonBannerModel.class);
            initPager(result);
        }
        if (!TextUtils.isEmpty(PandaApplication.currentCity().cityCode)) {
            getBannerImage(PandaApplication.currentCity().cityCode);
        }
        UpdateUtil.defaultUpdate(this, false);
        showRateDialog();
    }

    /**
     * Fires an asynchronous banner request; the answer arrives in onFindDataCallBack with type
     * BANNER_IMAGE.
     */
    private void getBannerImage(String cityCode) {
        PostBannerModel model = new PostBannerModel();
        model.datas.cityCode = cityCode;
        model.datas.os = "android";
        fc.getBannerFinder().getBanner(model, this);
    }

    /**
     * Reads all supported cities synchronously. A SQLException is printed and leaves citys as it
     * was.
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
     * Hiding only changes visibility. The title text is replaced later by the city name or the
     * choose-city prompt.
     */
    private void showLocateLoading(boolean show) {
        locateLoaindg.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            titleRightBtn.setText("定位中");
        }
    }

    /**
     * Requests a single location fix. With a city name, it goes straight to checkCity. With a
     * blank city, the coordinates are reverse-geocoded first. With no location, the saved GPS city
     * is cleared and, only if no city was ever chosen, the location-error screen opens with
     * request code 0.
     */
    private void getCurrentLocation() {
        showLocateLoading(true);
        locationUtils = LocationUtils.getInstance(this);
        locationUtils.requestSingleLocation("MainActivity", new PBLocationListener() {
            @Override
            public void onLocationChange(AMapLocation location) {
                showLocateLoading(false);
                if (location != null) {
                    // A fresh fix clears the hand-chosen flag, so the detected city takes over
                    // from a manual choice.
                    BusSharePre.setHasChooseCityHand(false);
                    PandaApplication.currentLocation = location;
                    if (TextUtils.isEmpty(location.getCity())) {
                        GeoCodingUtil geoCodingUtil = new GeoCodingUtil(MainNewActivity.this);
                        geoCodingUtil.setGeocodListener(new GeoCodingUtil.OnGeocodingCompleteListener() {
                            @Override
                            public void onGeocoding(GeocodeResult arg0, int arg1) {

                            }

                            @Override
                            public void onReverseGeocoding(RegeocodeResult result, int arg1) {
                                // A null geocode result passes null to checkCity, which then
                                // matches no entry and opens the city chooser.
                                checkCity(result == null ? null : result.getRegeocodeAddress().getCity());
                            }
                        });
                        geoCodingUtil.reverseGeocoding(new LatLonPoint(location.getLatitude(), location.getLongitude()));
                    } else {
                        checkCity(location.getCity());
                    }
                } else {
                    BusSharePre.setGpsCity("");
                    BusSharePre.setGpsCityCode("");
                    if (TextUtils.isEmpty(PandaApplication.currentCity().cityCode)) {
                        titleRightBtn.setText("选择城市");
                        startActivityForResult(new Intent(MainNewActivity.this,
                                LocationErrorActivity.class), 0);
                    }
                }
            }
        });
    }

    /**
     * Linear scan by exact name. On the first match it stores the city as both the GPS city and
     * the current city, persists it, sets the title, and fetches the notice; the break stops after
     * that match. If nothing matches, for example an unsupported city or null, ChangeCityActivity
     * opens with request code 1.
     */
    private void checkCity(String city) {
        boolean isSupport = false;
        for (SupportCityEntity supportCityEntity : citys) {
            if (TextUtils.equals(city, supportCityEntity.cityName)) {
                isSupport = true;
                PandaApplication.setGpsCity(supportCityEntity);
                Log.d("pandabus", "current city is " + supportCityEntity.cityName);
                BusSharePre.setGpsCity(city);
                BusSharePre.setGpsCityCode(supportCityEntity.cityCode);
                // A new banner is requested only when the city code is empty or differs from the
                // detected one, so re-detecting the same city costs no request.
                if (TextUtils.isEmpty(PandaApplication.currentCity().cityCode)
                        || !PandaApplication.currentCity().cityCode.equals(supportCityEntity.cityCode)) {
                    getBannerImage(supportCityEntity.cityCode);
                }
                PandaApplication.setCurrentCity(supportCityEntity);
                setCurrentCity(supportCityEntity);
                String cityName = supportCityEntity.cityName;
                // Titles are capped at five characters plus "..": a seven-character name keeps its
                // first five characters; a five-character name is shown whole.
                if (cityName.length() > 5) {
                    cityName = cityName.substring(0, 5) + "..";
                }
                titleRightBtn.setText(cityName);
                getNotice();
                break;
            }
        }
        if (!isSupport) {
            startActivityForResult(new Intent(this, ChangeCityActivity.class), 1);
        }
    }

    /**
     * Offers to switch to a detected city. Only the positive button changes state: it stores the
     * city in PandaApplication and prefs, updates the title, and reloads the banner. The negative
     * button does nothing.
     */
    private void showChangeCityDialog(String orignalCity, final SupportCityEntity supportCityEntity) {
        CommonDialog dialog = new CommonDialog(MainNewActivity.this,
                "您所在的城市有变化,\n是否切换城市?", false,
                R.layout.change_city_dialog_layout, "切换至 " + supportCityEntity.cityName,
                "留在 " + orignalCity);
        dialog.setOnButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {

            @Override
            public void onPositiveButtonClick(Object userdata) {
                PandaApplication.setCurrentCity(supportCityEntity);
                setCurrentCity(supportCityEntity);
                titleRightBtn.setText(supportCityEntity.cityName);
                getBannerImage(supportCityEntity.cityCode);
            }

            @Override
            public void onNagativeButtonClick() {

            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the current city from the values setCurrentCity persisted. Latitude and longitude
     * were stored as strings through "" + double, so parseDouble reads them back. The live-city
     * int maps 1 to isHotCity true and any other value to false.
     */
    private void initCurrentCity() {
        if (!TextUtils.isEmpty(BusSharePre.getChooseCity())) {
            SupportCityEntity city = new SupportCityEntity();
            city.cityCode = BusSharePre.getChooseCityCode();
            city.latitude = Double.parseDouble(BusSharePre.getChooseCityLat());
            city.longitude = Double.parseDouble(BusSharePre.getChooseCityLng());
            city.cityName = BusSharePre.getChooseCity();
            city.amapCityName = BusSharePre.getChooseCity();
            city.supportCustomBus = BusSharePre.getSupportCbusCity();
            city.isHotCity = (BusSharePre.getSupportLiveCity() == 1 ? true : false);
            PandaApplication.setCurrentCity(city);
        }
    }

    /**
     * Persists only name, code and coordinates, without the custom-bus and live-city flags that
     * setCurrentCity also writes.
     */
    private void setGpsCity(SupportCityEntity supportCityEntity) {
        BusSharePre.setChooseCity(supportCityEntity.cityName);
        BusSharePre.setChooseCityCode(supportCityEntity.cityCode);
        BusSharePre.setChooseCityLng("" + supportCityEntity.longitude);
        BusSharePre.setChooseCityLat("" + supportCityEntity.latitude);
    }

    /**
     * Writes every field that initCurrentCity reads back, so the choice survives a restart.
     */
    private void setCurrentCity(SupportCityEntity supportCityEntity) {
        BusSharePre.setChooseCity(supportCityEntity.cityName);
        BusSharePre.setChooseCityCode(supportCityEntity.cityCode);
        BusSharePre.setChooseCityLng("" + supportCityEntity.longitude);
        BusSharePre.setChooseCityLat("" + supportCityEntity.latitude);
        BusSharePre.setSupportCbusCity(supportCityEntity.supportCustomBus);
        BusSharePre.setSupportLiveCity(supportCityEntity.isHotCity ? 1 : 0);
    }

    /**
     * The rateApp pref holds "<version>_<count>", and the dialog shows only when it becomes
     * "<version>_3". First launch of a version stores _1, then _2, then _3 with the dialog. After
     * that the early return keeps it from showing again for that version. On a new version, an old
     * "_3" becomes 4, wraps to 1, and the count starts over under the new version.
     */
    private void showRateDialog() {
        String rateV = prefs.rateApp().getOr("");
        String version = AndroidUtil.getAppVersion(this) + "_3";
        if (TextUtils.isEmpty(rateV)) {
            prefs.rateApp().put(AndroidUtil.getAppVersion(this) + "_1");
        } else if (TextUtils.equals(version, rateV)) {
            return;
        } else {
            // Takes the part after the first underscore as the launch count.
            int times = Integer.valueOf(TextUtils.split(rateV, "_")[1]);
            times++;
            if (times > 3)
                times = 1;
            prefs.rateApp().put(AndroidUtil.getAppVersion(this) + "_" + times);
        }

        if (prefs.rateApp().getOr("").equals(version)) {
            AppRateDialog dialog = new AppRateDialog(this,
                    R.style.self_verify_ticket_dialog);
            dialog.setOnItemClickListener(new AppRateDialog.OnItemClickListener() {

                @Override
                public void onRateNowClick() {
                    rateApp();
                }

                @Override
                public void onRateLaterClick() {

                }

                @Override
                public void onRateNeverClick() {

                }
            });
            dialog.show();
        }
    }

    /**
     * Opens the store page for this package. If no app handles the market URI, startActivity
     * throws and a toast is shown.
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
     * Only the coarse-location result decides the return value.
     */
    private boolean checkLocationPermisstion() {
        String NETPERMISSION = "android.permission.ACCESS_COARSE_LOCATION";
        String GPSPERMISSION = "android.permission.ACCESS_FINE_LOCATION";
        int res1 = checkCallingOrSelfPermission(NETPERMISSION);
        int res2 = checkCallingOrSelfPermission(GPSPERMISSION);
        return (res1 == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Both outcomes only dismiss the progress dialog; any update prompt is left to
     * AppUpdateCheckor.
     */
    private void checkUpdate() {
        AppUpdateCheckor checkor = new AppUpdateCheckor(this,
                getSupportFragmentManager());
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

    /**
     * Only for a logged-in user. lastNewestId is sent only when one is saved. The reply arrives in
     * onFindDataCallBack as MESSAGE_COUNT.
     */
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
     * Refreshes the avatar and the city title on every return, so changes made on other screens
     * show without a restart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        MobclickAgent.onResume(this);
        if (!TextUtils.isEmpty(prefs.userHeadUrl().get())) {
            userHead.setImageUrl(prefs.userHeadUrl().get());
        } else {
            userHead.setImageResource(com.base.app.R.drawable.head_icon);
        }
        if (!TextUtils.isEmpty(BusSharePre.getChooseCity())) {
            String cityName = BusSharePre.getChooseCity();
            if (cityName.length() > 5) {
                cityName = cityName.substring(0, 5) + "..";
            }
            titleRightBtn.setText(cityName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        MobclickAgent.onPause(this);
    }

    /**
     * Sizes views from the screen width. The banner keeps a 720:300 ratio, so a 1080-pixel-wide
     * screen gives a 450-pixel-high banner. Each tile is width/3+30 by width/3+60, so 1080 gives
     * 390 by 420. Both tiles share one LayoutParams object.
     */
    private void initUI() {
        int screenWidth = AndroidUtil.getScreenWidth(this);
        int i = (int) ((titleHeightF / AndroidUtil.Density(this))
                * AndroidUtil.DensityDpi(this) / 160);

        RelativeLayout.LayoutParams new_Logo_lp = new RelativeLayout.LayoutParams(
                screenWidth, screenWidth * 300 / 720);
        new_Logo_lp.addRule(RelativeLayout.BELOW, R.id.main_title_layout);
        adVIP.setLayoutParams(new_Logo_lp);

        LinearLayout.LayoutParams mainBus_lp = new LinearLayout.LayoutParams(
                screenWidth / 3 + 30, screenWidth / 3 + 60);
        mainCTBus.setLayoutParams(mainBus_lp);
        mainBus.setLayoutParams(mainBus_lp);
    }

    /**
     * Rebuilds the pager from a banner model. An exception while reading the images is swallowed
     * and keeps the entries collected so far, so a model without results gives an empty pager.
     */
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

        for (int i = 0; i < imageUrl.size(); i++) {
            CacheImageView image = CacheImageView_.build(this);
            image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            image.setImageUrl(imageUrl.get(i));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            listIma.add(image);
        }

        // The adapter gets both the views and the click URLs, which share indexes.
        firstAdatper.setList(listIma);
        firstAdatper.setUrl(urls);
        adv_pager.setAdapter(firstAdatper);

        // Swap the pager's scroller to slow down the page animation
        try {
            // This depends on ViewPager's private field name. Any reflection failure is ignored,
            // and the default scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(adv_pager.getContext(), new AccelerateInterpolator());
            field.set(adv_pager, scroller);
            scroller.setmDuration(1000);
        } catch (Exception e) {
        }
        mainIndicator.setViewPager(adv_pager);
        mainIndicator.setOnPageChangeListener(this);
        firstAdatper.notifyDataSetChanged();
        // Resets to the first page. currentItem is updated only through onPageSelected.
        mainIndicator.setCurrentItem(0);
    }

    @Override
    protected void onActivityFinish() {
    }

    /**
     * Without a city code, every tile opens the city chooser. Otherwise the custom-bus tiles check
     * that supportCustomBus is 1 and show the not-open screen if it is not. The ticket and
     * new-line tiles also require a login. The bus tiles open their screens with no city check.
     */
    @Click({R.id.userHead, R.id.mainCTBusTicket, R.id.mainCTBusNewLine, R.id.mainCTBusRecuit, R.id.mainCTBusMall, R.id.mainBusRoute,
            R.id.mainBusStop, R.id.mainBusNavi, R.id.mainBusIC, R.id.mainCTBus, R.id.mainBus})
    void onClick(View v) {
        if (TextUtils.isEmpty(PandaApplication.currentCity().cityCode)) {
            ChangeCityActivity.startBusActivity(this, ChangeCityActivity.class);
        } else {
            switch (v.getId()) {
                case R.id.userHead:
                    MainActivity_.intent(this).menuItem(0).start();
                    break;
                case R.id.mainCTBus:
                    if (PandaApplication.currentCity().supportCustomBus == 1) {
                        MainActivity_.intent(this).menuItem(2).start();
                    } else {
                        // The second argument controls whether the not-open screen offers its
                        // create button; the special-line tile passes false.
                        showNotOpenConfirm(getString(com.base.app.R.string.all_line), true);
                    }
                    break;
                case R.id.mainCTBusTicket:
                    if (PandaApplication.currentCity().supportCustomBus == 1) {
                        if (TextUtils.isEmpty(prefs.userId().get())) {
                            LoginActivity_.intent(this).start();
                        } else {
                            MyTicketActivity_.intent(this).start();
                        }
                    } else {
                        showNotOpenConfirm(getString(com.base.app.R.string.my_ticket), true);
                    }

                    break;
                case R.id.mainCTBusNewLine:
                    if (TextUtils.isEmpty(prefs.userId().get())) {
                        LoginActivity_.intent(this).start();
                    } else {
                        ApplyNewLineActivity_.intent(this).start();
                    }
                    break;
                case R.id.mainCTBusRecuit:
                    if (PandaApplication.currentCity().supportCustomBus == 1) {
                        AllRecruitLineActivity_.intent(this).start();
                    } else {
                        showNotOpenConfirm(getString(com.base.app.R.string.all_recruit_line), true);
                    }
                    break;
                case R.id.mainCTBusMall:
                    if (PandaApplication.currentCity().supportCustomBus == 1) {
                        Intent intent = new Intent(this, SpecialLineActivity.class);
                        startActivity(intent);
                    } else {
                        showNotOpenConfirm(getString(com.base.app.R.string.sepcial_line), false);
                    }
                    break;
                case R.id.mainBus:
                    NearbyActivity_.intent(this).start();
                    break;
                case R.id.mainBusRoute: // 换乘
                    RouteSearchActivity_.IntentBuilder_ ib = RouteSearchActivity_
                            .intent(this);
                    ib.start();
                    break;
                case R.id.mainBusStop: // 公交站查询
                    StopSearchActivity_.intent(this).start();
                    break;
                case R.id.mainBusNavi:
                    NavigationSearchActivity_.intent(this).start();
                    break;
                case R.id.mainBusIC: // IC卡
                    Intent intentIC = new Intent(this,
                            ICCardMainActivity.class);
                    startActivity(intentIC);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes the title and the create-button flag as extras read by NotOpenCityActivity.
     */
    private void showNotOpenConfirm(String title, boolean showCreateButton) {
        Intent intent = new Intent(this, NotOpenCityActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("SHOW_CREATE_BUTTON", showCreateButton);
        startActivity(intent);

    }

    /**
     * Uses request code 0, the same as the location-error path; onActivityResult treats both
     * request codes alike.
     */
    @Click
    void titleRightBtn() {
        Intent intent = new Intent(this, ChangeCityActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Reflection finds the PopupMenu's "mPopup" helper and calls setForceShowIcon(true) on it. If
     * the field or method is absent, the exception is printed and the menu shows without icons.
     */
    @SuppressLint("NewApi")
    public void showPopup(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);

        // Force the popup menu to show item icons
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

        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.main_menu, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any item needs a login; otherwise a toast appears and the login screen opens.
                // The shake item opens its screen; every other item opens the groups screen with
                // the chat account derived from the login id.
                if (TextUtils.isEmpty(prefs.userId().get())) {
                    MainNewActivity.this.showToast("请先登录");
                    LoginActivity_.intent(MainNewActivity.this).start();
                } else if (item.getItemId() == R.id.main_menu_shake) {
                    ShakeActivity_.intent(MainNewActivity.this).start();
                } else {
                    String loginAccount = prefs.loginId().get();
                    Intent i = new Intent(MainNewActivity.this,
                            GroupsActivity.class);
                    i.putExtra("currentUserId",
                            CommonUtils.getChatAccount(loginAccount));
                    i.putExtra("currentUserPw", "CHAT_PASSWORD_PLACEHOLDER");
                    startActivity(i);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Back exits only if pressed again within 2000 ms. Otherwise the press time is recorded and
     * false swallows the event. On exit it stops the position service, clears user data and closes
     * the database before the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - currentTimeMillis < 2000) {
                PositionService_.intent(this).stop();
                // Reset so a later third press starts a new two-second window.
                currentTimeMillis = 0;
                DataMemeryInstance.getInstance().cleanUserData();
                closeDb();
                return super.onKeyDown(keyCode, event);
            } else {
                currentTimeMillis = System.currentTimeMillis();
                showToast("再次点击退出程序");
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The helper may be null if the database was never opened, hence the check.
     */
    private void closeDb() {
        PandaDatabaseHelper helper = PandaDatabaseHelper.getHelper();
        if (helper != null) {
            helper.close();
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Keeps the auto-scroll index in step with manual swipes, so the next tick moves on from the
     * page the user chose.
     */
    @Override
    public void onPageSelected(int arg0) {
        currentItem = arg0;
    }

    /**
     * Removes only pending messages with what 0 whose obj is this callback, which ends the banner
     * loop while the screen is stopped.
     */
    @Override
    public void onStop() {
        if (PandaApplication.appHandler.hasMessages(0, callback)) {
            PandaApplication.appHandler.removeMessages(0, callback);
        }
        super.onStop();
    }

    /**
     * Queues the first auto-scroll tick; together with onStop this keeps the loop running only
     * while the activity is started.
     */
    @Override
    public void onStart() {
        sendMessage();
        super.onStart();
    }

    /**
     * Sends a message tagged with callback, 5000 ms out, on the application-wide handler.
     */
    private void sendMessage() {
        Message msg = PandaApplication.appHandler.obtainMessage(0, callback);
        PandaApplication.appHandler.sendMessageDelayed(msg, 5000);
    }

    /**
     * Each tick advances one page, wraps at the image count, and schedules the next tick. With
     * three images the index goes 2, then 3, which is not below 3, so back to 0. With no images it
     * stays at 0.
     */
    HandlerCallBack callback = new HandlerCallBack() {

        @Override
        public void onHanleMessage(int msg) {
            currentItem = currentItem + 1;
            if (currentItem >= listIma.size()) {
                currentItem = 0;
            }
            adv_pager.setCurrentItem(currentItem, true);
            sendMessage();
        }
    };

    /**
     * Stops both services started in afterInject. locationUtils is set in afterView, before any
     * destroy.
     */
    @Override
    protected void onDestroy() {
        locationUtils.destroy();
        PositionService_.intent(this).stop();
        LineDetailPositionService_.intent(this).stop();
        super.onDestroy();
    }

    /**
     * The banner lists are ArrayList instances, so the casts to Serializable hold.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("images", (Serializable) imageUrl);
        outState.putSerializable("url", (Serializable) urls);
        super.onSaveInstanceState(outState);
    }

    /**
     * Verifies the saved login with the server. A failure with success false and msgCode 2005 logs
     * the user out: a toast, the default avatar, removed credentials and cleared in-memory user
     * data. Any other failure is ignored.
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
                    if (!model.success && model.msgCode == 2005) {
                        PBToast.showToast(MainNewActivity.this, "用户登录信息异常，请重新登录", 0);
                        userHead
                                .setImageResource(com.base.app.R.drawable.head_icon);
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
     * Handles both request types this activity sends. For MESSAGE_COUNT the count is saved, and
     * the badge is shown if it or the chat unread count is above zero; the badge is never hidden
     * here. For BANNER_IMAGE the model is serialized and compared with the cached JSON, and only a
     * change rebuilds the pager and updates the cache.
     */
    @Override
    public void onFindDataCallBack(int type, Object obj) {
        if (type == FinderType.MESSAGE_COUNT) {
            JsonMessageCountModel model = (JsonMessageCountModel) obj;
            prefs.messageCount().put(model.results.count);
            if (model.results.count > 0) {
                badge.setVisibility(View.VISIBLE);
            } else if (EMChatManager.getInstance().getUnreadMsgsCount() > 0){
                badge.setVisibility(View.VISIBLE);
            }
        }else if (type==FinderType.BANNER_IMAGE) {
            JsonBannerModel model = (JsonBannerModel) obj;
            Gson gson = new Gson();
            String json = gson.toJson(model);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Any RESULT_OK, from either request code, refreshes the title and banner from the city the
     * chooser saved. A cancelled chooser changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String cityName = BusSharePre.getChooseCity();
            if (!TextUtils.isEmpty(cityName)) {
                if (cityName.length() > 5) {
                    cityName = cityName.substring(0, 5) + "..";
                }
                titleRightBtn.setText(cityName);
                // Uses whatever city code PandaApplication holds when the result comes back.
                getBannerImage(PandaApplication.currentCity().cityCode);
            }
        }
    }

    /**
     * Fetches the notice JSON asynchronously. Errors are ignored; a result goes to
     * checkShowNotice.
     */
    void getNotice() {
        // The notice file's host is a setting (system property orderbus.notice.url), by default the app's own.
        PBHttpClient.getInstance().getJsonAsync(System.getProperty("orderbus.notice.url", "http://notice.example") + "/notice/notice.json", new PBHttpClient.OnRequestListener() {

            @Override
            public void onError(int errorNo, String strMsg) {

            }

            @Override
            public void onComplete(String result) {
                checkShowNotice(result);
            }
        });
    }

    /**
     * A notice that differs from the saved one, as decided by equals, is shown and saved with a
     * count of 1. For the same notice, the saved count is compared with the server's showTimes.
     * With showTimes 3, the saved count goes 1, 2, 3, and at 3 the notice stops showing. If no
     * notice applies to the current city, the saved one is removed.
     */
    private void checkShowNotice(String json) {
        NoticeJsonParse.NoticeObject notice = NoticeJsonParse.parseJson(this, json, PandaApplication.currentCity().cityCode);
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
     * Returns null when nothing is saved; otherwise it deserializes the JSON written by
     * saveNoticePrefs.
     */
    private NoticeJsonParse.NoticeObject getSavedNotivePrefs() {
        NoticeJsonParse.NoticeObject object = null;
        String notice = prefs.notice().get();
        if (TextUtils.isEmpty(notice)) {
            return object;
        }
        Gson gson = new Gson();
        object = gson.fromJson(notice, NoticeJsonParse.NoticeObject.class);
        return object;
    }

    private void saveNoticePrefs(NoticeJsonParse.NoticeObject notice) {
        Gson gson = new Gson();
        String json = gson.toJson(notice);
        prefs.notice().put(json);
    }

    /**
     * The dialog is posted to the app handler, and the activity state is checked when it runs. A
     * dialog is thus not created on an activity that finished before the posted task ran.
     */
    private void showNoticeDialog(final NoticeJsonParse.NoticeObject noticeObject) {
        PandaApplication.appHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing() && !isActivityFinish()) {
                    NoticeDialog dialog = new NoticeDialog(MainNewActivity.this, noticeObject);
                    dialog.show();
                }
            }
        });

    }
}
