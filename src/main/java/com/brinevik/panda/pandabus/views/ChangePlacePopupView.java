/*
 * Drop-down menu for changing the place bus features use. It offers 'change place', 'my location'
 * and up to three recent places for the signed-in user and current city. The constructor builds
 * the PopupWindow once, and showPopWindow reloads the history rows and shows the menu centered
 * under an anchor view. A tap becomes a PlaceSearchHistoryEntity, or null for 'change place',
 * passed to the registered listener. The location and history choices also rewrite shared city
 * state in PandaApplication and BusSharePre.
 */
package com.brinevik.panda.pandabus.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.app.util.AndroidUtil;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.pandabus.dao.PlaceSearchHistoryDao;
import com.brinevik.panda.pandabus.dao.entity.PlaceSearchHistoryEntity;
import com.brinevik.panda.pandabus.utils.BusSharePre;
import com.brinevik.panda.pandabus.utils.BusUtil;

import java.sql.SQLException;
import java.util.List;

import net.sylator.orderbusapp.R;

public class ChangePlacePopupView implements View.OnClickListener {

    private Context mContext;
    private PlaceSearchHistoryDao dao;
    private OnChangeLocationListener listener;
    PopupWindow popupWindow;
    /**
     * Popup width in pixels, 300dp converted once; it sizes the window and centers it under the
     * anchor.
     */
    private int contentWidth;

    private TextView changePlaceTv, locationTv, history1Tv, history2Tv, history3Tv;

    public interface OnChangeLocationListener {
        void onChangeLocation(PlaceSearchHistoryEntity location);
    }

    public ChangePlacePopupView(Context context) {
        this.mContext = context;
        contentWidth = AndroidUtil.dip2px(mContext, 300);
        dao = new PlaceSearchHistoryDao(context);
        initPopWindow();
    }

    private void initPopWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.bus_layout_change_place_popup, null);
        initViews(contentView);
        popupWindow = new PopupWindow(contentView, contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets an outside tap or the back key close the popup. On
        // older platform versions a PopupWindow also needs a background drawable for outside taps
        // to close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initViews(View view) {
        changePlaceTv = (TextView) view.findViewById(R.id.pop_change_place);
        locationTv = (TextView) view.findViewById(R.id.pop_location);
        history1Tv = (TextView) view.findViewById(R.id.pop_history1);
        history2Tv = (TextView) view.findViewById(R.id.pop_history2);
        history3Tv = (TextView) view.findViewById(R.id.pop_history3);
        changePlaceTv.setOnClickListener(this);
        locationTv.setOnClickListener(this);
        history1Tv.setOnClickListener(this);
        history2Tv.setOnClickListener(this);
        history3Tv.setOnClickListener(this);
    }

    /**
     * Fills up to three history rows in query order. Rows past the returned count are hidden; all
     * rows after an SQLException keep their previous text, tag and visibility.
     */
    private void showHistory() {
        try {
            List<PlaceSearchHistoryEntity> historys = dao.getRecentlyPlaceHistory(
                    BusSharePre.getUserId(), PandaApplication.currentCity().cityCode);
            // All rows are hidden first so rows filled by an earlier, longer result do not stay
            // visible when fewer places come back.
            history1Tv.setVisibility(View.GONE);
            history2Tv.setVisibility(View.GONE);
            history3Tv.setVisibility(View.GONE);
            if (historys != null) {
                if (historys.size() > 0) {
                    PlaceSearchHistoryEntity his1 = historys.get(0);
                    history1Tv.setText(his1.getPlace());
                    history1Tv.setTag(his1);
                    history1Tv.setVisibility(View.VISIBLE);
                }
                if (historys.size() > 1) {
                    PlaceSearchHistoryEntity his2 = historys.get(1);
                    history2Tv.setText(his2.getPlace());
                    history2Tv.setTag(his2);
                    history2Tv.setVisibility(View.VISIBLE);
                }
                if (historys.size() > 2) {
                    PlaceSearchHistoryEntity his3 = historys.get(2);
                    history3Tv.setText(his3.getPlace());
                    history3Tv.setTag(his3);
                    history3Tv.setVisibility(View.VISIBLE);
                }
            }
        } catch (SQLException e) {
        }
    }

    public void showPopWindow(View view) {
        showHistory();
        // The x offset centers the popup under the anchor: with a 900px popup and a 300px anchor
        // it is -(900-300)/2 = -300. The anchor must already be measured.
        popupWindow.showAsDropDown(view, -(contentWidth - view.getMeasuredWidth()) / 2, 0);
    }

    public void setChangeLocationListener(OnChangeLocationListener changeListener) {
        this.listener = changeListener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_change_place:
                // Null is the only call without an entity, which marks this choice for the
                // listener.
                listener.onChangeLocation(null);
                break;
            case R.id.pop_location:
                if (PandaApplication.currentLocation == null) {
                    PBToast.showShortToast(mContext, "未能获取当前位置,不能获取周边公交");
                    // keep the popup open when no location is available
                    return;
                } else {
                    // Switches back to the GPS city. The chosen name, code and support flags in
                    // BusSharePre take the GPS values, and the current-city record takes the GPS
                    // code and name and the device fix's coordinates.
                    PandaApplication.currentCity().hasChangePlace = false;
                    BusSharePre.setChooseCityCode(BusSharePre.getGpsCityCode());
                    BusSharePre.setChooseCity(BusSharePre.getGpsCity());
                    BusSharePre.setSupportLiveCity(BusSharePre.getSupportGPSLiveCity());
                    BusSharePre.setSupportCbusCity(BusSharePre.getSupportGPSCbusCity());
                    PandaApplication.currentCity().cityCode = BusSharePre.getGpsCityCode();
                    PandaApplication.currentCity().cityName = BusSharePre.getGpsCity();
                    PandaApplication.currentCity().longitude = PandaApplication.currentLocation.getLongitude();
                    PandaApplication.currentCity().latitude = PandaApplication.currentLocation.getLatitude();
                    PlaceSearchHistoryEntity placeSearchHistoryEntity = new PlaceSearchHistoryEntity();
                    placeSearchHistoryEntity.setCityCode(PandaApplication.currentCity().cityCode);
                    // With hasChangePlace false and the chosen city now equal to the GPS city,
                    // BusUtil.getCurrentLocation returns PandaApplication.currentLocation, the fix
                    // checked above.
                    placeSearchHistoryEntity.setLat(BusUtil.getCurrentLocation().getLatitude());
                    placeSearchHistoryEntity.setLng(BusUtil.getCurrentLocation().getLongitude());
                    placeSearchHistoryEntity.setPlace("周边公交");
                    listener.onChangeLocation(placeSearchHistoryEntity);
                }
                break;
            case R.id.pop_history1:
            case R.id.pop_history2:
            case R.id.pop_history3:
                PlaceSearchHistoryEntity his = (PlaceSearchHistoryEntity) v.getTag();
                // This makes BusUtil.getCurrentLocation build its result from the current-city
                // record, whose coordinates this branch leaves unchanged.
                PandaApplication.currentCity().hasChangePlace = true;
                // A new entity is built so the listener never receives the object held as the
                // row's tag.
                PlaceSearchHistoryEntity placeSearchHistory = new PlaceSearchHistoryEntity();
                placeSearchHistory.setCityCode(his.getCityCode());
                placeSearchHistory.setLat(his.getLat());
                placeSearchHistory.setLng(his.getLng());
                placeSearchHistory.setPlace(his.getPlace());
                listener.onChangeLocation(placeSearchHistory);
                break;
        }
        popupWindow.dismiss();
    }
}
