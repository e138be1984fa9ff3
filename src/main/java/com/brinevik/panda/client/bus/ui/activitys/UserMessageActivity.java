/*
 * Paged list of the signed-in passenger's messages, loaded through FinderController. getAll
 * requests page 1 and getNext requests the page after the current one. onFindDataCallBack replaces
 * the list for page 1 and appends later pages. A failed request shows a retry view that reloads
 * page 1, and opening the screen resets the stored unread message count to 0.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.view.View;
import android.widget.AdapterView;

import com.base.app.activity.BaseListViewActivity;
import com.base.app.finder.FinderCallBack;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonUserMessageModel;
import com.brinevik.panda.client.bus.model.post.PostUserMessageModel;
import com.brinevik.panda.client.bus.ui.adapter.UserMessageAdapter;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_user_message)
public class UserMessageActivity extends BaseListViewActivity implements FinderCallBack {

	@Bean
	FinderController fc;
	@Bean
	UserMessageAdapter adapter;
	@Pref
	Prefs_ prefs;

	PostUserMessageModel nextPageModel;

	@Extra
	boolean finishDirectly = true;

	@AfterViews
	void afterViews() {
		setTitleText(com.base.app.R.string.user_center_mssage);
		initPullToRefreshListView(R.id.messageListView);
		listView.setAdapter(adapter);

		getAll();
		// The stored unread count is cleared as soon as the screen opens, before the request
		// returns.
		prefs.messageCount().put(0);
	}

	@Override
	protected void onActivityFinish() {

	}

	@Override
	public void onBack() {
		// finishDirectly defaults to true; a caller passing false gets MainNewActivity_ started
		// first, so Back lands on the main screen.
		if (finishDirectly) {
			finish();
		} else {
			MainNewActivity_.intent(this).start();
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	public void getNextPage() {
		fc.getUserFinder(FinderType.USER_MESSAGE_FIND).userMessage(nextPageModel, this);
	}

	@Override
	protected void getAll() {
		emptyView.showLoading("获取信息中");
		PostUserMessageModel model = new PostUserMessageModel();
				model.datas.page = 1;
				// Page 1 always reloads from the start for the stored user id.
				model.datas.passengerId = prefs.userId().get();
				fc.getUserFinder(FinderType.USER_MESSAGE_FIND).userMessage(model, this);
	}

	@Override
	protected void getNext() {
		PostUserMessageModel nextPageModel = new PostUserMessageModel();
		// Asks for the page after the last one shown; page is advanced when it arrives.
		nextPageModel.datas.page = page + 1;
		nextPageModel.datas.passengerId = prefs.userId().get();
		fc.getUserFinder(FinderType.USER_MESSAGE_FIND).userMessage(nextPageModel, this);
	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		dismissProgressDialog();
		if (type == FinderType.USER_MESSAGE_FIND) {
			JsonUserMessageModel model = (JsonUserMessageModel) obj;
			// Only page 1 sets count and replaces the adapter data.
			if (model.results.page == 1) {
				count = model.results.count;
				adapter.setData(model.results.messages);
				if (model.results.count == 0) {
					emptyView.showEmpty("您还没有消息！", com.base.app.R.drawable.no_ticket);
				} else {
					// The id of the first message on page 1 is saved as lastMessageId.
					prefs.lastMessageId().put(model.results.messages.get(0).id);
					emptyView.hide();
				}
			} else {
				// Later pages are appended, and page advances only here. With page 1 shown,
				// getNext asks for page 2 and page becomes 2 when it arrives; a failed request
				// leaves page unchanged, so a retry asks for the same page.
				adapter.addData(model.results.messages);
				page++;
			}
			// Ends the pull-to-refresh or load-more spinner for both first and later pages.
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		dismissProgressDialog();
		listView.onRefreshComplete();
		emptyView.showEX("获取消息失败", new ListViewEmptyView.OnNodataClick() {
			@Override
			public void onNodataClick(ListViewEmptyView v) {
				getAll();
			}
		});
	}

}
