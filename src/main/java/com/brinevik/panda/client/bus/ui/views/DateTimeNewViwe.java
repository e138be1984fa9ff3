/*
 * A tappable row that shows a time of day, with an optional icon and detail text taken from XML
 * attributes. Tapping opens a DateTimeDialog with its date part hidden and seeded from the shown
 * time. The dialog reports the chosen hour and minute through onClickListener, which rewrites the
 * text. The child views are injected by AndroidAnnotations, and afterViews applies the styled
 * attributes once they exist.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.panda.client.bus.ui.dialog.DateTimeDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_datetime_new)
public class DateTimeNewViwe extends RelativeLayout implements
		DateTimeDialog.DateTimeDialogListener {

	/**
	 * Obtained only by the two-argument constructor used by XML inflation; the other constructors
	 * leave it null, and afterViews then skips the attributes.
	 */
	TypedArray typedArray;

	@ViewById
	ImageView icon;

	@ViewById
	TextView text;

	@ViewById
	TextView text_detail;

	@ViewById
	RelativeLayout layout;

	public DateTimeNewViwe(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DateTimeNewViwe(Context context, AttributeSet attrs) {
		super(context, attrs);
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.DateTimeView);
	}

	public DateTimeNewViwe(Context context) {
		super(context);
	}

	public void setIcoRes(int icoRes) {
		icon.setImageResource(icoRes);
	}
	
	public void setTextStr(String value) {
		text.setText(value);
	}
	/**
	 * Turns the row into a plain label: its drawables are removed and the layout no longer takes
	 * clicks, so layout() cannot open the dialog.
	 */
	public void setTextLabel(String value) {
		text.setText(value);
		text.setCompoundDrawables(null, null, null, null);
		layout.setEnabled(false);
		layout.setClickable(false);
	}
	
	public void setDetailsStr(String value) {
		text_detail.setText(value);
	}
	public String getTime() {
		return text.getText().toString().trim();
	}

	public void setLayoutBG(int resBG) {
		layout.setBackgroundResource(resBG);
	}

	@AfterViews
	void afterViews() {
		if (typedArray == null) {
			return;
		}

		// 按 DateTimeView 样式属性的下标读取：2 文本，1 说明文本，0 图标
		String text = typedArray.getString(2);
		// An empty attribute keeps whatever text the layout already defines.
		if (!TextUtils.isEmpty(text)) {
			this.text.setText(text);
		}
		String text_detail = typedArray.getString(1);
		this.text_detail.setText(text_detail);
		Drawable icon = typedArray.getDrawable(0);
		this.icon.setImageDrawable(icon);
		// Recycled after reading, so the attributes are applied a single time.
		typedArray.recycle();
	}

	@Click
	void layout() {
		DateTimeDialog dateTimeDialog = new DateTimeDialog(getContext(), this);
		dateTimeDialog.setShowDate(false);
		String time = text.getText().toString();
		// Empty text falls back to the current time, so the dialog never opens blank.
		if (TextUtils.isEmpty(time)) {
			// HH is the 24-hour field, so 15:30 formats as 15:30.
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm",
					Locale.getDefault());
			time = dateFormat.format(Calendar.getInstance().getTime());
		}

		String[] times = time.split(":");
		// Year, month and day are passed as "0" because the date part is hidden; "08:05" splits
		// into hour "08" and minute "05".
		dateTimeDialog.setDate("0", "0", "0", times[0], times[1]);
		dateTimeDialog.setCancelable(false);
		dateTimeDialog.setCanceledOnTouchOutside(false);
		dateTimeDialog.show();
	}
	
	@Override
	public void onClickListener(String year, String month, String day,
			String hour, String minute) {
		// Written back as hour:minute, so the next tap reopens the dialog at this time and getTime
		// returns it.
		text.setText(hour + ":" + minute);
	}
}
