/*
 * Lets a passenger buy a ticket on one route, optionally together with a return trip, by asking a
 * finder for prices whenever stops change and then posting the order. At start it reads the cached
 * ticket type and line detail keyed by the type and routeId extras, binds the departure stops and
 * sends a price query. Each reply arrives in onFindDataCallBack, which updates the shown prices
 * and the total on the submit button. Choosing a return route goes through BackLineActivity and
 * chooseBackLineResult, after which returnRoute is non-null and the order carries both legs. Price
 * replies for the two legs share one callback and are told apart by routeId.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonBuyTicketTypeModel;
import com.brinevik.panda.client.bus.model.json.JsonBuyTicketTypeModelResult;
import com.brinevik.panda.client.bus.model.json.JsonLineDetailModel;
import com.brinevik.panda.client.bus.model.json.JsonOrderTicketModel;
import com.brinevik.panda.client.bus.model.json.JsonReturnLineResult;
import com.brinevik.panda.client.bus.model.post.PostBuyTicketTypeModel;
import com.brinevik.panda.client.bus.model.post.PostOrderTicketModel;
import com.brinevik.panda.client.bus.ui.views.TicketDateView;
import com.brinevik.panda.client.bus.ui.views.TicketInformationBackView;
import com.brinevik.panda.client.bus.ui.views.TicketInformationView;
import com.brinevik.panda.client.bus.util.ActivityFinish;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_buy_ticket)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class BuyTicketActivity extends BaseActivity implements FinderCallBack, TicketInformationView.OnStopChangeListener {

    @ViewById
    TicketInformationView departureLayout;

    @ViewById
    TicketInformationBackView backLayout;

    @Bean
    FinderController fc;

    /**
     * Key into the cached line details, and the route sent with every outbound price query and
     * with the order.
     */
    @Extra
    String routeId;

    /**
     * Ticket type key: it selects the cached ticket type and is sent with each query, with the
     * order and to the return-line chooser.
     */
    @Extra
    String type;

    /**
     * Outbound full price; each outbound price reply replaces it, and the submit button shows it
     * while no return leg is chosen.
     */
    @Extra
    int orderAmount;

    /**
     * Outbound discounted price; once a return route is set, it is added to the return leg's
     * discounted price to form the total.
     */
    @Extra
    int discountOrderAmount;

    @ViewById
    Button submitBtn;

    @ViewById
    LinearLayout buyBack_btn;

    JsonLineDetailModel model;

    String lineNumber;

    TicketDateView.onDateChangeListener listener;

    /**
     * Supplies the initial boarding and alighting stop ids for the departure view.
     */
    @Extra
    JsonBuyTicketTypeModelResult.JsonTicketType ticketInfo;

    @Pref
    Prefs_ prefs;

    TextView returnConfirm;

    /**
     * Cached ticket type for type, used at start only for its order date.
     */
    JsonBuyTicketTypeModelResult.JsonTicketType ticket;

    /**
     * Chosen return leg, or null when there is none; whether it is set decides takeType in the
     * order and how price replies are applied, and both cancel and onActivityFinish reset it.
     */
    JsonReturnLineResult.JsonReturnLineRoute returnRoute;

    int times = 0;

    /**
     * Links the return-line chooser started by buyBack_btn to chooseBackLineResult.
     */
    private static final int REQUEST_CODE = 3000;

    @AfterViews
    void afterViews() {
        setTitleText("购买车票");
        // ticket and model are dereferenced at once, so entries for type and routeId must already
        // be in the in-memory caches.
        ticket = DataMemeryInstance.getInstance().ticketType.get(type);
        departureLayout.setStopChangeListener(this);
        departureLayout.setDate(ticket.orderDate);
        departureLayout.setTicketPrice(getString(com.base.app.R.string.price, orderAmount));
        model = DataMemeryInstance.getInstance().lineDetails.get(routeId);
        lineNumber = model.results.routeName;
        departureLayout.bindView(lineNumber, model.results.routeStops, ticketInfo.upStopId, ticketInfo.downStopId);
        submitBtn.setText(getString(com.base.app.R.string.submit_order, orderAmount));
        // Cancelling the return leg clears returnRoute, brings back the return button, shows the
        // outbound full price again and re-queries outbound prices so that buyReturn is checked
        // afresh.
        backLayout.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnRoute = null;
                buyBack_btn.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.GONE);
                submitBtn.setText(getString(com.base.app.R.string.submit_order, orderAmount));
                departureLayout.setTicketPrice(getString(com.base.app.R.string.price, orderAmount));
                getTicketInfo();
            }
        });
        getTicketInfo();
        returnConfirm = (TextView) findViewById(R.id.return_ticket_confirm);
    }


    @Click
    void submitBtn() {
        // A trip whose boarding and alighting stops are the same is rejected before any dialog is
        // shown.
        if (TextUtils.equals(departureLayout.getDownStopId(), departureLayout.getUpStopId())) {
            showToast("上车站点和下车站点不能相同");
        } else {
            showProgressDialog("订单提交中...", true);
            PostOrderTicketModel order = new PostOrderTicketModel();
            order.datas.downStopId = departureLayout.getDownStopId();
            order.datas.upStopId = departureLayout.getUpStopId();
            order.datas.passengerId = prefs.userId().get();
            order.datas.routeId = routeId;
            order.datas.ticketType = type;
            // With a return leg the order is a round trip (takeType 1) carrying the second route
            // and its stops; the return-stop check must dismiss the dialog already shown before it
            // returns.
            if (returnRoute != null) {
                if (TextUtils.equals(backLayout.getDownStopId(), backLayout.getUpStopId())) {
                    dismissProgressDialog();
                    showToast("返程线路上车站点和下车站点不能相同");
                    return;
                }
                order.datas.takeType = 1;
                order.datas.secondDownStopId = backLayout.getDownStopId();
                order.datas.secondRouteId = returnRoute.routeId;
                order.datas.secondUpStopId = backLayout.getUpStopId();
            } else {
                order.datas.takeType = 0;
            }
            fc.getBuyTicketFinder(FinderType.TICKET_ORDER_FIND).findTicketOrder(order, this);
        }
    }

    @Click
    void buyBack_btn() {
        // The departure stops are swapped for the return trip: the outbound boarding stop becomes
        // the return's alighting stop and the other way round; the chosen route comes back in
        // chooseBackLineResult through REQUEST_CODE.
        BackLineActivity_.intent(this).downStopId(departureLayout.getUpStopId()).ticketType(type).upStopId(departureLayout.getDownStopId()).startForResult(REQUEST_CODE);
    }

    @AfterInject
    void afterInject() {
        // Registered with ActivityFinish here and removed again in onActivityFinish.
        ActivityFinish.getInstance().add(this);
    }

    @Override
    protected void onActivityFinish() {
        returnRoute = null;
        ActivityFinish.getInstance().remove(this);
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {

        switch (type) {
            // The order reply is stored in DataMemeryInstance for OrderConfirmActivity; the
            // parameter type hides the field, which is why the ticket type is read as this.type.
            case FinderType.TICKET_ORDER_FIND:
                dismissProgressDialog();
                DataMemeryInstance.getInstance().orderTicket = (JsonOrderTicketModel) obj;
                OrderConfirmActivity_.intent(this).isBuyTicket(true).type(this.type).start();
                break;
            case FinderType.BUY_TICKET_FIND:
                dismissProgressDialog();
                JsonBuyTicketTypeModel ticket = (JsonBuyTicketTypeModel) obj;
                departureLayout.setDate(ticket.results.orderDate);
                System.out.println("ticket.results.isReturn:" + ticket.results.buyReturn);
                // When the route requires a return purchase, the prompt is shown and submitting is
                // blocked until a return leg is chosen; initReturnLine undoes both.
                if (ticket.results.buyReturn) {
                    returnConfirm.setVisibility(View.VISIBLE);
                    submitBtn.setEnabled(false);
                }
                if (returnRoute != null) {
                    // A reply whose routeId matches the return route prices the return leg, and
                    // any other reply is taken as the outbound leg; in both cases the button shows
                    // the sum of the two discounted prices.
                    if (ticket.results.routeId.equals(returnRoute.routeId)) {
                        returnRoute.orderAmount = ticket.results.orderAmount;
                        returnRoute.discountOrderAmount = ticket.results.discountOrderAmount;
                        String original = getString(com.base.app.R.string.price, ticket.results.orderAmount);
                        String discountOriginal = getString(com.base.app.R.string.price, ticket.results.discountOrderAmount);
                        setReturnOffPrice(original, discountOriginal);
                        submitBtn.setText(getString(com.base.app.R.string.submit_order, ticket.results.discountOrderAmount + discountOrderAmount));
                    } else {
                        orderAmount = ticket.results.orderAmount;
                        discountOrderAmount = ticket.results.discountOrderAmount;
                        setOffPrice();
                        submitBtn.setText(getString(com.base.app.R.string.submit_order, returnRoute.discountOrderAmount + discountOrderAmount));
                    }
                    submitBtn.setEnabled(true);
                } else {
                    // Without a return leg the outbound full price goes to both the view and the
                    // button, and submit is enabled again only when no return purchase is
                    // required.
                    if (!ticket.results.buyReturn) {
                        returnConfirm.setVisibility(View.GONE);
                        submitBtn.setEnabled(true);
                    }
                    orderAmount = ticket.results.orderAmount;
                    discountOrderAmount = ticket.results.discountOrderAmount;

                    departureLayout.setTicketPrice(getString(com.base.app.R.string.price, orderAmount));
                    submitBtn.setText(getString(com.base.app.R.string.submit_order, orderAmount));
                }
                break;
            default:
                dismissProgressDialog();
                break;
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        switch (type) {
            case FinderType.BUY_TICKET_FIND:
                dismissProgressDialog();
                JsonBaseModel jbm = (JsonBaseModel) obj;
                showToast(jbm.msg);
                // A failed price query disables submit; only a later successful price reply can
                // enable it again.
                submitBtn.setEnabled(false);
                break;
            case FinderType.TICKET_ORDER_FIND:
                dismissProgressDialog();
                jbm = (JsonBaseModel) obj;
                showToast(jbm.msg);
                break;
        }
    }

    @Override
    public void onStopChange() {
        showProgressDialog("获取车票信息...");
        PostBuyTicketTypeModel ticketModel = new PostBuyTicketTypeModel();
        ticketModel.datas.downStopId = departureLayout.getDownStopId();
        ticketModel.datas.upStopId = departureLayout.getUpStopId();
        ticketModel.datas.routeId = routeId;
        ticketModel.datas.ticketType = type;
        ticketModel.datas.passengerId = prefs.userId().get();
        fc.getBuyTicketFinder().findTicket(ticketModel, this);
    }

    @OnActivityResult(REQUEST_CODE)
    void chooseBackLineResult(int result, Intent data) {
        // Only RESULT_OK carries a route, read from the ROUTE extra; backing out of the chooser
        // leaves the current return leg as it was.
        if (result == RESULT_OK) {
            returnRoute = (JsonReturnLineResult.JsonReturnLineRoute) data.getSerializableExtra("ROUTE");
            initReturnLine(returnRoute);
        }

    }

    private void initReturnLine(JsonReturnLineResult.JsonReturnLineRoute route) {
        // Choosing a return leg meets any buyReturn requirement, so the prompt is hidden and
        // submit enabled; both legs then show a struck-through full price followed by the
        // discounted price, and stop changes in the return view query return-leg prices.
        returnConfirm.setVisibility(View.GONE);
        submitBtn.setEnabled(true);
        buyBack_btn.setVisibility(View.GONE);
        String original = getString(com.base.app.R.string.price, route.orderAmount);
        String discountOriginal = getString(com.base.app.R.string.price, route.discountOrderAmount);
        setReturnOffPrice(original, discountOriginal);
        setOffPrice();
        backLayout.bindView(route);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setStopChangeListener(new TicketInformationView.OnStopChangeListener() {
            @Override
            public void onStopChange() {
                getBackTicketInfo();
            }
        });
        // Both legs count at their discounted price, for example an outbound of 12 and a return of
        // 10 give a total of 22.
        int totalMoney = discountOrderAmount + route.discountOrderAmount;
        submitBtn.setText(getString(com.base.app.R.string.submit_order, totalMoney));
    }

    /**
     * Joins the full and discounted price and styles only the first original.length() characters,
     * so the full price shows grey, at 80% size and struck through before the plain discount; if
     * original has 4 characters, the spans cover 0 to 4.
     */
    private void setReturnOffPrice(String original, String discountOriginal) {

        SpannableString msp = new SpannableString(original + discountOriginal);
        msp.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, original.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new RelativeSizeSpan(0.8f), 0, original.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new StrikethroughSpan(), 0, original.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        backLayout.setTicketPrice(msp);
    }

    /**
     * Gives the departure view the same styling, taking its values from the orderAmount and
     * discountOrderAmount fields instead of from arguments.
     */
    private void setOffPrice() {
        String orderAmountStr = getString(com.base.app.R.string.price, orderAmount);
        String discountorderAmountStr = getString(com.base.app.R.string.price, discountOrderAmount);
        SpannableString msp = new SpannableString(orderAmountStr + discountorderAmountStr);
        msp.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, orderAmountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new RelativeSizeSpan(0.8f), 0, orderAmountStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new StrikethroughSpan(), 0, orderAmountStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        departureLayout.setTicketPrice(msp);
    }

    /**
     * Queries return-leg prices using the return view's stops and returnRoute.routeId, so
     * returnRoute must be set; onFindDataCallBack recognises the reply by that routeId.
     */
    private void getBackTicketInfo() {
        showProgressDialog("获取车票信息...", true);
        PostBuyTicketTypeModel ticketModel = new PostBuyTicketTypeModel();
        ticketModel.datas.downStopId = backLayout.getDownStopId();
        ticketModel.datas.upStopId = backLayout.getUpStopId();
        ticketModel.datas.routeId = returnRoute.routeId;
        ticketModel.datas.ticketType = type;
        ticketModel.datas.passengerId = prefs.userId().get();
        fc.getBuyTicketFinder().findTicket(ticketModel, this);

    }

    /**
     * Outbound price query; its reply is handled in the BUY_TICKET_FIND branch.
     */
    private void getTicketInfo() {
        showProgressDialog("获取车票信息...", true);
        PostBuyTicketTypeModel ticketModel = new PostBuyTicketTypeModel();
        ticketModel.datas.downStopId = departureLayout.getDownStopId();
        ticketModel.datas.upStopId = departureLayout.getUpStopId();
        ticketModel.datas.routeId = routeId;
        ticketModel.datas.ticketType = type;
        ticketModel.datas.passengerId = prefs.userId().get();
        fc.getBuyTicketFinder().findTicket(ticketModel, this);
    }

}
