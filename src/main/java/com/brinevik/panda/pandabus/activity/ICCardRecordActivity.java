/*
 * Lists a card's transactions from two lists shared through DataMemeryInstance: records returned
 * by the card client and text log lines. init and findViews pick up the lists and layouts, then
 * onCreate calls initData, which inflates one row per entry into icCardRecordLayout and shows an
 * empty-state view if no row was added.
 */
package com.brinevik.panda.pandabus.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dallelix.Cloud.TSMCloudRetItemInfo;
import com.qy.common.widget.progressbar.ProgressWheel;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.pandabus.base.BusBaseActivity;

import java.util.List;

import net.sylator.orderbusapp.R;

public class ICCardRecordActivity extends BusBaseActivity {
	
	private LinearLayout icCardRecordLayout;
	private LinearLayout icCardRecordEmptyLayout;
	
	private List<TSMCloudRetItemInfo> records;
	private List<String> infoLog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData needs records, infoLog and both layouts, so it runs only after super.onCreate,
		// within which init and findViews must already have run.
		initData();
	}
	
	@Override
	protected void init() {
		setContentView(R.layout.activity_iccard_record);
		setTitleText("记录");
		
		records = DataMemeryInstance.getInstance().retInfo;
		infoLog = DataMemeryInstance.getInstance().infoLog;
	}

	@Override
	protected void findViews() {
		icCardRecordLayout = (LinearLayout) findViewById(R.id.icCardRecordLayout);
		icCardRecordEmptyLayout = (LinearLayout) findViewById(R.id.icCardRecordEmptyLayout);
	}
	
	private void initData(){
		for (TSMCloudRetItemInfo rec : records){
			RelativeLayout v = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.iccard_record, icCardRecordLayout, false);
			
			TextView recordText = (TextView) v.findViewById(R.id.recordText);		
			TextView recordTime = (TextView) v.findViewById(R.id.recordTime);
			TextView recordValue = (TextView) v.findViewById(R.id.recordValue);
			
			String type = rec.getField("trantype").getString();
			// Trade type "01" is shown as a recharge in red with a plus sign; every other type is
			// shown as a card payment in green with a minus sign.
			if ("01".equals(type)){
				recordText.setText("充值");
				recordValue.setTextColor(getResources().getColor(com.base.app.R.color.font_red));
				// The amount field is in fen, e.g. 2500 is shown as +25.0.
				recordValue.setText("+"+Double.valueOf(rec
						.getField("balance").getInt()).doubleValue()/100);
			}else{
				recordText.setText("刷卡");
				recordValue.setTextColor(getResources().getColor(com.base.app.R.color.font_green));
				recordValue.setText("-"+Double.valueOf(rec
						.getField("balance").getInt()).doubleValue()/100);
			}

			// Date (8 digits) and time (6 digits) join into 14 digits; an all-zero value is
			// treated as no entry and that row is never added.
			String date = rec.getField("trandate").getString()+rec.getField("trantime").getString();
			if (!date.equals("00000000000000")){
				String reg = "(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})";
				// Splits the 14 digits into year, month, day, hour, minute and second and formats
				// them as yyyy-MM-dd HH:mm:ss.
				date = date.replaceAll(reg, "$1-$2-$3 $4:$5:$6");
				recordTime.setText(date);
				icCardRecordLayout.addView(v);
			}
		}
		
		for (String log : infoLog){
			RelativeLayout v = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.iccard_record, icCardRecordLayout, false);
			
			TextView recordText = (TextView) v.findViewById(R.id.recordText);		
			TextView recordTime = (TextView) v.findViewById(R.id.recordTime);
			TextView recordValue = (TextView) v.findViewById(R.id.recordValue);
			
			// Log lines are amount;date;time; a leading plus sign marks a recharge, and dots in
			// the date are turned into dashes for display.
			String[] logs = TextUtils.split(log, ";");
			if (logs[0].startsWith("+")){
				recordText.setText("充值");
				recordValue.setTextColor(getResources().getColor(com.base.app.R.color.font_red));
			}else{
				recordText.setText("刷卡");
				recordValue.setTextColor(getResources().getColor(com.base.app.R.color.font_green));
			}
			recordValue.setText(logs[0]);
			String date = logs[1]+" "+logs[2];
			
			recordTime.setText(date.replaceAll("\\.", "-"));
			icCardRecordLayout.addView(v);
		}
		
		// The empty view appears only when neither list added a row, which also happens when every
		// record had an all-zero date.
		if (icCardRecordLayout.getChildCount() == 0) {
			icCardRecordEmptyLayout.setVisibility(View.VISIBLE);
			LinearLayout v = (LinearLayout) getLayoutInflater().inflate(
					R.layout.listview_empty_view, icCardRecordEmptyLayout, false);
			TextView message = (TextView) v.findViewById(R.id.empty_message);
			ImageView image = (ImageView) v.findViewById(R.id.empty_image);
			image.setVisibility(View.VISIBLE);
			ProgressWheel loading = (ProgressWheel) v
					.findViewById(R.id.empty_loading);
			loading.setVisibility(View.GONE);
			// 设置空列表提示信息
			message.setText("暂无记录");
			icCardRecordEmptyLayout.addView(v);
		}
		System.out.println("icCardRecordLayout.getChildCount() : "+icCardRecordLayout.getChildCount());
	}

}
