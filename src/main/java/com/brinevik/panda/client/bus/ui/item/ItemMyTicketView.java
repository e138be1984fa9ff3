/*
 * Renders one ticket in the my-ticket list. bind() fills the text fields, picks icon and colours
 * from ticket class and type, and decides whether the ticket image shows a QR code, a plain icon
 * or a tappable self-verify image. A tap on a self-verify image opens a confirm dialog, then sends
 * a server request; on success a result dialog appears, and closing it re-runs
 * MyTicketActivity.onResume(). The un-take button hands the ticket to the listener given to
 * bind(). Views and beans are filled in by ItemMyTicketView_, so instances must come from
 * ItemMyTicketView_.build() and be bound before any click.
 */
package com.brinevik.panda.client.bus.ui.item;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.finder.FinderCallBack;
import com.qy.common.widget.dialog.CommonDialog;
import com.qy.common.widget.loading.PBLoadingView;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonRouteRealtimes;
import com.brinevik.panda.client.bus.model.json.JsonTicketRoute;
import com.brinevik.panda.client.bus.model.post.PostSelfVerifyTicketModel;
import com.brinevik.panda.client.bus.ui.activitys.MyTicketActivity;
import com.brinevik.panda.client.bus.ui.dialog.DialogByCancel;
import com.brinevik.panda.client.bus.ui.dialog.SelfVerifyTicketDialog;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.client.bus.util.QRCodeUtil;

import java.util.HashMap;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_my_ticket)
public class ItemMyTicketView extends FrameLayout {

    /**
     * Ticket from the latest bind(). hideData, the help dialog, the self-verify request and the
     * result dialog all read it, so bind() must run before any of them.
     */
    JsonTicketRoute model;

    @ViewById
    TextView orderNumber;
    @ViewById
    TextView routeName;
    @ViewById
    TextView carName;
    @ViewById
    TextView validDate;
    @ViewById
    ImageView ticketImage;

    @ViewById
    TextView stationStart;
    @ViewById
    TextView stationStartTime;
    @ViewById
    TextView stationEnd;
    @ViewById
    TextView stationEndTime;

    @ViewById
    ImageView ticketQuestion;
    @ViewById
    TextView callPhone;

    @ViewById
    ImageView ticketType;
    @ViewById
    TextView ticketSeeLive;
    @ViewById
    TextView ticketUnTake;

    @ViewById
    LinearLayout untakeLayout;
    @ViewById
    RelativeLayout ticket_title_layout;

    /**
     * Set on every bind(); ticketUnTake() forwards to it without a null check.
     */
    OnUnTakeSeatClickListener listener;

    /**
     * Injected in ItemMyTicketView_.init_() through FinderController_.getInstance_.
     */
    @Bean
    FinderController fc;

    @Pref
    Prefs_ prefs;

    /**
     * Created on the first self-verify request and then reused; while it is showing, further
     * requests are ignored.
     */
    private PBLoadingView loading;

    public ItemMyTicketView(Context context) {
        super(context);
    }

