/*
 * Lets the user pick a city. It loads every supported city from the database, sorted by English
 * name, and lists them under a header of the current, GPS and custom-bus cities. Typed text
 * filters the list in place, and picking a city stores it in BusSharePre and PandaApplication,
 * then finishes with RESULT_OK. findViews uses the header and adapter built in init, so init must
 * run first.
 */
package com.brinevik.panda.pandabus.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.app.util.AndroidUtil;
import com.qy.common.widget.PBSearchBar;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.pandabus.adapter.ChangeCityAdapter;
import com.brinevik.panda.pandabus.base.BusBaseActivity;
import com.brinevik.panda.pandabus.dao.SupportCityDao;
import com.brinevik.panda.pandabus.dao.entity.SupportCityEntity;
import com.brinevik.panda.pandabus.utils.BusSharePre;
import com.brinevik.panda.pandabus.views.ChangeCityHeaderView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sylator.orderbusapp.R;

public class ChangeCityActivity extends BusBaseActivity implements AdapterView.OnItemClickListener {
    private List<SupportCityEntity> cityList = new ArrayList<>();
    /**
     * The adapter is given this very list, so searching and resetting refill it in place and call
     * notifyDataSetChanged rather than replacing it.
     */
    private List<SupportCityEntity> filterCityList = new ArrayList<>();

    private ChangeCityHeaderView header;
    private PBSearchBar searchBar;
    private ChangeCityAdapter mAdaptor;
    private ListView list;

    /**
     * Orders cities by enCityName with String.compareTo, which is case-sensitive, so "Beijing"
     * sorts before "beijing".
     */
    Comparator<SupportCityEntity> comparable = new Comparator<SupportCityEntity>() {

        @Override
        public int compare(SupportCityEntity lhs, SupportCityEntity rhs) {
            return lhs.enCityName.compareTo(rhs.enCityName);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_change_city);
        setTitleText("选择城市");
    }

    @Override
    protected void init() {
        // Cities must be loaded before the header is built, since getSpecialCity reads cityList.
        loadAllCity();
        header = new ChangeCityHeaderView(this);
        header.setCity(getSpecialCity());
        header.setOnChooseCityListener(new ChangeCityHeaderView.OnChooseCityListener() {

            @Override
            public void onChooseCity(SupportCityEntity city) {
                chooseCity(city);
            }
        });
        mAdaptor = new ChangeCityAdapter(this, 0, filterCityList);
    }

    /**
     * Builds header groups keyed "current" and "gps", each holding one entry. It adds "cusbus"
     * only when at least one city has supportCustomBus == 1, and that list keeps cityList's sorted
     * order.
     */
    private ArrayMap<String, List<SupportCityEntity>> getSpecialCity() {
        ArrayMap<String, List<SupportCityEntity>> citys = new ArrayMap<>();
        ArrayList<SupportCityEntity> curCity = new ArrayList<>();
        curCity.add(PandaApplication.currentCity());
        citys.put("current", curCity);

        ArrayList<SupportCityEntity> gpsCity = new ArrayList<>();
        gpsCity.add(PandaApplication.gpsCity);
        citys.put("gps", gpsCity);

        // 可预约公交的城市
        for (SupportCityEntity city : cityList) {
            if (city.supportCustomBus == 1) {
                if (citys.containsKey("cusbus")) {
                    citys.get("cusbus").add(city);
                    continue;
                }
                ArrayList<SupportCityEntity> liveCity = new ArrayList<>();
                liveCity.add(city);
                citys.put("cusbus", liveCity);
            }
        }
        return citys;
    }

    /**
     * If the query throws SQLException it is swallowed, so both lists stay empty and the screen
     * shows only the header. Sorting happens before the copy, so the filtered list starts in the
     * same order.
     */
    private void loadAllCity() {
        try {
            SupportCityDao dao = new SupportCityDao(this);
            cityList.addAll(dao.findAll());
            Collections.sort(cityList, comparable);
            filterCityList.addAll(cityList);
        } catch (SQLException e) {
        }
    }

    @Override
    protected void findViews() {
        list = (ListView) findViewById(R.id.changeCityListView);
        list.addHeaderView(header);
        list.setAdapter(mAdaptor);
        list.setOnItemClickListener(this);
        searchBar = (PBSearchBar) findViewById(R.id.changeCitySearchBar);
        searchBar.setOnTextChangeListener(new PBSearchBar.OnTextChangedListener() {

            @Override
            public void onTextChanged(String text) {
                if (TextUtils.isEmpty(text)) {
                    reset();
                } else {
                    searchCity(text);
                }
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the soft keyboard as soon as the user starts dragging the list.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    AndroidUtil.softInputStateHidden(ChangeCityActivity.this, searchBar);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
    }

    private void reset() {
        filterCityList.clear();
        filterCityList.addAll(cityList);
        mAdaptor.notifyDataSetChanged();
        // Text cleared before any search ran leaves the header in place.
        if (list.getHeaderViewsCount() == 0) {
            list.addHeaderView(header);
        }
    }

    /**
     * Matches by a case-sensitive substring of either the Chinese or the English name. Removing
     * the header means list positions then map straight onto filterCityList.
     */
    private void searchCity(String key) {
        filterCityList.clear();
        for (SupportCityEntity city : cityList) {
            if (city.cityName.contains(key) || city.enCityName.contains(key)) {
                filterCityList.add(city);
            }
        }
        mAdaptor.notifyDataSetChanged();
        list.removeHeaderView(header);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the header is present it takes position 0 and is ignored here. City rows are
        // shifted down by one, so tapping position 3 picks filterCityList.get(2). Without a
        // header, position 3 picks index 3.
        if (!(list.getHeaderViewsCount() > 0 && position == 0)) {
            if (list.getHeaderViewsCount() > 0) {
                position = position - 1;
            }
            SupportCityEntity city = filterCityList.get(position);
            chooseCity(city);
        }
    }

    /**
     * Cached user data is cleared before the new city is saved. Latitude and longitude are saved
     * as strings, and isHotCity is saved as 1 or 0.
     */
    private void chooseCity(SupportCityEntity city) {
        // 清除缓存的用户数据
        DataMemeryInstance.getInstance().cleanUserData();
        BusSharePre.setChooseCity(city.cityName);
        BusSharePre.setChooseCityCode(city.cityCode);
        BusSharePre.setChooseCityLat(city.latitude + "");
        BusSharePre.setChooseCityLng(city.longitude + "");
        BusSharePre.setSupportCbusCity(city.supportCustomBus);
        BusSharePre.setSupportLiveCity(city.isHotCity == true ? 1 : 0);
        PandaApplication.setCurrentCity(city);
        // The caller receives RESULT_OK with no data Intent. It must read the choice back from
        // BusSharePre or PandaApplication.
        setResult(RESULT_OK);
        BusSharePre.setHasChooseCityHand(true);
        finish();
    }
}
