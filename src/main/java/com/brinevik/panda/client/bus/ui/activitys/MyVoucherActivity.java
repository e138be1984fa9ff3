/*
 * Shows the signed-in passenger's vouchers in a pull-to-refresh list and can hand one back to the
 * caller as a result. Loading starts in afterViews through getAll, which sends the user id and
 * ticket type to the finder controller. The reply arrives in one of the two callbacks, which fill
 * the adapter or show a retry view. When chooseVoucher is set, tapping a voucher that is neither
 * used nor expired returns its id, title and amount with RESULT_OK and closes the screen.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.base.app.activity.BaseListViewActivity;
import com.base.app.activity.WebViewActivity_;
import com.base.app.finder.FinderCallBack;
import com.qy.common.widget.listview.ListViewEmptyView;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonPassengerVoucherGainModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerVoucherGainModel;
import com.brinevik.panda.client.bus.ui.adapter.VoucherAdapter;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_voucher)
public class MyVoucherActivity extends BaseListViewActivity implements FinderCallBack {
    @Extra
    String voucherId;
    @Pref
    Prefs_ prefs;
    @Bean
    VoucherAdapter adapter;
    @Extra
    String ticketType;

    @Bean
    FinderController fc;

    @Extra
    boolean chooseVoucher = true;

    @AfterViews
    void afterViews() {
        setTitleText(com.base.app.R.string.user_center_voucher);
        setRightText("使用须知");

        initPullToRefreshListView(R.id.voucherListView);
        listView.setAdapter(adapter);
        // The first load starts here; later loads come from refresh or from the retry tap in
        // onFailedCallBack.
        getAll();
    }

    @Override
    protected void onActivityFinish() {

    }

    @Override
    public void onFindDataCallBack(int messageFlag, Object model) {
        dismissProgressDialog();

        // Only the voucher-list reply is handled; for any other flag the callback just dismisses
        // the progress dialog.
        switch (messageFlag) {
            case FinderType.VOUCHER_FIND:
                JsonPassengerVoucherGainModel jm = (JsonPassengerVoucherGainModel) model;
                // voucherId from the launching intent goes to the adapter together with the new
                // list.
                adapter.setData(jm.results.vouchers, voucherId);
                if (jm.results.vouchers.size() == 0) {
                    emptyView.showEmpty("您还没有收到班车券，再等一等，好运快来啦！");
                } else {
                    emptyView.hide();
                }
                // Ends the pull-to-refresh indicator on both the empty and non-empty paths.
                listView.onRefreshComplete();

                break;
        }
    }

    @Override
    public void onFailedCallBack(int messageFlag, Object model) {
        // The empty view becomes a retry target: tapping it calls getAll again.
        emptyView.showEX("获取班车券失败", new ListViewEmptyView.OnNodataClick() {
            @Override
            public void onNodataClick(ListViewEmptyView v) {
                getAll();
            }
        });
        dismissProgressDialog();
        // Assumes the failure payload is a JsonBaseModel and shows its message.
        JsonBaseModel jm = (JsonBaseModel) model;
        showToast(jm.msg);
        listView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (chooseVoucher) {
            Intent intent = new Intent();
            // The adapter index is one less than the click position, e.g. a tap at position 1
            // reads adapter item 0.
            JsonPassengerVoucherGainModel.Voucher m = adapter.getItem(position - 1);
            // The used check comes first, so a voucher that is both used and expired shows the
            // used message.
            if (m.used) {
                showToast("班车券已经使用过了");
            } else if (m.expire) {
                showToast("班车券已经过期了");
            } else {
                intent.putExtra("voucherId", m.voucherId);
                intent.putExtra("title", m.title);
                intent.putExtra("amount", m.amount);

                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void getAll() {
        PostPassengerVoucherGainModel model = new PostPassengerVoucherGainModel();
        // The request carries the stored user id and the ticketType extra, which stays null if the
        // caller did not pass it.
        model.datas.passengerId = prefs.userId().get();
        model.datas.ticketType = ticketType;
        fc.getBuyTicketFinder().findVoucher(model, this);
    }

    @Override
    protected void getNext() {

    }

    @Override
    public void onRight() {
        // The right title-bar text opens the voucher usage notes in a web view.
        WebViewActivity_.intent(this).url("http://weixin.app.example/help/voucher.html").title("使用须知").start();
    }
}
