/*
 * Shows ticket details for an activity line: price, line code, ride date, and boarding and
 * alighting stops. The user can pick another boarding stop, or another ride date when several
 * exist, from a popup list. bindView fills the rows from the model and stores the lists that
 * onShowPop later builds its adapters from, so it must run before any popup opens. One PopupWindow
 * and ListView are created on first use and reused for both lists; each opening swaps the adapter
 * and installs a fresh item listener tied to that list's type.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.base.app.util.AndroidUtil;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.client.bus.model.json.JsonActivityStopGainModel;
import com.brinevik.panda.client.bus.model.json.JsonActivityStopGainResultStop;
import com.brinevik.panda.client.bus.ui.adapter.StopsAdapter;

import java.util.Arrays;
import java.util.List;

import net.sylator.orderbusapp.R;

public class ActivityTicketInformationView extends LinearLayout implements
		IconTextVeiw4Ticket.onShowPopListener {
	StopsAdapter adapterStop;
	StopsAdapter adapterDate;
	/**
	 * Popup type for the date row; it is handed to the row through setType and comes back as the
	 * argument of onShowPop.
	 */
	private static final int ACTIVITY_RIDETIME = 3;
	private IconTextVeiw4Ticket rideTime;
	private IconTextVeiw4Ticket ticketPrice;
	private IconTextVeiw4Ticket lineNumber;
	private IconTextVeiw4Ticket getOffStation;
	private IconTextVeiw4Ticket getOnStation;
	private PopupWindow popupWindow;
	private ListView listView;
	private List<JsonActivityStopGainResultStop> stopList;
	private List<String> dateList;
	/**
	 * Taken from the last stop; downSequence is the bound that a chosen boarding stop's sequence
	 * must stay below.
	 */
	private String downId;
	private Integer downSequence;

	public ActivityTicketInformationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActivityTicketInformationView(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	public ActivityTicketInformationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflates the rows into this view itself, so the five row fields exist only after
		// inflation finishes and bindView has to come later.
		View view = inflate(getContext(),
				R.layout.layout_ticket_information, this);
		rideTime = (IconTextVeiw4Ticket) view.findViewById(R.id.rideTime);
		ticketPrice = (IconTextVeiw4Ticket) view.findViewById(R.id.ticketPrice);
		getOffStation = (IconTextVeiw4Ticket) view.findViewById(R.id.getOffStation);
		getOnStation = (IconTextVeiw4Ticket) view.findViewById(R.id.getOnStation);
		lineNumber = (IconTextVeiw4Ticket) view.findViewById(R.id.lineNumber);
	}
	public void bindView(String line, JsonActivityStopGainModel model) {
		stopList = model.results.activityStops;
		// 票价
		ticketPrice.setDetailText("票价");
		ticketPrice.setText(getContext().getString(com.base.app.R.string.price, model.results.price) );
		lineNumber.setDetailText("班线编号");
		lineNumber.setText(line);
		// 有效日期
		rideTime.setDetailText("有效日期");
		// runDate holds comma-separated dates: "d1,d2,d3" gives three entries, enables the date
		// popup and shows d1, while a value without commas is shown as is and the date row cannot
		// be picked.
		String[] dates =  model.results.runDate.split(",");
		if(dates.length > 1)
		{
			dateList = Arrays.asList(dates);
			rideTime.setAbleShowPop(true);
			rideTime.setType(ACTIVITY_RIDETIME);
			rideTime.setShowPopListener(this);
			String date = dateList.get(0);
			if (date != null) {
				rideTime.setText(date);
			}
		}
		else
		{
			rideTime.setText(model.results.runDate);
		}		
					
		// 上车站点：
		getOnStation.setAbleShowPop(true);
		getOnStation.setType(IconTextVeiw4Ticket.TYPE_GET_ON);
		getOnStation.setDetailText("上车站点");
		getOnStation.setShowPopListener(this);
		// The first stop is the default boarding stop and the last is the fixed alighting stop;
		// the alighting row gets no popup listener, so only boarding can change.
		JsonActivityStopGainResultStop upStop = stopList.get(0);
		if (upStop != null) {
			getOnStation.setTextTag(upStop.id);
			getOnStation.setTextStr(upStop.name);
			getOnStation.setTextID(upStop.sequence);

		}
		// 下车站点：
		getOffStation.setDetailText("下车站点");
		JsonActivityStopGainResultStop downStop = stopList.get(stopList.size()-1);
		if (downStop != null) {
			downId = downStop.id;
			downSequence = downStop.sequence;
			getOffStation.setTextStr(downStop.name);
		}
		getOffStation.setEndView();
		
	}

	public String getDownStopId() {
		return downId;
	}

	public String getUpStopId() {
		return getOnStation.getStopId();
	}

	public String getUpStopName() {
		return getOnStation.getStopName();
	}

	public String getRideDate() {
		return String.valueOf(rideTime.getTextView().getText());
	}

	@Override
	public void onShowPop(final int type) {
		// Both adapters and the popup are built only once, so the width, derived from the stop
		// names, also applies when the date list is shown.
		if (popupWindow == null) {
			adapterStop = new StopsAdapter(getContext(), stopList);
			adapterDate = new StopsAdapter(getContext(), dateList);
			int maxlength = 0;
			for (JsonActivityStopGainResultStop m : stopList) {
				if (maxlength < m.name.length()) {
					maxlength = m.name.length();
				}
			}
			// Names shorter than five characters are raised to five, so a longest name of 3
			// characters still reserves main_text_size times 6, on top of 17dp, the list margin
			// and two drawable widths.
			if (maxlength < 5) {
				maxlength = 5;
			}
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.layout_popup_list, null);
			listView = (ListView) view.findViewById(R.id.listview);
			popupWindow = new PopupWindow(
					view,
					AndroidUtil.dip2px(getContext(), 17.0F)
							+ getResources()
									.getDrawable(
											com.base.app.R.drawable.card_view_normal_background)
									.getMinimumWidth()
							+ getResources().getDrawable(
									com.base.app.R.drawable.nothing_image)
									.getMinimumWidth()
							+ getResources().getDimensionPixelSize(
									com.base.app.R.dimen.list_view_margin)
							+ getResources().getDimensionPixelSize(
									com.base.app.R.dimen.main_text_size)
							* (maxlength + 1),
					LayoutParams.WRAP_CONTENT);
		}
		switch (type) {
		case IconTextVeiw4Ticket.TYPE_GET_ON:
			// 上车站点列表
			listView.setAdapter(adapterStop);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Gravity RIGHT places the popup at the right edge of the window, shifted down by the
			// row text's height; the anchor view only supplies the window.
			popupWindow.showAtLocation(getOnStation.getTextView(),
					Gravity.RIGHT, 0, getOnStation.getTextView().getHeight());
			break;
		case ACTIVITY_RIDETIME:
			// 上车日期列表
			listView.setAdapter(adapterDate);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(rideTime.getTextView(), Gravity.RIGHT,
					0, rideTime.getTextView().getHeight());
			break;
		default:
			break;

		}

		// Replaced on every opening so that the captured type matches the list now shown.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// 上车日期
				if (type == ACTIVITY_RIDETIME) {
					rideTime.setText(dateList.get(position));
				}
				// 上车站点
				else if (type == IconTextVeiw4Ticket.TYPE_GET_ON) {
					// A boarding stop is accepted only when its sequence is below the alighting
					// stop's: with alighting sequence 6, picking a stop with sequence 6 or 7 shows
					// a toast and keeps the current stop.
					if (stopList.get(position).sequence < downSequence) {
						getOnStation.setTextTag(stopList.get(position).id);
						getOnStation.setTextStr(stopList.get(position).name);
						getOnStation.setTextID(stopList.get(position).sequence);
					} else {
						PBToast.showShortToast(getContext(), "请选择正确的站点");
					}
				}
			}
		});
	}
}
