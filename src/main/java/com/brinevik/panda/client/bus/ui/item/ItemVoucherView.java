/*
 * Renders one voucher row in two modes. bindByUserCenter shows whether the voucher is used,
 * expired or still usable, and for what. bindByOrder shows a use or cancel-use action depending on
 * whether this is the chosen voucher. Both go through setBase, which fills the title, the styled
 * amount and the expiry date. showDivider lets the list hide the divider under a row.
 */
package com.brinevik.panda.client.bus.ui.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonPassengerVoucherGainModel;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("ResourceType")
@EViewGroup(R.layout.item_vouchers)
public class ItemVoucherView extends FrameLayout {

    @ViewById TextView voucherTitle;
    @ViewById TextView voucherType;
    @ViewById TextView vouchersUse;

    @ViewById TextView voucherValue;
    @ViewById TextView voucherDate;

    @ViewById View voucherItemDivider;

    public ItemVoucherView(Context context) {
        super(context);
    }

    /**
     * used is checked before expire, so a voucher that is both shows the used label. For a usable
     * voucher, voucherCls 0 picks label and colour by ticketType, and anything but M or A gets the
     * remaining label. voucherCls 1 gets its own label and background. Other voucherCls values
     * leave voucherType as an earlier bind set it.
     */
    public void bindByUserCenter(final JsonPassengerVoucherGainModel.Voucher model){
        setBase(model);
        if (model.used) {
            voucherType.setVisibility(View.GONE);
            vouchersUse.setVisibility(View.VISIBLE);
            vouchersUse.setText("已使用");
        } else if (model.expire) {
            voucherType.setVisibility(View.GONE);
            vouchersUse.setVisibility(View.VISIBLE);
            vouchersUse.setText("已过期");
        } else {
            voucherType.setVisibility(View.VISIBLE);
            vouchersUse.setVisibility(View.GONE);
            if (model.voucherCls == 0) {
                System.out.println("------>>>" + model.ticketType);
                if ("M".equals(model.ticketType)) {
                    voucherType.setText("月票专用");
                    voucherType.setBackgroundResource(com.base.app.R.color.font_blue);
                } else if ("A".equals(model.ticketType)) {
                    voucherType.setText("活动专用");
                    voucherType.setBackgroundResource(com.base.app.R.color.ticket_special_color);
                } else {
                    voucherType.setText("日票专用");
                    voucherType.setBackgroundResource(com.base.app.R.color.font_blue);
                }
            } else if (model.voucherCls == 1) {
                voucherType.setBackgroundResource(com.base.app.R.drawable.orange_round_bg_drawable);
                voucherType.setText("夜间班车专用");
            }
        }
    }
    /**
     * id is the chosen voucher's id and must not be null, since equals is called on it. A matching
     * voucherId shows the cancel-use label, and any other shows the use label.
     */
    public void bindByOrder(final JsonPassengerVoucherGainModel.Voucher model, String id){
        voucherType.setVisibility(View.GONE);
        vouchersUse.setVisibility(View.VISIBLE);
        setBase(model);
        if (id.equals(model.voucherId))
            vouchersUse.setText("取消使用");
        else
            vouchersUse.setText("使用");
    }

    private void setBase(JsonPassengerVoucherGainModel.Voucher model){
        voucherTitle.setText(model.title);
        // Span 0 to 1 styles the currency sign and span 1 to the end styles the number. For amount
        // 20 the text is ￥20, with the sign at [0,1) and the digits at [1,3).
        SpannableString sstring =  new SpannableString("￥" + model.amount);
        sstring.setSpan(new TextAppearanceSpan(getContext(), com.base.app.R.style.voucher_value_flag_style), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sstring.setSpan(new TextAppearanceSpan(getContext(), com.base.app.R.style.voucher_value_style), 1, sstring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        voucherValue.setText(sstring);
        // expireDate must have at least ten characters or substring throws. Only the first ten are
        // shown, which drops anything after a year-month-day date.
        voucherDate.setText("有效期至: " + model.expireDate.substring(0, 10));
    }

    public void showDivider(boolean show){
        // INVISIBLE rather than GONE keeps the divider's space, so rows with and without it stay
        // the same height.
        voucherItemDivider.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
