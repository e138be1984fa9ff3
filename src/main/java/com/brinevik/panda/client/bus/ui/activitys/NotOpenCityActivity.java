/*
 * Tells the user that the chosen city is not served and offers to apply for a new line or to read
 * an introduction page. onCreate reads the title and a SHOW_CREATE_BUTTON flag from the intent.
 * When the flag is false, it changes the message, hides the create button and stretches the
 * introduction button across the space. findViews sets up the view fields and click handlers that
 * onCreate then uses.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.activity.WebViewActivity_;
import com.base.app.util.AndroidUtil;
import com.brinevik.panda.pandabus.base.BusBaseActivity;
import com.brinevik.panda.pandabus.utils.BusSharePre;

import net.sylator.orderbusapp.R;

/**
 * @Description 该城市不在开通区域的界面的封装
 */
public class NotOpenCityActivity extends BusBaseActivity {

  private TextView notOpenConfirm;
  private Button createLineButton;
  private TextView introduceButton;
  /**
   * Stays true if there is no intent or the extra is absent, so the create button is shown by
   * default.
   */
  private boolean showCreateButton = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState, R.layout.activity_not_open_city);

    String title = "";
    Intent intent = getIntent();
    if (intent != null) {
      // A missing TITLE extra leaves title null rather than the empty default.
      title = intent.getStringExtra("TITLE");
      showCreateButton = intent.getBooleanExtra("SHOW_CREATE_BUTTON", true);
    }
    setTitleText(title);
    // 如果没有多余的创建按钮,将文本内容和界面样式修改
    if (!showCreateButton) {
      // The view fields used here are set in findViews, which has to run before this block.
      notOpenConfirm.setText(com.base.app.R.string.not_open_special_line_city_confirm);

      createLineButton.setVisibility(View.GONE);
      // The button is sized as a full-width round button and aligned to the bottom of the confirm
      // text, filling the hidden create button's space.
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          (int)getResources().getDimension(com.base.app.R.dimen.round_button_height));
      lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.not_open_confirm);
      // A 16dp margin on each side, converted to pixels for the current screen density.
      int leftRightMargin = AndroidUtil.dip2px(this,16);
      lp.leftMargin = leftRightMargin;
      lp.rightMargin = leftRightMargin;
      introduceButton.setLayoutParams(lp);
    }
  }

  @Override
  protected void init() {
  }

  @Override
  protected void findViews() {
    notOpenConfirm = (TextView) findViewById(R.id.not_open_confirm);
    createLineButton = (Button) findViewById(R.id.create_line_button);
    createLineButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // An empty or absent stored user id sends the user to login first; a signed-in user goes
        // straight to the new-line application form.
        if (TextUtils.isEmpty(BusSharePre.getUserId())) {
          LoginActivity_.intent(NotOpenCityActivity.this).start();
        } else {
          ApplyNewLineActivity_.intent(NotOpenCityActivity.this).start();
        }
      }
    });
    introduceButton = (TextView) findViewById(R.id.introduce_button);
    introduceButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebViewActivity_.intent(NotOpenCityActivity.this)
            .title(getString(com.base.app.R.string.pandabus_introduce))
            .url("http://cdn.example/banner/banner_29.html")
            .start();
      }
    });

  }

}
