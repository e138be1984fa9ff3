/*
 * ScrollView that watches each touch gesture for a rightward horizontal swipe and reports it to an
 * OnSwipeBackListener, leaving vertical scrolling to the superclass. onInterceptTouchEvent records
 * the down position and the latest move position in raw screen coordinates. onTouchEvent updates
 * the move position and feeds every event to a VelocityTracker. On ACTION_UP, the total
 * displacement decides between a click, a horizontal swipe and an ordinary scroll, and the tracker
 * is obtained lazily and recycled at the end of each gesture.
 */
package com.qy.common.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ScrollView;

public class SwipeBackScrollView extends ScrollView {
    /**
     * A swipe must move more than 150 px to the right and be faster than 200 px/s, both compared
     * strictly.
     */
    private static final int XDISTANCE_MIN = 150; // X轴水平滑动的最小距离  
    private static final int XSPEED_MIN = 200;  // X轴水平滑动的最小速度  
    OnSwipeBackListener listener;  
    private VelocityTracker mVelocityTracker = null;  // 用于判断快速滑动  
    /**
     * These are raw screen coordinates, which do not shift as the content scrolls under the
     * finger.
     */
    private float xDown;  
    private float xMove;  
    private float yDown;  
    private float yMove;  

    public interface OnSwipeBackListener {  
        void onSwipeBack();  
    }  

    public SwipeBackScrollView(Context context) {  
        super(context);  
    }  

    public SwipeBackScrollView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  

    public SwipeBackScrollView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  


    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
        System.out.println("onInterceptTouchEvent ====");  

        //处理滑动事件  
        switch (ev.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
        	System.out.println("onInterceptTouchEvent ACTION_DOWN");
        	xDown = ev.getRawX();  
            yDown = ev.getRawY();
            // Resetting the move position to the down point makes a tap with no ACTION_MOVE
            // measure zero distance on ACTION_UP.
            xMove = xDown;
            yMove = yDown;
            break;
        case MotionEvent.ACTION_UP:  
            System.out.println("onInterceptTouchEvent ACTION_UP");  
            break;  
        case MotionEvent.ACTION_MOVE:  
            xMove = ev.getRawX();  
            yMove = ev.getRawY();  
            System.out.println("onInterceptTouchEvent ACTION_MOVE");  
            break;  
        }  

        // Only observes the event; whether to intercept is still decided by ScrollView.
        return super.onInterceptTouchEvent(ev);
    }  


    @Override  
    public boolean onTouchEvent(MotionEvent ev) {  

        //向VelocityTracker添加MotionEvent  
        createVelocityTracker(ev);  

        //处理滑动事件  
        switch (ev.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
            System.out.println("onTouchEvent ACTION_DOWN");  
            break;  
        case MotionEvent.ACTION_MOVE:  
            xMove = ev.getRawX();  
            yMove = ev.getRawY();  
            System.out.println("onTouchEvent ACTION_MOVE");  

            break;  
        case MotionEvent.ACTION_UP:  
            System.out.println("onTouchEvent ACTION_UP");  
            // Example: down at x=100, last move at x=300, y moved by 40, gives distanceX 200,
            // which exceeds |distanceY| 40, so the horizontal branch runs.
            int distanceX = (int) (xMove - xDown);
            int distanceY = (int) (yMove - yDown);
            System.out.println("distanceX-=="+distanceX+";distanceY===" + distanceY);  
            // Under 5 px in both axes counts as a tap: performClick fires, then the superclass
            // also receives the up event.
            if(Math.abs(distanceX) < 5 && Math.abs(distanceY)<5){
            	performClick();
            	recycleVelocityTracker();
    			System.out.println("performClick");
    			return super.onTouchEvent(ev);
            }
            else if (Math.abs(distanceX) > Math.abs(distanceY))
        	{
	            //获取X轴上的移动速度  
	            int xSpeed = getScrollVelocity();  
	            // Only a positive distanceX (finger moved right) can trigger, because
	            // getScrollVelocity returns an absolute speed and carries no direction. For
	            // example, 200 px at 350 px/s fires, while 120 px never does.
	            if (distanceX > XDISTANCE_MIN &&
	            		xSpeed > XSPEED_MIN && listener != null) {  
	            	listener.onSwipeBack();  
	            }  
 
	            recycleVelocityTracker();  

	            // Returning true consumes the up event, so ScrollView never sees the end of a
	            // mostly horizontal gesture, whether or not it counted as a swipe.
	            return true;
        	}
            // Mostly vertical gestures fall through to ScrollView for normal scrolling and
            // flinging.
            recycleVelocityTracker();
            break;  
        default:  
            // Any other action, such as a cancel, also drops the tracker; the next event obtains a
            // new one.
            recycleVelocityTracker();  
            break;  
        }  

        return super.onTouchEvent(ev); 

    }  

    /** 
     * 创建VelocityTracker对象，并将触摸content界面的滑动事件加入到VelocityTracker当中。 
     * @param event 
     */  
    private void createVelocityTracker(MotionEvent event) {  
        if (mVelocityTracker == null) {  
            mVelocityTracker = VelocityTracker.obtain();  
        }  
        mVelocityTracker.addMovement(event);  
    }  

    /** 
     * 回收VelocityTracker对象。 
     */  
    private void recycleVelocityTracker() {  
        if (mVelocityTracker != null) {  
            mVelocityTracker.recycle();  
        }  
        mVelocityTracker = null;  
    }  

    /** 
     * 获取手指在content界面滑动的速度。 
     * @return 滑动速度，以每秒钟移动了多少像素值为单位。 
     */  
    private int getScrollVelocity() {  
        // Units of 1000 give the velocity in pixels per second, matching XSPEED_MIN.
        mVelocityTracker.computeCurrentVelocity(1000);  
        int velocity = (int) mVelocityTracker.getXVelocity();  
        return Math.abs(velocity);  
    }  

    public void setSwipeBackListener(OnSwipeBackListener l) {  
        listener = l;  
    }  
}
