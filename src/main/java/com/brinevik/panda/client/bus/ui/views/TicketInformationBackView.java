/*
 * Shows a ticket's route name, price and boarding and alighting stops, and lets the user pick
 * either stop from a popup list of the route's stops. bindView stores the stop list and fills each
 * stop field with an id, a name and a list position. onShowPop is called back by a stop field and
 * opens the list under that field. A pick updates the field and notifies the OnStopChangeListener
 * only when it keeps the boarding stop before the alighting stop. The @ViewById fields are null
 * until the layout is inflated and bound, so every setter and bindView needs that done first.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.app.util.AndroidUtil;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.client.bus.model.json.JsonReturnLineResult;
import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;
import com.brinevik.panda.client.bus.ui.adapter.StopsAdapter;

import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_ticket_information_back)
public class TicketInformationBackView extends LinearLayout implements IconTextVeiw4Ticket.onShowPopListener {
	
	@ViewById
	IconTextVeiw4Ticket getOnStation;
	@ViewById
	IconTextVeiw4Ticket getOffStation;
	@ViewById
	IconTextVeiw4Ticket lineNumber;
	@ViewById
	IconTextVeiw4Ticket ticketPrice;
	@ViewById
	TextView cancel_back;
	
	public void setCancelClickListener(OnClickListener click) {
		cancel_back.setOnClickListener(click);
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
	
	public void bindView(JsonReturnLineResult.JsonReturnLineRoute result) {
		// The same list later feeds the popup, so bindView must run before the first onShowPop,
		// which iterates it.
		this.lineStops = result.routeStops;
		lineNumber.setDetailText("班线编号");
		lineNumber.setText(result.routeName);
		
		getOnStation.setAbleShowPop(true);
		getOnStation.setType(IconTextVeiw4Ticket.TYPE_GET_ON);	// 1上站点，2下站点
		getOnStation.setDetailText("上车站点");
		getOnStation.setShowPopListener(this);
		getOnStation.setTextTag(result.upStopId);
		getOnStation.setTextStr(result.upStopName);
		// Finds the boarding stop's position by scanning the list. TextUtils.equals treats two
		// nulls as equal, and a repeated id leaves the last match. If nothing matches, setTextID
		// is not called. Example: for stops A, B, C and upStopId B, the text id becomes 1.
		int i = 0;
		for (JsonRouteStopModel model : this.lineStops) {
			if (TextUtils.equals(model.stopId, result.upStopId)) {
				getOnStation.setTextID(i);
			}
			i++;
		}

		getOffStation.setAbleShowPop(true);
		getOffStation.setType(IconTextVeiw4Ticket.TYPE_GET_OFF);	// 1上站点，2下站点
		getOffStation.setDetailText("下车站点");
		getOffStation.setShowPopListener(this);
		getOffStation.setTextTag(result.downStopId);
		getOffStation.setTextStr(result.downStopName);
		i = 0;
		for (JsonRouteStopModel model : this.lineStops) {
			if (TextUtils.equals(model.stopId, result.downStopId)) {
				getOffStation.setTextID(i);
			}
			i++;
		}

		// Only the alighting field gets the end-of-list styling call.
		getOffStation.setEndView();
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
	
	public TicketInformationBackView(Context context) {
		super(context);
	}

	public TicketInformationBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public TicketInformationBackView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private TicketInformationView.OnStopChangeListener stopChangeListener;
	
	public void setStopChangeListener(TicketInformationView.OnStopChangeListener stopChangeListener) {
		this.stopChangeListener = stopChangeListener;
	}

	@Override
	public void onShowPop(final int type) {
		if (popupWindow == null) {
			// The popup, its adapter and its list are built only on the first open, so a later
			// bindView with a new stop list does not reach the list shown.
			StopsAdapter adapter = new StopsAdapter(getContext(), this.lineStops);
			// The width adds 17dp, two drawable minimum widths and the list margin to (longest
			// name length + 1) × main_text_size. Example: a 6-character name with a 40px text size
			// contributes 280px. A null stopName throws here.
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
			popupWindow = new PopupWindow(view, 
					AndroidUtil.dip2px(getContext(), 17) + 
					getResources().getDrawable(com.base.app.R.drawable.card_view_normal_background).getMinimumWidth() + 
					getResources().getDrawable(com.base.app.R.drawable.nothing_image).getMinimumWidth() + 
					getResources().getDimensionPixelSize(com.base.app.R.dimen.list_view_margin) + 
					maxlength * getResources().getDimensionPixelSize(com.base.app.R.dimen.main_text_size)
					+ getResources().getDimensionPixelSize(com.base.app.R.dimen.main_text_size),
					LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background is set so that outside touches can dismiss the popup on platform versions
		// that need one for that.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// A type other than the two constants shows nothing, but the click listener below is still
		// replaced.
		switch (type) {
		case IconTextVeiw4Ticket.TYPE_GET_ON:
			popupWindow.showAsDropDown(getOnStation.getTextView());
			break;
		case IconTextVeiw4Ticket.TYPE_GET_OFF:
			popupWindow.showAsDropDown(getOffStation.getTextView());
			break;
		}
		// The listener is replaced on each open, so the type captured here decides which field a
		// pick updates.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				if (type == IconTextVeiw4Ticket.TYPE_GET_OFF) {
					// An alighting pick must lie strictly after the value of getOnStation.getId().
					// If that value is 2, position 3 is accepted, while position 2 shows the toast
					// for 1000 ms and changes nothing.
					if (position > (getOnStation.getId())) {
						getOffStation.setTextTag(lineStops.get(position).stopId);
						getOffStation.setTextStr(lineStops.get(position).stopName);
						getOffStation.setTextID(position);
						if (stopChangeListener != null) {
							stopChangeListener.onStopChange();
						}
					} else {
						PBToast.showToast(getContext(), "请选择正确的站点", 1000);
					}
				} else if (type == IconTextVeiw4Ticket.TYPE_GET_ON) {
					// A boarding pick must lie strictly before getOffStation.getId(). Equal or
					// later positions get the same toast and leave both fields unchanged.
					if (position < getOffStation.getId()) {
						getOnStation.setTextTag(lineStops.get(position).stopId);
						getOnStation.setTextStr(lineStops.get(position).stopName);
						getOnStation.setTextID(position);
						if (stopChangeListener != null) {
							stopChangeListener.onStopChange();
						}
					} else {
						PBToast.showToast(getContext(), "请选择正确的站点", 1000);
					}
				}
			}
		});
	}

}
