/*
 * Shows the post-registration screen with the back button hidden. One button forwards the new
 * passenger id to the address screen and closes this one; the other just closes.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.view.View;
import android.view.Window;

import com.base.app.activity.BaseActivity;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_registersuccess)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class RegisterSuccessActivity extends BaseActivity {

	/**
	 * Passenger id handed over by RegisterActivity after a successful registration, passed on
	 * unchanged to AddressActivity.
	 */
	@Extra
	String passengerId;
	
	@AfterViews
    void createView() {
        setTitleText("注册成功");
        hideBack();
    }
	
    @Override
    protected void onActivityFinish() {
    }
    
    @Click({R.id.immediately_complete, R.id.after})
    void click(View view){
    	switch (view.getId()) {
		case R.id.immediately_complete:
			AddressActivity_.intent(this).passengerId(passengerId).start();
			finish();
			break;
		case R.id.after:
			finish();
			break;

		default:
			break;
		}
    }
}
