/*
 * A FrameLayout holding an inflated text view and image view, where each setter shows one child
 * and hides the other. Setting text shows the text and hides the image, and setting an image does
 * the reverse. Every constructor runs init, which looks the children up once, and the setters
 * depend on that. A click listener is shared by the frame and both children.
 */
package com.qy.common.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.R;

/**
 * <pre>
 * 说明:      自定义Button控件, 可选择文字或图片
 * </pre>
 */
public class PBImageButton extends FrameLayout {


    private TextView button;
    private ImageView imageView;

    public PBImageButton(Context context) {
        super(context);
        init(null, 0);
    }

    public PBImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PBImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // attachToRoot is true, so both children become part of this frame.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_pb_image_button, this, true);
        findViews();
    }

    private void findViews() {
        button = (TextView) findViewById(R.id.pb_button);
        imageView = (ImageView) findViewById(R.id.pb_image);
    }

    public void setText(String text) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Returns the stored text even when the image is the visible child.
     */
    public String getText() {
        return button.getText().toString();
    }

    /**
     * The int is a string resource id, resolved by TextView.
     */
    public void setText(int text) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        imageView.setVisibility(View.GONE);
    }

    public void setImage(int imageResource) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(imageResource);
        button.setVisibility(View.GONE);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // The children may consume taps themselves, so the same listener is set on them as well as
        // on the frame.
        button.setOnClickListener(l);
        imageView.setOnClickListener(l);
    }
}
