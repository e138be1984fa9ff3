/*
 * Shows a list of points history records, reusing the item_charge_history layout and view IDs of
 * the charge history list. getView caches the four TextViews in a ViewHolder kept in the row's
 * tag, then writes the points total, the signed change, the date and a label chosen by the
 * record's tag. The tag also picks the change's color, so getMoney and setScoreColor share one
 * credit test.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonScoreHistoryModel;

import java.util.List;

import net.sylator.orderbusapp.R;

public class ScoreHistoryAdapter extends
		ArrayAdapter<JsonScoreHistoryModel.JsonScoreHistory> {
	
	private LayoutInflater inflater;
	public ScoreHistoryAdapter(Context context, int resource,
			List<JsonScoreHistoryModel.JsonScoreHistory> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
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

		JsonScoreHistoryModel.JsonScoreHistory his = getItem(position);
		// integral is the points total after this entry and is shown unformatted, unlike the money
		// balance in the charge list.
		holder.left.setText("积分：" + his.integral);
		holder.money.setText(getMoney(his.addIntegral, his.tag));
		holder.date.setText(his.createDate + "");
		holder.type.setText(getType(his.tag));
		setScoreColor(holder.money, his.tag);
		return convertView;
	}

	private String getType(int tag) {
		String s=null;
		// Tags 0 to 3 have their own labels; tag 3 and every unknown value share the withdrawal
		// label.
		switch(tag){
		case 0:
			s="购票";
			break;
		case 1:
			s="使用积分";
			break;
		case 2:
			s="退票";
			break;
		case 3:
			s="提现";
			break;
		default:
			s="提现";
		}
		return s;
	}

	private String getMoney(int money,int tag){
		// Tags 0 and 2 add points and get a plus sign, so tag 0 with 10 points shows "+10"; other
		// tags show the number as it is.
		return tag == 0 ||tag==2? "+" + money : money + "";
	}
	
	private void setScoreColor(TextView v,int tag){
		int color=0;
		// Green for tags 0 and 2, red for every other tag.
		if(tag==0||tag==2)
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
