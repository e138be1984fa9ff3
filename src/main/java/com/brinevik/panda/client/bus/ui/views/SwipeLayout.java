// Stand-in for the swipe-to-reveal row the address list uses (the library is not in the tree):
// the first child lies under the last one at its right edge; dragging the last child (the surface)
// to the left pulls the first one out with it.
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Child 0 is the view being revealed and the last child is the surface the finger drags; with a
 * single child, both roles fall to that view. offset is the one position read by layout, moveTo
 * and the touch handlers.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        PullOut
    }

    public enum DragEdge {
        Right
    }

    public enum Status {
        Open, Close, Middle
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge dragEdge = DragEdge.Right;
    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private final int touchSlop;
    private VelocityTracker velocity;
    private float downX, downY;
    /**
     * This is the offset when the finger went down, so a drag is measured from where it began
     * rather than added up step by step.
     */
    private int downOffset;
    /**
     * This turns true once a horizontal move passes the slop; from then on onInterceptTouchEvent
     * takes the gesture away from the children.
     */
    private boolean dragging;
    /** The surface's left edge: 0 when closed, minus the bottom view's width when open. */
    private int offset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    public void setDragEdge(DragEdge edge) {
        dragEdge = edge;
    }

    public void addSwipeListener(SwipeListener l) {
        listeners.add(l);
    }

    /** A tap on the closed surface reaches l with this layout as the view; on an open one it closes it. */
    public void setSwipeViewOnClickListener(final OnClickListener l) {
        getSurfaceView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a half-open (Middle) surface also closes it instead of clicking.
                if (getOpenStatus() == Status.Close) {
                    l.onClick(SwipeLayout.this);
                } else {
                    close();
                }
            }
        });
    }

    public Status getOpenStatus() {
        if (offset == 0) {
            return Status.Close;
        }
        // Example: with a bottom view 200 px wide, offset -200 is Open and -80 is Middle.
        return offset == -dragRange() ? Status.Open : Status.Middle;
    }

    public void close() {
        // The move is not animated; listeners get onStartClose, onUpdate and onClose in one call.
        moveTo(0);
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    private int dragRange() {
        // The range is the bottom view's measured width, which is 0 until it has been measured.
        return getBottomView().getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left, h = bottom - top;
        // The offset is applied again at each layout, so a relayout keeps the row as far open as
        // it was.
        getSurfaceView().layout(offset, 0, offset + w, h);
        // Pulled out: the bottom view follows the surface's right edge.
        getBottomView().layout(w + offset, 0, w + offset + dragRange(), h);
    }

    private void moveTo(int newOffset) {
        // Clamps to the range -dragRange to 0. With width 200, -350 becomes -200 and 40 becomes 0.
        // A move to the current offset returns before any listener is called.
        newOffset = Math.max(-dragRange(), Math.min(0, newOffset));
        int old = offset;
        if (newOffset == old) {
            return;
        }
        // The status before the change picks the start callback, so a move that begins from Middle
        // fires none.
        Status before = getOpenStatus();
        offset = newOffset;
        for (SwipeListener l : listeners) {
            if (before == Status.Close) {
                l.onStartOpen(this);
            } else if (before == Status.Open) {
                l.onStartClose(this);
            }
        }
        // Both children shift by the same delta without a new layout pass; onLayout would put them
        // in the same place from offset.
        getSurfaceView().offsetLeftAndRight(newOffset - old);
        getBottomView().offsetLeftAndRight(newOffset - old);
        // onUpdate fires on every change, while onOpen and onClose fire only on landing exactly at
        // an end.
        Status now = getOpenStatus();
        for (SwipeListener l : listeners) {
            l.onUpdate(this, offset, 0);
            if (now == Status.Open) {
                l.onOpen(this);
            } else if (now == Status.Close) {
                l.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                // Only a move that is mainly horizontal and past the slop starts a drag, so
                // vertical moves stay with the parent. The parent is then asked not to take the
                // rest of the gesture.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Returns false until a drag starts, so a plain tap still reaches the surface's click
        // listener.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // One tracker lives for each gesture; it is recycled and cleared on UP or CANCEL.
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // A DOWN arrives here only when no child took it, so the drag baseline is reset
                // here as well.
                downOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Example: from downOffset -200, a finger moved 50 px right gives -150.
                moveTo(downOffset + (int) (ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give velocities in pixels per second.
                velocity.computeCurrentVelocity(1000);
                float xvel = velocity.getXVelocity(), yvel = velocity.getYVelocity();
                velocity.recycle();
                velocity = null;
                dragging = false;
                for (SwipeListener l : listeners) {
                    l.onHandRelease(this, xvel, yvel);
                }
                // The release velocity goes only to listeners; the row opens only if more than
                // half the bottom view shows. With width 200, -120 opens and -90 closes.
                moveTo(offset < -dragRange() / 2 ? -dragRange() : 0);
                return true;
        }
        // Other actions fall back to FrameLayout's handling.
        return super.onTouchEvent(ev);
    }
}
