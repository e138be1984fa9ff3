/*
 * Shows the current city's list of bus lines that are recruiting sign-ups, with pull-to-refresh,
 * paging and a floating search button that slides aside while the list scrolls. getAll fetches the
 * first page and getNext the following ones through FinderController. Both answer in
 * onFindDataCallBack or onFailedCallBack, told apart by a FinderType constant. Loaded pages are
 * kept in the shared DataMemeryInstance singleton, which onResume, getNext and the item click all
 * read. An item opens the route's detail screen, and the search button opens the route search
 * screen.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.base.app.activity.BaseListViewActivity;
import com.base.app.activity.WebViewActivity_;
import com.base.app.finder.FinderCallBack;
import com.base.app.util.AndroidUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonRecruitLineListModel;
import com.brinevik.panda.client.bus.model.json.JsonRecruitLineListRoutes;
import com.brinevik.panda.client.bus.model.post.PostRecruitLineModel;
import com.brinevik.panda.client.bus.ui.adapter.AllRecruitLineAdapter;
import com.brinevik.panda.client.bus.ui.dialog.RemindDialog;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Description:所有报名班线
 */
@EActivity(R.layout.activity_all_recruit_line)
public class AllRecruitLineActivity extends BaseListViewActivity implements FinderCallBack, AbsListView.OnScrollListener {


    /**
     * Issues the network requests; each result comes back to this activity through
     * onFindDataCallBack or onFailedCallBack, carrying the FinderType passed to getAllLineFinder.
     */
    @Bean
    FinderController fc;
    @Bean
    AllRecruitLineAdapter adapter;

    @Pref
    Prefs_ prefs_;

    /**
     * Floating search button: set INVISIBLE while a request runs, VISIBLE after a successful load,
     * and moved sideways by the scroll handlers.
     */
    @ViewById
    ImageView recruitSearch;


    @AfterViews
    void onActivityCreated() {
        setTitleText(com.base.app.R.string.all_recruit_line);
        setRightText("报名须知");
        createView();
        // Runs after createView, so the reminder image appears over the list that is already set
        // up.
        showRemindDialog();
    }

    @Override
    public void onRight() {
        WebViewActivity_.intent(this).url("http://service.example/xuzhi/applyLine.php?deviceId=" + AndroidUtil.getDeviceId(PandaApplication.mContext)).title("报名须知").start();
    }

    private void showRemindDialog() {
        // The flag is saved before the dialog is shown, so the reminder appears on the first visit
        // only, however it is closed.
        if (!prefs_.recruitRemind().get()) {
            prefs_.recruitRemind().put(true);
            RemindDialog dialog = new RemindDialog(this, com.base.app.R.drawable.recruit_remind_image);
            dialog.show();
        }
    }


    public void showProgressBar() {
        emptyView.showLoading("获取线路信息");
    }

