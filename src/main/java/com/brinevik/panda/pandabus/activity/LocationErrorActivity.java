package com.brinevik.panda.pandabus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinevik.panda.pandabus.base.BusBaseActivity;

import net.sylator.orderbusapp.R;

/**
 * 定位失败: shown by the home screens when there is neither a location fix nor a chosen city. The
 * user picks a city by hand; the choice comes back to the home screen as RESULT_OK.
 */
public class LocationErrorActivity extends BusBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_location_error);
        setTitleText("定位失败");
    }

    @Override
    protected void init() {
    }

    @Override
    protected void findViews() {
        findViewById(R.id.locationErrorChooseCity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LocationErrorActivity.this, ChangeCityActivity.class), 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
