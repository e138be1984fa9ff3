/*
 * Row view with an icon, a main text and a detail text, styled from the IconTextView attributes
 * given in XML. The attribute-taking constructors read those attributes into typedArray.
 * afterViews, run once the views are bound, copies them onto the children and recycles the array.
 * The setters below replace icon or text later and need the views to be bound already.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_icon_text)
public class IconTextVeiw extends RelativeLayout {
    @ViewById
    ImageView icon;
    @ViewById
    RelativeLayout layout;
    @ViewById
    TextView text, text_detail;
    /**
     * Set only by the constructors that receive attributes; null when the view is built from a
     * context alone.
     */
    TypedArray typedArray;

    /**
     * No attributes are read here, so afterViews skips all styling.
     */
    public IconTextVeiw(Context context) {
        super(context);
    }

    public IconTextVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute constructors fill typedArray. afterViews skips styling when it is null.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);

    }

    public IconTextVeiw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute, with no default style resource.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextView, defStyle, 0);
    }

    // indices into the IconTextView styleable
    @AfterViews
    void afterViews() {
        if (typedArray == null) {
            return;
        }
        // Index 2 feeds the main text and index 3 the detail text; a missing attribute gives null,
        // which displays as empty.
        String text = typedArray.getString(2);
        this.text.setText(text);
        String text_detail = typedArray.getString(3);
        this.text_detail.setText(text_detail);
        Drawable icon = typedArray.getDrawable(0);
        this.icon.setImageDrawable(icon);
        int textColor = typedArray
                .getColor(4, getContext().getResources().getColor(com.base.app.R.color.font_black));
        this.text.setTextColor(textColor);
        // The right-hand icon is set only when that attribute is present.
        if (typedArray.hasValue(1)) {
            Drawable rightIcon = typedArray.getDrawable(1);
            // Explicit bounds are needed because setCompoundDrawables draws with the bounds it is
            // given, unlike the variant that measures intrinsic size.
            rightIcon.setBounds(0, 0, rightIcon.getIntrinsicWidth(), rightIcon.getIntrinsicHeight());
            this.text.setCompoundDrawables(null, null, rightIcon, null);
            this.text.setCompoundDrawablePadding(30);
        }
        // Recycled once all values are read; the array must not be read after this.
        typedArray.recycle();
    }

    public void setImage(int iconRes, int textRes) {
        icon.setImageResource(iconRes);
        text.setText(textRes);
    }

    public void setImage(int iconRes, String textStr) {
        icon.setImageResource(iconRes);
        text.setText(textStr);
    }

    public void setText(int textRes) {
        text.setText(textRes);
    }

    public void setText(String textStr) {
        text.setText(textStr);
    }

    public void setDetailText(String detail_text) {
        text_detail.setText(detail_text);
    }

    /**
     * Replaces the inner layout's background with white_bg_drawable.
     */
    public void setEndView() {
        layout.setBackgroundResource(com.base.app.R.drawable.white_bg_drawable);
    }
}
