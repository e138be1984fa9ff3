/*
 * Date tile whose background marks whether the date can be chosen and whose label shows a date
 * string. Its fields are filled by the annotation binding, so setState and setDate must run after
 * inflation.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_ticket_date)
public class TicketDateView extends RelativeLayout{

	@ViewById
	RelativeLayout dateLayout;
	@ViewById
	TextView date;
	
	boolean isOptional=false;
	
	public TicketDateView(Context context) {
		super(context);
	}

	public TicketDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TicketDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * true records isOptional and uses the blue selector background; false records it unset and
	 * uses the gray one.
	 */
	public void setState(boolean optional) {
		if (optional) {
			isOptional=true;
			dateLayout.setBackgroundResource(com.base.app.R.drawable.button_blue_with_radius_selector);			
		}else {
			isOptional=false;
			dateLayout.setBackgroundResource(com.base.app.R.drawable.button_gray_with_radius_bg);	
		}
	}
	
	public void setDate(String dateString) {
		date.setText(dateString);
	}
	
	boolean isSelect=false;
	@Click
	void dateLayout() {
	}
	
	public interface onDateChangeListener{
		void onDateChange(boolean selected);
	}
	
	/**
	 * Only stored by setDateListener in this class.
	 */
	onDateChangeListener listener=null;
	public void setDateListener(onDateChangeListener listener) {
		this.listener=listener;
	}
	
}
