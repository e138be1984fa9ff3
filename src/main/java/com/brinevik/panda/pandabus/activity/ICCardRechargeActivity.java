/*
 * Collects a recharge amount and hands it back to the caller as the int extra "value" with
 * RESULT_OK; the caller treats the number as yuan, and the button is enabled only while the field
 * is not empty.
 */
package com.brinevik.panda.pandabus.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brinevik.panda.pandabus.base.BusBaseActivity;

import net.sylator.orderbusapp.R;

public class ICCardRechargeActivity extends BusBaseActivity implements
		View.OnClickListener {

	private EditText addvalue;
	private Button rechargeBtn;

	@Override
	protected void init() {
		setContentView(R.layout.activity_iccard_recharge);
		setTitleText(R.string.ic_card_recharge);
	}

	@Override
	protected void findViews() {
		addvalue = (EditText) findViewById(R.id.addvalue);
		addvalue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Called on every edit, so clearing the field disables the button again.
				enableSaveButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		rechargeBtn = (Button) findViewById(R.id.rechargeBtn);
		rechargeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = getIntent();
		// The result reuses the intent that launched this screen as the carrier for the extra.
		intent.putExtra("value", Integer.valueOf(addvalue.getText().toString()));
		setResult(RESULT_OK,intent);
		finish();
	}

	/**
	 * 输入了充值金额时才启用充值按钮
	 */
	private void enableSaveButton(){
		if (!TextUtils.isEmpty(addvalue.getText())){
			rechargeBtn.setEnabled(true);
		}else {
			rechargeBtn.setEnabled(false);
		}
	}
	
}