    /**
     * Binding the same view again overwrites the texts, tags and visibilities set here.
     */
    public void bind(JsonTicketRoute ticke, OnUnTakeSeatClickListener listener) {
        this.model = ticke;
        this.listener = listener;

        orderNumber.setText(getContext().getString(com.base.app.R.string.my_ticket_order_number, ticke.orderNumber));
        ticketUnTake.setTag(ticke);
        // For ticketCls 0, "D" shows the un-take row with refund text and day styling, "A" hides
        // the row, and every other type is styled as a monthly ticket with the not-taken text.
        if (this.model.ticketCls == 0) {
            routeName.setText(ticke.routeName);
            // ticketUnTake() reads the ticket back from this tag, which is set for every ticket.
            if (ticke.ticketType.equals("D")) {//日票
                untakeLayout.setVisibility(View.VISIBLE);
                ticketUnTake.setText(getContext().getString(com.base.app.R.string.refund_ticket));
                ticketType.setImageResource(com.base.app.R.drawable.ic_day_ticket);
                ticket_title_layout.setBackgroundResource(com.base.app.R.drawable.ticket_day_title_layout_bg);
            } else if (ticke.ticketType.equals("A")) {//专车
                untakeLayout.setVisibility(View.GONE);
                ticketType.setImageResource(com.base.app.R.drawable.ic_special_ticket);
                ticket_title_layout.setBackgroundResource(com.base.app.R.drawable.ticket_special_line_title_layout_bg);
            } else {//月票
                untakeLayout.setVisibility(View.VISIBLE);
                ticketUnTake.setText(getContext().getString(com.base.app.R.string.today_not_taket));
                ticketType.setImageResource(com.base.app.R.drawable.ic_month_ticket);
                ticket_title_layout.setBackgroundResource(com.base.app.R.drawable.ticket_month_title_layout_bg);
            }
        } else {//拼车
            // Only the route name and title background are set on this path; untakeLayout, the
            // type icon and the un-take text keep whatever an earlier bind() left.
            routeName.setText("熊猫拼车");
            ticket_title_layout.setBackgroundResource(com.base.app.R.drawable.ticket_pin_title_layout_bg);
        }
        // When vehicleNo is empty, carName is cleared.
        if (!TextUtils.isEmpty(ticke.vehicleNo))
            carName.setText(ticke.vehicleNo);
        else
            carName.setText("");
        stationStart.setText(ticke.upStopName);
        stationStartTime.setText(ticke.upTime);

        stationEndTime.setText(ticke.downTime);
        stationEnd.setText(ticke.downStopName);

        validDate.setText(getContext().getString(com.base.app.R.string.my_ticket_valid_date, ticke.startDate, ticke.endDate));

        String ticketTypeStr = ticke.ticketType;

        // The plain tag holds the type string; the keyed R.id.ticket_check_type tag set below is
        // the one the click handler reads.
        ticketImage.setTag(ticketTypeStr);
        HashMap<String, JsonRouteRealtimes> map = DataMemeryInstance.getInstance().routeRealtimes;

        // Both branches apply the same rules. The one difference: when the route has a realtime
        // entry and the ticket is checked by QR, vehicleNo, arriveKm and arriveMinute are copied
        // onto the ticket first. carName has already been set, so it shows the ticket's own
        // vehicleNo on this bind.
        if (map.containsKey(ticke.routeId)) {
            JsonRouteRealtimes rt = map.get(ticke.routeId);
            // An empty qrCode marks the ticket unusable. The live button gets a fixed message, the
            // plain icon is shown, the tap tag is cleared and showLiveInfo is skipped.
            if (TextUtils.isEmpty(ticke.qrCode)) {
                hideData("车票不可用", true);
                ticketImage.setImageResource(com.base.app.R.drawable.ic_ticket);
                selfVerifyTicketConfirm.setVisibility(View.GONE);
                ticketImage.setTag(R.id.ticket_check_type, null);
            } else {
                if (ticke.checkTicketType == 1) {//二维码验票，无需自助验票
                    // These copies change the shared ticket object, so later binds and listeners
                    // see the realtime values.
                    ticke.vehicleNo = rt.vehicleNo;
                    ticke.arriveKm = rt.arriveKm;
                    ticke.arriveMinute = rt.arriveMinute;
                    selfVerifyTicketConfirm.setVisibility(View.GONE);
                    // Runs on a background task; the bitmap arrives later through setQRCode on the
                    // main thread.
                    makeImage(ticke.qrCode, ticke.ticketType);
                    ticketImage.setTag(R.id.ticket_check_type, null);
                } else {
                    // Any check type other than 1 is self-verify. Storing the type in the keyed
                    // tag is what lets ticketImage() open the confirm dialog.
                    selfVerifyTicketConfirm.setVisibility(View.VISIBLE);
                    ticketImage.setImageResource(com.base.app.R.drawable.self_verify_ticket_selector);
                    ticketImage.setTag(R.id.ticket_check_type, ticke.checkTicketType);
                }
                // Reads arriveMinute, which in this branch may have just been copied from the
                // realtime entry.
                showLiveInfo(ticke);
            }
        } else {
            if (TextUtils.isEmpty(ticke.qrCode)) {
                hideData("车票不可用", true);
                ticketImage.setImageResource(com.base.app.R.drawable.ic_ticket);
                selfVerifyTicketConfirm.setVisibility(View.GONE);
                ticketImage.setTag(R.id.ticket_check_type, null);
            } else {
                if (ticke.checkTicketType == 1) {//二维码验票，无需自助验票
                    selfVerifyTicketConfirm.setVisibility(View.GONE);
                    makeImage(ticke.qrCode, ticke.ticketType);
                    ticketImage.setTag(R.id.ticket_check_type, null);
                } else {
                    selfVerifyTicketConfirm.setVisibility(View.VISIBLE);
                    ticketImage.setImageResource(com.base.app.R.drawable.self_verify_ticket_selector);
                    ticketImage.setTag(R.id.ticket_check_type, ticke.checkTicketType);
                }
                showLiveInfo(ticke);
            }
        }
    }

