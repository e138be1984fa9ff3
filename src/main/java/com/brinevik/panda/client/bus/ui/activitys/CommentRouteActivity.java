/*
 * Shows the comments for one route in a pull-to-refresh list, 10 per page. The first page is
 * requested in afterInject, and afterView sets up the list with a loading state. Replies replace
 * the list for page 1 and append for later pages. Each reply writes the comment total, and when it
 * holds every comment the average grade, into the cached line details for the route. writeComment
 * opens the comment-writing screen for result 1000. The text and grade it returns are added to the
 * list locally, using the user's details from prefs.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.base.app.activity.BaseListViewActivity;
import com.base.app.finder.FinderCallBack;
import com.base.app.util.AndroidUtil;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonRouteCommentData;
import com.brinevik.panda.client.bus.model.json.JsonRouteCommentModel;
import com.brinevik.panda.client.bus.model.post.PostRouteCommentListModel;
import com.brinevik.panda.client.bus.ui.adapter.RouteCommentAdapter;
import com.brinevik.panda.client.bus.util.Prefs_;

import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_comment_route)
public class CommentRouteActivity extends BaseListViewActivity implements
	FinderCallBack {

    @Extra
    String routeId;

    @Bean
    RouteCommentAdapter adapter;

    @Pref
    Prefs_ prefs;

    @Bean
    FinderController fc;

    @Override
    protected void onActivityFinish() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @AfterInject
    void afterInject() {
	// The first page is requested as soon as injection is done, before afterView sets up listView
	// and emptyView.
	getAll();
    }

    @AfterViews
    void afterView() {
	setTitleText(com.base.app.R.string.comment);

	initPullToRefreshListView(R.id.commentListView);

	// The loading state stays until a reply replaces it with data or an empty message.
	emptyView.showLoading("获取线路评价");
	listView.setAdapter(adapter);
    }

    @Click
    void writeComment() {
	// Request code 1000 must match the @OnActivityResult(1000) handler below.
	WriteRouteCommentActivity_.intent(this).routeId(routeId)
		.startForResult(1000);
    }

    @OnActivityResult(1000)
    void onAfterComment(Intent intent, int resultCodde) {
	// Any result code is accepted, and only a null intent is skipped.
	if (intent != null) {
	    JsonRouteCommentData data = new JsonRouteCommentData();
	    data.content = intent.getStringExtra("content");
	    // The new comment is stamped with today's local date in yyyy-MM-dd form, and its grade
	    // defaults to 0 if the extra is missing.
	    data.createDate = AndroidUtil.formateDatetime(
		    System.currentTimeMillis(), "yyyy-MM-dd");
	    data.grade = intent.getIntExtra("grade", 0);
	    data.passengerImgUrl = prefs.userHeadUrl().get();
	    data.passengerId = prefs.userId().get();
	    data.passengerName = prefs.username().get();
	    adapter.addData(data);
	}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void getAll() {
	PostRouteCommentListModel m = new PostRouteCommentListModel();
	m.datas.routeId = routeId;
	// getAll always asks for page 1 with 10 rows, and that reply replaces the list.
	m.datas.page = 1;
	m.datas.row = 10;
	fc.getAllLineFinder(FinderType.FIND_ROUTE_COMMENT_LIST)
		.findRouteCommentList(m, this);
    }

    @Override
    protected void getNext() {
	PostRouteCommentListModel m = new PostRouteCommentListModel();
	m.datas.routeId = routeId;
	// page itself is not changed here; it follows the reply, so a failed request leaves it as it
	// was.
	m.datas.page = page + 1;
	m.datas.row = 10;
	fc.getAllLineFinder(FinderType.FIND_ROUTE_COMMENT_LIST)
		.findRouteCommentList(m, this);
    }

    @Override
    public void onFindDataCallBack(int findId, Object bean) {
	if (findId == FinderType.FIND_ROUTE_COMMENT_LIST) {
	    JsonRouteCommentModel m = (JsonRouteCommentModel) bean;
	    // fill data
	    if (m.results.routeComments.size() > 0) {
		// The reply's own page number decides whether to append or replace. For example, a page 2
		// reply is appended after the 10 items already shown.
		if (m.results.page > 1) {
		    // The current items are copied into a new list because setData takes a whole list.
		    List<JsonRouteCommentData> all = new ArrayList<JsonRouteCommentData>();
		    for (int i = 0; i < adapter.getCount(); i++) {
			all.add(adapter.getItem(i));
		    }
		    all.addAll(m.results.routeComments);
		    adapter.setData(all);
		} else {
		    adapter.setData(m.results.routeComments);
		}
	    } else {
		emptyView.showEmpty("还没有人评价，快来抢沙发吧！",
			com.base.app.R.drawable.poi_no_result);
	    }
	    // 更新DataMemeryInstance
	    count = m.results.count;
	    // lineDetails must already hold an entry for routeId.
	    DataMemeryInstance.getInstance().lineDetails.get(routeId).results.commentCount = count;
	    if (m.results.routeComments.size() > 0 && m.results.routeComments.size() >= count) {
		// Runs only when a single reply holds at least count comments, for example 3 comments with
		// a count of 3.
		int sum = 0;
		for (JsonRouteCommentData data : m.results.routeComments) {
		    sum += data.grade;
		}
		// This averages the comments in this reply, and is only stored when the reply holds all of
		// them. For example, grades 5, 4 and 3 give 12 / 3 = 4.0.
		float avg = (float) sum * 1.0f / m.results.routeComments.size();
		DataMemeryInstance.getInstance().lineDetails.get(routeId).results.gradeAvg = avg;
	    }
	    // page takes the reply's value, so the next getNext asks for the page after it.
	    page = m.results.page;
	}
	// Refresh is completed for every findId, not only for comment lists.
	listView.onRefreshComplete();
    }

    @Override
    public void onFailedCallBack(int findId, Object bean) {
	listView.onRefreshComplete();
	// A retry reloads from page 1 through getAll.
	emptyView.showEmpty("获取线路评价失败，点击重试");
	emptyView.setOnNodataClickListener(new ListViewEmptyView.OnNodataClick() {

	    @Override
	    public void onNodataClick(ListViewEmptyView v) {
		getAll();
	    }
	});
    }
}
