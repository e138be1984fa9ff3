/*
 * Lists bus routes near the user in a pull-to-refresh list and opens a route's detail screen when
 * a row is tapped. Routes come from the shared in-memory cache (DataMemeryInstance.lineListData)
 * when it already holds any. Otherwise getAll picks a location source and findNearbyRoute posts
 * the request. onFindDataCallBack writes each result back into that cache, which getNext and item
 * taps then read. The first page's count sets the base class's page total, and page grows by one
 * for each further page. A floating search button is hidden while loading, shown once routes
 * arrive, and slid aside or back by onScroll.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.base.app.finder.FinderCallBack;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.finder.AllLineFinder;
import com.brinevik.panda.client.bus.listener.PBLocationListener;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonLineModel;
import com.brinevik.panda.client.bus.model.json.JsonLineRoute;
import com.brinevik.panda.client.bus.model.post.PostNearbyRouteModel;
import com.brinevik.panda.client.bus.ui.activitys.LineDetailActivity_;
import com.brinevik.panda.client.bus.ui.activitys.MainActivity;
import com.brinevik.panda.client.bus.ui.activitys.OpenRouteSearchActivity;
import com.brinevik.panda.client.bus.ui.adapter.AllLineAdapter;
import com.brinevik.panda.client.bus.ui.dialog.RemindDialog;
import com.brinevik.panda.client.bus.util.LocationUtils;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.utils.BusSharePre;
import com.brinevik.panda.pandabus.utils.BusUtil;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_all_line)
public class AllLineFragment extends BaseListViewFragment implements FinderCallBack, AbsListView.OnScrollListener {

    @Pref
    Prefs_ prefs;
    @Bean
    AllLineAdapter adapter;
    @Bean
    FinderController fc;
    /**
     * Search button: hidden at the start of each load, made visible when routes are shown, and
     * moved sideways by the scroll animations.
     */
    @ViewById
    ImageView search;

    /**
     * Location helper used to request single fixes; it is released in onDestroy.
     */
    LocationUtils locUtils;

    /**
     * Set in onActivityCreated and nulled in onDestroy; onFindDataCallBack drops results while it
     * is null or its activity is finishing.
     */
    private MainActivity mainActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a MainActivity; any other activity makes this cast throw.
        mainActivity = (MainActivity) getActivity();
        locUtils = LocationUtils.getInstance(getActivity());
        // Must run before afterViews, which uses the listView and emptyView set up here.
        initPullToRefreshListView(R.id.listView);
        afterViews();

        showRemindDialog();
    }

    private void showRemindDialog() {
        // The flag is stored before the dialog is shown, so the reminder appears only while this
        // preference is still false, whether or not the user reads it.
        if (!prefs.routeRemind().get()) {
            prefs.routeRemind().put(true);
            RemindDialog dialog = new RemindDialog(getActivity(), com.base.app.R.drawable.open_route_remind);
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAllLine();

    }

    private void refreshAllLine() {
        // Only redraws rows from the adapter's current data; resuming sends no new request.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Releases the location helper before the fragment itself is torn down.
        locUtils.destroy();
        super.onDestroy();
        // Once this is null, later onFindDataCallBack calls do nothing.
        mainActivity = null;
    }

    public void showProgressBar() {
        emptyView.showLoading("获取周边运营线路");
    }

    public void showTryAgain(String message) {
        // Shows the error text with a tap handler that restarts the whole first-page load.
        emptyView.showEX(message, new ListViewEmptyView.OnNodataClick() {

            @Override
            public void onNodataClick(ListViewEmptyView v) {
                showProgressBar();
                getAll();
            }
        });
    }

    void afterViews() {
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
        // A cached list with at least one route is reused without a request, and count is restored
        // from it so getTotalPage still knows how many pages exist. A null or empty cache triggers
        // a fresh load.
        JsonLineModel model = DataMemeryInstance.getInstance().lineListData;
        if (model != null && model.results.routes.size() != 0) {
            search.setVisibility(View.VISIBLE);
            count = DataMemeryInstance.getInstance().lineListData.results.count;
            adapter.setData(model.results.routes);
        } else {
            getAll();
        }
    }

    /**
     * Takes a 0-based route index, because onItemClick has already removed the leading list row.
     * It opens that route from the cache with both stop sequences at -1 and no walk path drawn. An
     * index equal to the adapter's count is past the last route and does nothing.
     */
    void listView(int position) {
        if (position == adapter.getCount()) {
        } else {
            JsonLineRoute route = DataMemeryInstance.getInstance().lineListData.results.routes.get(position);
            LineDetailActivity_.intent(this).extra("routeTag", route.routeTag).routeId(route.routeId)
                    .upStopSeq(-1).downStopSeq(-1).drawWalkPath(false).start();
        }
    }

    @Override
    protected void getAll() {
        search.setVisibility(View.GONE);
        if (!NetworkUtils.isConnectInternet(getActivity())) {
            showTryAgain(getString(com.base.app.R.string.network_not_available));
            // Ends any pull gesture in progress, since no request will call back.
            listView.onRefreshComplete();
        } else if (BusUtil.isInGpsCity()) {
            if (PandaApplication.currentLocation == null) {
                emptyView.showLoading("定位当前位置");
                locUtils.requestSingleLocation("AllLineFragment", new PBLocationListener() {
                    @Override
                    public void onLocationChange(AMapLocation location) {
                        findNearbyRoute(location);
                    }
                });
            } else {
                if (System.currentTimeMillis() - PandaApplication.currentLocation.getTime() < 20000) {
                    emptyView.showLoading("获取周边线路");
                    findNearbyRoute(PandaApplication.currentLocation);
                } else {
                    emptyView.showLoading("定位当前位置");
                    locUtils.requestSingleLocation("AllLineFragment", new PBLocationListener() {
                        @Override
                        public void onLocationChange(AMapLocation location) {
                            findNearbyRoute(location);
                        }
                    });
                }
            }
        } else {
            if (BusSharePre.getHasChooseCityHand()) {
                findNearbyRoute(BusUtil.getCurrentLocation());
            } else {
                emptyView.showLoading("定位当前位置");
                locUtils.requestSingleLocation("AllLineFragment", new PBLocationListener() {
                    @Override
                    public void onLocationChange(AMapLocation location) {
                        findNearbyRoute(location);
                    }
                });
            }
        }
    }

    /**
     * Builds and sends the first-page nearby-route request. The given location becomes the
     * app-wide current location even when it is a hand-chosen city point or null, so getNext later
     * pages with the same coordinates. With a null location, lat and lng keep the model's
     * defaults. An empty user id is sent as null.
     */
    void findNearbyRoute(AMapLocation location) {
        PandaApplication.currentLocation = location;
        showProgressBar();
        AllLineFinder finder = fc.getAllLineFinder(FinderType.ALL_LINE_FIND);
        PostNearbyRouteModel model = new PostNearbyRouteModel();
        if (location != null) {
            model.datas.lat = PandaApplication.currentLocation.getLatitude();
            model.datas.lng = PandaApplication.currentLocation.getLongitude();
        }
        model.datas.passengerId = TextUtils.isEmpty(prefs.userId().get()) ? null : prefs.userId().get();
        model.datas.cityCode = PandaApplication.currentCity().cityCode;
        finder.findNearbyRoute(model, this);
    }

    @Override
    protected void getNext() {
        search.setVisibility(View.GONE);
        AllLineFinder finder = fc.getAllLineFinder(FinderType.ALL_LINE_FIND);
        PostNearbyRouteModel model = new PostNearbyRouteModel();
        if (PandaApplication.currentLocation != null) {
            model.datas.lat = PandaApplication.currentLocation.getLatitude();
            model.datas.lng = PandaApplication.currentLocation.getLongitude();
        }
        model.datas.passengerId = prefs.userId().get();
        model.datas.cityCode = PandaApplication.currentCity().cityCode;
        // For example, a cached page of 2 requests page 3.
        model.datas.page = DataMemeryInstance.getInstance().lineListData.results.page + 1;
        finder.findNearbyRouteNext(model, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Copy of the total route count from the last first-page result.
     */
    int p = 0;


    @Override
    public void onFindDataCallBack(int type, Object obj) {
        if (mainActivity != null && !mainActivity.isActivityFinish()) {
            switch (type) {
                case FinderType.FIND_NEARBY_ROUTE: {
                    JsonLineModel model = (JsonLineModel) obj;
                    DataMemeryInstance.getInstance().lineListData = model;
                    adapter.setData(model.results.routes);
                    search.setVisibility(View.VISIBLE);
                    listView.onRefreshComplete();
                    count = model.results.count;
                    p = model.results.count;
                    if (model.results.routes.size() == 0) {
                        emptyView.showEmpty("周边没有运营线路");
                    }
                    break;
                }
                case FinderType.FIND_NEARBY_ROUTE_NEXT: {
                    JsonLineModel model = (JsonLineModel) obj;
                    if (model.results != null && model.results.routes != null) {
                        search.setVisibility(View.VISIBLE);
                        DataMemeryInstance.getInstance().lineListData.results.routes
                                .addAll(model.results.routes);
                        DataMemeryInstance.getInstance().lineListData.results.page = model.results.page;
                        adapter.addData(model.results.routes);
                        page++;
                    }
                    listView.onRefreshComplete();
                    break;
                }
            }
        }

    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        showTryAgain("获取周边线路失败,\n点击重新加载");
        JsonBaseModel model = (JsonBaseModel) obj;
        showToast(model.msg);
        listView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView(position - 1);
    }

    @Click
    void search() {
        Intent intent = new Intent(getActivity(), OpenRouteSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list has no rows to track.
        if (totalItemCount == 0) {
            return;
        }
        if (isSameRow(firstVisibleItem)) {
            final int newScrollY = getTopItemScrollY();
            final boolean isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
            if (isSignificantDelta) {
                if (mLastScrollY > newScrollY) {//up
                    onScrollUp();
                } else {
                    onScrollDown();
                }
            }
            // Stored even when the change was too small, so small steps are not added up across
            // calls.
            mLastScrollY = newScrollY;
        } else {
            if (firstVisibleItem > mPreviousFirstVisibleItem) {//up
                onScrollUp();
            } else {
                onScrollDown();
            }
            mLastScrollY = getTopItemScrollY();
            mPreviousFirstVisibleItem = firstVisibleItem;
        }
    }

    private void onScrollUp() {
        // Shifts the button along X by its height plus 50 px after 300 ms, e.g. 170 px for a 120
        // px tall button; onScrollDown animates it back to 0.
        ObjectAnimator oa = ObjectAnimator.ofFloat(search, "translationX", search.getHeight() + 50);
        oa.setStartDelay(300);
        oa.start();
    }

    private void onScrollDown() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(search, "translationX", 0);
        oa.setStartDelay(300);
        oa.start();
    }

    private boolean isSameRow(int firstVisibleItem) {
        return firstVisibleItem == mPreviousFirstVisibleItem;
    }

    private int getTopItemScrollY() {
        // Returns the top edge of list child 1, the second laid-out child, or 0 when the list or
        // that child is missing.
        int top = 0;
        if (listView == null || listView.getChildAt(1) == null) {
            return 0;
        }
        View topChild = listView.getChildAt(1);
        top = topChild.getTop();
        return top;
    }

    private int mLastScrollY;

    private int mPreviousFirstVisibleItem;

    /**
     * Holds 0 unless assigned, and at 0 any change of the top offset counts as significant.
     */
    private int mScrollThreshold;

}
