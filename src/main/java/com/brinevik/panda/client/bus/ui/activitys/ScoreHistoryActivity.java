/*
 * Shows the user's point history as a paged pull-to-refresh list. The header score comes from the
 * SCORE intent extra. Rows are loaded by getAll on start and by getNext when pulling from the end,
 * each posting a page request through the wallet finder. The callback clears the list only for a
 * pull from the start, so later pages append. The inherited page and count fields track paging,
 * and the right title button opens the score rules page with the device id.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.base.app.activity.BaseListViewActivity;
import com.base.app.activity.WebViewActivity_;
import com.base.app.finder.FinderCallBack;
import com.base.app.util.AndroidUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonScoreHistoryModel;
import com.brinevik.panda.client.bus.model.post.PostScoreHistoryModel;
import com.brinevik.panda.client.bus.ui.adapter.ScoreHistoryAdapter;
import com.brinevik.panda.client.bus.util.Prefs_;

import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_score_history)
public class ScoreHistoryActivity extends BaseListViewActivity implements FinderCallBack {

    /**
     * Created in onCreate before afterView binds it; datas is the list the adapter shows, changed
     * in place before notifyDataSetChanged.
     */
    private ScoreHistoryAdapter mAdapter;
    private List<JsonScoreHistoryModel.JsonScoreHistory> datas;

    @Bean
    FinderController fc;
    
    @Pref
    Prefs_ prefs;
    
    TextView user_score;

    @AfterViews
    void afterView() {
        setTitleText(com.base.app.R.string.score_history);
        setRightText(com.base.app.R.string.score_rule);
        user_score = (TextView) findViewById(R.id.user_score);
        
        Intent intent = getIntent();  
        if(intent!=null ) {
        	// Defaults to 0 when the extra is absent; the formatted string is parsed as HTML.
        	int score = intent.getIntExtra("SCORE", 0);
        	user_score.setText(Html.fromHtml(getString(com.base.app.R.string.user_score, score)));
        }
        initPullToRefreshListView(R.id.scoreHisListView);
        listView.setAdapter(mAdapter);
        getAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        datas = new ArrayList<JsonScoreHistoryModel.JsonScoreHistory>();
        mAdapter = new ScoreHistoryAdapter(this, 0, datas);
    }

    @Override
    public void onRight() {
        super.onRight();
        WebViewActivity_.intent(this)
            .url("http://transit.example/xuzhi/score.php?deviceId=" + AndroidUtil.getDeviceId(PandaApplication.mContext))
            .title(getString(com.base.app.R.string.score_rule))
            .start();
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        switch (type) {
            case FinderType.SCORE_HISTORY:
                listView.onRefreshComplete();
                // A pull from the start is a refresh, so old rows are dropped; a pull from the end
                // keeps them and appends the new page.
                if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
                    datas.clear();
                JsonScoreHistoryModel model = (JsonScoreHistoryModel) obj;
                if (model.results.integralDetails.size() == 0) {
                	emptyView.showEmpty("您还没有积分记录");
                } else {
                	emptyView.hide();
                	datas.addAll(model.results.integralDetails);
                }
                // Stores the total reported by the server in the inherited count field.
                count = model.results.count;
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        switch (type) {
            case FinderType.SCORE_HISTORY:
                listView.onRefreshComplete();
                JsonBaseModel model = (JsonBaseModel) obj;
                showToast(model.msg);
                // Captured as final so the retry listener repeats the same kind of request. For a
                // failed next page the counter is rolled back first, because getNext increments it
                // again on retry: if page 3 fails, page returns to 2 and the retry asks for 3.
                final boolean next = listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END;
                if (next) {
                    page--;
                }
                emptyView.showEX("获取积分记录失败，点击重试", new ListViewEmptyView.OnNodataClick() {
					
					@Override
					public void onNodataClick(ListViewEmptyView v) {
						if (next) {
							getNext();
						} else {
							getAll();
						}
					}
				});
                break;
        }
    }

    @Override
    protected void getAll() {
        // Sends the current page value as it is; unlike getNext it neither resets nor advances the
        // counter.
        PostScoreHistoryModel model = new PostScoreHistoryModel();
        model.datas.passengerId = prefs.userId().get();
        model.datas.page = page;
        fc.getMyWalletFinder().getScoreHistory(model, this);
    }

    @Override
    protected void getNext() {
        page++;
        PostScoreHistoryModel model = new PostScoreHistoryModel();
        model.datas.passengerId = prefs.userId().get();
        model.datas.page = page;
        fc.getMyWalletFinder().getScoreHistory(model, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

    @Override
    protected void onActivityFinish() {
    }
}
