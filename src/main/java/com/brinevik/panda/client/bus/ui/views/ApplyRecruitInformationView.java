/*
 * Lets the user choose boarding and alighting stops on a route, both from the same popup list of
 * stops. bind stores the stops, shows the line code, preselects the first stop for boarding and
 * the last for alighting, and makes both rows call onShowPop when tapped. The popup and its
 * adapter are built on the first opening and reused, dropping down under whichever row was tapped.
 * The item listener, renewed on each opening, rejects a pick that would put boarding at or after
 * alighting.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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

/**
 * The layout is inflated and the fields are injected by the underscore subclass, so instances
 * should be created through it rather than through these constructors.
 */
@EViewGroup(R.layout.layout_apply_recruit_information)
public class ApplyRecruitInformationView extends LinearLayout implements
		IconTextVeiw4Ticket.onShowPopListener {
	@ViewById
	IconTextVeiw4Ticket lineNumber;

	@ViewById
	IconTextVeiw4Ticket getOffStation;

	@ViewById
	IconTextVeiw4Ticket getOnStation;

	private PopupWindow popupWindow;

	private ListView listView;
	/**
	 * Set by bind and read by onShowPop, so bind must run before any row is tapped.
	 */
	List<JsonRouteStopModel> lineStops;

	public ApplyRecruitInformationView(Context context) {
		super(context);
	}

	public ApplyRecruitInformationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public ApplyRecruitInformationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onShowPop(final int type) {
		// The adapter wraps the list held at the first opening; a later bind that stores a new
		// list does not reach it.
		if (popupWindow == null) {
			StopsAdapter adapter = new StopsAdapter(getContext(), lineStops);
			int maxlength = 0;
			for (JsonRouteStopModel m : lineStops) {
				if (maxlength < m.stopName.length()) {
					maxlength = m.stopName.length();
				}
			}
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.layout_popup_list, null);
			listView = (ListView) view.findViewById(R.id.listview);
			listView.setAdapter(adapter);
			// The width is 17dp plus two drawable minimum widths, the list margin, and
			// main_text_size per character of the longest name plus one, so a 4-character name
			// reserves 5 text widths; there is no five-character floor here.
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
							* (maxlength + 1), LayoutParams.WRAP_CONTENT);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		switch (type) {
		case IconTextVeiw4Ticket.TYPE_GET_ON:
			popupWindow.showAsDropDown(getOnStation.getTextView());
			break;
		case IconTextVeiw4Ticket.TYPE_GET_OFF:
			popupWindow.showAsDropDown(getOffStation.getTextView());
			break;
		default:
			break;

		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// 下车站点
				if (type == IconTextVeiw4Ticket.TYPE_GET_OFF) {
					// An alighting pick must lie after the value getOnStation.getId() returns, and
					// a boarding pick before getOffStation.getId(); a failing pick shows a toast
					// and keeps the previous stop. Positions are list indexes, the same values
					// bind and accepted picks pass to setTextID.
					if (position > getOnStation.getId()) {
						getOffStation.setTextTag(lineStops.get(position).stopId);
						getOffStation
								.setTextStr(lineStops.get(position).stopName);
						getOffStation.setTextID(position);
					} else {
						PBToast.showToast(getContext(), "请选择正确的站点", 1000);
					}
				}
				// 上车站点
				else if (type == IconTextVeiw4Ticket.TYPE_GET_ON) {
					if (position < getOffStation.getId()) {
						getOnStation.setTextTag(lineStops.get(position).stopId);
						getOnStation
								.setTextStr(lineStops.get(position).stopName);
						getOnStation.setTextID(position);
					} else {
						PBToast.showToast(getContext(), "请选择正确的站点", 1000);
					}
				}
			}
		});
	}

	public void bind(String line, List<JsonRouteStopModel> stops) {
		lineStops = stops;
		lineNumber.setText(line);
		getOnStation.setAbleShowPop(true);
		getOnStation.setType(IconTextVeiw4Ticket.TYPE_GET_ON);
		getOnStation.setShowPopListener(this);

		// Needs at least one stop; with a single stop, index 0 and size-1 coincide and both rows
		// show it.
		getOnStation.setTextTag(lineStops.get(0).stopId);
		getOnStation.setTextStr(lineStops.get(0).stopName);
		getOnStation.setTextID(0);

		getOffStation.setAbleShowPop(true);
		getOffStation.setType(IconTextVeiw4Ticket.TYPE_GET_OFF);
		getOffStation.setShowPopListener(this);
		getOffStation.setTextTag(lineStops.get(lineStops.size() - 1).stopId);
		getOffStation
				.setTextStr(lineStops.get(lineStops.size() - 1).stopName);
		getOffStation.setTextID(lineStops.size() - 1);
	}

	public String getDownStopId() {
		return getOffStation.getStopId();
	}

	public String getUpStopId() {
		return getOnStation.getStopId();
	}

	public String getDownStopName() {
		return getOffStation.getStopName();
	}

	public String getUpStopName() {
		return getOnStation.getStopName();
	}

}
