/*
 * Shows one bus route's detail screen: its stops, price, rating and comment count, a ticket
 * purchase panel, and entry points for favoriting, group chat, customer service, phone support and
 * the stop map. Route detail comes from the in-memory cache keyed by routeId, or from a network
 * request on a cache miss. Ticket types are requested on every resume while a user is logged in.
 * Both responses arrive through onFindDataCallBack, where responseStep counts finished responses
 * so the shared progress dialog closes only when it reaches 2. A successful favorite change is
 * written back into the cached route list, which is then re-sorted.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.base.app.util.AndroidUtil;
import com.qy.common.widget.dialog.CommonDialog;
import com.qy.common.widget.scrollview.SwipeBackScrollView;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.common.SerializableObject;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonBuyTicketTypeModelResult;
import com.brinevik.panda.client.bus.model.json.JsonLineDetailModel;
import com.brinevik.panda.client.bus.model.json.JsonLineRoute;
import com.brinevik.panda.client.bus.model.json.JsonTicketTypeModel;
import com.brinevik.panda.client.bus.model.post.PostLineData;
import com.brinevik.panda.client.bus.model.post.PostLineDetailModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerRouteWantRideModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerTreasureModel;
import com.brinevik.panda.client.bus.model.post.PostTicketTypeModel;
import com.brinevik.panda.client.bus.ui.views.ActionSheetDialog;
import com.brinevik.panda.client.bus.ui.views.IconTextVeiw;
import com.brinevik.panda.client.bus.ui.views.MonthTicketTypeView;
import com.brinevik.panda.client.bus.ui.views.TextDoubleIconLineButtomView;
import com.brinevik.panda.client.bus.ui.views.TextDoubleIconLineButtomView_;
import com.brinevik.panda.client.bus.util.ActivityFinish;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.client.service.activity.ChatActivity;

import java.util.Collections;
import java.util.Comparator;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 线路详情
 */
