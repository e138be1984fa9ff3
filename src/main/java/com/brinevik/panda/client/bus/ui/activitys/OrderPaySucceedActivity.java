/*
 * Shows the payment result from the image and text extras, opens a notice dialog on entry, and
 * offers to share a link built from orderNo or to leave. Leaving by the later button, the back key
 * or a completed share goes through IKnow, which opens the ticket list when showMyTicket is set
 * and then finishes this screen.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.base.app.activity.BaseActivity;
import com.brinevik.android.sharesdk.MyShareCallback;
import com.brinevik.android.sharesdk.PBShareUtil;
import com.brinevik.panda.client.bus.ui.dialog.BuyedTicketNoticeDialog;

import java.util.HashMap;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_order_pay_succeed)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class OrderPaySucceedActivity extends BaseActivity {

    @Extra
    int imageResource;
    @Extra
    String textResource;
    @Extra
    String orderNo;

    @Extra
    int shareType;
    @Extra
    String shareTitle;
    @Extra
    String url;
    // Defaults to true, so callers that omit this extra still land on the ticket list when the
    // screen closes.
    @Extra
    boolean showMyTicket = true;


    @ViewById
    ImageView pay_result_image;
    @ViewById
    TextView pay_result_title;



    @AfterViews
    void afterViews() {
        // textResource serves as both the title bar text and the result text below the image.
        setTitleText(textResource);
        // The notice dialog opens every time the views are set up.
        showNotice();
        hideBack();
        pay_result_image.setImageResource(imageResource);
        pay_result_title.setText(textResource);
    }

    private void showNotice(){
        BuyedTicketNoticeDialog dialog =new BuyedTicketNoticeDialog(this);
        dialog.showDialog();
    }

    @Click
    void shareBtn() {
        share();
    }

    @Click
    void shareLaterBtn() {
        IKnow();
    }

    // The single exit path shared by the later button, the back key and a completed share.
    private void IKnow() {

        if(showMyTicket){
            MyTicketActivity_.intent(this).start();
        }
        // Finishes even when no ticket screen was started, returning to whatever lies beneath.
        OrderPaySucceedActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result ;
        // Back is consumed by returning true, so the superclass back handling never runs and the
        // screen exits through IKnow.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            IKnow();
            result = true;
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    @Override
    protected void onActivityFinish() {

    }

    // Builds the share parameters as JSON and hands them to the share helper; each callback posts
    // its toast through runOnUiThread.
    private void share() {
        PBShareUtil share = new PBShareUtil(OrderPaySucceedActivity.this);

        JSONObject paramsShare = new JSONObject();

        try {
            // The order number is appended as the aid query value; a null orderNo becomes the text
            // "null" under Java string concatenation.
            String shareUrl = "http://bus.example/customBusWeb/Activity/index?aid=" + orderNo ;
            paramsShare.put("title", getString(com.base.app.R.string.hongbao_title));
            paramsShare.put("titleUrl", shareUrl);
            paramsShare.put("url", shareUrl);
            paramsShare.put("text", getString(com.base.app.R.string.hongbao_content));
            paramsShare.put("imageUrl", "http://cdn.example/sharelogo_v1.png");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        share.shareWebpage(paramsShare, new MyShareCallback() {

            @Override
            public void onStart(View v, List<Object> checkPlatforms) {
            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("分享出错了");
                    }
                });
            }

            @Override
            public void onComplete(Platform plat, int action,
                                   HashMap<String, Object> res) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("分享成功");
                        // Only a completed share leaves the screen; an error or a cancel just
                        // shows a toast.
                        IKnow();
                    }
                });

            }

            @Override
            public void onCancel(Platform plat, int action) {
                System.out.println("onCancel");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("取消分享");
                    }
                });
            }
        });

    }

}
