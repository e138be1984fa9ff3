/*
 * Shows how many bus lines were updated and one row for each update, on a scrolling page that
 * closes when swiped back. init sets the layout and registers two local receivers: one for the GUC
 * count reply and one for the GBI detail reply. findViews binds the views and sends both requests.
 * The count reply sets the summary text and the detail reply adds a TextView for each update.
 * onDestroy removes both receivers.
 */
package com.brinevik.panda.pandabus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qy.common.widget.scrollview.SwipeBackScrollView;
import com.brinevik.panda.client.bus.model.post.PostBusUpdateCountModel;
import com.brinevik.panda.client.bus.model.post.PostBusUpdateInfoModel;
import com.brinevik.panda.pandabus.base.BusBaseActivity;
import com.brinevik.panda.pandabus.helper.BusRequestHelper;

import java.util.List;
import java.util.Map;

import net.sylator.orderbusapp.R;

public class RouteUpdateActivity extends  BusBaseActivity{
	
	private TextView lineUpdateAll;
	private LinearLayout lineUpdateLayout;
	SwipeBackScrollView scrollView;
	
	
	/**
	 * Ignores a null result; otherwise passes the reply's "count" to initNum as an int.
	 */
	private BroadcastReceiver receiverGUC=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			JsonObject r = BusRequestHelper.results(RouteUpdateActivity.this, intent);
			if (r == null) return;
			initNum(r.get("count").getAsInt());
		}
	};
	
	private BroadcastReceiver receiverGBI=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			JsonObject r = BusRequestHelper.results(RouteUpdateActivity.this, intent);
			if (r == null) return;
			// Each update is a string map; routeName, date and content are read, and a missing key
			// appears as the text null when joined.
			List<Map<String, String>> updates = BusRequestHelper.get(r, "updates",
					new TypeToken<List<Map<String, String>>>(){}.getType());
			// 每条更新一行：线路、日期、内容
			if (updates != null) {
				for (Map<String, String> update : updates) {
					TextView row = new TextView(RouteUpdateActivity.this);
					// Rows are only appended, never cleared, so a second GBI reply adds its rows
					// after the first; the padding is 24 pixels on each side.
					row.setPadding(24, 24, 24, 24);
					row.setText(update.get("routeName") + "  " + update.get("date") + "\n" + update.get("content"));
					lineUpdateLayout.addView(row);
				}
			}
		}
	};
	
	@Override
	protected void init() {
		setContentView(R.layout.activity_line_update);
		setTitleText("更多");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiverGUC, new IntentFilter(BusRequestHelper.GUC));
		LocalBroadcastManager.getInstance(this).registerReceiver(receiverGBI, new IntentFilter(BusRequestHelper.GBI));
	}

	@Override
	protected void findViews() {
		lineUpdateAll = (TextView) findViewById(R.id.lineUpdateAll);
		lineUpdateLayout = (LinearLayout) findViewById(R.id.lineUpdateLayout);
		
		// The scroll view id comes from the base library's R, not this app's.
		scrollView=(SwipeBackScrollView)findViewById(com.base.app.R.id.scrollView);
		scrollView.setSwipeBackListener(new SwipeBackScrollView.OnSwipeBackListener() {
			
			@Override
			public void onSwipeBack() {
				 finish();
			}
		});
		// The requests go out from here, after both lineUpdateAll and lineUpdateLayout are bound,
		// since the replies write into them.
		send();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGUC);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGBI);
	}
	
	void send() {
		// The two requests are separate, and their replies can arrive in either order.
		BusRequestHelper.send(this, BusRequestHelper.GUC, new PostBusUpdateCountModel());
		BusRequestHelper.send(this, BusRequestHelper.GBI, new PostBusUpdateInfoModel());
	}
	
	/**
	 * A count of 3, for example, sets the text to 共3条线路更新.
	 */
	void initNum(int number) {
		// 没有更新时保留“暂无线路更新”
		if (number > 0) {
			lineUpdateAll.setText("共" + number + "条线路更新");
		}
	}
}
