/*
 * Draws a filled circle of a set radius in the centre of the view, with optional bold text centred
 * over it. The three-argument constructor reads colour, text size, radius, text and text colour
 * from styled attributes. init then sets up the circle paint. Only when text is non-empty does it
 * build the text paint and measure the text into mBound, which onDraw uses to centre the string.
 * setText rebuilds that paint and those bounds before asking for a redraw.
 */
package com.qy.common.widget.badge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.base.app.R;

/**
 * <pre>
 * 说明:      自定义徽章控件
 * </pre>
 */
public class BadgeView extends View {

    private Paint paint = new Paint();
    private Paint paintText;

    private int color;
    private int textSize;
    private int radius;
    private String text;
    private int textColor;

    private Rect mBound; // 用于存放测量文字Rect

    public BadgeView(Context context) {
        super(context);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BadgeView, defStyle, 0);
        color = typedArray.getColor(R.styleable.BadgeView_bv_color, Color.RED);
        // Default text size is 10sp, converted to pixels for the current screen density.
        textSize = typedArray.getDimensionPixelSize(R.styleable.BadgeView_bv_textSize, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        // Read with getInt, not as a dimension, so the number is used directly as a pixel radius
        // in drawCircle. The default is 10.
        radius = typedArray.getInt(R.styleable.BadgeView_bv_radius, 10);
        text = typedArray.getString(R.styleable.BadgeView_bv_text);
        textColor = typedArray.getColor(R.styleable.BadgeView_bv_textColor, Color.WHITE);
        typedArray.recycle();
        init();

    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }


    private void init() {
        paint.setAlpha(230);
        paint.setColor(color);
        paint.setAntiAlias(true);
        if (!TextUtils.isEmpty(text)) {
            initTextPaint();
        }
    }

    private void initTextPaint() {
        paintText = new Paint();
        paintText.setColor(textColor);
        // Alpha is set after the colour, so 230 out of 255 stays in effect and the text is
        // slightly translucent.
        paintText.setAlpha(230);
        paintText.setAntiAlias(true);
        paintText.setTextSize(textSize);
        paintText.setTypeface(Typeface.DEFAULT_BOLD);
        mBound = new Rect();
        // These bounds are recomputed each time the text changes. onDraw reads their width and
        // height to centre the string.
        paintText.getTextBounds(text, 0, text.length(), mBound);
    }

    /**
     * Rejecting null or empty text keeps paintText and mBound built whenever text is non-empty,
     * which onDraw relies on.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("text can not be empty");
        }
        this.text = text;
        initTextPaint();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is centred on half the measured size, so a 40x40 view gets its centre at (20,
        // 20).
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius, paint);
        if (!TextUtils.isEmpty(text)) {
            if (TextUtils.equals(text, "1")) {
                // The y value of drawText is the baseline, so adding half the text height lowers
                // the baseline and the glyphs sit around the centre. With width 40 and text width
                // 10, x is 20 - 5 = 15 for most text, and the single character "1" is moved 4px
                // further left, to 11.
                canvas.drawText(text, getWidth() / 2 - mBound.width() / 2 - 4, getHeight() / 2 + mBound.height() / 2, paintText);
            } else {
                canvas.drawText(text, getWidth() / 2 - mBound.width() / 2, getHeight() / 2 + mBound.height() / 2, paintText);
            }
        }
    }
}
