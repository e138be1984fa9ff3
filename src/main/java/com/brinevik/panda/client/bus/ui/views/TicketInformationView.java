/*
 * Shows a ticket's validity date, price, route name and boarding and alighting stops, and lets the
 * user repick either stop from a popup list. bindView stores the stop list, looks up each given
 * stop id with getStop and fills the field with that stop's id, name and sequence number. A stop
 * field calls onShowPop, which opens the list under that field. A pick is accepted only if it
 * keeps the stop order, and then OnStopChangeListener is notified. The @ViewById fields stay null
 * until the layout is inflated and bound, so callers need that done first.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.base.app.util.AndroidUtil;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;
import com.brinevik.panda.client.bus.ui.adapter.StopsAdapter;

import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_ticket_information)
public class TicketInformationView extends LinearLayout implements IconTextVeiw4Ticket.onShowPopListener {
	
	@ViewById
	IconTextVeiw4Ticket rideTime;
	@ViewById
	IconTextVeiw4Ticket ticketPrice;
	@ViewById
	IconTextVeiw4Ticket getOnStation;
	@ViewById
	IconTextVeiw4Ticket getOffStation;
	@ViewById
	IconTextVeiw4Ticket lineNumber;
	
	public void setDate(String date) {
		rideTime.setDetailText("有效日期");
		rideTime.setText(date);
	}
	
	public void setTicketPrice(String price) {
		ticketPrice.setDetailText("票价");
		ticketPrice.setText(price);
	}
	
	public void setTicketPrice(SpannableString price) {
		ticketPrice.setDetailText("票价");
		ticketPrice.setText(price);
	}
	
	List<JsonRouteStopModel> lineStops;
	
	public void bindView(String routeName, List<JsonRouteStopModel> routeStops, String upStopId, String downStopId) {
		// This list is also the popup's data, so bindView must run before the first onShowPop.
		this.lineStops = routeStops;
		lineNumber.setDetailText("班线编号");
		lineNumber.setText(routeName);
		
		getOnStation.setAbleShowPop(true);
		getOnStation.setType(IconTextVeiw4Ticket.TYPE_GET_ON);	// 1上站点，2下站点
		getOnStation.setDetailText("上车站点");
		getOnStation.setShowPopListener(this);
		JsonRouteStopModel upStop = getStop(upStopId);
		// When the id is not in the list, the field keeps whatever it showed before.
		if (upStop != null) {
			getOnStation.setTextTag(upStop.stopId);
			getOnStation.setTextStr(upStop.stopName);
			// The text id here comes from stopSeq, while a popup pick stores the list position.
			getOnStation.setTextID(upStop.stopSeq);
		}

		getOffStation.setAbleShowPop(true);
		getOffStation.setType(IconTextVeiw4Ticket.TYPE_GET_OFF);	// 1上站点，2下站点
		getOffStation.setDetailText("下车站点");
		getOffStation.setShowPopListener(this);
		JsonRouteStopModel downStop = getStop(downStopId);
		if (downStop != null) {
			getOffStation.setTextTag(downStop.stopId);
			getOffStation.setTextStr(downStop.stopName);
			getOffStation.setTextID(downStop.stopSeq);
		}

		getOffStation.setEndView();
	}
	
	/**
	 * Linear search that returns the first stop with that id, or null. A null argument matches
	 * nothing, and a stop whose own stopId is null throws.
	 */
	private JsonRouteStopModel getStop(String stopId) {
		for (JsonRouteStopModel stop : lineStops) {
			if (stop.stopId.equals(stopId)) {
				return stop;
			}
		}
		return null;
	}

	
	/**
	 * @return 下车站点Id
	 */
	public String getDownStopId() {
		return getOffStation.getStopId();
	}
	
	/**
	 * @return 上车站点Id
	 */
	public String getUpStopId() {
		return getOnStation.getStopId();
	}
	
	public String getDownStopName() {
		return getOffStation.getStopName();
	}
	
	public String getUpStopName() {
		return getOnStation.getStopName();
	}
	
	private PopupWindow popupWindow;
	private ListView listView;
	
	public TicketInformationView(Context context) {
		super(context);
	}

	public TicketInformationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public TicketInformationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private OnStopChangeListener stopChangeListener;
	
	public void setStopChangeListener(OnStopChangeListener stopChangeListener) {
		this.stopChangeListener = stopChangeListener;
	}

	@Override
	public void onShowPop(final int type) {
		if (popupWindow == null) {
			// Built only on the first open, so the shown list is the one bound at that moment.
			StopsAdapter adapter = new StopsAdapter(getContext(), this.lineStops);
			int maxlength = 0;
			for (JsonRouteStopModel m : lineStops) {
				if (maxlength < m.stopName.length()) {
					maxlength = m.stopName.length();
				}
			}
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.layout_popup_list, null);
			listView = (ListView) view.findViewById(R.id.listview);
			listView.setAdapter(adapter);
			// The width adds 17dp, two drawable minimum widths and the list margin to (longest
			// name length + 1) × main_text_size. Example: 4 characters at 36px give 180px.
			popupWindow = new PopupWindow(view, AndroidUtil.dip2px(getContext(), 17) + getResources().getDrawable(com.base.app.R.drawable.card_view_normal_background).getMinimumWidth() + getResources().getDrawable(com.base.app.R.drawable.nothing_image).getMinimumWidth() + getResources().getDimensionPixelSize(com.base.app.R.dimen.list_view_margin) + maxlength * getResources().getDimensionPixelSize(com.base.app.R.dimen.main_text_size) + getResources().getDimensionPixelSize(com.base.app.R.dimen.main_text_size), LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background is set so that outside touches can dismiss the popup on platform versions
		// that need one for that.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		switch (type) {
		case IconTextVeiw4Ticket.TYPE_GET_ON:
			popupWindow.showAsDropDown(getOnStation.getTextView());
			break;
		case IconTextVeiw4Ticket.TYPE_GET_OFF:
			popupWindow.showAsDropDown(getOffStation.getTextView());
			break;
		}
		// Replaced on each open, so the captured type picks the field to update.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				if (type == IconTextVeiw4Ticket.TYPE_GET_OFF) {
					// Allows an alighting pick at the same value as getOnStation.getId(). With 2
					// there, positions 2 and 3 are accepted and 1 shows a short toast.
					if (position >= getOnStation.getId()) {
						getOffStation.setTextTag(lineStops.get(position).stopId);
						getOffStation.setTextStr(lineStops.get(position).stopName);
						getOffStation.setTextID(position);
						if (stopChangeListener != null) {
							stopChangeListener.onStopChange();
						}
					} else {
						PBToast.showShortToast(getContext(), "请选择正确的站点");
					}
				} else if (type == IconTextVeiw4Ticket.TYPE_GET_ON) {
					// A boarding pick must lie strictly before getOffStation.getId(). Otherwise it
					// is rejected and nothing changes.
					if (position < getOffStation.getId()) {
						getOnStation.setTextTag(lineStops.get(position).stopId);
						getOnStation.setTextStr(lineStops.get(position).stopName);
						getOnStation.setTextID(position);
						if (stopChangeListener != null) {
							stopChangeListener.onStopChange();
						}
					} else {
						PBToast.showShortToast(getContext(), "请选择正确的站点");
					}
				}
			}
		});
	}
	
	/**
	 * Lets the owner react after a popup pick changes either stop. It fires only for accepted
	 * picks and never from bindView.
	 */
	public interface OnStopChangeListener {
		void onStopChange();
	}

}
