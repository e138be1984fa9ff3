/*
 * Ticket row view with an icon, a main text and a detail text, styled from IconTextView attributes
 * like IconTextVeiw. setAbleShowPop switches a pop-up mode on or off: it shows a down-arrow or a
 * blank drawable beside the text, decides whether tapping the text calls onShowPopListener with
 * the row's type, and decides whether getStopId and getStopName return anything. The stop id
 * travels in the text view's tag, set through setTextTag. getId is overridden to report the text
 * view's id, which setTextID can change.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_icon_text_ticket)
public class IconTextVeiw4Ticket extends RelativeLayout {
    /**
     * Row type tags; type defaults to TYPE_GET_ON and is passed to onShowPop on a click.
     */
    public static final int TYPE_GET_ON = 1;
    public static final int TYPE_GET_OFF = 2;
    @ViewById
    ImageView icon;
    @ViewById
    RelativeLayout layout;
    @ViewById
    TextView text, text_detail;
    private onShowPopListener showPopListener;
    /**
     * Pop-up mode flag, false until setAbleShowPop(true): it gates both the click callback and the
     * stop getters.
     */
    private boolean isShow = false;
    public int type = TYPE_GET_ON;

    /**
     * Filled only by the attribute-taking constructors; afterViews returns early when it is null.
     */
    TypedArray typedArray;

    public onShowPopListener getShowPopListener() {
        return showPopListener;
    }

    public void setShowPopListener(onShowPopListener showPopListener) {
        this.showPopListener = showPopListener;
    }

    public IconTextVeiw4Ticket(Context context) {
        super(context);
    }

    public IconTextVeiw4Ticket(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute constructors fill typedArray. afterViews skips styling when it is null.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);

    }

    public IconTextVeiw4Ticket(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextView, defStyle, 0);
    }

    /**
     * Needs the text view bound. Both branches set a right drawable; the blank drawable replaces
     * the arrow when the mode is turned off.
     */
    public void setAbleShowPop(boolean isShow) {
        this.isShow = isShow;
        if (this.isShow) {
            Drawable down = getResources().getDrawable(com.base.app.R.drawable.ico_down);
            // Bounds come from the drawable's minimum size because setCompoundDrawables uses them
            // as given.
            down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
            text.setCompoundDrawables(null, null, down, null);
        } else {
            Drawable down = getResources().getDrawable(com.base.app.R.drawable.nothing_image);
            down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
            text.setCompoundDrawables(null, null, down, null);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Bound to the view with id text; the callback fires only in pop-up mode with a listener set.
     */
    @Click
    void text() {
        if (isShow && this.showPopListener != null) {
            this.showPopListener.onShowPop(type);
        }
    }

    // indices into the IconTextView styleable
    @AfterViews
    void afterViews() {
        if (typedArray == null) {
            return;
        }
        String text = typedArray.getString(2);
        this.text.setText(text);
        String text_detail = typedArray.getString(3);
        this.text_detail.setText(text_detail);
        Drawable icon = typedArray.getDrawable(0);
        this.icon.setImageDrawable(icon);
        // Same styling as IconTextVeiw except that no right-hand icon is read, and the array is
        // recycled once read.
        int textColor = typedArray
                .getColor(4, getContext().getResources().getColor(com.base.app.R.color.font_black));
        this.text.setTextColor(textColor);
        typedArray.recycle();
    }

    /**
     * The position argument receives the row's type, TYPE_GET_ON or TYPE_GET_OFF, not a list
     * position.
     */
    public interface onShowPopListener {

        void onShowPop(int position);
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

    public void setText(SpannableString textStr) {
        text.setText(textStr);
    }

    public void setDetailText(String detail_text) {
        text_detail.setText(detail_text);
    }

    public void setEndView() {
        layout.setBackgroundResource(com.base.app.R.drawable.white_bg_drawable);
    }

    public void setTextTag(String tag) {
        text.setTag(tag);
    }

    public void setTextStr(String str) {
        text.setText(str);
    }

    /**
     * Changes the text view's id, which getId then reports for this whole row.
     */
    public void setTextID(int id) {
        text.setId(id);
    }

    /**
     * Overrides View.getId, so the container reports its text child's id instead of its own.
     */
    public int getId() {
        return text.getId();
    }

    /**
     * "" when pop-up mode is off or no tag was set; otherwise the tag stored by setTextTag.
     */
    public String getStopId() {
        if (isShow) {
            return text.getTag() == null ? "" : text.getTag().toString();
        } else {
            return "";
        }
    }

    /**
     * "" when pop-up mode is off; otherwise the text currently shown.
     */
    public String getStopName() {
        if (isShow) {
            return text.getText() == null ? "" : text.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Exposes the inner text view so callers can style it directly.
     */
    public TextView getTextView() {
        return this.text;
    }
}
