// Stand-in for the handmark PullToRefresh library (list widget, not served here): a vertical layout
// around a scrollable view; pulling down at its top or up at its bottom and letting go calls the
// refresh listener, and onRefreshComplete ends the refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls refresh: from the start (down at the top), from the end (up at the bottom), both or none. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final FrameLayout wrapper;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int pullDistance;

    private Mode mode = Mode.BOTH;
    private Mode currentMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;

    private float downY;
    private Mode pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);

        header = statusView(context, "正在刷新…");
        footer = statusView(context, "正在加载…");
        wrapper = new FrameLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(wrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView statusView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first item from the top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last item to the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    /** The frame that holds the refreshable view (and its empty view). */
    protected FrameLayout getRefreshableViewWrapper() {
        return wrapper;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    /** The direction of the latest refresh: PULL_FROM_START or PULL_FROM_END. */
    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh from the start, as a pull down would. */
    public final void setRefreshing() {
        startRefresh(Mode.PULL_FROM_START);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void startRefresh(Mode direction) {
        currentMode = direction;
        refreshing = true;
        (direction == Mode.PULL_FROM_START ? header : footer).setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                    pulling = Mode.PULL_FROM_START;
                } else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                    pulling = Mode.PULL_FROM_END;
                }
                break;
            default:
                break;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == null) {
                    onInterceptTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
                Mode direction = pulling;
                float dy = ev.getY() - downY;
                pulling = null;
                if (direction == Mode.PULL_FROM_START && dy >= pullDistance
                        || direction == Mode.PULL_FROM_END && -dy >= pullDistance) {
                    startRefresh(direction);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = null;
                return true;
            default:
                return false;
        }
    }
}
