/*
 * Shows an order for confirmation before payment, with a countdown of the time left to pay. When
 * isBuyTicket is set, the order is read from the shared DataMemeryInstance, bound to the departure
 * view and, for a second leg, the return view. A UI-thread task repeats every second to count down
 * the remaining time until it reaches zero. Pay opens OrderPayActivity for the same order and
 * closes this screen. The activity adds itself to ActivityFinish after injection and removes
 * itself in onActivityFinish.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.base.app.activity.BaseActivity;
import com.qy.common.widget.dialog.CommonDialog;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonOrderTicketModel;
import com.brinevik.panda.client.bus.ui.views.OrderInformationView;
import com.brinevik.panda.client.bus.util.ActivityFinish;
import com.brinevik.panda.client.bus.util.UIUtil;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_order_confirm)
public class OrderConfirmActivity extends BaseActivity {

  @ViewById
  OrderInformationView departureLayout;
  @ViewById
  OrderInformationView returnLayout;
  @ViewById
  TextView orderTimeRemaining;
  @ViewById
  TextView orderNumber;
  @ViewById
  TextView orderMoney;
  @ViewById
  Button payBtn;

  /**
   * Set only when isBuyTicket is true; payBtn reads its order id.
   */
  JsonOrderTicketModel orderTicket;
  /**
   * Remaining payment time in milliseconds, counted down by updateOrderTime.
   */
  long orderTime;

  @Extra
  String type;
  @Extra
  String routeId;
  @Extra
  boolean isBuyTicket;
  @Extra
  String upStopName;
  @Extra
  String downStopName;

  @AfterViews
  void afterViews() {
    setTitleText("订单确认");
    if (isBuyTicket) {
      orderTicket = DataMemeryInstance.getInstance().orderTicket;
      departureLayout.bind(orderTicket.results.upStopName, orderTicket.results.downStopName,
          orderTicket.results.upStopTime, orderTicket.results.routeName, orderTicket.results.validDate);
      payBtn.setText(getString(com.base.app.R.string.pay_now_money, orderTicket.results.orderAmount));
      orderMoney.setText(getString(com.base.app.R.string.price, orderTicket.results.orderAmount));
      orderNumber.setText(orderTicket.results.orderNumber);
      // The server gives minutes; e.g. 15 becomes 15 × 1000 × 60 = 900000 ms, or 900 one-second
      // ticks.
      orderTime = orderTicket.results.orderPayingRemainTime * 1000 * 60;
      // The plain minutes text shows until the first tick, one second later, replaces it with the
      // formatted time.
      orderTimeRemaining.setText(orderTicket.results.orderPayingRemainTime+"分");
      updateOrderTime();

      // A second leg exists only when secondUpStopName is non-empty; both legs share the same
      // validDate.
      if (!TextUtils.isEmpty(orderTicket.results.secondUpStopName)) {
        returnLayout.setVisibility(View.VISIBLE);
        returnLayout.setTilte("车票信息");
        returnLayout.bind(orderTicket.results.secondUpStopName, orderTicket.results.secondDownStopName,
            orderTicket.results.secondUpStopTime, orderTicket.results.secondRouteName, orderTicket.results.validDate);
      }
    }
    // The reminder to check the stops shows every time, whether or not an order was loaded.
    showConfirmDialog();

  }

  private void showConfirmDialog() {
    CommonDialog dialog = new CommonDialog(this, "请确认您选择的上下车站点无误后再进行付款", "知道了", "");
    dialog.showCancelButton(false);
    dialog.show();
  }

  /**
   * Each call runs one second later on the UI thread, and the call at the end schedules the next
   * tick.
   */
  @UiThread(delay = 1000)
  void updateOrderTime() {
    orderTime -= 1000;
    orderTimeRemaining.setText(UIUtil.getDateTiemMS(orderTime));
    // The countdown stops once the value is 0 or below, e.g. the tick that brings 1000 down to 0
    // is the last.
    if (orderTime > 0)
      updateOrderTime();
  }

  @Click
  void payBtn() {
    // Uses orderTicket from afterViews, so it depends on isBuyTicket having been true.
    OrderPayActivity_.intent(this).isBuyTicket(true).type(type).orderId(orderTicket.results.orderId).start();
    // Closing here keeps the confirmation screen out of the back stack after payment starts.
    finish();
  }

  @AfterInject
  void afterInject() {
    ActivityFinish.getInstance().add(this);
  }

  @Override
  protected void onActivityFinish() {
    ActivityFinish.getInstance().remove(this);
    // Zeroing the time makes the next pending tick the last, since after it subtracts 1000 the
    // value is no longer above 0.
    orderTime = 0;
  }
}
