/*
 * Lets the user pick a start and a destination, runs a bus transfer route search between them and
 * lists the resulting paths. Before any search, the same list shows the saved search history for
 * the current city and user. Place picks come back through onActivityResult and are written into
 * param, the shared holder of both endpoints. The search, the swap button, history saving and the
 * taxi page all read param. The two place rows can be swapped on screen, and fromToChanged plus
 * the rows' tags record which row currently means start, so each pick lands in the right end of
 * param.
 */
package com.brinevik.panda.pandabus.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.base.app.activity.WebViewActivity_;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qy.common.widget.loading.PBLoadingView;
import com.brinevik.android.amap.route.RouteQuery;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.ui.activitys.SearchPoiActivity_;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.adapter.NavigationSearchAdapter;
import com.brinevik.panda.pandabus.base.BusBaseActivity;
import com.brinevik.panda.pandabus.dao.NavigationSearchHistoryDao;
import com.brinevik.panda.pandabus.dao.entity.NavigationSearchHistoryEntity;
import com.brinevik.panda.pandabus.utils.BusSharePre;
import com.brinevik.panda.pandabus.utils.BusUtil;
import com.brinevik.panda.pandabus.vo.NavigationSearchParam;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.bus_activity_navigation_search)
public class NavigationSearchActivity extends BusBaseActivity {

    /**
     * Request codes that tell onActivityResult which screen answered: the upper place row, the
     * lower place row, or the preference screen.
     */
    private static int REQUEST_CODE_FROM = 1000;
    private static int REQUEST_CODE_TO = 1001;
    private static int SETTING = 1002;

    @Pref
    Prefs_ prefs;
    @ViewById
    ListView naviSearchListView;
    @ViewById
    TextView searchNaviTo;
    @ViewById
    TextView searchNaviFrom;
    @ViewById
    ImageView searchNaviSwither;

    /**
     * Backing list for the shared ListView: it holds history entities before a search and BusPath
     * items after one. It is typed Object for that reason, and item clicks dispatch on each
     * element's class.
     */
    private List<Object> naviHis = new ArrayList<>();
    private NavigationSearchHistoryDao dao;
    private NavigationSearchAdapter naviHisAdapter;
    private BusRouteResult busRouteResult;
    /**
     * Clear-history footer, inflated only when history is non-empty at start; item clicks
     * recognise it by view identity.
     */
    private View footer;
    /**
     * Footer added under each result list; it is removed before being re-added so repeated
     * searches never stack copies.
     */
    private View didiView;
    private TextView didiCast;
    private TextView emptyView;
    private RouteQuery routeQuery;
    private PBLoadingView loading;
    /**
     * Start and end of the trip, filled from the current location, picker results, history entries
     * or a swap. Both coordinates must be set before searchNavigation builds its LatLonPoints.
     */
    NavigationSearchParam param;

    /**
     * Sent to the route search, where 1 includes night buses and 0 excludes them. It starts at 1
     * and changes only when the preference screen returns.
     */
    private int includeNight = 1;
    /**
     * Search mode forwarded to the route query and the result adapter; the preference screen
     * stores 0, 2, 3 or 5.
     */
    private int busModel = 0;
    /**
     * True while the rows are swapped, so the upper row stands for the destination and the lower
     * row for the start.
     */
    boolean fromToChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        setTitleText("换乘查询");
        setRightText("偏好");
        didiView = getLayoutInflater().inflate(R.layout.view_didi_layout, naviSearchListView, false);
        didiCast = (TextView) didiView.findViewById(R.id.didi_cast);
        emptyView = (TextView) findViewById(R.id.empty_view);
        param = new NavigationSearchParam();

