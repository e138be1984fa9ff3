/*
 * Form for rating and reviewing a route: the commit button in the title bar validates the rating
 * and the text, then posts them through the line finder. On success it updates that route's cached
 * comment count and average grade in DataMemeryInstance. It then returns the grade and text to the
 * caller with RESULT_OK. On any failure it shows the server message and stays open.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RatingBar;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.qy.common.widget.loading.PBLoadingView;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.post.PostRouteCommentAddModel;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_write_route_comment)
public class WriteRouteCommentActivity extends BaseActivity implements FinderCallBack {

	@Bean
	FinderController fc;
	@Pref
	Prefs_ prefs;
	@ViewById
	RatingBar writeCommentRatingBar;
	@ViewById
	EditText writeRouteCommentContent;

	PBLoadingView loading;

	@Extra
	String routeId;

	@AfterViews
	void afterView() {
		setTitleText("评价");
		setRightText(com.base.app.R.string.commit);
	}

	@Override
	public void onRight() {
		if (validContent()) {
			commitComment();
		}
	}

	private boolean validContent() {
		boolean flag = false;
		// A progress of 0 means no stars were chosen, so a rating is required before the text is
		// checked.
		if (writeCommentRatingBar.getProgress() == 0) {
			showToast("请给线路打分");
		} else if (TextUtils.isEmpty(writeRouteCommentContent.getText().toString())) {
			showToast("请输入评价内容");
		} else {
			flag = true;
		}
		return flag;
	}

	private void commitComment() {
		loading = new PBLoadingView(this);
		// The loading view created here is hidden by whichever callback answers.
		loading.showLoading("提交评论中");
		PostRouteCommentAddModel model = new PostRouteCommentAddModel();
		model.datas.content = writeRouteCommentContent.getText().toString();
		model.datas.passengerId = prefs.userId().get();
		model.datas.routeId = routeId;
		// The grade is sent as text; progress 4 becomes "4".
		model.datas.grade = "" + writeCommentRatingBar.getProgress();
		fc.getAllLineFinder(FinderType.WRITE_ROUTE_COMMENT).commitRouteComment(model, this);
	}

	@Override
	protected void onActivityFinish() {

	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		if (type == FinderType.WRITE_ROUTE_COMMENT) {
			loading.hideLoading();
			JsonBaseModel model = (JsonBaseModel) obj;
			if (model.success) {
				showToast("评价成功");
				// lineDetails must already hold an entry for routeId, since the cached count and
				// average are read and written in place.
				int count = DataMemeryInstance.getInstance().lineDetails.get(routeId).results.commentCount;
				DataMemeryInstance.getInstance().lineDetails.get(routeId).results.commentCount = (count + 1);
				float avgGrade = DataMemeryInstance.getInstance().lineDetails.get(routeId).results.gradeAvg;
				// New running average without refetching: 3 comments averaging 4.0 plus a new 5
				// give (3 × 4.0 + 5) / 4 = 4.25. avgGrade is a float, so the division keeps the
				// fraction.
				avgGrade = (count * avgGrade + writeCommentRatingBar.getProgress()) / (count + 1);
				DataMemeryInstance.getInstance().lineDetails.get(routeId).results.gradeAvg = avgGrade;
				Intent i = new Intent();
				// The caller receives the grade under "grade" and the text under "content".
				i.putExtra("grade", writeCommentRatingBar.getProgress());
				i.putExtra("content", writeRouteCommentContent.getText().toString());
				setResult(Activity.RESULT_OK, i);
				finish();
			} else {
				showToast(model.msg);
			}
		}
	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		if (type == FinderType.WRITE_ROUTE_COMMENT) {
			// Only replies of this type are handled; the loading view is hidden before the message
			// toast.
			loading.hideLoading();
			JsonBaseModel model = (JsonBaseModel) obj;
			showToast(model.msg);
		}
	}

}
