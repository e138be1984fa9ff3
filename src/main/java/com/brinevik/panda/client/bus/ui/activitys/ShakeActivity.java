/*
 * Shake screen: a detected shake vibrates the phone, plays a sound, splits two images apart and
 * back, then reveals a randomly chosen voucher. onCreate fetches the vibrator, starts loading two
 * sounds on a background thread, and creates the ShakeListener that afterViews attaches to, so
 * afterViews depends on onCreate having run. While one shake is being handled the listener is
 * stopped, and it restarts one second later unless onDestroy has nulled mVibrator in the meantime.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.activity.BaseActivity;
import com.base.app.util.AndroidUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.brinevik.panda.client.bus.listener.ShakeListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_shake)
public class ShakeActivity extends BaseActivity {
	
	@ViewById ImageView shakeTop;
	@ViewById ImageView shakeBottom;
	
	@ViewById LinearLayout voucherLayout;
	@ViewById TextView shakeCenter;
	
	/**
	 * Set to null in onDestroy; the delayed runnable in onShake checks for null to tell that the
	 * screen is gone.
	 */
	Vibrator mVibrator;
	
	ShakeListener mShakeListener = null;
	private SoundPool sndPool;

	/**
	 * Maps key 0 to the shake sound and key 1 to the match sound, holding the sound IDs returned
	 * by SoundPool.load.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	@AfterViews
	void afterViews(){
		setTitleText("摇一摇");
		 
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onShake() {
				voucherLayout.setVisibility(View.INVISIBLE);
				// setAlpha exists only from API 11, so older devices rely on the INVISIBLE state
				// alone.
				if (Build.VERSION.SDK_INT > 10) {
					voucherLayout.setAlpha(0);
				}
				startVibrato();
				startAnim();
				mShakeListener.stop();
				// The shake sound plays at rate 1.2, slightly faster than normal; the match sound
				// after the delay plays at rate 1.
				sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (mVibrator == null) return;
						sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
						mVibrator.cancel();
						mShakeListener.start();
					}
				}, 1000);
			}
		});

	}
	
	@Override
	public void onBack() {
		super.onBack();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		//获取震动服务
		mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		
		//加载声音
		loadSound();

		mShakeListener = new ShakeListener(this);

	}
	
	@Override
	protected void onDestroy() {
		mShakeListener.stop();
		sndPool.release();
		mVibrator.cancel();
		mVibrator = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityFinish() {
	}
	
	
	private void loadSound() {
		// Room for two simultaneous streams, one per sound; loading runs on a new thread, and an
		// IOException skips any sound not yet loaded.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM , 5);
		 new Thread(){
			public void run() {
				try {
					AssetFileDescriptor afd = getAssets().openFd("sound/shake_sound_male.mp3");
					soundPoolMap.put(0, sndPool.load(afd,1));
					afd.close();
					afd = getAssets().openFd("sound/shake_match.mp3");
					soundPoolMap.put(1, sndPool.load(afd,1));
					afd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * Both animations start at once but carry their own start delays: the split runs from 500 to
	 * 800 ms and the close from 2000 to 2300 ms, after which the voucher appears.
	 */
	public void startAnim() {
		openAnim();
		closeAnim();
	}
    
    private void openAnim() {		
		// Each half moves by half the centre view's height; with a 200 px centre, shakeTop rises
		// 100 px and shakeBottom drops 96 px because of the 4 px offset.
		int y = shakeCenter.getHeight()/2;	
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(shakeTop, "translationY", new float[]{0, -y}),
				ObjectAnimator.ofFloat(shakeBottom, "translationY", new float[]{0, y-4})
		);
		set.setStartDelay(500);
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(300).start();
	}
	
	private void closeAnim() {
		// Starts back from the positions openAnim leaves, so y must be computed the same way in
		// both methods.
		int y = shakeCenter.getHeight()/2;
		AnimatorSet setBack = new AnimatorSet();
		setBack.playTogether(
				ObjectAnimator.ofFloat(shakeTop, "translationY", new float[]{-y, 0}),
				ObjectAnimator.ofFloat(shakeBottom, "translationY", new float[]{y-4, 0})
		);
		setBack.setInterpolator(new DecelerateInterpolator());
		setBack.setStartDelay(2000);
		setBack.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				showVoucher();
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		setBack.setDuration(300).start();
	}
	
	private void showVoucher() {
		// nextInt(10) gives 0 to 9; the five even values pick the bus voucher and the five odd
		// values the shop voucher, an even split.
		int i = new Random().nextInt(10);
		if (i%2 == 0) {
			voucherLayout.setBackgroundResource(com.base.app.R.drawable.ic_bus_voucher);
		}else {
			voucherLayout.setBackgroundResource(com.base.app.R.drawable.ic_shop_voucher);
		}
		int paddingLeft = AndroidUtil.dip2px(this, 70);
		int paddingTop = AndroidUtil.dip2px(this, 15);
		// 70 dp left and right, 15 dp top and bottom, converted to pixels for this screen.
		voucherLayout.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
		
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(voucherLayout, "scaleY", new float[]{0, 1}),
				ObjectAnimator.ofFloat(voucherLayout, "translationY", new float[]{-180, 0}),
				ObjectAnimator.ofFloat(voucherLayout, "alpha", new float[]{0, 1})
		);
		set.setInterpolator(new OvershootInterpolator());
		set.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				// Made visible only as the pop-in starts, so it does not flash at full size before
				// scaleY and alpha begin at 0.
				voucherLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {				
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		set.setDuration(500).start();
	}
	
	public void startVibrato(){ //定义震动
        // With this pattern the device waits 500 ms, vibrates 200 ms, pauses 500 ms, then vibrates
        // 200 ms again.
        mVibrator.vibrate( new long[]{500,200,500,200}, -1); //第一个参数是节奏数组，第二个参数是重复次数，-1为不重复，非-1则从pattern的指定下标开始重复
    }
	
}
