/*
 * A month-or-day ticket picker with a buy button, inflated into a RelativeLayout. Tapping an
 * option stores "M" or "D" in ticketType, gives the tapped option the pressed style and the other
 * the normal style, remembers the tapped view in clickedView, and enables buy. Tapping buy hands
 * the code and the JsonTicketType held in the chosen view's tag to the registered
 * OnBuyButtonClick. setEnable resets both options to the normal style but keeps the stored choice,
 * which chooseLastChoosedTicket later restores if that option is still enabled.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonBuyTicketTypeModelResult.JsonTicketType;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EView;

@EView
public class TicketTypeView extends RelativeLayout implements View.OnClickListener {

    private TextView dayTicket;
    private TextView monTicket;
    private TextView buyButton;
    private LayoutInflater inflater;
    /**
     * The option last picked, or null before any pick; on a buy tap its tag supplies the
     * JsonTicketType.
     */
    private TextView clickedView;

    /**
     * Left padding from the day view, reapplied as both left and right padding after each
     * background change, because setBackgroundResource can replace a view's padding with the
     * drawable's own.
     */
    private int pl;

    /**
     * Top padding from the day view, reapplied as both top and bottom padding.
     */
    private int pt;

    /**
     * "M" or "D" once an option is picked, null before; setEnable does not clear it.
     */
    private String ticketType;

    public enum STATUS {
        EMPTY, INITIAL, CHOOSE, DISABLE;
    }

    public TicketTypeView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        init();
    }

    public TicketTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        init();
    }

    private void init() {

        // Tags this view itself, apart from the JsonTicketType tags on the option views.
        setTag(STATUS.EMPTY);
        // The layout must be inflated here first, or the findViewById lookups below return null.
        inflater.inflate(R.layout.view_buy_ticket_type, this, true);

        monTicket = (TextView) findViewById(R.id.buyMonthTicket);
        dayTicket = (TextView) findViewById(R.id.buyDayTicket);

        dayTicket.setOnClickListener(this);
        monTicket.setOnClickListener(this);

        buyButton = (TextView) findViewById(R.id.buyTicket);
        buyButton.setOnClickListener(this);

        // Padding is read before any background is set, so it is the layout's own value.
        pl = dayTicket.getPaddingLeft();
        pt = dayTicket.getPaddingTop();
    }

    @Override
    public void onClick(View v) {
        if (v == buyButton) {
            // A buy tap before any option is picked does nothing.
            if (clickedView == null) {
                return;
            }
            clickListener.onClick(buyButton, getChoosedTicketType(),
                    (JsonTicketType) clickedView.getTag());
        } else {
            // Only the two options and buy have this listener, so this branch handles an option
            // tap.
            if (v == monTicket) {
                ticketType = "M";
                setMonthTicketBackground(com.base.app.R.drawable.line_detail_buy_month_ticket_layout_pressed_bg,
                        R.color.font_white);// 设置月票背景为蓝色，字体颜色为白色
                setDayTicketBackground(com.base.app.R.drawable.line_detail_buy_day_ticket_layout_selector,
                        com.base.app.R.color.toolbar_bg);// 设置日票背景为白色，字体颜色为蓝色
            } else if (v == dayTicket) {
                ticketType = "D";
                setDayTicketBackground(com.base.app.R.drawable.line_detail_buy_day_ticket_layout_pressed_bg,
                        R.color.font_white);
                setMonthTicketBackground(
                        com.base.app.R.drawable.line_detail_buy_month_ticket_layout_selector,
                        com.base.app.R.color.toolbar_bg);
            }
            // A tap that re-picks the same option just repeats the same styling.
            clickedView = (TextView) v;
            buyButton.setEnabled(true);
        }
    }

    private void setMonthTicketBackground(int background, int textColor) {
        monTicket.setTextColor(getResources().getColor(textColor));
        monTicket.setBackgroundResource(background);
        monTicket.setPadding(pl, pt, pl, pt);
    }

    private void setDayTicketBackground(int background, int textColor) {
        dayTicket.setTextColor(getResources().getColor(textColor));
        dayTicket.setBackgroundResource(background);
        dayTicket.setPadding(pl, pt, pl, pt);
    }

    /**
     * 选择上次的ticket类型背景
     */
    public void chooseLastChoosedTicket() {

        // With no earlier pick there is nothing to restore, so buy stays off.
        if (TextUtils.isEmpty(ticketType)) {

            buyButton.setEnabled(false);
            return;
        }

        if (ticketType == "M" && monTicket.isEnabled()) {// 月票可用
            setMonthTicketBackground(
                    com.base.app.R.drawable.line_detail_buy_month_ticket_layout_pressed_bg,
                    R.color.font_white);
            setDayTicketBackground(
                    com.base.app.R.drawable.line_detail_buy_day_ticket_layout_selector,
                    com.base.app.R.color.toolbar_bg);
            clickedView = monTicket;
            buyButton.setEnabled(true);
        } else if (ticketType == "D" && dayTicket.isEnabled()) {// 日票可用
            setDayTicketBackground(
                    com.base.app.R.drawable.line_detail_buy_day_ticket_layout_pressed_bg,
                    R.color.font_white);
            setMonthTicketBackground(
                    com.base.app.R.drawable.line_detail_buy_month_ticket_layout_selector,
                    com.base.app.R.color.toolbar_bg);
            clickedView = dayTicket;
            buyButton.setEnabled(true);
        } else {
            buyButton.setEnabled(false);
        }

    }

    /**
     * For example, setEnable(true) after a month pick shows both options unselected, while
     * ticketType is still "M", so chooseLastChoosedTicket can highlight month again.
     */
    public void setEnable(boolean enable) {
        setDayTicketBackground(
                com.base.app.R.drawable.line_detail_buy_day_ticket_layout_selector,
                com.base.app.R.color.toolbar_bg);
        setMonthTicketBackground(
                com.base.app.R.drawable.line_detail_buy_month_ticket_layout_selector,
                com.base.app.R.color.toolbar_bg);
        monTicket.setEnabled(enable);
        dayTicket.setEnabled(enable);
        buyButton.setEnabled(enable);
    }

    /**
     * Changes only clickability, not style or the buy button.
     */
    public void setEnableBuyMonthTicket(boolean enable) {
        monTicket.setEnabled(enable);
    }

    public void setEnableBuyDayTicket(boolean enable) {
        dayTicket.setEnabled(enable);
    }

    public String getChoosedTicketType() {
        return ticketType;
    }

    /**
     * Must be set before buy is tapped after a pick, since onClick calls it without a check.
     */
    OnBuyButtonClick clickListener;

    public void setOnBuyClickListener(OnBuyButtonClick l) {

        this.clickListener = l;
    }

    public interface OnBuyButtonClick {

        void onClick(TextView buyButton, String ticketType,
                JsonTicketType jsonTicketType);
    }

    /**
     * The stored object comes back through the buy callback when month is the chosen option.
     */
    public void setMonthTicketInfo(JsonTicketType jsonTicketType) {

        monTicket.setTag(jsonTicketType);
    }

    public void setDayTicketInfo(JsonTicketType jsonTicketType) {

        dayTicket.setTag(jsonTicketType);
    }

    public JsonTicketType getMonthTicketInfo() {

        return (JsonTicketType) monTicket.getTag();
    }

    public JsonTicketType getDayTicketInfo() {

        return (JsonTicketType) dayTicket.getTag();
    }

    /**
     * True when at least one option can still be picked.
     */
    public boolean canBuyTicket() {

        return monTicket.isEnabled() || dayTicket.isEnabled();
    }
}