@WindowFeature(value = {Window.FEATURE_NO_TITLE})
@EActivity(R.layout.activity_line_detail)
public class LineDetailActivity extends BaseActivity implements FinderCallBack, View.OnClickListener,
        MonthTicketTypeView.OnBuyButtonClick {

    // Issues the network requests; every result comes back through this activity's FinderCallBack
    // methods, and pending work is cancelled in onActivityFinish.
    @Bean
    FinderController fc;

    @ViewById
    LinearLayout lineDetailLayout;
    @ViewById
    TextView commentCount;
    @ViewById
    RatingBar ratingBar;
    @ViewById
    IconTextVeiw serviceMobile, lineNumber, lineRunTime, lineDetail, linePrice, passengerInfo;
    @ViewById
    RelativeLayout rateLayout;
    @ViewById
    MonthTicketTypeView ticketTypeView;
    @Pref
    Prefs_ prefs;
    // When true, afterViews hides the ticket panel and shows chooseTicket, whose click returns
    // RESULT_OK to the caller.
    @Extra
    boolean isBuyReturnTicket = false;//是否购买回程票
    @ViewById
    TextView joinChat;//加入群聊
    @ViewById
    TextView openMap;//打开地图
    @ViewById
    TextView serviceChat;//在线客服
    // Not read here except to pass it on to the map screen.
    @Extra
    boolean drawWalkPath = false;//是否需要绘制起点到终点的轨迹
    // Compared with each stop's list index in drawData to place the start icon; -1 means no
    // marker. It is also passed to the map screen.
    @Extra
    int upStopSeq = -1;//上车站点的序号
    @Extra
    int downStopSeq = -1;//下车站点的序号
    @ViewById
    TextView chooseTicket;//选择车票标记
    // Key for the cache lookups and for every request model; when it is empty, afterViews loads
    // nothing.
    @Extra
    String routeId;
    // Passed through unchanged to the map screen.
    @Extra
    PostLineData param;//筛选的参数

    // Set in onCreate from the "routeTag" intent extra. It holds -1 when the route is favorited
    // and 4 otherwise, and favUpdate switches it between those two values.
    private Integer routeTag;//标记此线路是否收藏

    // Route detail currently shown. It stays null until a cache hit or a LINE_DETAIL_FIND
    // response, so the click handlers check it before use.
    JsonLineDetailModel model;

    // The first two values are local routeTag states. The last two are the status strings onRight
    // sends to the server, so the same -1 means favorited locally but cancel in a request.
    private Integer ROUTE_FAVORITED_STATUS = -1;//已经收藏状态
    private Integer ROUTE_UNFAVORITED_STATUS = 4;//未收藏状态
    private Integer FAVORITED_STATUS = 1;// 收藏路线
    private Integer UNFAVORITED_STATUS = -1;//取消收藏
    @ViewById
    SwipeBackScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // Read by hand rather than as an annotated extra. The default of 4 makes a missing extra
        // mean not favorited.
        routeTag = getIntent().getIntExtra("routeTag", ROUTE_UNFAVORITED_STATUS);
    }

    /**
     * 收藏或取消收藏线路
     */
    @Override
    public void onRight() {
        // Favoriting needs a logged-in user id; without one the login screen opens instead.
        if (TextUtils.isEmpty(prefs.userId().get())) {
            LoginActivity_.intent(this).start();
        } else {
            PostPassengerTreasureModel model = new PostPassengerTreasureModel();
            model.datas.passengerId = prefs.userId().get();
            model.datas.routeId = routeId;
            // A favorited route (routeTag -1) sends status "-1" to cancel; any other tag sends
            // "1". The FAVORITE_ROUTE response calls favUpdate, which flips the local state.
            if (ROUTE_FAVORITED_STATUS == routeTag) {
                model.datas.status = String.valueOf(UNFAVORITED_STATUS);
            } else {
                model.datas.status = String.valueOf(FAVORITED_STATUS);
            }
            fc.getRouteFinder().favorite(model, this);
        }
    }

    @AfterViews
    void afterViews() {
        setTitleText("线路详情");
        // The favorite button stays hidden until drawData runs, so it cannot be pressed before the
        // route detail exists.
        right.setVisibility(View.INVISIBLE);
        if (ROUTE_FAVORITED_STATUS == routeTag) {
            right.setImage(R.drawable.ic_favorited);
        } else {
            right.setImage(R.drawable.ic_favorite);
        }
        if (!TextUtils.isEmpty(routeId)) {
            // Cache hit: the detail is drawn with no request. responseStep is set to 1 because
            // only the ticket response, which onResume requests, is still pending.
            if (DataMemeryInstance.getInstance().lineDetails.containsKey(routeId) &&
                    DataMemeryInstance.getInstance().lineDetails.get(routeId) != null) {
                model = DataMemeryInstance.getInstance().lineDetails.get(routeId);
                // A cached detail with no stops is not drawn, so the favorite button stays hidden.
                if (model != null && model.results.routeStops != null && model.results.routeStops.size() > 0) {
                    responseStep = 1;//取详情时，由于获取不到ticket，所以只是一半加载完毕
                    drawData(model);
                } else {
                    showToast("线路信息异常，不能购买车票");
                }
            } else {
                // Cache miss: a progress dialog opens and the request goes out; the
                // LINE_DETAIL_FIND branch draws the result.
                showProgressDialog("获取班线信息", false);
                PostLineDetailModel model = new PostLineDetailModel();
                model.datas.routeId = routeId;
                fc.getAllLineFinder().findLineDetail(model, this);
            }
            ticketTypeView.setOnBuyClickListener(this);
        }

        // In return-ticket mode the purchase panel is hidden, though its listener has already been
        // set above.
        if (isBuyReturnTicket) {
            ticketTypeView.setVisibility(View.GONE);
            chooseTicket.setVisibility(View.VISIBLE);
        }
        rateLayout.setOnClickListener(this);
        // A swipe-back gesture on the scroll view closes the screen.
        scrollView.setSwipeBackListener(new SwipeBackScrollView.OnSwipeBackListener() {
            @Override
            public void onSwipeBack() {
                finish();
            }
        });
    }

    Bundle savedInstanceState;


    /**
     * 加载数据，绘制界面
     *
     * @param model
     */
    private void drawData(JsonLineDetailModel model) {

        /**
         * 咨询客服
         */
        serviceMobile.setText(R.string.service_time);
        serviceMobile.setDetailText("咨询客服");
        serviceMobile.setOnClickListener(this);

        joinChat.setOnClickListener(this);

        /**
         * 运营周期
         */
        lineRunTime.setText("周一至周五");
        // The operating period is fixed text, not a value from the model.
        lineRunTime.setDetailText("运营周期");

        /**
         * 班线编号
         */

        lineNumber.setText(model.results.routeName);
        lineNumber.setDetailText("班线编号");

        /**
         * 班线路程
         */
        lineDetail.setText(model.results.distance + "公里，约" + model.results.duration + "分钟");
        lineDetail.setDetailText("班线里程");

        /**
         * 全程价格
         */
        String mPrice = "";
        // A negative monthTicket or dayTicket means there is no such price; zero still shows. For
        // example, dayTicket 5 and monthTicket -1 show only the day price.
        if (model.results.monthTicket >= 0) {
            mPrice = getString(R.string.price_month, model.results.monthTicket);
        }
        String dPrice = "";
        if (model.results.dayTicket >= 0) {
            dPrice = getString(R.string.price_day, model.results.dayTicket);
        }
        String price = "暂无";
        // When both prices exist, the day price comes first, then a comma, then the month price.
        // When neither exists, the fallback text stays.
        if (!TextUtils.isEmpty(mPrice) && !TextUtils.isEmpty(dPrice)) {
            price = dPrice + "," + mPrice;
        } else if (!TextUtils.isEmpty(dPrice)) {
            price = dPrice;
        } else if (!TextUtils.isEmpty(mPrice)) {
            price = mPrice;
        }

        linePrice.setText(price);
        linePrice.setDetailText("全程票价");

        /**
         * 班线收藏
         */
        if (ROUTE_FAVORITED_STATUS == routeTag) {
            // The icon is set again and the button is shown now that the detail is available.
            right.setImage(R.drawable.ic_favorited);
        } else {
            right.setImage(R.drawable.ic_favorite);
        }
        right.setVisibility(View.VISIBLE);

        // Each stop gets one row. Every row also receives the first stop's arrival time, and its
        // tag is the list index, which onClick parses back into a stop sequence.
        int lenght = model.results.routeStops == null ? 0 : model.results.routeStops.size();
        for (int i = 0; i < lenght; i++) {
            TextDoubleIconLineButtomView view = TextDoubleIconLineButtomView_.build(this);
            view.setData(model.results.routeStops.get(i).arrvieTime, model.results.routeStops.get(i).stopName,
                    model.results.routeStops.get(0).arrvieTime);
            view.setFramgentActivity(this);
            view.setRouteStop(model.results.routeStops.get(i));
            view.setTag(i);
            view.setOnClick(this);
            // The last row hides its connector to the next stop.
            if (i == lenght - 1) {
                view.hideBetween();
            }
            // If upStopSeq and downStopSeq are the same index, the start icon wins. An argument of
            // 0 shows no marker.
            if (i == upStopSeq && upStopSeq != -1) {
                view.showStartEndIcon(R.drawable.ic_start);
            } else if (i == downStopSeq && downStopSeq != -1) {
                view.showStartEndIcon(R.drawable.ic_end);
            } else {
                view.showStartEndIcon(0);
            }
            lineDetailLayout.addView(view);
        }
        // The passenger-notice row is made visible only when the route has reminders.
        if (model.results.routeReminds != null && model.results.routeReminds.size() > 0) {
            passengerInfo.setVisibility(View.VISIBLE);
            passengerInfo.setDetailText("乘客须知");
            passengerInfo.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        // Runs again on every return to this screen, such as after login or a purchase. While
        // logged in, the buy panel is disabled and ticket types are fetched again. Lowering
        // responseStep from 2 to 1 lets the new ticket response alone bring it back to 2, so the
        // dialog can close.
        super.onResume();
        updateRateStart();
        if (!TextUtils.isEmpty(prefs.userId().get())) {
            ticketTypeView.setEnable(false);
            if (responseStep == 2) {
                responseStep = 1;
            }
            ticketTypeView.setBuyButtonText(getString(R.string.text_buy_ticket));
            getBuyTicket();
        } else if (!TextUtils.isEmpty(ticketTypeView.getChoosedTicketType())) {
            // When logged out with a ticket type already chosen, the buy button asks the user to
            // log in.
            ticketTypeView.setBuyButtonText(getString(R.string.login_right_now));
        }
    }

    /**
     * 更新评论数和评分星级
     */
    private void updateRateStart() {
        // The check reads commentCount from the cache entry, but the text and stars come from the
        // model field. The average is doubled and truncated for the progress value, for example
        // 3.5 gives 7 and 4.2 gives 8.
        if (DataMemeryInstance.getInstance().lineDetails.containsKey(routeId)
                && DataMemeryInstance.getInstance().lineDetails.get(routeId).results.commentCount > 0) {
            commentCount.setText(getString(R.string.comment_count, model.results.commentCount));
            ratingBar.setProgress((int) (model.results.gradeAvg * 2));
        } else {
            commentCount.setText(getString(R.string.comment_count, 0));
            ratingBar.setProgress(0);
        }
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        // Responses that arrive after the screen starts finishing are ignored.
        if (isFinishing()) {
            return;
        }
        if (FinderType.LINE_DETAIL_FIND == type) {
            // 未登录，不需要加载车票信息
            if (TextUtils.isEmpty(prefs.userId().get())) {
                responseStep++;
            }
            responseStep++;
            dismissProgressDialog();
            JsonLineDetailModel model = (JsonLineDetailModel) obj;
            // Caches the detail so later visits to the same route skip this request.
            DataMemeryInstance.getInstance().lineDetails.put(routeId, model);
            this.model = model;
            drawData(model);

            updateRateStart();

            // A route without stops is shown but cannot be bought.
            if (model.results.routeStops == null || model.results.routeStops.size() <= 0) {
                showToast("线路信息异常，暂时不能购买车票");
                ticketTypeView.setEnable(false);
            }
        } else if (FinderType.TICKET_TYPE_FIND == type) {
            // The dismiss runs before the increment. If the detail already set the step to 1, this
            // call does nothing; the step then becomes 2, and the dismiss at the end of initView
            // closes the dialog.
            dismissProgressDialog();
            responseStep++;
            // Marks the ticket data as loaded; the buy-button handler checks for this tag.
            ticketTypeView.setTag(MonthTicketTypeView.STATUS.INITIAL);
            JsonTicketTypeModel ticket = (JsonTicketTypeModel) obj;
            initView(ticket);
        } else if (FinderType.ROUTE_WANT_RIDE == type) {
            JsonBaseModel model = (JsonBaseModel) obj;
            if (model.success) {
                // A successful want-ride request shows a confirmation dialog with no cancel
                // button.
                CommonDialog dialog = new CommonDialog(LineDetailActivity.this, "已经收到请求,我们将增加车辆");
                dialog.showCancelButton(false);
                dialog.show();
            } else {
                showToast(model.msg);
            }
        } else if (FinderType.FAVORITE_ROUTE == type) {
            JsonBaseModel model = (JsonBaseModel) obj;
            if (model.success) {
                favUpdate();
            } else {
                showToast(model.msg);
            }
        }
    }

    // Flips routeTag and the icon, then copies the new tag into the matching route of the cached
    // list. It assumes that list has already been loaded.
    private void favUpdate() {
        if (routeTag == ROUTE_FAVORITED_STATUS) {
            routeTag = ROUTE_UNFAVORITED_STATUS;
            right.setImage(R.drawable.ic_favorite);
            showToast("线路取消收藏成功");
        } else {
            routeTag = ROUTE_FAVORITED_STATUS;
            right.setImage(R.drawable.ic_favorited);
            showToast("线路收藏成功");
        }
        for (JsonLineRoute r : DataMemeryInstance.getInstance().lineListData.results.routes) {
            if (r.routeId.equals(routeId)) {
                r.routeTag = routeTag;
                // Only the first route with a matching id is updated.
                break;
            }
        }

        // Sorts ascending by routeTag, so favorited routes (-1) come before the others (4).
        // Collections.sort is stable, so routes with the same tag keep their relative order.
        Collections.sort(DataMemeryInstance.getInstance().lineListData.results.routes, new Comparator<JsonLineRoute>() {
            @Override
            public int compare(JsonLineRoute lhs, JsonLineRoute rhs) {
                return lhs.routeTag > rhs.routeTag ? 1 : (lhs.routeTag < rhs.routeTag ? -1 : 0);
            }
        });
    }

    // 0 means no response yet, 1 means one of detail or ticket types has arrived, and 2 means both
    // have (or a request failed). Only at 2 does the progress dialog close.
    private int responseStep = 0;

    @Override
    public void dismissProgressDialog() {
        // Calls made while fewer than two responses have arrived do nothing, so one dialog covers
        // both requests.
        if (responseStep == 2) {
            super.dismissProgressDialog();
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        if (isFinishing()) {
            return;
        }

        JsonBaseModel jbm = (JsonBaseModel) obj;

        // A failure forces the count to 2, so the dialog closes whichever request failed.
        responseStep = 2;
        switch (type) {
            case FinderType.BUS_POSITION_FIND:
                dismissProgressDialog();
                showToast(jbm.msg);
                // A failed bus-position request also closes the screen after its message.
                finish();
                break;
            case FinderType.BUY_TICKET_FIND:
                dismissProgressDialog();
                showToast(jbm.msg);
                break;
            default:
                dismissProgressDialog();
                showToast(jbm.msg);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Shared click handler. The views named here get their own branches; any other view, in
        // practice the stop rows wired in drawData, reaches the final branch.
        if (v.getId() == R.id.serviceMobile) {
            showActionsheetDialog();
        } else if (v.getId() == R.id.rateLayout) {
            if (TextUtils.isEmpty(prefs.userId().get())) {
                LoginActivity_.intent(this).start();
            } else {
                CommentRouteActivity_.intent(this).routeId(this.routeId).start();
            }
        } else if (v.getId() == R.id.passengerInfo) {//乘客须知
            if (model != null && model.results.routeReminds != null && model.results.routeReminds.size() > 0) {
                SerializableObject obj = new SerializableObject();
                obj.list.addAll(model.results.routeReminds);
                PassengerXuzhiActivity_.intent(this).text(obj).start();
            }
        } else if (v.getId() == R.id.joinChat) {
            String userId = prefs.userId().get();
            if (TextUtils.isEmpty(userId)) {
                LoginActivity_.intent(this).start();
            } else {//加入聊天
                String loginAccount = prefs.loginId().get();
                // Joining needs a loaded model with a group chat id. The chat user id is derived
                // from the stored login id.
                if (model != null && !TextUtils.isEmpty(model.results.groupChatId)) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("currentUserId", CommonUtils.getChatAccount(loginAccount));
                    intent.putExtra("currentUserPw", "CHAT_PASSWORD_PLACEHOLDER");
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                    intent.putExtra("groupId", model.results.groupChatId);
                    startActivity(intent);
                } else {
                    showToast("加入失败");
                }
            }
        } else if (model != null && model.results.routeStops != null && model.results.routeStops.size() > 0) {
            String routeId = model.results.routeId;
            // The tag is the row index set in drawData, so tapping the third stop opens the map
            // with currentStopSeq 2.
            int stopSeq = Integer.parseInt(v.getTag().toString());
            LineDetailMapActivity_.intent(this).currentStopSeq(stopSeq).upStopSq(upStopSeq).downStopSq(downStopSeq).routeId(routeId)
                    .drawWalkPath(drawWalkPath).param(param).start();
        } else {
            showToast("线路信息异常");
        }
    }

    /**
     * 查看地图
     */
    void showMap() {
        // Needs a loaded model, since it reads routeId from it. A currentStopSeq of -1 opens the
        // map without a selected stop.
        String routeId = model.results.routeId;
        int stopSeq = -1;
        LineDetailMapActivity_.intent(this).currentStopSeq(stopSeq).upStopSq(upStopSeq).downStopSq(downStopSeq).routeId(routeId)
                .drawWalkPath(drawWalkPath).param(param).start();
    }

    @Override
    protected void onActivityFinish() {
        // Pairs with afterInject: the screen leaves the finish registry and its background
        // requests are cancelled.
        ActivityFinish.getInstance().remove(this);
        fc.cancaleBackground();
    }

    @AfterInject
    void afterInject() {
        // Adds the screen to the shared registry so it can be finished together with other
        // registered screens.
        ActivityFinish.getInstance().add(this);
    }

    /**
     * 启动咨询客服
     */
    @Click
    void serviceChat() {
        String loginAccount = prefs.loginId().get();
        // Checks the stored login id rather than the user id, because the chat account is derived
        // from it.
        if (TextUtils.isEmpty(loginAccount)) {
            LoginActivity_.intent(this).start();
        } else {
            // The service chat account is read from a manifest meta-data value.
            String serviceAccount = AndroidUtil.getMetaValue(this, "com.pridatra.service.account");

            startActivity(new Intent(this, ChatActivity.class)
                    .putExtra("serviceId", serviceAccount)
                    .putExtra("title", "在线客服")
                    .putExtra("currentUserId", CommonUtils.getChatAccount(loginAccount))
                    .putExtra("currentUserPw", "CHAT_PASSWORD_PLACEHOLDER")
            );
        }
    }

    @Click
    void chooseTicket() {
        // Return-ticket mode: tells the caller the route was chosen and closes this screen.
        setResult(RESULT_OK);
        finish();
    }


    private void showActionsheetDialog() {
        // The dialog is built once and reused. Only the option tagged "1" places the call.
        if (mDialog == null) {
            mDialog = new ActionSheetDialog(this, R.layout.confirm_action_sheet_dialog, getString(R.string.about_us_call),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View paramView) {
                            String str = paramView.getTag().toString();
                            mDialog.dismiss();
                            if (str.equals("1")) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                            + getString(R.string.service_number)));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    showToast("没有拨打电话的程序或者没有权限");
                                }
                            }
                        }
                    });
        }
        mDialog.show();
    }

    ActionSheetDialog mDialog;

    private void getBuyTicket() {
        // Ticket types depend on the passenger, so nothing is requested without a user id. The
        // result arrives as TICKET_TYPE_FIND.
        if (!TextUtils.isEmpty(prefs.userId().get())) {
            showProgressDialog("获取车票信息");
            PostTicketTypeModel ticketModel = new PostTicketTypeModel();
            ticketModel.datas.routeId = routeId;
            ticketModel.datas.passengerId = prefs.userId().get();
            fc.getBuyTicketFinder().findTicketType(ticketModel, this);
        }
    }

    private void routeWantRide() {
        // Sends a request asking for this route to get more capacity; the reply arrives as
        // ROUTE_WANT_RIDE.
        if (!TextUtils.isEmpty(prefs.userId().get())) {
            PostPassengerRouteWantRideModel model = new PostPassengerRouteWantRideModel();
            model.datas.routeId = routeId;
            model.datas.passengerId = prefs.userId().get();
            fc.getBuyTicketFinder().routeWantRide(model, this);
        }
    }

    @UiThread
    void initView(JsonTicketTypeModel ticket) {
        //更新车票数据，车票有几种情况，不售票，售票，但票完,票价，
        ticketTypeView.setEnable(true);
        // CM, D and M each map to one purchase option. A type can be bought only if allowBuy is
        // true and seatFull is false, for example allowBuy true with seatFull true disables it.
        // Bought types go into the shared ticketType map and others are removed. W and unknown
        // codes change nothing.
        for (JsonBuyTicketTypeModelResult.JsonTicketType type : ticket.results.ticketTypePrices) {
            switch (type.ticketType) {
                case "CM":
                    if (type.allowBuy && !type.seatFull) {
                        ticketTypeView.setEnableBuyMonthTicket(true);
                        ticketTypeView.setMonthTicketInfo(type);
                        //放入车票类型
                        DataMemeryInstance.getInstance().ticketType.put("CM", type);
                    } else {
                        ticketTypeView.setEnableBuyMonthTicket(false);
                        ticketTypeView.setMonthTicketInfo(null);
                        //移出车票类型
                        DataMemeryInstance.getInstance().ticketType.remove("CM");
                    }
                    break;
                case "D":
                    if (type.allowBuy && !type.seatFull) {
                        ticketTypeView.setEnableBuyDayTicket(true);
                        ticketTypeView.setDayTicketInfo(type);
                        //放入车票类型
                        DataMemeryInstance.getInstance().ticketType.put("D", type);
                    } else {
                        ticketTypeView.setEnableBuyDayTicket(false);
                        ticketTypeView.setDayTicketInfo(null);
                        //移出车票类型
                        DataMemeryInstance.getInstance().ticketType.remove("D");
                    }
                    break;

                case "M":
                    if (type.allowBuy && !type.seatFull) {
                        ticketTypeView.setEnableBuynmTicket(true);
                        ticketTypeView.setnmTicketInfo(type);
                        //放入车票类型
                        DataMemeryInstance.getInstance().ticketType.put("M", type);
                    } else {
                        ticketTypeView.setEnableBuynmTicket(false);
                        ticketTypeView.setnmTicketInfo(null);
                        //移出车票类型
                        DataMemeryInstance.getInstance().ticketType.remove("M");
                    }
                    break;
                case "W":
                    break;
                default:
                    break;
            }
        }
        // Restores the earlier selection now that the options are updated.
        ticketTypeView.chooseLastChoosedTicket();
        // Closes the dialog if responseStep has reached 2.
        dismissProgressDialog();
    }

    @Override
    public void onClick(TextView button, String type, JsonBuyTicketTypeModelResult.JsonTicketType ticket) {
        // Buy-panel callback: login is checked before any button is handled.
        String userId = prefs.userId().get();
        if (TextUtils.isEmpty(userId)) {
            LoginActivity_.intent(this).start();
        } else {
            switch (button.getId()) {
                case R.id.buyMTicket:
                    MonthTicketTypeView.STATUS status = (MonthTicketTypeView.STATUS) ticketTypeView.getTag();
                    // EMPTY means ticket data has not arrived yet; INITIAL is set when it does.
                    // Any other tag value does nothing.
                    if (status == MonthTicketTypeView.STATUS.EMPTY) {
                        showToast("获取车票数据中，请稍后");
                    } else if (status == MonthTicketTypeView.STATUS.INITIAL) {
                        if (ticketTypeView.canBuyTicket()) {
                            if (ticket == null) {
                                showToast("请选择购买车票类型");
                            } else {
                                // Opens checkout with the chosen type, its ticket data and both
                                // the full and discounted amounts.
                                BuyTicketActivity_.intent(this).type(type).ticketInfo(ticket)
                                        .routeId(routeId).orderAmount(ticket.orderAmount)
                                        .discountOrderAmount(ticket.discountOrderAmount).start();
                            }
                        } else {
                            showToast("车票已售完或已购买，暂时不能购买");
                        }
                    }
                    break;
                case R.id.applyTicket:
                    // The apply button registers demand for the route instead of buying.
                    routeWantRide();
                    break;

                default:
                    break;
            }
        }
    }
}