    public void showTryAgain() {
        emptyView.showEX("获取报名班线失败,点击重新加载", new ListViewEmptyView.OnNodataClick() {
            public void onNodataClick(ListViewEmptyView v) {
                getAll();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Cached list from the singleton; when it already holds routes, coming back to this screen
        // reuses them instead of fetching again.
        JsonRecruitLineListModel model = DataMemeryInstance.getInstance().recruiteLineListData;
        // No cache, or a cache with zero routes, counts as nothing loaded and starts a full
        // first-page request.
        if (model == null || model.results.routes.size() == 0) {
            getAll();
        } else {
            recruitSearch.setVisibility(View.VISIBLE);
            count = model.results.count;
            adapter.setData(model.results.routes);
        }
    }


    void createView() {
        initPullToRefreshListView(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }


    @Click
    void loginBtn() {
        LoginActivity_.intent(this).start();
    }


    /**
     * Maps a zero-based row of the cached routes to its route and opens the detail screen with no
     * boarding or alighting stop chosen (-1 for both) and no walking path drawn.
     */
    void listView(int position) {

        JsonRecruitLineListRoutes route = DataMemeryInstance.getInstance().recruiteLineListData.results.routes.get(position);

        RecruiteLineDetailActivity_.intent(this)
                .routeId(route.id)
                .upStopSeq(-1)
                .downStopSeq(-1)
                .drawWalkPath(false)
                .start();
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        // Drops late answers that arrive after the activity has finished, so no views are touched
        // once the screen is gone.
        if (!isActivityFinish()) {
            switch (type) {
                case FinderType.ALL_RECRUIT_LINE_FIND:
                    JsonRecruitLineListModel model = (JsonRecruitLineListModel) obj;
                    // The first page replaces the whole cache, so later paging and item clicks
                    // work from this fresh list.
                    DataMemeryInstance.getInstance().recruiteLineListData = model;
                    adapter.setData(model.results.routes);
                    listView.onRefreshComplete();
                    count = model.results.count;
                    // An empty result hides nothing and shows the empty-list message instead of
                    // the list.
                    if (model.results.routes.size() > 0) {
                        emptyView.hide();
                    } else {
                        emptyView.showEmpty("没有招募的班线");
                    }
                    recruitSearch.setVisibility(View.VISIBLE);
                    break;
                case FinderType.ALL_RECRUIT_LINE_NEXT_FIND:
                    JsonRecruitLineListModel nmodel = (JsonRecruitLineListModel) obj;
                    // The next page is appended to the cached routes, and the cache's page number
                    // is updated, so the next getNext asks for the page after this one.
                    DataMemeryInstance.getInstance().recruiteLineListData.results.routes.addAll(nmodel.results.routes);
                    DataMemeryInstance.getInstance().recruiteLineListData.results.page = nmodel.results.page;
                    // The adapter gets the same new routes appended, which keeps displayed rows
                    // and cached routes at matching indexes for listView(int).
                    adapter.addData(nmodel.results.routes);
                    listView.onRefreshComplete();
                    page++;
                    recruitSearch.setVisibility(View.VISIBLE);

                    break;


            }
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        showTryAgain();
        JsonBaseModel model = (JsonBaseModel) obj;
        showToast(model.msg);
        emptyView.showEmpty("获取招募的班线失败，\n点击重试");
        listView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is one higher than the route index, so position 1 opens routes
        // index 0.
        listView(position - 1);
    }

    @Override
    protected void getAll() {
        showProgressBar();
        // The search button stays hidden until the answer arrives and the success branch shows it
        // again.
        recruitSearch.setVisibility(View.INVISIBLE);
        PostRecruitLineModel model = new PostRecruitLineModel();
        model.datas.cityCode = PandaApplication.currentCity().cityCode;
        model.datas.passengerId = prefs_.userId().get();
        fc.getAllLineFinder(FinderType.ALL_RECRUIT_LINE_FIND).findAllRecruitLineList(model, this);
    }

    @Override
    protected void getNext() {
        recruitSearch.setVisibility(View.INVISIBLE);
        PostRecruitLineModel model = new PostRecruitLineModel();
        model.datas.cityCode = PandaApplication.currentCity().cityCode;
        // Paging depends on the cache from the first load; for example, a cached page of 2
        // requests page 3.
        model.datas.page = DataMemeryInstance.getInstance().recruiteLineListData.results.page + 1;
        fc.getAllLineFinder(FinderType.ALL_RECRUIT_LINE_NEXT_FIND).findAllRecruitLineNextList(model, this);

    }

    @Override
    protected void onActivityFinish() {

    }

    @Click
    void recruitSearch() {
        Intent intent = new Intent(this, RecruitRouteSearchActivity.class);
        startActivity(intent);
    }

    /**
     * Scroll-tracking state: the top offset of the tracked row, the first visible index from the
     * last callback, and the minimum offset change that counts as movement.
     */
    private int mLastScrollY;
    private int mPreviousFirstVisibleItem;
    private int mScrollThreshold;


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list produces scroll callbacks with no rows, which are ignored.
        if (totalItemCount == 0) {
            return;
        }

        // When the first visible row is unchanged, direction comes from how far the tracked row's
        // top moved. mScrollThreshold is never assigned here, so it stays 0 and any change of one
        // pixel or more counts.
        if (isSameRow(firstVisibleItem)) {
            int newScrollY = getTopItemScrollY();
            boolean isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
            if (isSignificantDelta) {
                // A smaller top value means the content moved up; for example, a top of 40
                // changing to 25 calls onScrollUp.
                if (mLastScrollY > newScrollY) {
                    onScrollUp();
                } else {
                    onScrollDown();
                }
            }
            mLastScrollY = newScrollY;
        } else {
            // When the first visible row changed, the index alone decides direction: going from
            // row 3 to row 4 counts as scrolling up. The offset is reset for the new row.
            if (firstVisibleItem > mPreviousFirstVisibleItem) {
                onScrollUp();
            } else {
                onScrollDown();
            }
            mLastScrollY = getTopItemScrollY();
            mPreviousFirstVisibleItem = firstVisibleItem;
        }
    }

    private void onScrollUp() {
        // Slides the button right by its own width plus 50 px, so a 120 px wide button moves 170
        // px. The 300 ms start delay lets a short scroll finish before it moves.
        ObjectAnimator oa = ObjectAnimator.ofFloat(recruitSearch, "translationX", (float) recruitSearch.getWidth() + 50);
        oa.setStartDelay(300);
        oa.start();
    }

    private void onScrollDown() {
        // Brings the button back to its laid-out position, again after 300 ms.
        ObjectAnimator oa = ObjectAnimator.ofFloat(recruitSearch, "translationX", 0);
        oa.setStartDelay(300);
        oa.start();

    }


    private boolean isSameRow(int firstVisibleItem) {
        return firstVisibleItem == mPreviousFirstVisibleItem;
    }

    /**
     * Reads the child at index 1, not 0. When there are fewer than two children, it returns 0, so
     * the next comparison treats the top as 0.
     */
    private int getTopItemScrollY() {
        if (listView == null || listView.getChildAt(1) == null) {
            return 0;
        }
        View topChild = listView.getChildAt(1);
        return topChild.getTop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
