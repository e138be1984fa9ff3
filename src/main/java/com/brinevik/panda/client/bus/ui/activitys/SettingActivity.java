/*
 * Settings screen whose only control is a switch tied to the JPush push service.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import cn.jpush.android.api.JPushInterface;

import com.base.app.activity.BaseActivity;
import com.qy.common.widget.switchs.SwitchButton;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

	@Pref
	Prefs_ prefs;
	
	@ViewById
	SwitchButton settingSwitchBtn;
	
	@Override
	protected void onActivityFinish() {
	}
	
	@AfterViews
	void afterView(){
		setTitleText("设置");
		
		// The switch starts from the push service's state; a change turns the push service and the
		// bus-arrival alarm (alarmBusArrive) on or off together.
		settingSwitchBtn.setStatus(!JPushInterface.isPushStopped(this));
		settingSwitchBtn.setOnChangeListener(new SwitchButton.OnChangeListener() {
			
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				// The preference is written first on every change, so it records the switch
				// position before the push service is touched.
				prefs.alarmBusArrive().put(state);
				if (state) JPushInterface.resumePush(getApplicationContext());
				else JPushInterface.stopPush(getApplicationContext());
			}
		});
	}

}
