/*
 * Shows a ticket's route, ticket type, date and stops on a bright screen. On create it keeps the
 * screen on, raises brightness to the maximum and starts an endlessly cycling background color on
 * the route text; dismiss restores the brightness read at that point. A runnable on the shared
 * handler closes the dialog after thirty minutes. onStart re-arms that timer and restarts the
 * animation; onStop removes the timer and cancels the animation, so the timer runs only while the
 * dialog is showing.
 */
package com.brinevik.panda.client.bus.ui.dialog;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.application.Session;
import com.base.app.util.AndroidUtil;
import com.brinevik.panda.client.bus.model.json.JsonTicketRoute;

import net.sylator.orderbusapp.R;

public class SelfVerifyTicketDialog extends Dialog implements View.OnClickListener {

	private ImageView closeButton;

	private TextView routeText;
	private TextView datetime;
	private TextView fromStop;
	private TextView toStop;
	JsonTicketRoute model;

	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes.
	 */
	private static final long AUTO_DISMISS_DELAY = 30 * 60 * 1000;

	/**
	 * The brightness read before raising it. When this is zero, brightness is neither raised nor
	 * restored.
	 */
	private int screenValue;

	private ValueAnimator colorAnim;

	private Activity mActivity;

	/**
	 * Posted on the shared Session.appHandler. Each post is preceded by removeCallbacks, so at
	 * most one auto-dismiss is pending.
	 */
	Runnable dismissRunnale = new Runnable() {

		@Override
		public void run() {
			dismiss();
		}
	};

	public SelfVerifyTicketDialog(Activity context, int theme, JsonTicketRoute model) {
		super(context, theme);
		this.model = model;

		mActivity = context;
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Read before super.onCreate; 255 is the top of Android's 0–255 brightness range.
		screenValue = AndroidUtil.getScreenBrightness(mActivity);
		if (screenValue != 0) {
			AndroidUtil.setScreenBrightness(mActivity, 255);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_self_verify_ticket);
		closeButton = (ImageView) findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);
		routeText = (TextView) findViewById(R.id.selfVerifyTicketRoute);
		datetime = (TextView) findViewById(R.id.selfVerifyTicketDate);
		fromStop = (TextView) findViewById(R.id.selfVerifyTicketFrom);
		toStop = (TextView) findViewById(R.id.selfVerifyTicketTo);

		// The route background cycles through three colors over 800 ms and then plays back in
		// reverse, forever. ArgbEvaluator blends each color channel separately instead of
		// interpolating the packed int.
		colorAnim = ObjectAnimator.ofInt(routeText, "backgroundColor", new int[] { 0xFF6600CC,
				0xFF00CCCC, 0xFF66CC00 });
		colorAnim.setDuration(800);
		colorAnim.setStartDelay(0);
		colorAnim.setEvaluator(new ArgbEvaluator());
		colorAnim.setRepeatCount(ValueAnimator.INFINITE);
		colorAnim.setRepeatMode(ValueAnimator.REVERSE);
		colorAnim.start();

		routeText.setText(model.routeName);
		datetime.setText(getTicketType(model.ticketType) + getDate(model.date));
		fromStop.setText(model.upStopName);
		toStop.setText(model.downStopName);
		// put a dismiss event to message queue to dismiss dialog after 30 minutes.
		Session.appHandler.removeCallbacks(dismissRunnale);
		Session.appHandler.postDelayed(dismissRunnale, AUTO_DISMISS_DELAY);
	}

	private String getDate(String date) {
		// Splits on dashes and passes the second and third fields to the date_month_day format as
		// month and day.
		String[] parts = date.split("-");
		return getContext().getString(com.base.app.R.string.date_month_day, parts[1], parts[2]);
	}

	private String getTicketType(String type) {
		// "D" gives the day-ticket label and "M" or "CM" the month-ticket label; any other value
		// falls back to the day-ticket label.
		return type.equals("D") ? "【日票】" : (type.equals("M") || type.equals("CM")) ? "【月票】" : "【日票】";
	}

	private void init() {

		Window dialogWindow = getWindow();
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onCreate has already started the animation, so isStarted prevents a second start on the
		// first onStart while still restarting it after onStop has cancelled it.
		if (colorAnim != null && !colorAnim.isStarted()) {
			colorAnim.start();
		}
		Session.appHandler.removeCallbacks(dismissRunnale);
		Session.appHandler.postDelayed(dismissRunnale, AUTO_DISMISS_DELAY);
	}

	@Override
	protected void onStop() {
		// Removing the callback here keeps the timer from dismissing a dialog that is no longer
		// showing.
		Session.appHandler.removeCallbacks(dismissRunnale);
		if (colorAnim != null) {
			colorAnim.cancel();
		}
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Restores the value read in onCreate, unless that value was zero.
		if (screenValue != 0) {
			AndroidUtil.setScreenBrightness(mActivity, screenValue);
		}
	}
}
