package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinevik.panda.client.bus.model.json.JsonTicketRoute;
import com.brinevik.panda.client.bus.ui.item.ItemMyTicketView;
import com.brinevik.panda.client.bus.ui.item.ItemMyTicketView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Rows of the my-ticket lists, one ItemMyTicketView each.
 */
@EBean
public class MyTicketAdapter extends BaseAdapter {
	@RootContext
	Context context;

	private List<JsonTicketRoute> data = new ArrayList<JsonTicketRoute>();
	private ItemMyTicketView.OnUnTakeSeatClickListener listener;

	/**
	 * A null list (the tickets could not be loaded) leaves the adapter empty.
	 */
	public void setData(List<JsonTicketRoute> data) {
		this.data.clear();
		if (data != null) {
			this.data.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void setOnUnTakeSeatListener(ItemMyTicketView.OnUnTakeSeatClickListener listener) {
		this.listener = listener;
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * A refunded ticket leaves the list.
	 */
	public void disableTicket(JsonTicketRoute ticket) {
		data.remove(ticket);
		notifyDataSetChanged();
	}

	/**
	 * A day not taken: the order's ticket has no usable code for today any more.
	 */
	public void disableTicket(String orderNumber) {
		for (JsonTicketRoute ticket : data) {
			if (TextUtils.equals(orderNumber, ticket.orderNumber)) {
				ticket.qrCode = null;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public JsonTicketRoute getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemMyTicketView view;
		if (convertView == null)
			view = ItemMyTicketView_.build(context);
		else
			view = (ItemMyTicketView) convertView;
		view.bind(getItem(position), listener);
		return view;
	}
}
