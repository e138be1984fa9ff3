/*
 * Row view for a route stop showing a time, a detail text, an end-point icon and a connecting icon
 * and line. Annotation binding fills the view fields, after which afterViews makes the row
 * clickable and forwards taps to the listener given through setOnClick. The stop model and
 * activity reference are only stored here.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_line_text_icon)
public class TextDoubleIconLineButtomView extends RelativeLayout {

	@ViewById
	TextView time, text_detail;
	@ViewById
	ImageView icon_start_end;
	@ViewById
	ImageView icon_between;
	@ViewById
	View line_buttom;
	@ViewById
	RelativeLayout layout;
	
	String fristTime="";

	private JsonRouteStopModel routeStop;
	private OnClickListener clickListener;

	public TextDoubleIconLineButtomView(Context context) {
		super(context);
	}

	public TextDoubleIconLineButtomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextDoubleIconLineButtomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void setOnClick(OnClickListener l) {
		this.clickListener = l;
	}

	@AfterViews
	void afterViews() {
		setClickable(true);
		// The wrapper reads clickListener at tap time, so setOnClick works before or after
		// binding, and a null listener makes taps do nothing.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
	}

	/**
	 * Needs the views bound first; fristTime is only kept in the field.
	 */
	public void setData(String time, String text_detail,String fristTime) {
		this.fristTime =fristTime;
		this.time.setText(time);
		this.text_detail.setText(text_detail);
	}

	/**
	 * INVISIBLE keeps the icon's and line's space, so the row keeps its layout.
	 */
	public void hideBetween() {
		icon_between.setVisibility(View.INVISIBLE);
		line_buttom.setVisibility(View.INVISIBLE);
	}

	public void showStartEndIcon(int id) {
		// A resource id of 0 hides the icon but keeps its space; any other id becomes its image.
		if (id == 0) {
			icon_start_end.setVisibility(View.INVISIBLE);
		} else {
			icon_start_end.setVisibility(View.VISIBLE);
			icon_start_end.setImageResource(id);
		}
	}

	public JsonRouteStopModel getRouteStop() {
		return routeStop;
	}

	public void setRouteStop(JsonRouteStopModel routeStop) {
		this.routeStop = routeStop;
	}

	private FragmentActivity fa;
	public void setFramgentActivity(FragmentActivity fa) {
		this.fa = fa;
	}
}
