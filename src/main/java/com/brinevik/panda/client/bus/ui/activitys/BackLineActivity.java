/*
 * Lists return-trip bus lines for the boarding stop, alighting stop and ticket type passed in as
 * extras, and hands the line the user finally picks back to the caller. getAll builds the request,
 * and the FinderController reply lands in onFindDataCallBack or onFailedCallBack. Those callbacks
 * fill the adapter, show an empty notice, or offer a retry that calls getAll again. Tapping a line
 * that has seats and may be bought opens its detail screen for a result. When that screen returns
 * RESULT_OK, the remembered route is returned under the key ROUTE and this screen closes.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.base.app.activity.BaseListViewActivity;
import com.base.app.finder.FinderCallBack;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonReturnLineModel;
import com.brinevik.panda.client.bus.model.json.JsonReturnLineResult;
import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;
import com.brinevik.panda.client.bus.model.post.PostGetReturnLineModel;
import com.brinevik.panda.client.bus.ui.adapter.BackLineAdapter;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 返程班线选择界面
 */
@EActivity(R.layout.activity_backline)
public class BackLineActivity extends BaseListViewActivity implements FinderCallBack {

    @Bean
    FinderController fc;

    @Bean
    BackLineAdapter adapter;

    @Pref
    Prefs_ prefs;

    @Extra
    String upStopId;
    @Extra
    String downStopId;
    @Extra
    String ticketType;

    /**
     * Set on each accepted tap and read only when the detail screen reports back, so it holds the
     * last route opened.
     */
    private JsonReturnLineResult.JsonReturnLineRoute chooseRoute;
    /**
     * Pairs the detail screen request with onActivityResult below.
     */
    private static final int REQUEST_CODE = 4000;

    @Override
    protected void onActivityFinish() {

    }

    @AfterViews
    void afterView() {
        setTitleText("选择返程班线");
        initPullToRefreshListView(R.id.returnRouteListView);
        listView.setAdapter(adapter);
        // The loading state stays until a callback replaces it with data, an empty notice or a
        // retry prompt.
        emptyView.showLoading("获取返程线路");
        getAll();
    }

    @Override
    public void onBack() {
        super.onBack();
    }

    @Override
    public void onFindDataCallBack(int productId, Object status) {
        // Replies for other finder types are ignored.
        if (productId == FinderType.RETURN_LINE_FIND) {
            JsonReturnLineModel jrlm = (JsonReturnLineModel) status;
            // A null or empty route list shows the empty notice and leaves the adapter untouched.
            if (jrlm.results.backRoutes != null && jrlm.results.backRoutes.size() > 0) {
                adapter.setData(jrlm.results.backRoutes);
            } else {
                emptyView.showEmpty("抱歉，没有找到返程班线!");
            }

        }
    }

    @Override
    public void onFailedCallBack(int code, Object status) {
        emptyView.showEX("获取返程班线失败,点击重试", new ListViewEmptyView.OnNodataClick() {
            @Override
            public void onNodataClick(ListViewEmptyView net) {
                getAll();
            }
        });
    }

    @OnActivityResult(REQUEST_CODE)
    public void onActivityResult(int resultCode) {
        if (RESULT_OK == resultCode) {
            Intent intent1 = new Intent();
            intent1.putExtra("ROUTE", chooseRoute);
            setResult(RESULT_OK, intent1);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position is one ahead of the adapter index, so position 1 reads the first
        // route.
        JsonReturnLineResult.JsonReturnLineRoute route = adapter.getItem(i - 1);
        // Full lines are refused before the purchase check, and in neither refused case is
        // chooseRoute stored.
        if (route.seatFull) {
            showToast("该线路座位已满，请选择其他线路");
            return;
        }
        if (!route.allowBuy) {
            showToast("该线路车票您已经买过了");
            return;
        }
        chooseRoute = route;
        int upIndex = 0;
        int downIndex = route.routeStops.size() - 1;
        // Finds the indices of the line's up and down stops; missing stops leave 0 and the last
        // index. The bound shrinks once the down stop is found, so for stops S0 to S3 with up S1
        // and down S2 the loop ends at j = 2 with upIndex 1 and downIndex 2.
        for (int j = 0; j <= downIndex; j++) {
            JsonRouteStopModel stop = route.routeStops.get(j);
            if (TextUtils.equals(route.downStopId, stop.stopId)) {
                downIndex = j;
            }
            if (TextUtils.equals(route.upStopId, stop.stopId)) {
                upIndex = j;
            }
        }
        LineDetailActivity_.intent(BackLineActivity.this)
                .isBuyReturnTicket(true)
                .drawWalkPath(false)
                .routeId(route.routeId)
                .startForResult(REQUEST_CODE);
    }

    @Override
    protected void getAll() {
        PostGetReturnLineModel model = new PostGetReturnLineModel();
        // The city code comes from the application's current city and the passenger id from
        // preferences.
        model.datas.cityCode = PandaApplication.currentCity().cityCode;
        model.datas.downStopId = downStopId;
        model.datas.passengerId = prefs.userId().get();
        model.datas.ticketType = ticketType;
        model.datas.upStopId = upStopId;
        fc.getBuyTicketFinder(FinderType.RETURN_LINE_FIND).findReturnLine(model, this);
    }

    @Override
    protected void getNext() {

    }
}
