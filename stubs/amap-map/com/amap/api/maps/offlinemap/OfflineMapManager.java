// Stand-in for AMap's OfflineMapManager (the real SDK needs its native renderer and online service, not available here): a fixed list of provinces and cities whose "download" steps 0..100 on the main thread, reporting each step to the listener, and is remembered as a file in MapsInitializer.sdcardDir.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapsInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OfflineMapManager {

    // Status values reported to onDownload, as the callers read them.
    private static final int ERROR = -1;
    private static final int UNZIP = 1;
    private static final int PAUSE = 3;
    private static final int SUCCESS = 4;
    private static final int LOADING = 6;

    private static final int STEP_PERCENT = 10;
    private static final long STEP_MILLIS = 200;

    private final OfflineMapDownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OfflineMapProvince> provinces = new ArrayList<OfflineMapProvince>();
    /** Cities asked for and not yet finished; the first one is the one downloading. */
    private final List<OfflineMapCity> queue = new ArrayList<OfflineMapCity>();
    private final File folder;
    private boolean running;

    /**
     * Nothing is fetched here, unlike AMap's manager, which downloads over the network. Each 200
     * ms step adds 10 percent, so a fresh city reports LOADING at 0, 10 and so on up to 100
     * (eleven reports), then UNZIP, then SUCCESS, about 2.6 s after the first step.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (queue.isEmpty()) {
                running = false;
                return;
            }
            OfflineMapCity city = queue.get(0);
            if (city.getState() == UNZIP) {
                city.setState(SUCCESS);
                queue.remove(0);
                boolean saved = save(city);
                listener.onDownload(saved ? SUCCESS : ERROR, city.getcompleteCode(), city.getCity());
                running = !queue.isEmpty();
                if (running) {
                    handler.postDelayed(this, STEP_MILLIS);
                }
                return;
            }
            if (city.getState() == LOADING && city.getcompleteCode() >= 100) {
                city.setState(UNZIP);
                listener.onDownload(UNZIP, 100, city.getCity());
            } else {
                if (city.getState() == LOADING) {
                    city.setCompleteCode(Math.min(100, city.getcompleteCode() + STEP_PERCENT));
                }
                city.setState(LOADING);
                listener.onDownload(LOADING, city.getcompleteCode(), city.getCity());
            }
            handler.postDelayed(this, STEP_MILLIS);
        }
    };

    /**
     * The context is ignored, and the list is fixed to these three provinces and five cities.
     * AMap's manager lists the whole country from its own data.
     */
    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
        String dir = MapsInitializer.sdcardDir;
        this.folder = dir == null || dir.isEmpty() ? null : new File(dir);
        provinces.add(new OfflineMapProvince(new OfflineMapCity("大连市", "dalian"), new OfflineMapCity("沈阳市", "shenyang")));
        provinces.add(new OfflineMapProvince(new OfflineMapCity("北京市", "beijing")));
        provinces.add(new OfflineMapProvince(new OfflineMapCity("青岛市", "qingdao"), new OfflineMapCity("烟台市", "yantai")));
        for (OfflineMapProvince province : provinces) {
            for (OfflineMapCity city : province.getCityList()) {
                if (folder != null && file(city).exists()) {
                    city.setState(SUCCESS);
                    city.setCompleteCode(100);
                }
            }
        }
    }

    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        return new ArrayList<OfflineMapProvince>(provinces);
    }

    /** Queues the city; the first queued city downloads, the rest wait their turn. */
    public void downloadByCityName(String name) throws AMapException {
        OfflineMapCity city = find(name);
        if (city == null) {
            throw new AMapException("no offline map for city " + name);
        }
        if (!queue.contains(city)) {
            queue.add(city);
        }
        if (!running) {
            running = true;
            handler.post(step);
        }
    }

    /** Pauses the download in progress; downloading the city again resumes where it stopped. */
    public void pause() {
        if (!running) {
            return;
        }
        handler.removeCallbacks(step);
        running = false;
        OfflineMapCity city = queue.get(0);
        if (city.getState() == LOADING) {
            city.setState(PAUSE);
            listener.onDownload(PAUSE, city.getcompleteCode(), city.getCity());
        }
    }

    /** Removes the city's data (stopping it if it is downloading) and tells the listener. */
    public void remove(final String name) {
        final OfflineMapCity city = find(name);
        if (city != null) {
            if (running && queue.get(0) == city) {
                handler.removeCallbacks(step);
                queue.remove(0);
                running = !queue.isEmpty();
                if (running) {
                    handler.post(step);
                }
            } else {
                queue.remove(city);
            }
            if (folder != null) {
                file(city).delete();
            }
            city.setState(0);
            city.setCompleteCode(0);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRemove(city != null, name, city != null ? "" : "no offline map for city " + name);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        running = false;
    }

    private OfflineMapCity find(String name) {
        for (OfflineMapProvince province : provinces) {
            for (OfflineMapCity city : province.getCityList()) {
                if (city.getCity().equals(name)) {
                    return city;
                }
            }
        }
        return null;
    }

    private File file(OfflineMapCity city) {
        return new File(folder, city.getPinyin() + ".dat");
    }

    /** Writes the city's data file; without a folder the download is kept in memory only. */
    private boolean save(OfflineMapCity city) {
        if (folder == null) {
            return true;
        }
        folder.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file(city));
            try {
                // The saved file holds only the city name in UTF-8, not map data as AMap's manager
                // stores. Its existence alone marks the city downloaded at the next construction.
                out.write(city.getCity().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            city.setState(ERROR);
            city.setCompleteCode(0);
            return false;
        }
    }

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }
}
