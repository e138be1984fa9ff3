/*
 * Shows a list of account balance history records, one row per JsonChargeHistory. getView inflates
 * item_charge_history only when no row is recycled, caches its four TextViews in a ViewHolder kept
 * as the view's tag, then fills them. Each record's tag drives three helpers that pick the row's
 * label, the sign of the amount and its color, so those helpers must agree on which tags count as
 * credits.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonChargeHistoryModel;
import com.brinevik.panda.client.bus.util.CommonUtils;

import java.util.List;

import net.sylator.orderbusapp.R;

public class ChargeHistoryAdapter extends ArrayAdapter<JsonChargeHistoryModel.JsonChargeHistory> {

	private LayoutInflater inflater;

	public ChargeHistoryAdapter(Context context, int resource,
			List<JsonChargeHistoryModel.JsonChargeHistory> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row can be reused; otherwise the holder made when that row
		// was first inflated is read back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_charge_history, parent,
					false);
			holder.type = (TextView) convertView.findViewById(R.id.chargeType);
			holder.left = (TextView) convertView.findViewById(R.id.chargeLeft);
			holder.money = (TextView) convertView
					.findViewById(R.id.chargeMoney);
			holder.date = (TextView) convertView.findViewById(R.id.chargeDate);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		JsonChargeHistoryModel.JsonChargeHistory his = getItem(position);
		// amount is the balance after this entry, formatted by CommonUtils.moneyFormat behind a
		// fixed label.
		holder.left.setText("余额：" + CommonUtils.moneyFormat(his.amount));
		holder.money.setText(getMoney(his.addAmount, his.tag));
		holder.date.setText(his.createDate + "");
		holder.type.setText(getType(his.tag));
		setMoneyColor(holder.money, his.tag);
		return convertView;
	}

	private String getType(int tag) {
		// Tags 0, 1 and 2 have their own labels (recharge, use, refund); every other value,
		// negatives included, falls through to the withdrawal label.
		return tag == 0 ? "充值" : tag == 1 ? "使用" : (tag == 2 ? "退款" : "提现");

	}

	private String getMoney(float money, int tag) {
		String p = CommonUtils.moneyFormat(money);
		// Tags 0 and 2 are credits and get a leading plus sign, so tag 2 with addAmount 5 shows
		// "+" followed by moneyFormat(5); other tags show the formatted value with no sign added.
		return tag == 0 || tag == 2 ? "+" + p : p + "";
	}

	private void setMoneyColor(TextView v, int tag) {
		int color = 0;
		// Uses the same credit test as getMoney: green for tags 0 and 2, red for every other tag.
		if (tag == 0 || tag == 2)
			color = getContext().getResources().getColor(com.base.app.R.color.font_green);
		else
			color = getContext().getResources().getColor(com.base.app.R.color.font_red);
		v.setTextColor(color);
	}

	private class ViewHolder {
		public TextView left;
		public TextView money;
		public TextView date;
		public TextView type;
	}
}
