/*
 * Lets the user pick a place and hands it back to the calling activity as a name, a detail address
 * and a LatLonPoint, then finishes. Typed text runs an AMap POI search limited to the current
 * city, and a tap on a result returns it. Moving the map reverse-geocodes the camera target into a
 * tappable location panel. For a logged-in user, a popup menu of saved addresses loaded from
 * AddressDao on each resume offers a third source. The searchBar, poiAdapter, query and keyWord
 * fields carry state between the search calls and their asynchronous callbacks.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.base.app.util.AndroidUtil;
import com.qy.common.widget.PBSearchBarWithMicrophone;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.qy.common.widget.loading.PBToast;
import com.qy.common.widget.progressbar.ProgressWheel;
import com.brinevik.android.amap.util.AMapUtil;
import com.brinevik.android.amap.util.GeoCodingUtil;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.dao.AddressDao;
import com.brinevik.panda.client.bus.dao.entity.AddressEntity;
import com.brinevik.panda.client.bus.ui.adapter.SearchPoiAdapter;
import com.brinevik.panda.client.bus.util.Prefs_;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_poi_search)
public class SearchPoiActivity extends BaseMapActivity implements TextView.OnEditorActionListener,
        PoiSearch.OnPoiSearchListener, AMap.OnCameraChangeListener {

    /**
     * Keys of the result Intent extras written by returnResult. The coordinate is stored under the
     * string "POI_POSITION", so callers must read that key.
     */
    final static String POI = "POI";
    final static String POI_DETAIL = "POI_DETAIL";
    final static String POI_LATLNG = "POI_POSITION";

    @Pref
    Prefs_ pref;

    @ViewById PBSearchBarWithMicrophone searchBar;
    @ViewById ListView poiList;

    @Extra LatLng location;
    @Extra boolean showCommonAddress;
    @Extra String textHint;
    @Extra String titleText;
    @Extra String locationAddress;


    @Bean SearchPoiAdapter poiAdapter;
    private ListViewEmptyView emtyView;


    /**
     * The latest query sent; onPoiSearched drops any result whose query is not equal to this one.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索

    /**
     * The text last sent to the search. It is reset to null when the box is cleared, so typing the
     * same word again starts a new search.
     */
    String keyWord;
    Bundle savedInstanceState;
    private AddressDao addrDao;
    private List<AddressEntity> commonAddr;
    /**
     * Set true in onResume so the first camera move after resuming does not hide the keyboard;
     * onPause and any camera change set it back to false.
     */
    boolean isFirstEnter = false;

    @ViewById(R.id.search_location_name)
    TextView locationNameTx;
    @ViewById(R.id.search_location_address)
    TextView locationAddressTx;
    @ViewById(R.id.search_poi_loading)
    ProgressWheel searchLoading;
    @ViewById(R.id.search_check)
    ImageView checkedImage;

    @ViewById(R.id.search_location_address_layout)
    RelativeLayout popupLayout;
    GeoCodingUtil geoCodingUtil;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so afterViews can pass it to map.onCreate once the views are bound.
        this.savedInstanceState = savedInstanceState;

    }

    @AfterViews
    void afterViews() {
        setTitleText(titleText);
        setRightText(com.base.app.R.string.u_center_address);
        map.onCreate(savedInstanceState);
        // The map listener and setUpMap run only while aMap is still null.
        if (aMap == null) {
            aMap = map.getMap();
            setUpMap();
            aMap.setOnCameraChangeListener(this);
        }
        emtyView = new ListViewEmptyView(this, poiList);
        emtyView.hide();
        poiList.setEmptyView(emtyView);
        poiList.setAdapter(poiAdapter);
        searchBar.setHint(textHint);
        searchBar.setOnTextChangeListener(new PBSearchBarWithMicrophone.OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                // Every non-empty text change searches. Clearing the box empties the list and
                // hides the empty view instead.
                if(!TextUtils.isEmpty(text)) {
                    doSearch(text);
                }else{
                    poiAdapter.clear();
                    emtyView.hide();
                    keyWord = null;
                }
            }
        });
        showKeyboardDelayed();
        // The saved-address button is shown only when the caller asked for it.
        if(showCommonAddress){
            right.setVisibility(View.VISIBLE);
        }else{
            right.setVisibility(View.GONE);
        }
    }

    /**
     * Refills commonAddr in place with the user's saved addresses for the current city code. It
     * does nothing when no user id is stored, and a SQLException leaves the list empty.
     */
    private void getMyAddress() {
        if(!TextUtils.isEmpty(pref.userId().get())) {
            if(commonAddr==null){
                commonAddr = new ArrayList<>();
            }
            commonAddr.clear();
            addrDao = new AddressDao(this);
            try {
                List<AddressEntity> addresss = addrDao.findAllAddress(pref.userId().get(), PandaApplication.currentCity().cityCode);
                if(addresss!=null && addresss.size()>0) {
                    commonAddr.addAll(addresss);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the loading spinner and sends a query only when the text differs from keyWord, so a
     * repeated identical text sends no new request.
     */
    private void doSearch(String text) {
        searchBar.showLoading(true);
        if (!text.equals(keyWord)) {
            keyWord = text;
            doSearchQuery(keyWord);
        }
    }

    @Override
    public void onBack() {
        // Hides the soft keyboard first; backWithSoft then closes the screen 100 ms later on the
        // UI thread.
        AndroidUtil.softInputStateHidden(this);
        backWithSoft();
    }

    @Override
    public void onRight() {
        super.onRight();
        showPopup(right);
    }

    @UiThread(delay = 100)
    void backWithSoft() {
        super.onBack();
    }


    /**
     * Returns the tapped POI's title, snippet and coordinate to the caller.
     */
    @ItemClick void poiList(int position) {
        PoiItem poiItem = poiAdapter.getItem(position);
        returnResult(poiItem.getTitle(), poiItem.getSnippet(), poiItem.getLatLonPoint());
    }

    /**
     * Sets RESULT_OK with the three extras and finishes. Every selection path, whether list, saved
     * address or map panel, ends here.
     */
    private void returnResult(String poi, String snippet, LatLonPoint loc) {
        Intent intent = new Intent();
        intent.putExtra(POI, poi);//单位/小区 地址
        intent.putExtra(POI_DETAIL, snippet);//详细地址
        intent.putExtra(POI_LATLNG, loc);//经纬度
        setResult(RESULT_OK, intent);
        finish();
        AndroidUtil.softInputStateHidden(SearchPoiActivity.this);
    }

    @Override protected void onActivityFinish() {
    }

    @UiThread(delay = 300)
    void showKeyboardDelayed() {
        AndroidUtil.softInputShowImplicit(this, getCurrentFocus());
    }

    /**
     * The search key only hides the keyboard and consumes the event. Searching already happens as
     * the user types.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
            AndroidUtil.softInputStateHidden(this);
            return true;
        }
        return false;
    }


    /**
     * 开始进行poi搜索
     */
    public void doSearchQuery(String keyWord) {
        // Builds a new query for each keyword: empty type, current city name, 20 items per page,
        // page currentPage, and city limit on. Replacing the query field makes earlier in-flight
        // results stale.
        query = new PoiSearch.Query(keyWord, "", PandaApplication.currentCity().cityName);// 第一个参数表示搜索字
        query.setPageSize(20);
        query.setPageNum(currentPage);// 设置查后第一页
        query.setCityLimit(true);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    int currentPage = 0;// 当前页面，从0开始计数

    @Override
    public void onPoiSearched(
            PoiResult result, int rCode) {
        // Loading is hidden on every callback, even one that is then ignored as stale.
        searchBar.showLoading(false);
        // Only code 1000 counts as success. Code 27 gets the network message and any other code
        // the generic retry message.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                // Results for an older keyword fail this check and change nothing on screen.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    // A matching result with no POIs clears the list and shows the no-result empty
                    // view.
                    if (poiItems != null && poiItems.size() > 0) {
                        poiAdapter.setData(poiItems, keyWord);
                        poiList.setVisibility(View.VISIBLE);
                    } else {
                        poiAdapter.clear();
                        emtyView.showEmpty("臣妾找不到，换个地址再试一次吧！",
                                com.base.app.R.drawable.search_poi_noresult);
                    }
                }
            } else {
                emtyView.showEmpty("臣妾找不到，换个地址再试一次吧！", com.base.app.R.drawable.search_poi_noresult);
            }
        } else if (rCode == 27) {
            emtyView.showEmpty("搜索失败,请检查网络连接！", com.base.app.R.drawable.icon_search_exception);
        } else {
            emtyView.showEmpty("搜索失败,请稍后重试", com.base.app.R.drawable.icon_search_exception);
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override protected void onPause() {
        super.onPause();
        isFirstEnter = false;
    }

    @Override protected void onResume() {
        // Set before super.onResume and moveMap, so the camera move those may trigger keeps the
        // keyboard open.
        isFirstEnter = true;
        super.onResume();
        if (location != null) {
            // Centres the map on the caller's location at zoom 16 each time the screen resumes.
            moveMap(location, 16);
        }
        // Reloads saved addresses on each resume so the popup reflects changes made elsewhere.
        getMyAddress();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A user who is not logged in is sent to login. An empty saved list only shows a toast.
     * Otherwise one menu entry is built per saved address.
     */
    public void showPopup(View view) {
        if(TextUtils.isEmpty(pref.userId().get())){
            showToast("请先登录");
            LoginActivity_.intent(this).start();
        }else if(commonAddr.size()==0){
            showToast("暂无常用地址");
        }else {
            PopupMenu popupMenu = new PopupMenu(this, view);

            // 通过反射强制弹出菜单显示图标
            try {
                // Looks up the PopupMenu's private mPopup helper and calls its
                // setForceShowIcon(true) so the icons appear. Any reflection failure is caught and
                // printed, and the menu is still shown.
                Field[] fields = popupMenu.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popupMenu);
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Menu menu = popupMenu.getMenu();
            int i=0;
            for (AddressEntity entity : commonAddr) {
                // Item id and order both equal the index in commonAddr, which lets the click
                // handler map an item back to its entity. For example, the third address gets
                // order 2 and the default icon.
                menu.add(0, i, i, entity.name).setIcon(getAddressIcon(i));
                i++;
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Returning false does not consume the click.
                    addressListView(item.getOrder());
                    return false;
                }
            });

            popupMenu.show();
        }
    }

    /**
     * Index 0 gets the home icon and index 1 the company icon. Every other index falls back to
     * user_center_line.
     */
    private int getAddressIcon(int order) {
        int icon = com.base.app.R.drawable.user_center_line;
        switch (order) {
            case 0:
                icon = com.base.app.R.drawable.ic_home;
                break;
            case 1:
                icon = com.base.app.R.drawable.ic_company;
                break;
            default:
                break;
        }
        return icon;
    }

    void addressListView(int index) {
        AddressEntity poiItem = commonAddr.get(index);
        // An address is rejected only when both lat and lng are the strings "0" or "0.0". Lat "0"
        // with lng "0.0" is refused, but lat "0" with lng "121.5" is accepted.
        if (("0".equals(poiItem.lat) || "0.0".equals(poiItem.lat)) && ("0".equals(poiItem.lng)
                || "0.0".equals(poiItem.lng))) {
            showToast("地址无效,请重新搜索");
        } else {
            // lat and lng are stored as strings and parsed here into the returned point.
            LatLonPoint latlng = new LatLonPoint(Double.parseDouble(poiItem.lat),
                    Double.parseDouble(poiItem.lng));
            returnResult(poiItem.name, poiItem.detail, latlng);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        super.onLocationChanged(aLocation);
        if(TextUtils.isEmpty(locationAddressTx.getText()) && !TextUtils.isEmpty(aLocation.getCity())){
        }
    }


    private LatLng lastLatLng;
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any camera move except the first one after resuming hides the keyboard. The location
        // panel is hidden while the map moves.
        if(!isFirstEnter) {
            AndroidUtil.softInputStateHidden(this, searchBar.getEditText());
        }
        isFirstEnter = false;
        animHidePop();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Double.compareTo gives an exact comparison, so the same target reached twice in a row
        // fires no second geocode. The first finish after launch always looks up, because
        // lastLatLng starts null.
        if(lastLatLng== null || Double.valueOf(lastLatLng.latitude).compareTo(Double.valueOf(cameraPosition.target.latitude))!=0 || Double.valueOf(lastLatLng.longitude).compareTo(Double.valueOf(cameraPosition.target.longitude))!=0) {
            // Starts the address lookup, remembers the target and shows the panel again.
            getAddress(AMapUtil.convertToLatLonPoint(cameraPosition.target));
            lastLatLng = cameraPosition.target;
            animShowPop();
        }
    }

    void animHidePop(){
        // Hides the panel only when it is currently shown.
        if(popupLayout.isShown()) {
            popupLayout.setVisibility(View.GONE);
        }
    }

    void animShowPop(){
        popupLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Creates GeoCodingUtil once and reuses it. A new listener is set on each call, just before
     * each lookup starts.
     */
    private void getAddress(LatLonPoint location) {
        if(geoCodingUtil==null){
            geoCodingUtil = new GeoCodingUtil(this);
        }
        // The spinner replaces the check icon until the reverse-geocode callback arrives.
        showSearchAddressLoading(true);
        geoCodingUtil.setGeocodListener(new GeoCodingUtil.OnGeocodingCompleteListener() {
            @Override
            public void onGeocoding(GeocodeResult result, int rCode) {

            }

            @Override
            public void onReverseGeocoding(RegeocodeResult regeocodeResult, int rCode) {
                // Loading ends on every callback. Only code 1000 with a non-null result updates
                // the panel; anything else shows a failure toast.
                showSearchAddressLoading(false);
                if (rCode == 1000 && regeocodeResult != null) {
                    RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();

                    String formatAddress = address.getFormatAddress();
                    // Strips the province and city text from the formatted address. For example,
                    // "P省C市D区X路" with province "P省" and city "C市" becomes "D区X路".
                    formatAddress =formatAddress.replace(address.getProvince(), "").replace(address.getCity(), "");

                    // The panel title prefers the first nearby POI's title and falls back to the
                    // trimmed address.
                    if(address.getPois()!=null && address.getPois().size()>0){
                        String name = address.getPois().get(0).getTitle();
                        locationNameTx.setText(name);
                        // The search box is overwritten only when the address line already had
                        // text, so the first lookup after opening leaves it as typed.
                        if (!TextUtils.isEmpty(locationAddressTx.getText())) {
                            searchBar.setText(name);
                        }
                    }else{
                        locationNameTx.setText(formatAddress);
                        if (!TextUtils.isEmpty(locationAddressTx.getText())) {
                            searchBar.setText(formatAddress);
                        }
                    }

                    // The address line always gets the trimmed address, whichever title was
                    // chosen.
                    locationAddressTx.setText(formatAddress);
                } else {
                    PBToast.showShortToast(SearchPoiActivity.this, "地址查询失败,请重试");
                }
            }
        });
        geoCodingUtil.reverseGeocoding(location);
    }

    /**
     * Exactly one of the spinner and the check image is visible at a time.
     */
    private void showSearchAddressLoading(boolean isSearching) {
        if (isSearching) {
            searchLoading.setVisibility(View.VISIBLE);
            checkedImage.setVisibility(View.GONE);
        } else {
            searchLoading.setVisibility(View.GONE);
            checkedImage.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.search_location_address_layout)
    void onPopupClick(){
        // Tapping the panel returns its current title and address with the camera target at tap
        // time. If a lookup is still running, that can be newer than the text shown.
        returnResult(locationNameTx.getText().toString(),locationAddressTx.getText().toString(), AMapUtil.convertToLatLonPoint(aMap.getCameraPosition().target));
    }
}
