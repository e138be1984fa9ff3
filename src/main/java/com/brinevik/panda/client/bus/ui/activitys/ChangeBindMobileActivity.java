/*
 * Shows the titled screen for changing the bound mobile number, whose content area
 * change_bind_content goStep2 fills with the second-step fragment.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.base.app.activity.BaseActivity;
import com.brinevik.panda.client.bus.ui.fragment.ChangeBindMobileFragmentStepTwo_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_change_bind_mobile)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ChangeBindMobileActivity extends BaseActivity {

    @AfterViews
    void createView(){
    	setTitleText(com.base.app.R.string.change_bind_mobile);
    }
    
	@Override
	protected void onActivityFinish() {

	}
    
    /**
     * Replaces the current content with a new step-two fragment using a fade; because the
     * transaction is on the back stack, Back returns to the earlier step.
     */
    public void goStep2() {
    	FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(R.id.change_bind_content, ChangeBindMobileFragmentStepTwo_.builder().build());
		//添加返回栈
		ft.addToBackStack(null);
		//提交修改
		ft.commit();
    }
}
