package com.brinevik.panda.pandabus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qy.common.widget.scrollview.SwipeBackScrollView;
import com.brinevik.panda.pandabus.base.BusBaseActivity;

import net.sylator.orderbusapp.R;

public class RouteUpdateActivity extends  BusBaseActivity{
	
	private TextView lineUpdateAll;
	private LinearLayout lineUpdateLayout;
	SwipeBackScrollView scrollView;
	
	
	private BroadcastReceiver receiverGUC=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	};
	
	private BroadcastReceiver receiverGBI=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	};
	
	@Override
	protected void init() {
		// The layout is set in init, before findViews looks up its ids.
		setContentView(R.layout.activity_line_update);
		setTitleText("更多");
	}

	@Override
	protected void findViews() {
		lineUpdateAll = (TextView) findViewById(R.id.lineUpdateAll);
		lineUpdateLayout = (LinearLayout) findViewById(R.id.lineUpdateLayout);
		
		// This id comes from com.base.app's R, not the app's own R, so it must exist in that
		// library's resources.
		scrollView=(SwipeBackScrollView)findViewById(com.base.app.R.id.scrollView);
		// A swipe back closes the screen.
		scrollView.setSwipeBackListener(new SwipeBackScrollView.OnSwipeBackListener() {
			
			@Override
			public void onSwipeBack() {
				 finish();
			}
		});
		// send runs only after every view above is bound.
		send();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are unregistered after super.onDestroy.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGUC);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGBI);
	}
	
	void send() {
		
	}
	
	void initNum(int number) {
		
	}
}
