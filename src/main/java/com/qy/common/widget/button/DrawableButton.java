/*
 * Combines a LinearLayout with an inflated TextView that shows a label and at most one icon, on a
 * side chosen by an integer. The constructor copies label, size, colour, icon, padding and
 * position from attributes. init must run after those reads: it inflates the layout, applies the
 * values to the text view and places the icon. setText and setDrawableImage change the text view
 * later.
 */
package com.qy.common.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.R;

/**
 * <pre>
 * 说明:      带图标的按钮
 * </pre>
 */
public class DrawableButton extends LinearLayout {

    private LayoutInflater inflater;
    private TextView buttonText;

    private String buttonLabel = "button";
    /**
     * Treated as sp: it is only used as the fallback at the attribute read, where it is converted
     * to pixels.
     */
    private float textSize = 14f;
    private int textColor = 0xFF00FFFF;
    /**
     * Used directly as a pixel fallback by getDimension.
     */
    private float drawablePadding = 10f;
    private Drawable drawableLeftIcon;
    /**
     * Any value other than 0 to 3 leaves the text view with no icon.
     */
    private int drawablePosition = 0;// 0:左边 1：右边 2：上边 3：下边

    public DrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.DrwableButton);
        // getString takes no default, so the label becomes null when the attribute is absent.
        buttonLabel = mTypedArray.getString(R.styleable.DrwableButton_text);
        // getDimension returns pixels, and the fallback is converted to pixels too, so textSize
        // always holds pixels. That is why init applies it with COMPLEX_UNIT_PX.
        textSize = mTypedArray.getDimension(R.styleable.DrwableButton_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
        textColor = mTypedArray.getColor(R.styleable.DrwableButton_textColor, textColor);
        drawableLeftIcon = mTypedArray.getDrawable(R.styleable.DrwableButton_drawable);
        drawablePadding = mTypedArray.getDimension(R.styleable.DrwableButton_drawablePadding, drawablePadding);
        drawablePosition = mTypedArray.getInt(R.styleable.DrwableButton_drawablePosition, drawablePosition);
        init();
        mTypedArray.recycle();
    }


    private void init() {
        inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated children join this layout and the findViewById
        // below finds the text view.
        inflater.inflate(R.layout.layout_of_drawable_button, this, true);
        setGravity(Gravity.CENTER);
        buttonText = (TextView) findViewById(R.id.drawable_button_text);
        buttonText.setText(buttonLabel);
        buttonText.setTextColor(textColor);
        buttonText.setGravity(Gravity.CENTER);
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (drawableLeftIcon != null) {
            // setCompoundDrawables draws a drawable at its current bounds. Without this step the
            // icon would have zero size.
            drawableLeftIcon.setBounds(0, 0, drawableLeftIcon.getIntrinsicWidth(), drawableLeftIcon.getIntrinsicHeight());
            buttonText.setCompoundDrawablePadding((int) drawablePadding);
        }
        setDrawablePosition();
    }

    private void setDrawablePosition() {
        switch (drawablePosition) {
            case 0:
                buttonText.setCompoundDrawables(drawableLeftIcon, null, null, null);
                break;
            case 1:
                buttonText.setCompoundDrawables(null, null, drawableLeftIcon, null);
                break;
            case 2:
                buttonText.setCompoundDrawables(null, drawableLeftIcon, null, null);
                break;
            case 3:
                buttonText.setCompoundDrawables(null, null, null, drawableLeftIcon);
                break;
            default:
                break;
        }
    }

    public void setText(String text) {
        buttonText.setText(text);
    }


    /**
     * Padding is applied here again because init only sets it when an attribute icon exists.
     * Drawables passed in here need their bounds set by the caller.
     */
    public void setDrawableImage(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        buttonText.setCompoundDrawablePadding((int) drawablePadding);
        buttonText.setCompoundDrawables(left, top, right, bottom);
    }
}
