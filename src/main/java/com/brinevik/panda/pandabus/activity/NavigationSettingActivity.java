/*
 * Preference screen for transfer searches: four rows select the search mode, and a switch sets
 * whether night buses are included. Every choice is written to BusSharePre at once, and the search
 * screen reads those values back when this one returns. init must run before findViews, since
 * findViews applies the loaded night flag, the stored mode and the check drawable to the views.
 */
package com.brinevik.panda.pandabus.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qy.common.widget.switchs.SwitchButton;
import com.brinevik.panda.pandabus.base.BusBaseActivity;
import com.brinevik.panda.pandabus.utils.BusSharePre;

import net.sylator.orderbusapp.R;

public class NavigationSettingActivity extends BusBaseActivity implements
        View.OnClickListener {

    private TextView walk;
    private TextView suggest;
    private TextView metro;
    private TextView times;
    /**
     * Check mark shown at the end of the selected row. Its bounds are set in init because
     * setCompoundDrawables draws only with bounds already set.
     */
    private Drawable checkedDraw;
    private boolean includeNight = false;
    private SwitchButton nightBus;
    private int busModel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_navigation_setting);
        setTitleText("换乘偏好设置");
    }

    @Override
    public void onBack() {
        // Always reports RESULT_OK, so the search screen reloads the preferences and, if both
        // places are set, searches again.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Clears every mark first, so only the tapped row ends up checked.
        resetCheck();
        switch (v.getId()) {
            // Row-to-model mapping: suggest 0, times 2, walk 3, metro 5. Any other id only clears
            // the marks.
            case R.id.navi_setting_suggest:
                suggest.setCompoundDrawables(null, null, checkedDraw, null);
                BusSharePre.setNaviSetingModel(0);
                busModel = 0;
                break;
            case R.id.navi_setting_times:
                times.setCompoundDrawables(null, null, checkedDraw, null);
                BusSharePre.setNaviSetingModel(2);
                busModel = 2;
                break;
            case R.id.navi_setting_walk:
                walk.setCompoundDrawables(null, null, checkedDraw, null);
                BusSharePre.setNaviSetingModel(3);
                busModel = 3;
                break;
            case R.id.navi_setting_metro:
                metro.setCompoundDrawables(null, null, checkedDraw, null);
                BusSharePre.setNaviSetingModel(5);
                busModel = 5;
                break;
            default:
                break;
        }
    }

    private void resetCheck() {
        suggest.setCompoundDrawables(null, null, null, null);
        walk.setCompoundDrawables(null, null, null, null);
        times.setCompoundDrawables(null, null, null, null);
        metro.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Shows the stored mode: 0, 2, 3 or 5 marks the matching row. Any other value leaves all rows
     * unmarked but is still kept in busModel.
     */
    private void initModel(int model) {
        resetCheck();
        busModel = model;
        switch (model) {
            case 0:
                suggest.setCompoundDrawables(null, null, checkedDraw, null);
                break;
            case 2:
                times.setCompoundDrawables(null, null, checkedDraw, null);
                break;
            case 3:
                walk.setCompoundDrawables(null, null, checkedDraw, null);
                break;
            case 5:
                metro.setCompoundDrawables(null, null, checkedDraw, null);
                break;
        }
    }

    @Override
    protected void init() {
        checkedDraw = getDrawableResource(R.drawable.ic_navi_setting_checked);
        checkedDraw.setBounds(0, 0, checkedDraw.getIntrinsicWidth(), checkedDraw.getIntrinsicHeight());
        includeNight = BusSharePre.getNaviSetingNightBus();
    }

    @Override
    protected void findViews() {
        suggest = (TextView) findViewById(R.id.navi_setting_suggest);
        walk = (TextView) findViewById(R.id.navi_setting_walk);
        times = (TextView) findViewById(R.id.navi_setting_times);
        metro = (TextView) findViewById(R.id.navi_setting_metro);

        suggest.setOnClickListener(this);
        walk.setOnClickListener(this);
        times.setOnClickListener(this);
        metro.setOnClickListener(this);

        nightBus = (SwitchButton) findViewById(R.id.navi_setting_night);
        // Each toggle is saved immediately rather than on leaving the screen.
        nightBus.setOnChangeListener(new SwitchButton.OnChangeListener() {

            @Override
            public void onChange(SwitchButton sb, boolean state) {
                includeNight = state;
                BusSharePre.setNaviSetingNightBus(state);
            }
        });

        nightBus.setStatus(includeNight);

        // Marks the row for the mode last stored, defaulting through BusSharePre.
        initModel(BusSharePre.getNaviSetingModel());
    }
}
