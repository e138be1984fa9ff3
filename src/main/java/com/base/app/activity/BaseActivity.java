/*
 * Wraps each screen's layout in a shared frame with a title bar (back button, title text and right
 * button), and adds a loading overlay, toasts and dialog display. setContentView must run before
 * any title-bar method, because that call inflates the frame and binds titleName, back and right.
 * Title-bar clicks are routed to the overridable hooks onTitleClick, onBack and onRight. onDestroy
 * calls the abstract onActivityFinish after the platform teardown.
 */
package com.base.app.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.R;
import com.qy.common.widget.button.PBImageButton;
import com.qy.common.widget.loading.PBLoadingView;
import com.qy.common.widget.loading.PBToast;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity{
	private FrameLayout mainLayout;
	private RelativeLayout titleLayout;
	protected TextView titleName;
	protected ImageButton back;
	protected PBImageButton right;
	private PBLoadingView loadingView;
	
	/**
	 * True from onStop until the next onStart, so it reports whether the activity is currently
	 * stopped.
	 */
	private boolean activityFinish = false;
	
	@UiThread
	public void showProgressDialog(String msg) {
		showProgressDialog(msg, false);
	}

	/**
	 * Creates the loading view lazily on first use and does not restart it while it is showing, so
	 * a second call keeps the old text; refreshLoadingMessage changes the text.
	 */
	@UiThread
	public void showProgressDialog(String msg, boolean cancelable) {
		if (loadingView == null) {
			loadingView = new PBLoadingView(this);
		}
		if (!loadingView.isShowing()) {
			loadingView.showLoading(msg, cancelable);
		}
	}

	@UiThread
	public void refreshLoadingMessage(String msg) {
		if (loadingView == null) {
			loadingView = new PBLoadingView(this);
		}
		loadingView.refreshMessage(msg);
	}

	/**
	 * Hides without releasing, so the next showProgressDialog reuses the same loading view.
	 */
	@UiThread
	public void dismissProgressDialog() {
		if (loadingView != null) {
			loadingView.hideLoadingNoRelease();
		}
	}

	public void showToast(String msg) {
		PBToast.showToast(this, msg, 0);
	}
	
	public void showToast(int msg) {
		PBToast.showToast(this, msg, 0);
	}
	
	public void hideBack(){
		back.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The given view fills mainLayout inside activity_base instead of replacing the whole window
	 * content.
	 */
	public void setContentView(View contentView){
		super.setContentView(R.layout.activity_base);
		mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
		mainLayout.addView(contentView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initActionBar();
	}
	
	public void setContentView(int layoutResID){
		super.setContentView(R.layout.activity_base);
		mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
		// Inflating with a null parent drops the layout root's own layout params; the MATCH_PARENT
		// values passed to addView apply instead.
		mainLayout.addView(getLayoutInflater().inflate(layoutResID, null),LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initActionBar();
	}
	
	private void initActionBar(){
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		titleName = (TextView) findViewById(R.id.titleName);
		back = (ImageButton) findViewById(R.id.back);
		right = (PBImageButton)findViewById(R.id.right);
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		titleName.setOnClickListener(clickListener);
	}
	
	public void setRightText(String text){
		right.setVisibility(View.VISIBLE);
		right.setText(text);
	}
	
	public void setRightText(int text){
		right.setVisibility(View.VISIBLE);
		right.setText(text);
	}
	
	/**
	 * One listener serves all three title views and dispatches on view id; onRight fires only for
	 * the ids pb_button and pb_image, and a click with any other id does nothing.
	 */
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			System.out.println("clickListener -----");
			if(v.getId() == R.id.titleName){
				onTitleClick();
			}else if(v.getId() == R.id.back){
				onBack();
			}else if(v.getId() == R.id.pb_button || v.getId() == R.id.pb_image){
				onRight();
			}
		}
	};
	protected abstract void onActivityFinish();
	public void onRight(){
		System.out.println("onRight");
	}
	public void onTitleClick(){
		
	}
	public void setTitleText(int res){
		titleName.setText(res);
	}
	public void setTitleText(String str){
		titleName.setText(str);
	}
	
	public void setTitleDiaplay(int visibility){
		titleLayout.setVisibility(visibility);
	}
	
	protected void onStart(){
		activityFinish = false;
		super.onStart();
	}
	protected void onStop(){
		activityFinish = true;
		super.onStop();
	}
	
	public void onBack(){
		finish();
	}
	/**
	 * loadingView is cleared first, so a later call creates a new view instead of reusing one tied
	 * to this activity; onActivityFinish runs after super.onDestroy.
	 */
	protected void onDestroy(){
		loadingView = null;
		super.onDestroy();
		onActivityFinish();
	}

	@Deprecated
	public boolean isActivityFinish(){
		return activityFinish;
	}
	
	/**
	 * Shows the dialog in a new transaction with the fragment-open transition; tag is the name the
	 * dialog is added under in the fragment manager.
	 */
	public void showDialog(DialogFragment df,String tag){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		df.show(ft, tag);
	}
}
