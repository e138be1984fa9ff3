/*
 * Collects a correction report for a bus line and posts it. init reads the route name and
 * destination that RouteDetailActivity passes and registers receiverUCD; findViews builds the
 * read-only route label from them and prefills the phone number. Tapping one of the four type
 * cards goes through checkSelect, which leaves that card as the only highlighted one and copies
 * its label into typeString; the no-line card also clears the route field for free entry. onRight
 * checks the fields and sends the UCD request, and receiverUCD shows the server's message and
 * closes the screen once a result arrives.
 */
package com.brinevik.panda.pandabus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.util.AndroidUtil;
import com.google.gson.JsonParser;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.model.post.PostBusReportModel;
import com.brinevik.panda.pandabus.base.BusBaseActivity;
import com.brinevik.panda.pandabus.helper.BusRequestHelper;
import com.brinevik.panda.pandabus.utils.BusSharePre;

import net.sylator.orderbusapp.R;

public class RouteErrorActivity extends BusBaseActivity implements View.OnClickListener {

	private EditText userPhoneText;
	private EditText errorDetailText;
	private TextView noLineText, errorStopText, errorLineText, errorOtherText, routeNameText;
	private LinearLayout noLineLayout, errorStopLayout, errorLineLayout, errorOtherLayout;
	private ImageView noLineImage, errorStopImage, errorLineImage, errorOtherImage;
	/**
	 * Label text of the selected type card; null until a card is tapped, and onRight rejects that.
	 */
	private String typeString;
	private String routeName;
	private String destination;

	@Override
	protected void init() {
		setContentView(R.layout.activity_bus_route_error);
		setTitleText("公交线路纠错");
		setRightText(com.base.app.R.string.commit);

		// Read here because findViews builds the route label from these, so findViews relies on
		// init having run first.
		routeName = getIntent().getStringExtra("routeName");
		destination = getIntent().getStringExtra("destination");
		// Registered before any submit is possible; onDestroy removes it.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiverUCD, new IntentFilter(BusRequestHelper.UCD));
	}

	@Override
	public void onRight() {
		// Checks run in the order route name, detail, phone, type, and only the first empty one is
		// reported; for example, with detail and phone filled but no card tapped, the toast asks
		// for the type.
		String errorDetail = errorDetailText.getText().toString();
		String phone = userPhoneText.getText().toString();
		if (TextUtils.isEmpty(routeNameText.getText())) {
			PBToast.showShortToast(this, "请输入线路名");
		} else if (TextUtils.isEmpty(errorDetail)) {
			PBToast.showShortToast(this, "请输入纠错详情");
		} else if (TextUtils.isEmpty(phone)) {
			PBToast.showShortToast(this, "请输入手机号码");
		} else if (TextUtils.isEmpty(typeString)) {
			PBToast.showShortToast(this, "请选择纠错类型");
		} else {
			PostBusReportModel model = new PostBusReportModel();
			model.datas.type = typeString;
			model.datas.routeName = routeNameText.getText().toString();
			model.datas.detail = errorDetail;
			model.datas.phone = phone;
			// Location is optional; without a current location, lat and lng keep whatever values
			// the model starts with.
			if (PandaApplication.currentLocation != null) {
				double lat = PandaApplication.currentLocation.getLatitude();
				double lot = PandaApplication.currentLocation.getLongitude();
				model.datas.lat = lat;
				model.datas.lng = lot;
			}
			// The reply is handled by receiverUCD, which is registered on this same action.
			BusRequestHelper.send(this, BusRequestHelper.UCD, model);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverUCD);
	}

