/*
 * Renders one order row in a list. bind fills the child views from a JsonOrderPay and switches
 * between a paid layout and an unpaid layout. The click listener stored by setButtonClickListener
 * is attached to the row's buttons during bind, with tags that let one listener tell rows apart,
 * so it has to be set before bind to reach them. The view fields are assigned only after
 * ItemOrderView_ inflates the layout, so bind must run on an instance obtained from
 * ItemOrderView_.build.
 */
package com.brinevik.panda.client.bus.ui.item;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonOrderPay;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("ResourceType")
@EViewGroup(R.layout.item_order)
public class ItemOrderView extends FrameLayout {

    /**
     * Fixed label used as the line name in place of a route name whenever orderCls is 1, for the
     * first leg and for the second leg.
     */
    private String pincheStr = "动态拼车";
    /**
     * Read only inside bind, so rows bound before a later setButtonClickListener call keep the
     * listener they were given.
     */
    private View.OnClickListener clickListener;

    @ViewById TextView startTime;
    @ViewById TextView startStop;
    @ViewById TextView endTime;
    @ViewById TextView endStop;
    @ViewById TextView lineName;
    @ViewById TextView orderId;
    @ViewById TextView orderTime;
    @ViewById TextView orderPrice;

    @ViewById RelativeLayout orderOperationLayout;
    @ViewById TextView cancelOrder;
    @ViewById TextView goOnPayOrder;

    @ViewById TextView payTypeLayoutLeft;
    @ViewById TextView payTypeLayoutRight;
    @ViewById TextView payTicketTypeLayoutLeft;
    @ViewById TextView payTicketTypeLayoutRight;
    @ViewById TextView payTicketStatusLayoutLeft;
    @ViewById TextView payTicketStatusLayoutRight;
    @ViewById RelativeLayout payedOperationLayout;
    @ViewById TextView refund;
    @ViewById ImageView status100;
    @ViewById TextView rebuy;


    @ViewById LinearLayout return_order_layout;
    @ViewById TextView secondLineName;
    @ViewById TextView secondStartTime;
    @ViewById TextView secondStartStop;
    @ViewById TextView secondEndTime;
    @ViewById TextView secondEndStop;

    public ItemOrderView(Context context) {
        super(context);
    }