        // Tags hold each row's current role; the click handlers read them to pick the picker's
        // title and hint.
        searchNaviFrom.setTag("from");
        searchNaviTo.setTag("to");
        initNaviHistory();
        // With a known location the start defaults to it. param gets the road name, or a generic
        // label when the road is empty, while the row always shows the generic label. The
        // destination stays empty, so no search runs yet.
        if (PandaApplication.currentLocation != null) {
            if(TextUtils.isEmpty(PandaApplication.currentLocation.getRoad())){
                param.startKey = "当前位置";
            }else {
                param.startKey = PandaApplication.currentLocation.getRoad();
            }
            param.startLat = PandaApplication.currentLocation.getLatitude();
            param.startLng = PandaApplication.currentLocation.getLongitude();
            searchNaviFrom.setText("当前位置");
        }
    }

    @Override
    public void onRight() {
        Intent intent = new Intent(this, NavigationSettingActivity.class);
        startActivityForResult(intent, SETTING);
    }

    private void initNaviHistory() {
        // The adapter wraps naviHis itself, so filling that list afterwards is enough for the rows
        // to show.
        naviHisAdapter = new NavigationSearchAdapter(this, 0, naviHis, null, -1);
        // Any failure while loading leaves the history empty and, with it, no clear footer.
        try {
            List<NavigationSearchHistoryEntity> hist = dao.findAllHistory(getCityCode(), prefs
                    .userId().get());
            naviHis.addAll(hist);
        } catch (Exception e) {
        }

        if (naviHis.size() > 0) {
            footer = getLayoutInflater().inflate(R.layout.bus_view_clear_record, naviSearchListView, false);
            naviSearchListView.addFooterView(footer);
        }

        naviSearchListView.setAdapter(naviHisAdapter);
    }

    @Click
    public void searchNaviFrom() {

        // Title and hint follow the row's current role, not its position, so after a swap this
        // upper row asks for the destination. The result always returns under REQUEST_CODE_FROM,
        // and onActivityResult maps it to start or end through fromToChanged.
        String type = searchNaviFrom.getTag().toString();
        String title = "选择起始地";
        String hint = "输入起始地";
        if (type.equals("to")) {
            title = "选择目的地";
            hint = "请输入目的地";
        }
        SearchPoiActivity_.IntentBuilder_ intentBuilder = SearchPoiActivity_.intent(this)
                .titleText(title).textHint(hint).showCommonAddress(true);
        // The current position and its label are passed to the picker only when a location is
        // known.
        if (PandaApplication.currentLocation != null) {
            intentBuilder.location(new LatLng(BusUtil.getCurrentLocation().getLatitude(), BusUtil.getCurrentLocation().getLongitude()));
            intentBuilder.locationAddress(getString(R.string.currentPosition));
        }
        intentBuilder.startForResult(REQUEST_CODE_FROM);
    }

    @Click
    public void searchNaviTo() {

        // Mirror of searchNaviFrom for the lower row, answering under REQUEST_CODE_TO.
        String type = searchNaviTo.getTag().toString();
        String title = "选择目的地";
        String hint = "请输入目的地";
        if (type.equals("from")) {
            title = "选择起始地";
            hint = "输入起始地";
        }
        SearchPoiActivity_.IntentBuilder_ intentBuilder = SearchPoiActivity_.intent(this)
                .titleText(title).textHint(hint).showCommonAddress(true);
        if (PandaApplication.currentLocation != null) {
            intentBuilder.location(new LatLng(BusUtil.getCurrentLocation().getLatitude(), BusUtil.getCurrentLocation().getLongitude()));
            intentBuilder.locationAddress(getString(R.string.currentPosition));
        }
        intentBuilder.startForResult(REQUEST_CODE_TO);
    }

    @Click
    public void searchNaviSwither() {
        // Swapping needs both ends chosen, because the search at the end needs two points.
        if (TextUtils.isEmpty(searchNaviFrom.getText()) || TextUtils.isEmpty(searchNaviTo.getText())) {
            showToast("请先选择起始地和目的地");
            return;
        }
        // Each row slides by its own height toward the other's place, and when already swapped
        // they slide back to zero. Only positions and tags move; the texts stay on their views.
        if (fromToChanged) {
            searchNaviFrom.setTag("from");
            searchNaviTo.setTag("to");
            ObjectAnimator.ofFloat(searchNaviTo, "translationY", -searchNaviTo.getHeight(), 0).start();
            ObjectAnimator.ofFloat(searchNaviFrom, "translationY", searchNaviFrom.getHeight(), 0).start();
        } else {
            searchNaviFrom.setTag("to");
            searchNaviTo.setTag("from");
            ObjectAnimator.ofFloat(searchNaviFrom, "translationY", 0, searchNaviFrom.getHeight()).start();
            ObjectAnimator.ofFloat(searchNaviTo, "translationY", 0, -searchNaviTo.getHeight()).start();
        }
        // Swap the two endpoints in param so the data matches the new on-screen order, then search
        // at once.
        String startKey = param.startKey;
        Double startLat = param.startLat;
        Double startLng = param.startLng;
        param.startKey = param.endKey;
        param.startLat = param.endLat;
        param.startLng = param.endLng;
        param.endKey = startKey;
        param.endLat = startLat;
        param.endLng = startLng;
        fromToChanged = fromToChanged ? false : true;
        searchNavigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // State changes only under RESULT_OK, and data is read only in that case.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FROM) {
                if (param == null)
                    param = new NavigationSearchParam();
                LatLonPoint fromLatlng = (LatLonPoint) data.getParcelableExtra("POI_POSITION");
                // When swapped, the upper row means destination, so its pick fills the end of
                // param. Example: after one swap, a pick from this row replaces endKey, endLat and
                // endLng and keeps the start.
                if (fromToChanged) {
                    param.endKey = data.getStringExtra("POI");
                    param.endLat = fromLatlng.getLatitude();
                    param.endLng = fromLatlng.getLongitude();
                } else {
                    param.startKey = data.getStringExtra("POI");
                    param.startLat = fromLatlng.getLatitude();
                    param.startLng = fromLatlng.getLongitude();
                }
                searchNaviFrom.setText(data.getStringExtra("POI"));
            } else if (requestCode == REQUEST_CODE_TO) {
                if (param == null)
                    param = new NavigationSearchParam();
                LatLonPoint toLatlng = (LatLonPoint) data.getParcelableExtra("POI_POSITION");
                // Same rule for the lower row: when swapped it stands for the start.
                if (fromToChanged) {
                    param.startKey = data.getStringExtra("POI");
                    param.startLat = toLatlng.getLatitude();
                    param.startLng = toLatlng.getLongitude();
                } else {
                    param.endKey = data.getStringExtra("POI");
                    param.endLat = toLatlng.getLatitude();
                    param.endLng = toLatlng.getLongitude();
                }
                searchNaviTo.setText(data.getStringExtra("POI"));
            } else if (requestCode == SETTING) {
                // Preferences are read back from BusSharePre, where the settings screen wrote
                // them; a stored true becomes includeNight 1.
                includeNight = BusSharePre.getNaviSetingNightBus() ? 1 : 0;
                busModel = BusSharePre.getNaviSetingModel();
            }
        }
        // A search runs after every return, including cancels and the settings screen, as long as
        // both rows show text. This is how new preferences take effect on the current trip.
        if (!TextUtils.isEmpty(searchNaviTo.getText()) && !TextUtils.isEmpty(searchNaviFrom.getText())) {
            searchNavigation();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void searchNavigation() {
        // The loading view and route query are created once and reused. The listener is replaced
        // on each call, so only the latest handler is attached.
        if (loading == null) {
            loading = new PBLoadingView(this);
        }
        loading.showLoading("搜索中", true);
        if (routeQuery == null) {
            routeQuery = new RouteQuery(this, PandaApplication.currentCity().cityName);
        }
        routeQuery.setSearchListener(new RouteQuery.OnSearchRouteListener() {
            @Override
            public void onSearchResult(BusRouteResult result, int rCode) {
                loading.hideLoadingNoRelease();
                // A null result shows the empty view and leaves the list empty. Otherwise the
                // paths replace whatever the list held, history included.
                if (result == null) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                busRouteResult = result;
                naviHis.clear();
                if (result != null) {
                    naviHis.addAll(result.getPaths());
                }
                naviHisAdapter = null;
                // A fresh adapter in result mode is built with busModel. The clear-history footer
                // is dropped, and the taxi footer is removed before being added so it appears only
                // once.
                naviHisAdapter = new NavigationSearchAdapter(NavigationSearchActivity.this, 0, naviHis, busRouteResult, busModel);
                naviHisAdapter.setShowResult(true);
                naviSearchListView.removeFooterView(footer);
                naviSearchListView.removeFooterView(didiView);
                naviSearchListView.addFooterView(didiView);
                naviSearchListView.setAdapter(naviHisAdapter);
            }
        });
        routeQuery.searchRoute(new LatLonPoint(param.startLat, param.startLng), new LatLonPoint(param.endLat, param.endLng), busModel, includeNight);
    }

    @ItemClick
    void naviSearchListView(int position) {
        // AA passes only the position: the item and the row view are looked up from it.
        Object o = naviSearchListView.getItemAtPosition(position);
        // getChildAt indexes only visible children, so the position is offset by the first visible
        // row; the view found is compared with footer to detect the clear-history row.
        View view = naviSearchListView.getChildAt(position - naviSearchListView.getFirstVisiblePosition());
        // A result path opens its details and saves the trip to history, and a history entry
        // reruns its search. The clear footer is matched by view, and any other row, the taxi
        // footer, opens the taxi page.
        if (o instanceof BusPath) {
            BusPath busPath = (BusPath) o;
            NavigationDetailActivity_.intent(this).busPath(busPath).searchParam(param).start();
            saveNavigationHistory();
        } else if (o instanceof NavigationSearchHistoryEntity) {
            NavigationSearchHistoryEntity historyEntity = (NavigationSearchHistoryEntity) o;
            searchNavigationFromHistory(historyEntity);
        } else if (view == footer) {
            clearHistory();
        } else {
            //Didi
            showDidiTaxt();
        }
    }

    private void showDidiTaxt() {
        // Builds the taxi page address from the city name, the start coordinates, the URI-encoded
        // start name and the URI-encoded end name sent twice. It adds the current time in
        // milliseconds and opens the address in the web view screen.
        StringBuilder sb = new StringBuilder(
                "http://pay.xiaojukeji.com/api/v2/webapp?channel=1218&city=");
        sb.append(PandaApplication.currentCity().cityName);
        sb.append("&maptype=soso");
        sb.append("&fromlat=" + param.getStartLat() + "&fromlng=" + param.getStartLng());
        sb.append("&fromaddr=" + Uri.encode(param.getStartKey()));
        sb.append("&toaddr=" + Uri.encode(param.getEndKey()) + "&toshop=" + Uri.encode(param.getEndKey()));
        sb.append("&d=" + System.currentTimeMillis());

        WebViewActivity_.intent(this).title("滴滴打车").url(sb.toString()).start();
    }

    private void clearHistory() {
        // Deletes every saved trip for this city and user, then drops the footer and empties the
        // list shown by the current adapter.
        dao.deleteAllHistory(getCityCode(), prefs.userId().get());
        naviSearchListView.removeFooterView(footer);
        naviHis.clear();
        naviHisAdapter.notifyDataSetChanged();
    }

    /**
     * Records the trip as param holds it now, for this user and city; an SQL failure is ignored
     * and nothing is saved.
     */
    private void saveNavigationHistory() {
        NavigationSearchHistoryEntity historyEntity = new NavigationSearchHistoryEntity();
        historyEntity.userId = prefs.userId().get();
        historyEntity.cityCode = getCityCode();

        historyEntity.startPlace = param.startKey;
        historyEntity.startLat = param.startLat;
        historyEntity.startLng = param.startLng;

        historyEntity.endPlace = param.endKey;
        historyEntity.endLat = param.endLat;
        historyEntity.endLng = param.endLng;
        try {
            dao.insertRoute(historyEntity);
        } catch (SQLException e) {
        }
    }

    /**
     * Loads both ends from the entry into param and into the row texts, then searches with them.
     */
    private void searchNavigationFromHistory(NavigationSearchHistoryEntity navigationSearchHistoryEntity) {
        if (param == null)
            param = new NavigationSearchParam();
        param.setStartKey(navigationSearchHistoryEntity.startPlace);
        param.setStartLat(navigationSearchHistoryEntity.startLat);
        param.setStartLng(navigationSearchHistoryEntity.startLng);

        param.setEndKey(navigationSearchHistoryEntity.endPlace);
        param.setEndLat(navigationSearchHistoryEntity.endLat);
        param.setEndLng(navigationSearchHistoryEntity.endLng);

        searchNaviFrom.setText(navigationSearchHistoryEntity.startPlace);
        searchNaviTo.setText(navigationSearchHistoryEntity.endPlace);

        searchNavigation();
    }

    @Override
    protected void onActivityFinish() {

    }

    /**
     * Resets the stored preferences to mode 0 with night buses on, so the settings screen opens
     * with those values next time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusSharePre.setNaviSetingModel(0);
        BusSharePre.setNaviSetingNightBus(true);
    }

    @Override
    protected void init() {
        dao = new NavigationSearchHistoryDao(this);
    }

    @Override
    protected void findViews() {
    }
}