	private BroadcastReceiver receiverUCD = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// 提交成功：提示服务器的消息并关闭
			if (BusRequestHelper.results(RouteErrorActivity.this, arg1) == null) return;
			// The message comes from the "msg" field of the raw "json" extra, not from the object
			// that results returns.
			PBToast.showShortToast(RouteErrorActivity.this,
					JsonParser.parseString(arg1.getStringExtra("json")).getAsJsonObject().get("msg").getAsString());
			finish();
		}

	};

	@Override
	protected void findViews() {
		userPhoneText = (EditText) findViewById(R.id.userPhoneText);

		routeNameText = (TextView) findViewById(R.id.routeNameText);
		// Starts read-only with the line this screen was opened for; only the no-line card makes
		// it editable.
		routeNameText.setEnabled(false);
		routeNameText.setText(routeName + " 开往" + destination + "方向");

		errorDetailText = (EditText) findViewById(R.id.errorDetailText);

		noLineLayout = (LinearLayout) findViewById(R.id.noLineLayout);
		noLineLayout.setOnClickListener(this);
		errorStopLayout = (LinearLayout) findViewById(R.id.errorStopLayout);
		errorStopLayout.setOnClickListener(this);
		errorLineLayout = (LinearLayout) findViewById(R.id.errorLineLayout);
		errorLineLayout.setOnClickListener(this);
		errorOtherLayout = (LinearLayout) findViewById(R.id.errorOtherLayout);
		errorOtherLayout.setOnClickListener(this);

		noLineText = (TextView) findViewById(R.id.noLineText);
		errorStopText = (TextView) findViewById(R.id.errorStopText);
		errorLineText = (TextView) findViewById(R.id.errorLineText);
		errorOtherText = (TextView) findViewById(R.id.errorOtherText);

		noLineImage = (ImageView) findViewById(R.id.noLineImage);
		errorStopImage = (ImageView) findViewById(R.id.errorStopImage);
		errorLineImage = (ImageView) findViewById(R.id.errorLineImage);
		errorOtherImage = (ImageView) findViewById(R.id.errorOtherImage);

		// Prefills the stored mobile number when one exists.
		if (!TextUtils.isEmpty(BusSharePre.getUserMobile())) {
			userPhoneText.setText(BusSharePre.getUserMobile());
		}
	}

	@Override
	public void onClick(View v) {
		// All four cards share this listener; the view id tells checkSelect which card was tapped.
		checkSelect(v.getId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the keyboard for the detail field on resume; onPause hides it again.
		AndroidUtil.softInputShowImplicit(this, errorDetailText);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AndroidUtil.softInputStateHidden(this, errorDetailText);
	}

	/**
	 * Keeps exactly one card highlighted: the tapped one is selected and the other three are
	 * reset. The no-line card empties the route field and makes it editable so a line name can be
	 * typed. The other three put back the read-only label of the current line. Ids that match no
	 * card change nothing.
	 */
	private void checkSelect(int id) {
		if (id == R.id.noLineLayout) {
			routeNameText.setText("");
			routeNameText.setEnabled(true);
			routeNameText.requestFocus();
			selectNoLine();
			unSelectErrorLine();
			unSelectErrorOther();
			unSelectErrorStop();
		} else if (id == R.id.errorStopLayout) {
			routeNameText.setText(routeName + " 开往" + destination + "方向");
			routeNameText.setEnabled(false);
			selectErrorStop();
			unSelectErrorLine();
			unSelectErrorOther();
			unSelectNoLine();
		} else if (id == R.id.errorLineLayout) {
			routeNameText.setText(routeName + " 开往" + destination + "方向");
			routeNameText.setEnabled(false);
			selectErrorLine();
			unSelectNoLine();
			unSelectErrorStop();
			unSelectErrorOther();
		} else if (id == R.id.errorOtherLayout) {
			routeNameText.setText(routeName + " 开往" + destination + "方向");
			routeNameText.setEnabled(false);
			selectErrorOther();
			unSelectNoLine();
			unSelectErrorStop();
			unSelectErrorLine();
		}
	}

	/**
	 * Selecting stores the card's own label text as the report type and switches the card to the
	 * orange background, selected icon and white text.
	 */
	private void selectNoLine() {
		typeString = String.valueOf(noLineText.getText());
		noLineLayout.setBackgroundResource(com.base.app.R.drawable.orange_bg_drawable);
		noLineImage.setImageResource(R.drawable.line_error_no_line_select);
		noLineText.setTextColor(getResources().getColor(R.color.font_white));
	}

	/**
	 * Unselecting restores the white background, plain icon and gray text but leaves typeString as
	 * it is; the next select overwrites it.
	 */
	private void unSelectNoLine() {
		noLineLayout.setBackgroundResource(com.base.app.R.drawable.white_bg_drawable);
		noLineImage.setImageResource(R.drawable.line_error_no_line);
		noLineText.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));
	}

	private void selectErrorStop() {
		typeString = String.valueOf(errorStopText.getText());
		errorStopLayout.setBackgroundResource(com.base.app.R.drawable.orange_bg_drawable);
		errorStopImage.setImageResource(R.drawable.line_error_stop_error_select);
		errorStopText.setTextColor(getResources().getColor(R.color.font_white));
	}

	private void unSelectErrorStop() {
		errorStopLayout.setBackgroundResource(com.base.app.R.drawable.white_bg_drawable);
		errorStopImage.setImageResource(R.drawable.line_error_stop_error);
		errorStopText.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));
	}

	private void selectErrorLine() {
		typeString = String.valueOf(errorLineText.getText());
		errorLineLayout.setBackgroundResource(com.base.app.R.drawable.orange_bg_drawable);
		errorLineImage.setImageResource(R.drawable.line_error_line_error_select);
		errorLineText.setTextColor(getResources().getColor(R.color.font_white));
	}

	private void unSelectErrorLine() {
		errorLineLayout.setBackgroundResource(com.base.app.R.drawable.white_bg_drawable);
		errorLineImage.setImageResource(R.drawable.line_error_line_error);
		errorLineText.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));
	}

	/**
	 * Same pattern as the other cards: the type sent is whatever this card's label shows.
	 */
	private void selectErrorOther() {
		typeString = String.valueOf(errorOtherText.getText());
		errorOtherLayout.setBackgroundResource(com.base.app.R.drawable.orange_bg_drawable);
		errorOtherImage.setImageResource(R.drawable.line_error_other_error_select);
		errorOtherText.setTextColor(getResources().getColor(R.color.font_white));
	}

	private void unSelectErrorOther() {
		errorOtherLayout.setBackgroundResource(com.base.app.R.drawable.white_bg_drawable);
		errorOtherImage.setImageResource(R.drawable.line_error_other_error);
		errorOtherText.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));
	}
}
