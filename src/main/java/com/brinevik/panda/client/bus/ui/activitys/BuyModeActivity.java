/*
 * Shows the three ticket periods (month, week, day) for one route and lets the user pick one to
 * buy. Each time the screen resumes, it asks the finder controller for the route's ticket types,
 * sending the routeId extra and the user id from prefs. The answer comes back through
 * onFindDataCallBack, which fills in the buttons. Each button keeps its ticket entry as a view
 * tag, and its click handler reads that tag to open the purchase screen with the period code and
 * prices. Buyable entries are also kept in the shared DataMemeryInstance ticketType map, keyed by
 * period code.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.view.Window;
import android.widget.Button;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonBuyTicketTypeModelResult.JsonTicketType;
import com.brinevik.panda.client.bus.model.json.JsonTicketTypeModel;
import com.brinevik.panda.client.bus.model.post.PostTicketTypeModel;
import com.brinevik.panda.client.bus.util.ActivityFinish;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_buy_mode)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class BuyModeActivity extends BaseActivity implements FinderCallBack {

    /**
     * Filled from the intent extras "routeId" and "type". routeId is sent with each ticket-type
     * query and passed on to the purchase screen.
     */
    @Extra
    String routeId, type;

    @Bean
    FinderController fc;

    @ViewById
    Button bookMonthBtn, bookWeekBtn, bookDayBtn;

    @Pref
    Prefs_ prefs;

    /**
     * Registers this screen in the ActivityFinish list; onActivityFinish removes it again, so the
     * two calls must stay paired.
     */
    @AfterInject
    void afterInject() {
        ActivityFinish.getInstance().add(this);
    }

    @AfterViews
    void afterViews() {
        setTitleText("车票类别");
    }

    @Click
    void bookMonthBtn() {
        // The tag is the JsonTicketType that initView stored for the "M" entry. The period code,
        // route and both prices taken from it go to the purchase screen as extras.
        JsonTicketType jtt = (JsonTicketType) bookMonthBtn.getTag();
        BuyTicketActivity_.intent(this).type("M")
                .ticketInfo(jtt).routeId(routeId)
                .orderAmount(jtt.orderAmount).discountOrderAmount(jtt.discountOrderAmount)
                .start();
    }

    @Click
    void bookDayBtn() {
        // Same as bookMonthBtn, but with period code "D" and the entry initView tagged for "D".
        JsonTicketType jtt = (JsonTicketType) bookDayBtn.getTag();
        BuyTicketActivity_.intent(this).type("D")
                .ticketInfo(jtt).routeId(routeId)
                .orderAmount(jtt.orderAmount).discountOrderAmount(jtt.discountOrderAmount)
                .start();
    }

    @Click
    void bookWeekBtn() {
        // Same as bookMonthBtn, but with period code "W" and the entry initView tagged for "W".
        JsonTicketType jtt = (JsonTicketType) bookWeekBtn.getTag();
        BuyTicketActivity_.intent(this).type("W")
                .ticketInfo(jtt).routeId(routeId)
                .orderAmount(jtt.orderAmount).discountOrderAmount(jtt.discountOrderAmount)
                .start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than once at creation means prices and buyable state are fetched
        // again whenever the user returns to this screen.
        getBuyTicket();
    }

    @Override
    protected void onActivityFinish() {
        ActivityFinish.getInstance().remove(this);
    }

    private void getBuyTicket() {
        // The dialog is cancelable. It is closed by initView after a successful reply, or by
        // onFailedCallBack on failure.
        showProgressDialog("获取车票信息", true);
        PostTicketTypeModel ticketModel = new PostTicketTypeModel();
        ticketModel.datas.routeId = routeId;
        ticketModel.datas.passengerId = prefs.userId().get();
        // The reply arrives later through onFindDataCallBack or onFailedCallBack, because this
        // activity is passed as the callback.
        fc.getBuyTicketFinder().findTicketType(ticketModel, this);
    }

    @Override
    public void onFindDataCallBack(int type, Object result) {
        // Only TICKET_TYPE_FIND results are handled. Any other type falls to default and does
        // nothing, so the progress dialog stays open.
        switch (type) {
            // ticket type query result
            case FinderType.TICKET_TYPE_FIND:
                JsonTicketTypeModel model = (JsonTicketTypeModel) result;
                initView(model);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailedCallBack(int type, Object model) {
        // Closes the dialog before reading the payload, which is cast to JsonBaseModel so its msg
        // can be shown.
        dismissProgressDialog();
        JsonBaseModel baseModel = (JsonBaseModel) model;
        showToast(baseModel.msg);
    }

    private void initView(JsonTicketTypeModel model) {
        // Each returned entry updates the button for its period code, and entries with any other
        // code are skipped. A period absent from the list keeps its earlier text, tag and enabled
        // state.
        for (JsonTicketType jtt : model.results.ticketTypePrices) {
            switch (jtt.ticketType) {
                case "M":
                    bookMonthBtn.setText(getString(com.base.app.R.string.ticket_price_month, jtt.orderAmount));
                    bookMonthBtn.setTag(jtt);
                    // A period is buyable only when allowBuy is true and seatFull is false. For
                    // example, allowBuy=true with seatFull=true disables the button and drops "M"
                    // from the shared map, so the map holds only periods that can be bought now.
                    if (jtt.allowBuy && !jtt.seatFull) {
                        bookMonthBtn.setEnabled(true);
                        DataMemeryInstance.getInstance().ticketType.put("M", jtt);
                    } else {
                        bookMonthBtn.setEnabled(false);
                        DataMemeryInstance.getInstance().ticketType.remove("M");
                    }
                    break;
                case "W":
                    bookWeekBtn.setText(getString(com.base.app.R.string.ticket_price_week, jtt.orderAmount));
                    bookWeekBtn.setTag(jtt);
                    if (jtt.allowBuy && !jtt.seatFull) {
                        bookWeekBtn.setEnabled(true);
                        DataMemeryInstance.getInstance().ticketType.put("W", jtt);
                    } else {
                        bookWeekBtn.setEnabled(false);
                        DataMemeryInstance.getInstance().ticketType.remove("W");
                    }
                    break;
                case "D":
                    bookDayBtn.setText(getString(com.base.app.R.string.ticket_price_day, jtt.orderAmount));
                    bookDayBtn.setTag(jtt);
                    if (jtt.allowBuy && !jtt.seatFull) {
                        bookDayBtn.setEnabled(true);
                        DataMemeryInstance.getInstance().ticketType.put("D", jtt);
                    } else {
                        bookDayBtn.setEnabled(false);
                        DataMemeryInstance.getInstance().ticketType.remove("D");
                    }
                    break;
            }
        }
        // Runs even when ticketTypePrices is empty, so the dialog opened by getBuyTicket closes
        // after any successful reply.
        dismissProgressDialog();
    }
}
