package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonPassengerMyPrepareRouteRequest;

import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Rows of the passenger's new-line applications: home and company address, go-to-work and
 * go-off-work time.
 */
@EBean
public class AttentionApplyAdapter extends BaseAdapter {
	@RootContext
	Context context;

	private List<JsonPassengerMyPrepareRouteRequest> data = new ArrayList<JsonPassengerMyPrepareRouteRequest>();

	public void setData(List<JsonPassengerMyPrepareRouteRequest> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	public void addData(List<JsonPassengerMyPrepareRouteRequest> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public JsonPassengerMyPrepareRouteRequest getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_attention_apply, parent, false);
			holder = new ViewHolder();
			holder.startAddr = (TextView) convertView.findViewById(R.id.apply_start_addr);
			holder.endAddr = (TextView) convertView.findViewById(R.id.apply_end_addr);
			holder.departureTime = (TextView) convertView.findViewById(R.id.apply_departure_time);
			holder.returnTime = (TextView) convertView.findViewById(R.id.apply_return_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JsonPassengerMyPrepareRouteRequest request = getItem(position);
		holder.startAddr.setText(request.startAddr);
		holder.endAddr.setText(request.endAddr);
		holder.departureTime.setText("上班 " + request.departureTime);
		holder.returnTime.setText("下班 " + (TextUtils.isEmpty(request.returnDepartureTime) ? "暂无" : request.returnDepartureTime));
		return convertView;
	}

	class ViewHolder {
		TextView startAddr;
		TextView endAddr;
		TextView departureTime;
		TextView returnTime;
	}
}