    @Click
    void callPhone() {
        // ACTION_DIAL only opens the dialer with the service number filled in. The user still
        // places the call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getContext().getString(com.base.app.R.string.service_number)));
        getContext().startActivity(intent);
    }

    /**
     * Chooses the live-button text from arriveMinute. -1, -3 and any value >= 0 give the
     * live-position label; -2 and any other negative give the departure text. For example,
     * arriveMinute -5 with upTime "07:30" gives "班车07:30发车". The button is enabled in every case.
     */
    private void showLiveInfo(JsonTicketRoute model) {
        switch (model.arriveMinute) {
            case -1:
                hideData("查看班车实时位置", true);
                break;
            case -2:
                hideData("班车" + model.upTime + "发车", true);
                break;
            case -3:
                hideData("查看班车实时位置", true);
                break;
            default:
                if (model.arriveMinute >= 0) {
                    hideData("查看班车实时位置", true);
                } else {
                    hideData("班车" + model.upTime + "发车", true);
                }
                break;
        }
    }

    /**
     * Sets the live button's text and enabled state, with a background by type: "A" purple, "D"
     * green, anything else blue. It needs model from bind().
     */
    private void hideData(String msg, boolean enable) {
        if (model.ticketType.equals("A")) {
            ticketSeeLive.setBackgroundResource(com.base.app.R.drawable.button_purple_with_radius_selector);
        } else if (model.ticketType.equals("D")) {
            ticketSeeLive.setBackgroundResource(com.base.app.R.drawable.button_green_with_radius_selector);
        } else {
            ticketSeeLive.setBackgroundResource(com.base.app.R.drawable.button_blue_with_radius_selector);
        }
        ticketSeeLive.setText(msg);
        ticketSeeLive.setEnabled(enable);
    }

    @Background(id = "codeImage")
    void makeImage(String qrCode, String type) {
        Bitmap bm = QRCodeUtil.getQrBitmap(qrCode);
        setQRCode(bm);
    }

    @UiThread
    void setQRCode(Bitmap bm) {
        ticketImage.setImageBitmap(bm);
    }

    @Click
    void ticketImage(View view) {
        // The tag is null for QR and unusable tickets, so a tap on them does nothing.
        if (view.getTag(R.id.ticket_check_type) != null) {
            showSelfVerifyTicketConfirm();
        }
    }

    /**
     * Not annotated, but ItemMyTicketView_.onViewChanged fills it from R.id.selfVerifyConfirm;
     * bind() toggles its visibility.
     */
    TextView selfVerifyTicketConfirm;

