/*
 * Two-row location picker: an upper and a lower row, each with an icon, a main text and a detail
 * text, filled from XML styleable attributes once the views are bound. Tapping an enabled row
 * opens SearchPoiActivity_ for a result and passes it the current location from BusUtil. The
 * activity also gets a title and hint built from that row's detail attribute unless the setters
 * override them. The request code TYPE_UP or TYPE_DOWN marks which row the result is for. The
 * label setters turn a row into fixed, non-clickable text. styledAttributes is read by both
 * onCreateView and onClick, so it must be set before either runs.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.brinevik.panda.client.bus.ui.activitys.SearchPoiActivity_;
import com.brinevik.panda.pandabus.utils.BusUtil;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_location)
public class LocationView extends RelativeLayout {


    /**
     * Only the two constructors that take an AttributeSet assign this, and both onCreateView and
     * onClick read from it.
     */
    TypedArray styledAttributes;

    @ViewById
    RelativeLayout layout_up, layout_down;

    @ViewById
    TextView text_up, text_detail_up, text_down, text_detail_down;

    @ViewById
    ImageView icon_up, icon_down;

    public static final String KEY_TEXT = "text";
    /**
     * Request codes passed to startForResult, 1003 for the upper row and 1004 for the lower, so
     * the receiver can tell which row a result belongs to.
     */
    public static final int TYPE_UP = 1003, TYPE_DOWN = 1004;


    /**
     * An empty value means the search title or hint is built from the row's detail attribute;
     * onClick compares these with equals, so they must not be set to null.
     */
    private String up_Title = "", up_Hint = "", down_Title = "", down_Hint = "";
    private String title;
    private String hint;
    private boolean showCommonAddress = true;

    @SuppressLint("NewApi")
    public LocationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LocationView);

    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LocationView);

    }


    public LocationView(Context context) {
        super(context);

    }

    public void setUpText(String text) {
        text_up.setText(text);
    }

    /**
     * Turns the upper row into a fixed label: the nulls strip any compound drawables from text_up,
     * and disabling the row makes onClick ignore it.
     */
    public void setUpTextLabel(String text) {
        text_up.setText(text);
        text_up.setCompoundDrawables(null, null, null,
                null);
        layout_up.setEnabled(false);
        layout_up.setClickable(false);
        layout_up.clearFocus();

    }


    public void setDownText(String text) {
        text_down.setText(text);
    }

    /**
     * Same as setUpTextLabel, but for the lower row.
     */
    public void setDownTextLabel(String text) {
        text_down.setText(text);
        text_down.setCompoundDrawables(null, null, null,
                null);
        layout_down.setEnabled(false);
        layout_down.setClickable(false);
        layout_down.clearFocus();

    }

    /**
     * 是否显示短虚线
     *
     * @param isshow
     */
    public void isShowLastLine(boolean isshow) {

        // Only the lower row's background changes: false gives the plain white drawable, true
        // gives the bottom_line_65left line.
        if (!isshow)
            layout_down.setBackgroundResource(com.base.app.R.drawable.white_bg_drawable);
        else
            layout_down.setBackgroundResource(com.base.app.R.drawable.bottom_line_65left);

    }

    public void setShowCommonAddress(boolean show) {
        this.showCommonAddress = show;
    }


    public String getUp_Title() {
        return up_Title;
    }

    public void setUp_Title(String up_Title) {
        this.up_Title = up_Title;
    }

    public String getUp_Hint() {
        return up_Hint;
    }

    public void setUp_Hint(String up_Hint) {
        this.up_Hint = up_Hint;
    }


    public String getDown_Title() {
        return down_Title;
    }

    public void setDown_Title(String down_Title) {
        this.down_Title = down_Title;
    }

    public String getDown_Hint() {
        return down_Hint;
    }

    public void setDown_Hint(String down_Hint) {
        this.down_Hint = down_Hint;
    }

    @AfterViews
    void onCreateView() {

        /** 在xml中配置上下两栏的 提示信息 */
        // styleable indices: 0 up icon, 1 up detail, 2 up text, 3 down icon, 4 down detail, 5 down text
        String up_text = styledAttributes.getString(2);
        // A missing attribute yields null, which setText and setImageDrawable turn into empty text
        // and no image.
        text_up.setText(up_text);
        String up_detail = styledAttributes.getString(1);
        text_detail_up.setText(up_detail);
        Drawable up_Drawable = styledAttributes.getDrawable(0);
        icon_up.setImageDrawable(up_Drawable);


        String down_text = styledAttributes.getString(5);
        text_down.setText(down_text);
        String down_detail = styledAttributes.getString(4);
        text_detail_down.setText(down_detail);
        Drawable down_Drawable = styledAttributes.getDrawable(3);
        icon_down.setImageDrawable(down_Drawable);


    }

    @Click({R.id.layout_up, R.id.layout_down})
    void onClick(View view) {
        // Rows turned into labels are disabled, so a tap on them does nothing here.
        if (view.isEnabled()) {
            String hint_title;
            title = "";
            hint = "";
            switch (view.getId()) {
                case R.id.layout_up:
                    // The detail attribute supplies the default wording: with detail "Station" and
                    // no override, the title becomes "选择Station" and the hint "输入Station".
                    hint_title = styledAttributes.getString(1);

                    if (up_Title.equals(""))
                        title = "选择" + hint_title;
                    else
                        title = up_Title;

                    if (up_Hint.equals(""))
                        hint = "输入" + hint_title;
                    else
                        hint = up_Hint;


                    // The search activity receives a LatLng built from BusUtil's current location,
                    // the chosen title and hint, the showCommonAddress flag, and TYPE_UP as its
                    // request code.
                    SearchPoiActivity_
                            .intent(getContext())
                            .location(new LatLng(BusUtil.getCurrentLocation().getLatitude(), BusUtil.getCurrentLocation().getLongitude()))
                            .titleText(title)
                            .textHint(hint).showCommonAddress(showCommonAddress)
                                                                          .startForResult(TYPE_UP);

                    break;
                case R.id.layout_down:
                    // Index 4 is the lower row's detail, which gives the same kind of defaults as
                    // the upper row but is checked against the lower row's overrides.
                    hint_title = styledAttributes.getString(4);
                    if (down_Title.equals(""))
                        title = "选择" + hint_title;
                    else
                        title = down_Title;

                    if (down_Hint.equals(""))
                        hint = "输入" + hint_title;
                    else
                        hint = down_Hint;

                    SearchPoiActivity_
                            .intent(getContext())
                            .location(new LatLng(BusUtil.getCurrentLocation().getLatitude(), BusUtil.getCurrentLocation
                                    ().getLongitude()))
                            .titleText(title)
                            .textHint(hint).showCommonAddress(showCommonAddress)
                            .startForResult(TYPE_DOWN);


                    break;

                default:
                    break;
            }


        }

    }


}
