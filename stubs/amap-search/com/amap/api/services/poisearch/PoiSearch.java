// Stand-in for AMap's PoiSearch (the real SDK needs its online search service, not available here): finds, among the places it ships, those whose name matches the keyword, in the query's city first (only there with city limit), one page posted to the listener on the main looper with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceBook;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private static final int SUCCESS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    /**
     * The context argument is ignored; nothing here makes a network request.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<PlaceBook.Place> found = new ArrayList<PlaceBook.Place>();
                List<PlaceBook.Place> elsewhere = new ArrayList<PlaceBook.Place>();
                for (PlaceBook.Place place : PlaceBook.PLACES) {
                    if (PlaceBook.matches(place, query.query)) {
                        if (PlaceBook.inCity(place, query.city)) {
                            found.add(place);
                        } else if (!query.cityLimit) {
                            elsewhere.add(place);
                        }
                    }
                }
                found.addAll(elsewhere);
                ArrayList<PoiItem> page = new ArrayList<PoiItem>();
                int first = Math.max(0, query.pageNum) * query.pageSize;
                for (int i = first; i < found.size() && i < first + query.pageSize; i++) {
                    PlaceBook.Place place = found.get(i);
                    page.add(new PoiItem(place.point, place.name, place.address()));
                }
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(query, page), SUCCESS);
                }
            }
        });
    }

    public static class Query {
        final String query;
        /**
         * Stored but never read: places are matched by keyword and city only, whereas the real SDK
         * also narrows the search to this category.
         */
        final String category;
        final String city;
        int pageSize = 20;
        /** Page index, from 0. */
        int pageNum;
        boolean cityLimit;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