    //显示提示是否已经上车
    void showSelfVerifyTicketConfirm() {
        // The left button's callback is empty; only the right button goes on to the verification
        // request.
        DialogByCancel dialog = new DialogByCancel(getContext(),
                "客官您的票只能验一次，请您确定上车后再验票哟！",
                "还没上车",
                "确定验票");
        dialog.showCloseImage(false);
        dialog.setOnButtonClickListener(new DialogByCancel.OnDialogButtonClickListener() {
            @Override
            public void onLeftButton() {

            }

            @Override
            public void onRightButton() {
                checkSelfVerifyTicketValid();
            }
        });
        dialog.show();
    }

    /**
     * Builds the request from the bound ticketId and the stored userId, then sends it through the
     * finder controller. The isShowing guard stops a second tap from sending a duplicate while a
     * request is in flight. Both callbacks hide the loading view without releasing it, so it can
     * be reused.
     */
    private void checkSelfVerifyTicketValid() {
        if (loading == null)
            loading = new PBLoadingView(getContext());
        if (!loading.isShowing()) {
            loading.showLoading("请求自助验票中", false);

            PostSelfVerifyTicketModel postModel = new PostSelfVerifyTicketModel();
            postModel.datas.ticketId = model.ticketId;
            postModel.datas.passengerId = prefs.userId().get();

            fc.getMyTicketFinder(81).selfCheckTicket(postModel, new FinderCallBack() {
                @Override
                public void onFindDataCallBack(int cls, Object o) {
                    loading.hideLoadingNoRelease();
                    // This local model is the server response and shadows the ticket field inside
                    // the callback.
                    JsonBaseModel model = (JsonBaseModel) o;
                    if (model.success) {
                        showSelfCheckTicketDialog();
                    } else {
                        PBToast.showShortToast(getContext(), model.msg);
                    }
                }

                @Override
                public void onFailedCallBack(int cls, Object o) {
                    loading.hideLoadingNoRelease();
                    // The failure payload is cast the same way as a success, so it must be a
                    // JsonBaseModel for its msg to be shown.
                    JsonBaseModel model = (JsonBaseModel) o;
                    PBToast.showShortToast(getContext(), model.msg);
                }
            });
        }
    }

    //显示自助验票是否成功的提示框
    private void showSelfCheckTicketDialog() {
        // Casts the context to Activity, and the dismiss listener casts it to MyTicketActivity, so
        // this view must live inside that activity.
        SelfVerifyTicketDialog dialog = new SelfVerifyTicketDialog((Activity) getContext(), R.style.self_verify_ticket_dialog, model);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MyTicketActivity myTicketActivity = (MyTicketActivity) getContext();
                // Calls the activity's onResume() directly, so its resume logic runs again once
                // the result dialog closes.
                myTicketActivity.onResume();
            }
        });
    }

    @Click
    void ticketUnTake(View view) {
        // This is the ticket stored by bind(), not the model field.
        JsonTicketRoute ticket = (JsonTicketRoute) view.getTag();
        // Only a day ticket with an empty qrCode is stopped here; other types pass to the listener
        // even without a QR code.
        if (ticket.ticketType.equals("D")) {
            if (TextUtils.isEmpty(ticket.qrCode)) {
                PBToast.showShortToast(getContext(), "当前车票不可用");
                return;
            }
        }
        listener.onUnTakeSeatClick(ticket);
    }

    @Click
    void ticketQuestion() {
        // Type "D" gets the day-ticket refund help; every other type gets the general help. Both
        // dialogs hide the cancel button.
        if (this.model.ticketType.equals("D")) {
            CommonDialog dialog = new CommonDialog(getContext(), getResources().getString(com.base.app.R.string.refund_day_ticket_help));
            dialog.showCancelButton(false);
            dialog.show();
        } else {
            CommonDialog dialog = new CommonDialog(getContext(), getResources().getString(com.base.app.R.string.refund_ticket_help));
            dialog.showCancelButton(false);
            dialog.show();
        }
    }

    /**
     * Implemented by the list host to act on a tap of the un-take button.
     */
    public interface OnUnTakeSeatClickListener {
        void onUnTakeSeatClick(JsonTicketRoute ticket);
    }

}
