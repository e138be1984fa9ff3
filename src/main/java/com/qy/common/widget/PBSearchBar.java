/*
 * PBSearchBar is an EditText search box. It shows a search icon on the left and a clear icon on
 * the right only while text is present. A tap released near the clear icon empties the field.
 * Every edit cancels any pending notification and posts a new one through a Handler after
 * delayTime. As a result, the registered listener receives only the text that stays unchanged for
 * that long. Icons come from default drawables unless the PBSearchBar styleable attributes supply
 * replacements.
 */
package com.qy.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.base.app.R;

public class PBSearchBar extends EditText implements TextWatcher {


    /**
     * 点击清除按钮图片
     */
    Drawable imgCloseButton = getResources().getDrawable(
            R.drawable.del);

    /**
     * 左侧的搜索放大镜图片
     */
    Drawable searchIcon = getResources().getDrawable(
            R.drawable.search_icon);

    OnTextChangedListener textChangedListener;

    /**
     * 连续输入时控制文本变化事件发生的DELAY时间
     */
    private long delayTime = 500l;
    /**
     * Message code used both to post and to cancel the delayed text notification.
     */
    private static final int PB_SEARCH_BOX_DELAY = 0x2331;


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so the
     * listener is called on that thread.
     */
    Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the string captured when the message was posted, not the field's current
            // text.
            if (textChangedListener != null)
                textChangedListener.onTextChanged(msg.obj.toString());
            super.handleMessage(msg);
        }
    };


    /**
     * 文本变化事件接口回调
     */
    public interface OnTextChangedListener {
        /**
         * 文本变化事件
         *
         * @param text 文本内容
         */
        void onTextChanged(String text);
    }

    public PBSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the custom icon attributes. The TypedArray is recycled only after both drawables
        // have been fetched.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PBSearchBar, 0, 0);
        if (t != null) {
            // 未设置属性时保留默认图片
            Drawable icon = t.getDrawable(R.styleable.PBSearchBar_sb_searchIcon);
            if (icon != null) {
                searchIcon = icon;
            }
            Drawable clear = t.getDrawable(R.styleable.PBSearchBar_sb_clearIcon);
            if (clear != null) {
                imgCloseButton = clear;
            }
            t.recycle();
        } else {
            // Reloads the same default already set by the field initialiser, so the search icon is
            // unchanged on this path.
            searchIcon = getResources().getDrawable(R.drawable.search_icon);
        }
        init();
    }

    /**
     * Same as the two-argument constructor, except it has no fallback branch when the TypedArray
     * is null.
     */
    public PBSearchBar(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PBSearchBar, 0, 0);
        if (t != null) {
            // 未设置属性时保留默认图片
            Drawable icon = t.getDrawable(R.styleable.PBSearchBar_sb_searchIcon);
            if (icon != null) {
                searchIcon = icon;
            }
            Drawable clear = t.getDrawable(R.styleable.PBSearchBar_sb_clearIcon);
            if (clear != null) {
                imgCloseButton = clear;
            }
            t.recycle();
        }
        init();
    }

    /**
     * 设置文本变化监听
     *
     * @param l
     */
    public void setOnTextChangeListener(OnTextChangedListener l) {
        textChangedListener = l;
    }

    /**
     * 设置文本变化延迟值
     *
     * @param time
     */
    public void setDelayTime(long time) {
        // Negative delays are clamped. For example, -100 becomes 0, so the notification is posted
        // for the next looper pass.
        delayTime = time < 0 ? 0 : time;
    }

    /**
     * setCompoundDrawables uses the drawables' existing bounds, so both icons get their intrinsic
     * size first or they would draw with empty bounds.
     */
    private void init() {
        imgCloseButton.setBounds(0, 0, imgCloseButton.getIntrinsicWidth(),
                imgCloseButton.getIntrinsicHeight());
        searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(),
                searchIcon.getIntrinsicHeight());
        setSingleLine();
        // The right slot is null, so the clear icon starts hidden, while the existing top and
        // bottom drawables are kept.
        this.setCompoundDrawables(searchIcon, this.getCompoundDrawables()[1],
                null, this.getCompoundDrawables()[3]);
        this.setCompoundDrawablePadding(15);
        this.addTextChangedListener(this);

        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean rlt = false;
                PBSearchBar et = PBSearchBar.this;
                // The hit test runs only while the clear icon is showing, that is, while there is
                // text.
                if (et.getCompoundDrawables()[2] != null) {
                    // 是否为触摸放开
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // 触碰范围显示第2个图片+手指尖50像素的范围
                        boolean isInnerWidth = (event.getX() + 50) > (et.getWidth() - et.getPaddingRight() - imgCloseButton.getIntrinsicWidth());
                        if (isInnerWidth) {
                            // Clearing also fires the TextWatcher, so the listener later receives
                            // an empty string after the delay.
                            et.setText("");
                            // 清除清除点击图片
                            handleClearButton();
                            // Returning true consumes the release so the EditText does not also
                            // handle it, for example by moving the cursor.
                            rlt = true;
                        }
                    }
                }
                return rlt;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        handleClearButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Debounce: for example, typing "a" then "ab" within 500 ms cancels the first message, so
        // only "ab" is delivered.
        sHandler.removeMessages(PB_SEARCH_BOX_DELAY);
        android.os.Message msg = sHandler.obtainMessage(PB_SEARCH_BOX_DELAY,
                s.toString());
        sHandler.sendMessageDelayed(msg, delayTime);
    }

    /**
     * Removes the right drawable when the text is empty and adds the clear icon when text exists
     * and the slot is empty.
     */
    void handleClearButton() {
        if (this.getText().toString().equals("")) {
            this.setCompoundDrawables(searchIcon,
                    this.getCompoundDrawables()[1], null,
                    this.getCompoundDrawables()[3]);
        } else {
            // Skips re-setting drawables on every keystroke once the clear icon is already shown.
            if (this.getCompoundDrawables()[2] == null) {
                this.setCompoundDrawables(searchIcon,
                        this.getCompoundDrawables()[1], imgCloseButton,
                        this.getCompoundDrawables()[3]);
            }
        }
    }

}
