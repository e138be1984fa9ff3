/*
 * Lists offline map cities, lets the user download one city at a time, pause and resume it, search
 * the list, and delete every downloaded city. The city list is read from OfflineMapManager on a
 * background thread and sorted by pinyin. On the UI thread it is split into offlineCityList
 * (complete and in state 4, shown in the header) and cityList, whose filtered copy filterCityList
 * backs the row adapter. The download button works through downloadingCity and pauseCity, which
 * hold at most the one active city and its pause mark. Progress arriving in onDownload is matched
 * to that city's row by updateView, which redraws the row or, when the row is off screen, only
 * updates the lists.
 */
package com.brinevik.panda.pandabus.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.base.app.util.AppCleaner;
import com.qy.common.widget.PBSearchBar;
import com.qy.common.widget.dialog.CommonDialog;
import com.qy.common.widget.loading.PBLoadingView;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.pandabus.adapter.OfflineMapCityAdapter;
import com.brinevik.panda.pandabus.base.BusBaseActivity;
import com.brinevik.panda.pandabus.views.OfflineMapHeaderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sylator.orderbusapp.R;

/**
 * Function: 离线地图
 */
public class OffLineMapActivity extends BusBaseActivity implements OfflineMapManager.OfflineMapDownloadListener,
        AdapterView.OnItemLongClickListener {

    private ListView list;
    private OfflineMapCityAdapter mAdaptor;
    private OfflineMapHeaderView headerView;
    private MapView mapView;
    /**
     * Cities not yet fully downloaded, sorted by pinyin; searchCity and reset filter from this
     * list.
     */
    private List<OfflineMapCity> cityList = new ArrayList<OfflineMapCity>();
    /**
     * Rows the adapter shows: all of cityList or the part matching the search key. The adapter
     * holds this same list object, so it is cleared and refilled in place and never reassigned.
     */
    private List<OfflineMapCity> filterCityList = new ArrayList<OfflineMapCity>();
    /**
     * Cities with completeCode 100 and state 4, shown by the header view instead of as rows.
     */
    private List<OfflineMapCity> offlineCityList = new ArrayList<OfflineMapCity>();

    OfflineMapManager offlineMapManager;
    private PBSearchBar searchBar;
    /**
     * Created on the first button tap; holds at most one city, the one being downloaded or paused.
     */
    private List<OfflineMapCity> downloadingCity;
    /**
     * Adapter position of the active city when it was tapped. A search changes the positions, so
     * onDownload finds the city's row again.
     */
    private int downloadingPos;
    private boolean isPauseing = false;
    /**
     * Non-empty while the active city is paused; created together with downloadingCity.
     */
    private List<OfflineMapCity> pauseCity;
    /**
     * Orders cities by their pinyin strings using String.compareTo, a case-sensitive lexicographic
     * comparison.
     */
    Comparator<OfflineMapCity> comparable = new Comparator<OfflineMapCity>() {
        @Override
        public int compare(OfflineMapCity lhs, OfflineMapCity rhs) {
            return lhs.getPinyin().compareTo(rhs.getPinyin());
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.bus_activity_off_line_map);
        // Loads the city list off the UI thread; the load uses offlineMapManager, which init
        // creates.
        getOfflineMapCity();

    }

    @Override
    protected void init() {
        setTitleText("离线地图");
        setRightText("删除全部");
        headerView = new OfflineMapHeaderView(this);
        mapView = new MapView(this);
        // The storage folder is set before the OfflineMapManager is built, so the setting is
        // already in place when the manager is created.
        MapsInitializer.sdcardDir = CommonUtils.getPandabusOfflineMapFolder();
        // The activity is passed as the download listener, so progress callbacks arrive in
        // onDownload.
        offlineMapManager = new OfflineMapManager(this, this);

        // The adapter shares filterCityList by reference; changes to it appear after
        // notifyDataSetChanged.
        mAdaptor = new OfflineMapCityAdapter(this, 0, filterCityList);

        mAdaptor.setDownloadBtnClickListener(new OfflineMapCityAdapter.OnDownloadBtnClickListener() {

            @Override
            public void onDownloadBtnClick(OfflineMapCity city, int position, OfflineMapCityAdapter.ViewHolder holder) {
                System.out.println(city.getCity() + "----" + position);
                if (null == downloadingCity) {
                    downloadingCity = new ArrayList<OfflineMapCity>();
                    pauseCity = new ArrayList<OfflineMapCity>();
                }
                // While a download is active, only its own row reacts: a tap resumes it if paused
                // and pauses it otherwise, and any other row gets a busy toast. Example: city A
                // downloading with pauseCity empty; tapping A adds A to pauseCity and pauses;
                // tapping A again removes the mark and restarts the download.
                if (downloadingCity.size() > 0) {

                    if (downloadingCity.contains(city)) {
                        if (pauseCity.size() > 0) {
                            pauseCity.remove(city);
                            startDownload(holder, city);
                            downloadingPos = position;
                        } else {
                            pauseCity.add(city);
                            pauseDownload(city);
                        }

                    } else {
                        PBToast.showShortToast(OffLineMapActivity.this, "正在下载中,请稍后");
                    }
                } else if (downloadingCity.size() == 0 && pauseCity.size() == 0) {
                    downloadingCity.add(city);
                    startDownload(holder, city);
                    downloadingPos = position;
                }
            }
        });

    }

    /**
     * Switches the row to the waiting text with a pause icon and a visible progress bar, then asks
     * the manager to download by city name. If the manager throws AMapException, the city leaves
     * downloadingCity so a later tap can start fresh, and the row is shown as failed.
     */
    private void startDownload(OfflineMapCityAdapter.ViewHolder holder, OfflineMapCity city) {
        try {
            holder.downloadStatus.setText("等待中");
            holder.downloadButton.setImageResource(R.drawable.ic_offline_map_pause);
            holder.downloadProgressBar.setVisibility(View.VISIBLE);
            offlineMapManager.downloadByCityName(city.getCity());
        } catch (AMapException e) {
            e.printStackTrace();
            downloadingCity.remove(city);
            mAdaptor.removeAllDownloaded();
            mAdaptor.errorDownload(holder, city);
            PBToast.showShortToast(OffLineMapActivity.this, "下载出错了,稍后再试");
        }
    }

    /**
     * Pauses whatever the manager is downloading, which the button handler limits to the one city
     * in downloadingCity.
     */
    private void pauseDownload(OfflineMapCity city) {
        offlineMapManager.pause();
    }

    @Override
    public void onRight() {
        super.onRight();
        // The right title button, labelled delete all, asks for confirmation before anything is
        // removed.
        showRemoveAllDialog();

    }

    private void showRemoveAllDialog() {
        CommonDialog dialog = new CommonDialog(OffLineMapActivity.this, "是否全部删除?");
        dialog.setOnButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object tag) {
                removeAllOfflineCity();
            }

            @Override
            public void onNagativeButtonClick() {
            }
        });
        dialog.show();
    }

    /**
     * Shows a loading view, then on a worker thread removes every city with any progress through
     * the manager and resets its state and progress to 0. It then rebuilds the lists, and
     * onPostExecute clears the header and adapter marks and deletes the map files on disk.
     */
    private void removeAllOfflineCity() {
        final PBLoadingView loadingView = new PBLoadingView(this);
        loadingView.showLoading("删除中", false);
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {

                // Merges both lists so that partly downloaded cities in cityList are removed along
                // with finished ones.
                List<OfflineMapCity> allCitys = new ArrayList<OfflineMapCity>(cityList);
                allCitys.addAll(offlineCityList);
                for (OfflineMapCity city : allCitys) {
                    // A completeCode above 0 marks any started download, finished or not;
                    // untouched cities are skipped.
                    if (city.getcompleteCode() > 0) {
                        offlineMapManager.remove(city.getCity());
                        city.setState(0);
                        city.setCompleteCode(0);
                    }
                }
                // notify is false because onPostExecute refreshes the header and adapter itself.
                getOFFlineCity(false);
                return null;
            }


            protected void onPostExecute(String img) {
                super.onPostExecute(img);
                loadingView.hideLoading();
                headerView.setCity(null);
                mAdaptor.removeAllDownloaded();
                mAdaptor.notifyDataSetChanged();
                // Deletes the offline map folder through AppCleaner; its completion and error
                // callbacks do nothing.
                removeOfflieMapFiles();

            }

        }.execute();
    }

    private void removeOfflieMapFiles() {
        AppCleaner cleaner = new AppCleaner(OffLineMapActivity.this);
        cleaner.start(new AppCleaner.OnClearCompleteListener() {
                          @Override
                          public void onClearComplete() {

                          }

                          @Override
                          public void onClearError() {

                          }
                      }
                , "/PandaCustomBusClient/offlineMap");

    }


    private void getOfflineMapCity() {
        // A single-thread executor runs the load once, keeping the manager's province query off
        // the UI thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                getOFFlineCity(true);
            }
        });

    }

    /**
     * Collects every province's cities into one list and sorts it by pinyin on the calling thread.
     * It then splits the list on the UI thread: completeCode 100 with state 4 goes to
     * offlineCityList, and anything else goes to both cityList and filterCityList, which also
     * drops any active search filter. Example: a city at 100 with state 4 goes to the header,
     * while one at 100 in another state stays a row.
     */
    private void getOFFlineCity(final boolean notify) {
        final List<OfflineMapCity> citys = new ArrayList<OfflineMapCity>();
        List<OfflineMapProvince> provinces = offlineMapManager.getOfflineMapProvinceList();
        for (OfflineMapProvince province : provinces) {
            citys.addAll(province.getCityList());
        }
        Collections.sort(citys, comparable);
        // The lists back the adapter and header, so they are refilled on the UI thread.
        PandaApplication.appHandler.post(new Runnable() {
            @Override
            public void run() {
                offlineCityList.clear();
                cityList.clear();
                filterCityList.clear();
                for (OfflineMapCity city : citys) {
                    if (city.getcompleteCode() == 100 && city.getState() == 4) {
                        offlineCityList.add(city);
                    }else {
                        cityList.add(city);
                        filterCityList.add(city);
                    }
                }
                // notify is true only for the initial load from getOfflineMapCity.
                if(notify){
                    notifyAdapter();
                }
            }
        });

    }

    /**
     * Called from inside the refill runnable; posting again defers the header and adapter refresh
     * to a later message on the UI thread.
     */
    private void notifyAdapter() {
        PandaApplication.appHandler.post(new Runnable() {
            @Override
            public void run() {
                headerView.setCity(offlineCityList);
                mAdaptor.notifyDataSetChanged();
            }
        });

    }


    @Override
    protected void findViews() {
        list = (ListView) findViewById(R.id.offlineMapListView);
        // The header is added before setAdapter, which older platform versions require, and it
        // shifts every adapter position by one, as updateView allows for.
        list.addHeaderView(headerView);
        list.setAdapter(mAdaptor);

        searchBar = (PBSearchBar) findViewById(R.id.offlineMapCitySearchBar);
        searchBar.setOnTextChangeListener(new PBSearchBar.OnTextChangedListener() {

            @Override
            public void onTextChanged(String key) {
                // An empty key restores the full list; any other key filters it.
                if (TextUtils.isEmpty(key)) {
                    reset();
                } else {
                    searchCity(key);
                }

            }
        });
    }

    /**
     * Drops the search filter by copying all of cityList back into the adapter's list.
     */
    private void reset() {
        filterCityList.clear();
        filterCityList.addAll(cityList);
        mAdaptor.notifyDataSetChanged();
    }

    /**
     * Case-sensitive substring match on either the city name or its pinyin, over cityList only, so
     * downloaded cities in the header are never matched. The filtered list changes row positions,
     * which is why onDownload looks up the active city's index on each callback.
     */
    private void searchCity(String key) {
        filterCityList.clear();
        for (OfflineMapCity city : cityList) {
            if (city.getCity().contains(key) || city.getPinyin().contains(key)) {
                filterCityList.add(city);
            }
        }

        mAdaptor.notifyDataSetChanged();
    }

    /**
     * Each progress callback is mapped to the first city in downloadingCity by looking up its
     * index in filterCityList. A search that hides the city gives -1, and updateView then takes
     * its off-screen path; downName is only logged.
     */
    @Override
    public void onDownload(int status, int completeCode, String downName) {
        System.out.println(status + "----" + completeCode + "%---" + downName);
        updateView(filterCityList.indexOf(downloadingCity.get(0)), completeCode, status);
    }


    @Override
    public void onCheckUpdate(boolean hasNew, String code) {
    }

    @Override
    public void onRemove(boolean success, String city, String describe) {
    }

    private void completeDownload(OfflineMapCityAdapter.ViewHolder holder, OfflineMapCity city) {
        mAdaptor.completeDownload(holder, city);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releases the MapView and the OfflineMapManager created in init.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (offlineMapManager != null) {
            offlineMapManager.destroy();
        }
    }

    /**
     * 更新下载界面
     */
    public void updateView(int pos, int completeCode, int status) {
        //注意 view的position是从0开始

        int visiblePosition = list.getFirstVisiblePosition();
        //注意 调整位置 (列表有一个 header)
        // Adapter item pos sits at list position pos + 1 because of the header. Example: pos 5
        // with first visible 2 gives child 4. A row that is off screen or not listed (-1) gives null.
        View view = pos < 0 ? null : list.getChildAt(pos + 1 - visiblePosition);
        if (view != null) {
            OfflineMapCityAdapter.ViewHolder holder = (OfflineMapCityAdapter.ViewHolder) view.getTag();
            // The row's download views are looked up again and stored in its holder before they
            // are changed.
            holder.downloadButton = (ImageButton) view.findViewById(R.id.downloadBtn);
            holder.downloadSize = (TextView) view.findViewById(R.id.downloadSize);
            holder.downloadStatus = (TextView) view.findViewById(R.id.downloadStatus);
            holder.downloadProgressBar = (ProgressBar) view.findViewById(R.id.downloadBar);
            // Progress is set for every status before the status-specific handling below.
            holder.downloadProgressBar.setProgress(completeCode);

            switch (status) {
                // Finished: the city moves to offlineCityList and the header, its row is removed, and
                // any pause mark is cleared so a new download can start.
                case 4:
                    synchronized (downloadingCity) {
                        offlineCityList.add(downloadingCity.get(0));
                        headerView.addCity(downloadingCity.get(0));


                        completeDownload(holder, downloadingCity.get(0));

                        // Emptying downloadingCity lets the next tap start a new download.
                        downloadingCity.remove(0);

                        mAdaptor.removeAllDownloaded();

                        if (pauseCity.size() > 0) {
                            pauseCity.remove(0);
                        }
                    }
                    break;
                // Status 6 shows the downloading text.
                case 6:
                    holder.downloadStatus.setVisibility(View.VISIBLE);
                    holder.downloadStatus.setText("下载中");
                    break;
                // Status 3 shows the paused text, and the button switches to the start icon so the
                // next tap resumes.
                case 3:

                    holder.downloadStatus.setVisibility(View.VISIBLE);
                    holder.downloadStatus.setText("暂停中");
                    holder.downloadButton.setImageResource(R.drawable.ic_offline_map_start);

                    break;
                // Status -1 drops the city and its pause mark so another download can start, then
                // shows the row as failed.
                case -1:
                    OfflineMapCity errorCity = downloadingCity.remove(0);
                    mAdaptor.removeAllDownloaded();
                    if (pauseCity.size() > 0) {
                        pauseCity.remove(0);
                    }
                    PBToast.showShortToast(OffLineMapActivity.this, "下载出错了,稍后再试");
                    mAdaptor.errorDownload(holder, errorCity);
                    break;
                // Status 1 disables the button while the row reads unzipping; status 0 enables it
                // again.
                case 1:
                    holder.downloadButton.setEnabled(false);
                    holder.downloadStatus.setText("解压中");
                    holder.downloadProgressBar.setProgress(completeCode);
                    break;
                case 0:
                    holder.downloadButton.setEnabled(true);
                    holder.downloadProgressBar.setProgress(completeCode);
                    break;

                default:
                    break;

            }
        } else if (status == 4 || status == -1) {
            // The row is off screen, so only the list bookkeeping of a finished or failed download runs.
            OfflineMapCity endedCity = downloadingCity.remove(0);
            // Only a finished city is added to offlineCityList and the header; a failed one gets
            // just the error toast.
            if (status == 4) {
                offlineCityList.add(endedCity);
                headerView.addCity(endedCity);
            } else {
                PBToast.showShortToast(OffLineMapActivity.this, "下载出错了,稍后再试");
            }
            mAdaptor.removeAllDownloaded();
            if (pauseCity.size() > 0) {
                pauseCity.remove(0);
            }
        }
    }

}
