/*
 * Draws a two-state switch itself, with the view acting as its own click listener. Each click
 * flips the state, redraws and then reports the new state, while setStatus changes the state and
 * redraws without telling anyone. Size comes from two dimension resources, and the drawing is
 * worked out from the current width, height and state.
 */
package com.qy.common.widget.switchs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.base.app.R;

/**
 * <pre>
 * 说明:      开关按钮, 点击切换开/关
 * </pre>
 * A rounded track, green when on and grey when off, with a white knob at the right or the left.
 */
public class SwitchButton extends View implements View.OnClickListener {

    /**
     * The state is false (off) until setStatus or a click changes it; onDraw reads it to pick the
     * track colour and the side the knob sits on.
     */
    private boolean status;
    private OnChangeListener listener;
    /**
     * paint and track are reused across draws, so onDraw allocates nothing.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF track = new RectF();

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(this);
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setStatus(boolean status) {
        this.status = status;
        invalidate();
    }

    public void setOnChangeListener(OnChangeListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        // The state flips and the redraw is queued before the listener runs, so the listener sees
        // the new state both in its argument and in the view.
        status = !status;
        invalidate();
        if (listener != null) {
            listener.onChange(this, status);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getResources().getDimensionPixelSize(R.dimen.switch_button_width);
        int h = getResources().getDimensionPixelSize(R.dimen.switch_button_height);
        // resolveSize keeps the resource size unless the parent's measure spec is exact or
        // smaller, so layout_width and layout_height can still override it.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        track.set(0, 0, w, h);
        paint.setColor(getResources().getColor(status ? R.color.switch_button_on : R.color.switch_button_off));
        // A corner radius of h / 2 makes both ends of the track full semicircles.
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        // The knob radius is 0.4 of the height. For h = 30, r = 15 - 3 = 12, centred at x = 15
        // when off or x = w - 15 when on, which leaves a 3-pixel rim of track around it.
        float r = h / 2 - h / 10;
        paint.setColor(getResources().getColor(R.color.switch_button_knob));
        canvas.drawCircle(status ? w - h / 2 : h / 2, h / 2, r, paint);
    }

    public interface OnChangeListener {
        void onChange(SwitchButton sb, boolean state);
    }
}
