/*
 * Five wheels come from the layout, each backed by a NumberAdapter that turns an index into min +
 * index as formatted text. Changing the year or month rebuilds the day wheel to that month's
 * length. setDate turns the wheels to the values given. Confirm sends the wheels' current text to
 * whichever listeners are set.
 */
package com.brinevik.panda.client.bus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.brinevik.panda.client.bus.ui.views.wheel.OnWheelChangedListener;
import com.brinevik.panda.client.bus.ui.views.wheel.WheelAdapter;
import com.brinevik.panda.client.bus.ui.views.wheel.WheelView;

import java.util.Calendar;
import java.util.Locale;

import net.sylator.orderbusapp.R;

/**
 * Picks a date and a time on wheels (year, month, day, hour, minute); the date wheels can be
 * hidden. The confirm button hands the chosen values, as two-digit text (the year as four), to
 * the listeners.
 */
public class DateTimeDialog extends Dialog implements View.OnClickListener {

	public interface DateTimeDialogListener {
		void onClickListener(String year, String month, String day, String hour, String minute);
	}

	public interface DateTimeDialogListenerType {
		void onClickListener(String year, String month, String day, String hour, String minute, int type);
	}

	private DateTimeDialogListener listener;
	private DateTimeDialogListenerType listenerType;
	/**
	 * Passed back unchanged to the typed listener, so one listener can tell several dialogs apart.
	 */
	private int type;

	private WheelView year, month, day, hour, minute;

	public DateTimeDialog(Context context, DateTimeDialogListener listener) {
		super(context);
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_date_time);
		year = (WheelView) findViewById(R.id.wheel_year);
		month = (WheelView) findViewById(R.id.wheel_month);
		day = (WheelView) findViewById(R.id.wheel_day);
		hour = (WheelView) findViewById(R.id.wheel_hour);
		minute = (WheelView) findViewById(R.id.wheel_minute);

		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		// The year wheel runs from the current year to ten years on, eleven entries, each
		// formatted to four digits.
		year.setAdapter(new NumberAdapter(thisYear, thisYear + 10, "%04d"));
		month.setAdapter(new NumberAdapter(1, 12, "%02d"));
		day.setAdapter(new NumberAdapter(1, 31, "%02d"));
		hour.setAdapter(new NumberAdapter(0, 23, "%02d"));
		minute.setAdapter(new NumberAdapter(0, 59, "%02d"));
		// Every wheel but the year wraps around, so minute 59 scrolls on to 00.
		month.setCyclic(true);
		day.setCyclic(true);
		hour.setCyclic(true);
		minute.setCyclic(true);

		// The days follow the month and year chosen.
		OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		year.addChangingListener(monthChanged);
		month.addChangingListener(monthChanged);
		// Sizes the day wheel to the wheels' starting year and month.
		updateDays();

		findViewById(R.id.date_time_ok).setOnClickListener(this);
		findViewById(R.id.date_time_cancel).setOnClickListener(this);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Calendar months count from 0, hence the minus one. clear() drops the current time, so
		// only the year and month set here count.
		calendar.set(Integer.parseInt(value(year)), Integer.parseInt(value(month)) - 1, 1);
		int current = day.getCurrentItem();
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setAdapter(new NumberAdapter(1, maxDay, "%02d"));
		// Keeps the chosen day where it still fits, else moves to the last day: day 31 (index 30)
		// in February of a leap year becomes index 28, the 29th.
		day.setCurrentItem(Math.min(current, maxDay - 1));
	}

	public void setDateTimeDialogListenerType(DateTimeDialogListenerType listenerType) {
		this.listenerType = listenerType;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setShowDate(boolean showDate) {
		findViewById(R.id.date_layout).setVisibility(showDate ? View.VISIBLE : View.GONE);
	}

	/**
	 * Turns each wheel to the value given; a value outside a wheel's range (such as "0" for the
	 * date when only the time is asked for) leaves that wheel where it is.
	 */
	public void setDate(String year, String month, String day, String hour, String minute) {
		// Year and month are set, and the day wheel resized, before the day is chosen; in the
		// other order, day 31 could be refused by a wheel still sized for a shorter month.
		select(this.year, year);
		select(this.month, month);
		updateDays();
		select(this.day, day);
		select(this.hour, hour);
		select(this.minute, minute);
	}

	private void select(WheelView wheel, String value) {
		NumberAdapter adapter = (NumberAdapter) wheel.getAdapter();
		// The value must be a decimal number, with spaces around it allowed; any other text makes
		// parseInt throw NumberFormatException.
		int number = Integer.parseInt(value.trim());
		if (number >= adapter.min && number <= adapter.max) {
			// The index is the value's offset from the wheel's minimum: minute 30 is index 30, and
			// day 5 is index 4.
			wheel.setCurrentItem(number - adapter.min);
		}
	}

	private String value(WheelView wheel) {
		return wheel.getAdapter().getItem(wheel.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.date_time_ok) {
			if (listener != null) {
				// Both listeners, when set, get the same five strings, read from the wheels at
				// this moment.
				listener.onClickListener(value(year), value(month), value(day), value(hour), value(minute));
			}
			if (listenerType != null) {
				listenerType.onClickListener(value(year), value(month), value(day), value(hour), value(minute), type);
			}
		}
		// Cancel and confirm both close the dialog; only confirm reports values.
		dismiss();
	}

	static class NumberAdapter implements WheelAdapter {
		final int min;
		final int max;
		final String format;

		NumberAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			// Both ends count, so 1..12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// Locale.US keeps the digits ASCII whatever the device language.
			return String.format(Locale.US, format, min + index);
		}

		@Override
		public int getMaximumLength() {
			return String.format(Locale.US, format, max).length();
		}
	}
}
