/*
 * Edits a name. The oldName extra is prefilled with the cursor at its end, and the keyboard is
 * shown 300 ms after the views are bound. Save returns the trimmed text under "newName" with
 * RESULT_OK. Back hides the keyboard and 100 ms later returns an empty name with RESULT_CANCELED.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.base.app.activity.BaseActivity;
import com.base.app.util.AndroidUtil;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_motification_name)
public class MotificationNameActivity extends BaseActivity {

	public static final String TYPE_MOTIFICATION_NEW_NAME = "newName";
	
	@ViewById
	EditText userName;
	
	@ViewById
	Button saveBtn;
	
	@Extra
	String oldName;
	
	@AfterViews
	void createView() {
		setTitleText("修改名称");
		if (oldName != null) {
			userName.setText(oldName);
			userName.setSelection(oldName.length());
		}
		showKeyboardDelayed();
	}
	
	@Click
	public void saveBtn(){
		// Trimming means an entry of only spaces comes back as "", the same value that cancel
		// returns, but with RESULT_OK.
		String name = userName.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra(TYPE_MOTIFICATION_NEW_NAME, name);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public static final int TYPE_MOTIFICATIONNAME = 3;
	@Override
	public void onBack() {
		AndroidUtil.softInputStateHidden(this);
		backWithSoft();
	}
	
	@Override
    protected void onActivityFinish() {
    }
    
    @UiThread(delay=300)
	void showKeyboardDelayed(){
		AndroidUtil.softInputShowImplicit(this, userName);
	}

    @UiThread(delay=100)
	void backWithSoft() {
		Intent intent = new Intent();
		intent.putExtra(TYPE_MOTIFICATION_NEW_NAME, "");
		setResult(RESULT_CANCELED, intent);
		finish();
		super.onBack();
	}
}
