/*
 * Screen for viewing and editing the signed-in passenger's name, gender and avatar, with links to
 * change the password and the bound mobile number. On open it shows the profile cached in
 * DataMemeryInstance or fetches it from the server. Saving posts the new name and gender, clears
 * that cache and closes the screen. The avatar goes through camera or gallery, then crop, a
 * background upload, and a server call recording the uploaded URL. Server replies come back
 * through onFindDataCallBack or onFailedCallBack, dispatched on the FinderType code.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qy.common.widget.loading.PBLoadingView;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonPassengerDetailGetModel;
import com.brinevik.panda.client.bus.model.post.PostHeadUrlModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerDetailGetModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerDetailUpdateModel;
import com.brinevik.panda.client.bus.ui.views.ActionSheetDialog;
import com.brinevik.panda.client.bus.ui.views.SexView;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.client.bus.util.youpai.FileUploadUtils;

import java.io.File;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 修改乘客信息的activity
 * 
 * 
 */
@EActivity(R.layout.activity_account_setting)
public class AccountSettingActivity extends BaseActivity implements
		FinderCallBack {

	@ViewById
	TextView changeMobile, changeIcon;

	@ViewById
	RelativeLayout pm_name_layout;

	@ViewById
	TextView pm_name_view;

	@ViewById
	TextView changePassword;

	@ViewById
	Button saveBtn;

	@ViewById
	SexView sex_view;

	@Bean
	FinderController fc;
	/**
	 * name and gender hold the last loaded or submitted values; name is written to prefs again
	 * once an update succeeds.
	 */
	String name = "";
	int gender = 0;
	PBLoadingView loading;

	@AfterViews
	void afterViews() {
		loading = new PBLoadingView(this);
		setTitleText("个人信息");

		// A null cache means no profile has been loaded since start, or a save has just succeeded
		// and reset it.
		if (DataMemeryInstance.getInstance().passengerDetail == null) {
			showProgressDialog("获取个人信息...");
			PostPassengerDetailGetModel model = new PostPassengerDetailGetModel();
			model.datas.passengerId = prefs.userId().get();
			fc.getUserFinder(FinderType.PASSENGER_DETAILE_GET_FIND).PassengerDetailGet(model, this);
		} else {
			setInfo(DataMemeryInstance.getInstance().passengerDetail);
		}
	}

	@Click
	void changeIcon() {
		showActionsheetDialog();
	}

	private ActionSheetDialog mDialog;

	private void showActionsheetDialog() {
		if (mDialog == null) {
			mDialog = new ActionSheetDialog(this,
					R.layout.choose_or_take_photo_action_sheet_dialog, null,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The tapped view's tag picks the source: "1" opens the gallery picker
							// and "0" the camera; any other tag only dismisses the sheet.
							String tag = v.getTag().toString();
							mDialog.dismiss();
							if (tag.equals("1")) {
								image();
							}
							if (tag.equals("0")) {
								photo();
							}
						}
					});
		}
		mDialog.show();
	}

	@Pref
	Prefs_ prefs;

	/**
	 * 启动相机拍照
	 */
	void photo() {
		// 根据登录ID和当前时间命名图像名称
		prefs.imageName().put(
				prefs.loginId().get() + System.currentTimeMillis() + ".jpg");
		// The path is the external storage root plus the name just saved; for example, login id
		// abc at time 1234 gives abc1234.jpg in that directory.
		prefs.imagePath().put(
				Environment.getExternalStorageDirectory().getPath() + "/"
						+ prefs.imageName().get());

		// 通过相机启动
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Request code 200 routes the result to onPhoto; the camera intent carries no output path,
		// so the photo comes back as a small bitmap in the data extra.
		startActivityForResult(intent, 200);

	}

	@OnActivityResult(200)
	void onPhoto(int result, Intent data) {
		// Only a successful capture goes on; the bitmap goes to the system crop activity, which
		// writes a 100 by 100 square to the saved imagePath and reports under request code 100.
		if (result == RESULT_OK) {
			// 得到拍摄照片，如果有则进入图像剪切部分
			Bitmap photo = (Bitmap) data.getParcelableExtra("data");
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setType("image/*");
			intent.putExtra("data", photo);
			intent.putExtra("output", Uri.fromFile(new File(prefs.imagePath()
					.get())));
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 2);
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 100);
			// 裁切照片
			startActivityForResult(intent, 100);
		}
	}

	/**
	 * 启动选择相册
	 */
	void image() {
		prefs.imageName().put(
				prefs.loginId().get() + System.currentTimeMillis() + ".jpg");
		prefs.imagePath().put(
				Environment.getExternalStorageDirectory().getPath() + "/"
						+ prefs.imageName().get());

		// The gallery picker is asked to crop straight into the same 100 by 100 file, so both
		// sources end in onImageSelected under request code 100.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
				"image/*");
		intent.putExtra("output",
				Uri.fromFile(new File(prefs.imagePath().get())));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		startActivityForResult(intent, 100);
	}

	@OnActivityResult(100)
	void onImageSelected(int result) {
		// 剪切成功后上传图像
		if (result == RESULT_OK) {
			// This loading view is hidden again by the upload or head-URL callbacks, whether they
			// succeed or fail.
			loading.showLoading("正在上传头像");
			uploadImage();
		}
	}

	@Background
	void uploadImage() {
		FileUploadUtils up = new FileUploadUtils();
		up.post(prefs.imagePath().get(), prefs.imageName().get(),
				new FinderCallBack() {

					@Override
					public void onFindDataCallBack(int type, Object obj) {
						// Only type 0 is handled. The body must be JSON with a numeric code (200
						// means success) and the image's url.
						if (type == 0) {
							JsonObject reply = new JsonParser().parse(
									obj.toString()).getAsJsonObject();
							int code = reply.get("code").getAsInt();
							if (code == 200) {
								updatePortrait(reply.get("url").getAsString());
							} else {
								loading.hideLoadingNoRelease();
								toastError();
							}
							// The local file is deleted after any type 0 reply, success or not;
							// failures reported through onFailedCallBack leave it on disk.
							try {
								new File(prefs.imagePath().get()).delete();
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailedCallBack(int type, Object obj) {
						if (type == 0) {
							loading.hideLoadingNoRelease();
							toastError();
						}
					}

				});
	}

	/** The image's URL as the upload gave it back; case 20 stores it in prefs. */
	String headUrl;

	/**
	 * Sends the uploaded URL with the login id, with this activity as the callback that receives
	 * the answer.
	 */
	private void updatePortrait(String url) {
		PostHeadUrlModel model = new PostHeadUrlModel();
		headUrl = url;
		model.datas.imgUrl = url;
		model.datas.loginId = prefs.loginId().get();
		fc.getUserFinder().headUrl(model, AccountSettingActivity.this);
	}

	@UiThread
	void toastError() {
		dismissProgressDialog();
		showToast("头像上传失败");
	}

	@Click
	void changePassword() {
		ChangePasswordActivity_.intent(this).start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityFinish() {
	}

	@Click
	void changeMobile() {
		ChangeBindMobileActivity_.intent(this).start();
	}

	@Click
	public void saveBtn() {
		// A name that is empty after trimming, such as three spaces, stops here with a toast and
		// no request.
		gender = sex_view.getSexType();
		name = pm_name_view.getText().toString().trim();
		if (name.equals("")) {
			showToast("请输入名字");
		} else {
			showProgressDialog("更新个人信息...");
			PostPassengerDetailUpdateModel model = new PostPassengerDetailUpdateModel();
			// gender is sent as its decimal string, so 1 becomes "1".
			model.datas.gender = gender + "";
			model.datas.passengerId = prefs.userId().get();
			model.datas.passengerName = name;
			fc.getUserFinder(FinderType.PASSENGER_DETAILE_UPDATE_FIND).PassengerDetailUpdate(model,
					AccountSettingActivity.this);
			// 同时更新环信的推送名称
			try {
				// The chat nickname changes at once, before the server confirms, and any exception
				// from the chat SDK is ignored.
				EMChatManager.getInstance().updateCurrentUserNick(name);
			} catch (Exception e) {
			}
		}
	}

	@Click
	void pm_name_layout() {
		MotificationNameActivity_.intent(this).oldName(pm_name_view.getText().toString()).startForResult(101);
	}

	@OnActivityResult(101)
	void typeMV(int resultCode, @OnActivityResult.Extra String newName) {
		// The name screen's result only fills the field; nothing is sent to the server until
		// saveBtn.
		if (resultCode == RESULT_OK && !TextUtils.isEmpty(newName)) {
			pm_name_view.setText(newName);
		}
	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		switch (type) {
		case FinderType.HEAD_URL_FIND:
			loading.hideLoadingNoRelease();
			prefs.userHeadUrl().put(headUrl);
			PBToast.showToast(AccountSettingActivity.this, "头像修改成功",
					Toast.LENGTH_SHORT);
			break;
		case FinderType.PASSENGER_DETAILE_GET_FIND:
			dismissProgressDialog();
			JsonPassengerDetailGetModel model = (JsonPassengerDetailGetModel) obj;
			setInfo(model);
			DataMemeryInstance.getInstance().passengerDetail = model;
			break;
		case FinderType.PASSENGER_DETAILE_UPDATE_FIND:
			dismissProgressDialog();
			JsonBaseModel baseModel = (JsonBaseModel) obj;
			prefs.username().put(name);
			// Clearing the cached profile makes the next opening of this screen fetch fresh data
			// instead of showing the old values.
			DataMemeryInstance.getInstance().passengerDetail = null;
			showToast("修改成功");
			finish();
			break;
		}
	}

	/**
	 * Fills the views and mirrors the name and gender into prefs, with gender stored as a string.
	 */
	private void setInfo(JsonPassengerDetailGetModel model) {
		name = model.results.passengerName;
		gender = model.results.gender;
		pm_name_view.setText(name);
		sex_view.setSex(gender);

		prefs.username().put(name);
		prefs.sex().put(model.results.gender + "");
	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		// The payload is cast to JsonBaseModel before the switch for every type; its msg is shown
		// for the two profile requests.
		JsonBaseModel jbm = (JsonBaseModel) obj;
		switch (type) {
		case FinderType.PASSENGER_DETAILE_GET_FIND:
			dismissProgressDialog();
			showToast(jbm.msg);
			// A failed initial fetch closes the screen rather than leaving the fields empty.
			finish();
			break;
		case FinderType.PASSENGER_DETAILE_UPDATE_FIND:
			dismissProgressDialog();
			showToast(jbm.msg);
			break;
		case FinderType.HEAD_URL_FIND:
			toastError();
			loading.hideLoadingNoRelease();
			break;
		}
	}
}