    public void setButtonClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * isPay picks which half of the row is shown. position is stored as a tag on the refund,
     * cancel and continue-pay buttons so the shared listener can map a click back to the list
     * entry. Views a branch does not touch keep whatever an earlier bind of the same instance set.
     */
    public void bind( boolean isPay, JsonOrderPay model, int position) {
        if (isPay) {
            payTypeLayoutLeft.setVisibility(View.VISIBLE);
            payTypeLayoutRight.setVisibility(View.VISIBLE);
            payTicketStatusLayoutLeft.setVisibility(View.VISIBLE);
            payTicketStatusLayoutRight.setVisibility(View.VISIBLE);
            orderOperationLayout.setVisibility(View.GONE);
            payedOperationLayout.setVisibility(View.VISIBLE);
            final String payTyptStr;
            // payType codes 4, 2 and 6 each get their own label. Any other value, null included,
            // falls to the last label, because equals is called on the literal.
            if ("4".equals(model.payType)) {
                payTyptStr = "微信";
            } else if ("2".equals(model.payType)) {
                payTyptStr = "支付宝";
            } else if ("6".equals(model.payType)) {
                payTyptStr = "钱包";
            } else {
                payTyptStr = "后台";
            }
            payTypeLayoutRight.setText(payTyptStr);
            // Status -100 shows the status100 icon, a disabled refund button, and a rebuy button
            // tagged with routeId instead of position. The status text on the right is not set on
            // this path.
            if (model.status == -100) {
                status100.setVisibility(View.VISIBLE);
                refund.setText(com.base.app.R.string.ticket_ask_back);
                refund.setEnabled(false);
                rebuy.setVisibility(View.VISIBLE);
                rebuy.setTag(model.routeId);
                rebuy.setOnClickListener(clickListener);
            }else {
                rebuy.setVisibility(View.GONE);
                status100.setVisibility(View.GONE);
                // Each known status sets the status text and the refund button's enabled state,
                // and only status 1 enables it. Unknown statuses leave both as an earlier bind
                // left them.
                switch (model.status) {
                    case -3:
                        payTicketStatusLayoutRight.setText(com.base.app.R.string.ticket_back_complete);
                        refund.setEnabled(false);
                        refund.setText(com.base.app.R.string.ticket_back_complete);
                        break;
                    case 1:
                        payTicketStatusLayoutRight.setText(com.base.app.R.string.ticket_status_made);
                        refund.setText(com.base.app.R.string.ticket_ask_back);
                        refund.setEnabled(true);
                        break;
                    case 2:// 余量不足
                        payTicketStatusLayoutRight.setText(com.base.app.R.string.ticket_money_not_enough);
                        refund.setText(com.base.app.R.string.ticket_ask_back);
                        refund.setEnabled(false);
                        break;
                    case 3:// 申请退款...
                        payTicketStatusLayoutRight.setText(com.base.app.R.string.ticket_status_making);
                        refund.setEnabled(false);
                        refund.setText(com.base.app.R.string.ticket_ask_back);
                        break;
                    case 4:// 已退款...
                        payTicketStatusLayoutRight.setText(com.base.app.R.string.ticket_status_back);
                        refund.setEnabled(false);
                        refund.setText(com.base.app.R.string.ticket_status_back);
                        break;
                    default:
                        break;
                }
            }
            // Tagged and wired on every paid bind, including the cases above that disable the
            // button.
            refund.setTag(position);
            refund.setOnClickListener(clickListener);
        } else {
            // Unpaid rows hide the payment rows and show cancel and continue-pay. Both carry the
            // same position tag, so the listener tells them apart by which view was clicked.
            payTypeLayoutLeft.setVisibility(View.GONE);
            payTypeLayoutRight.setVisibility(View.GONE);
            payTicketStatusLayoutLeft.setVisibility(View.GONE);
            payTicketStatusLayoutRight.setVisibility(View.GONE);
            orderOperationLayout.setVisibility(View.VISIBLE);
            payedOperationLayout.setVisibility(View.GONE);
            cancelOrder.setTag(position);
            goOnPayOrder.setTag(position);
            cancelOrder.setOnClickListener(clickListener);
            goOnPayOrder.setOnClickListener(clickListener);
        }
        final String tickTypeStr;
        // Codes D, M, W and A map to their own labels. Anything else, null included, gets the same
        // label as M.
        if ("D".equals(model.ticketType)) {
            tickTypeStr = "日票";
        } else if ("M".equals(model.ticketType)) {
            tickTypeStr = "月票";
        } else if ("W".equals(model.ticketType)) {
            tickTypeStr = "周票";
        } else if("A".equals(model.ticketType)) {
            tickTypeStr = "活动专线票";
        } else {
            tickTypeStr = "月票";
        }
        orderTime.setText(model.createDate);
        payTicketTypeLayoutRight.setText(tickTypeStr);
        // payAmount is passed as the format argument of the price string resource.
        orderPrice.setText(getResources().getString(com.base.app.R.string.price, model.payAmount));
        orderId.setText(model.orderNumber);
        startTime.setText(model.upStopTime);
        endTime.setText(model.downStopTime);
        startStop.setText(model.upStopName);
        endStop.setText(model.downStopName);

        // orderCls 0 shows routeName and 1 shows the fixed label. Any other value leaves lineName
        // unchanged.
        switch (model.orderCls) {
            case 0:
                lineName.setText(model.routeName);
                break;
            case 1:
                lineName.setText(pincheStr);
                break;
            default:
                break;
        }
        // takeType 1 reveals the second-leg block and fills it like the first leg, choosing its
        // line name by orderCls again. Any other takeType hides the block without clearing its
        // text.
        if (model.takeType == 1) {
            return_order_layout.setVisibility(View.VISIBLE);
            switch (model.orderCls) {
                case 0:
                    secondLineName.setText(model.secondRouteName);
                    break;
                case 1:
                    secondLineName.setText(pincheStr);
                    break;
                default:
                    break;
            }
            secondStartStop.setText(model.secondUpStopName);
            secondStartTime.setText(model.secondUpStopTime);
            secondEndStop.setText(model.secondDownStopName);
            secondEndTime.setText(model.secondDownStopTime);
        } else {
            return_order_layout.setVisibility(View.GONE);
        }

    }

}
