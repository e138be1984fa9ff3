/*
 * Shows the user's wallet: balance and score, with links to vouchers, score history, charge
 * history, top-up, withdrawal and the score mall. The balance first shows the MONEY extra passed
 * in by the caller. Each onResume then asks the wallet finder for fresh balance and score, and
 * onFindDataCallBack writes them to the views. The score-mall link starts a second request whose
 * reply opens CreditActivity with the returned URL. The last score received is kept in a field so
 * the score-history screen can be opened with it.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonMyWalletModel;
import com.brinevik.panda.client.bus.model.json.JsonMallUrlModel;
import com.brinevik.panda.client.bus.model.post.PostMallUrlModel;
import com.brinevik.panda.client.bus.model.post.PostMyWalletModel;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_my_wallet)
public class MyWalletActivity extends BaseActivity implements FinderCallBack {

    @ViewById
    TextView myVoucher;
    @ViewById
    TextView myScore;
    @ViewById
    TextView myMoneyCharge;
    @ViewById
    TextView myMoney;
    @ViewById
    TextView scoreStore;
    /**
     * Balance from the launching intent, in the unit CommonUtils.moneyFormat expects; defaults to
     * 0 when the extra is missing.
     */
    float money;
    /**
     * Latest score from the server; stays 0 until the first successful reply.
     */
    int score;

    @Bean
    FinderController fc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Read before the views exist, so afterView can show a balance right away instead of
            // waiting for the network.
            money = getIntent().getFloatExtra("MONEY", 0);
        }
    }

    @AfterViews
    void afterView() {
        setTitleText(com.base.app.R.string.user_center_wallet);

        myMoney.setText(getString(com.base.app.R.string.my_account_money, CommonUtils.moneyFormat(money)));


    }

    /**
     * Source of the passenger id sent with both the wallet request and the mall-URL request.
     */
    @Pref
    Prefs_ prefs;

    /**
     * Loads balance and score (flag 60) each time the screen shows, so they are current after a
     * charge or withdrawal.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PostMyWalletModel model = new PostMyWalletModel();
        model.datas.passengerId = prefs.userId().get();
        // Runs on every resume, not only the first, so returning from top-up or withdrawal reloads
        // the values.
        fc.getMyWalletFinder().getMyMoney(model, this);
    }

    @Override
    protected void onActivityFinish() {

    }

    @Click
    void myVoucher() {
        //从里面进来只是查询，不选择，占时不需要返回
        MyVoucherActivity_.intent(this).chooseVoucher(false).start();
    }

    @Click
    void withDrawals() {
        WithDrawalsActivity_.intent(this).start();
    }

    @Click
    void myMoneyCharge() {
        ChargeActivity_.intent(this).start();
    }


    @Override
    public void onFindDataCallBack(int messageFlag, Object model) {
        // Called first on every reply, including the mall-URL reply started under a progress
        // dialog.
        dismissProgressDialog();
        // Flag 60 updates balance and score; a response with success false shows a toast and keeps
        // the previous values. Flag 83 opens the score mall.
        switch (messageFlag) {
            case FinderType.MY_MONEY:
                JsonMyWalletModel jm = (JsonMyWalletModel) model;
                if (jm.success) {
                    myMoney.setText(getString(com.base.app.R.string.my_account_money, CommonUtils.moneyFormat(jm.results.walletAmount)));
                    score = jm.results.integral;
                    myScore.setText(getString(com.base.app.R.string.my_score, score));
                } else {
                    showToast("获取数据失败");
                }
                break;
            case FinderType.GET_URL_OF_MALL:
                // The score mall opens with the sign-in link the server returns.
                JsonMallUrlModel mall = (JsonMallUrlModel) model;
                // The URL is passed to CreditActivity under the extra key url.
                startActivity(new Intent(this, CreditActivity.class).putExtra("url", mall.results.url));
                break;
        }
    }

    @Override
    public void onFailedCallBack(int messageFlag, Object model) {
        dismissProgressDialog();
        // Every failed request, wallet or mall URL, gives the same toast and leaves the shown
        // values unchanged.
        showToast("获取数据失败");
    }

    @Click
    void myScore() {
        // Passes the cached score as SCORE; before the first successful reply this is 0.
        ScoreHistoryActivity_.intent(this).extra("SCORE", score).start();
    }

    @Click
    void myMoney() {
        ChargeHitoryActivity_.intent(this).start();
    }

    @Click
    void scoreStore() {
        // The dialog is non-cancellable and stays up until a callback dismisses it.
        showProgressDialog("数据加载中", false);
        PostMallUrlModel model = new PostMallUrlModel();
        model.datas.passengerId = prefs.userId().get();
        fc.getMyWalletFinder().getLinkUrlOfMall(model, this);
    }

}
