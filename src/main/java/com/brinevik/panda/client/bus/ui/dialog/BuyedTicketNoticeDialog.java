/*
 * Shows a city-specific notice in a non-cancelable dialog, but only when a remote JSON
 * configuration enables it for the current city. Calling showDialog does not show anything
 * directly. getNotice fetches the configuration asynchronously, and parseJson finds the entry
 * keyed by the current city code. It then stores that entry's notice text and only afterwards
 * calls show, so onCreate reads text that is already set.
 */
package com.brinevik.panda.client.bus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.base.app.rest.PBHttpClient;
import com.brinevik.panda.client.bus.PandaApplication;

import net.sylator.orderbusapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyedTicketNoticeDialog extends Dialog implements View.OnClickListener {

	/**
	 * Filled by parseJson just before show, so onCreate finds the notice when it builds the views.
	 */
	private String messageText;

	public BuyedTicketNoticeDialog(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_buyed_notice);
		TextView closeButton = (TextView) findViewById(R.id.IKnow);
		closeButton.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.i_know_dialog_title);
		TextView message = (TextView) findViewById(R.id.i_know_dialog_message);
		message.setText(messageText);
	}

	private void init() {
		Window dialogWindow = getWindow();
		// The no-title feature has to be requested before setContentView in onCreate, which is why
		// this setup runs from the constructor.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.setWindowAnimations(R.style.PBDialogAnimation_Window);
		// With both flags false, neither outside touches nor the back key close the dialog; only
		// the button's click does.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	/**
	 * The dialog appears later from the request callback, and only if the city's entry is enabled.
	 */
	public void showDialog() {
		getNotice();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	// 获取通知公告
	void getNotice() {
		try {
			// The base URL comes from the orderbus.notice.url system property, falling back to the
			// built-in default host, with the fixed JSON path appended. A failed request is only
			// printed, so the dialog stays hidden.
			PBHttpClient.getInstance().getJsonAsync(System.getProperty("orderbus.notice.url", "http://notice-host.example")
					+ "/ticketNotice/ticketNotice.json",
					new PBHttpClient.OnRequestListener() {

				@Override
				public void onComplete(String result) {
					parseJson(result);
				}

				@Override
				public void onError(int errorCode, String ex) {
					System.out.println(ex);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 解析Json
	void parseJson(String json) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			int size = jsonArray.length();
			// Expects an array of objects, each keyed by a city code and holding an object with
			// enable and notice fields.
			for (int i = 0; i < size; i++) {
				JSONObject city = jsonArray.optJSONObject(i);
				if (city != null && city.has(PandaApplication.currentCity().cityCode)) {
					JSONObject cityInfo = city.optJSONObject(PandaApplication.currentCity().cityCode);
					// A missing or false enable flag means no dialog. Either way the loop stops at
					// the first object containing the city code, so later entries for the same
					// city are ignored.
					if (cityInfo.optBoolean("enable", false)) {
						messageText = cityInfo.optString("notice");
						super.show();
					}
					break;
				}
			}
		} catch (JSONException e) {
		}

	}
}
