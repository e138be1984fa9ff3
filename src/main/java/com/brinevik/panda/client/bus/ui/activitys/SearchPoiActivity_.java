/*
 * Binds SearchPoiActivity to its layout, intent extras, preferences and adapter, then forwards
 * user events to the parent's handlers. onCreate makes onViewChangedNotifier_ the current notifier
 * and runs init_ to fill fields and register this class as a listener. It then calls the parent's
 * onCreate, restores the earlier notifier, and only then sets the layout. The setContentView
 * override fires onViewChanged, which looks up views, attaches listeners and calls afterViews.
 * Several dialog and keyboard calls are re-posted to the main-thread handler_, and IntentBuilder_
 * writes the same extra keys that injectExtras_ reads back.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.qy.common.widget.PBSearchBarWithMicrophone;
import com.qy.common.widget.progressbar.ProgressWheel;
import com.brinevik.panda.client.bus.ui.adapter.SearchPoiAdapter_;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchPoiActivity_ extends SearchPoiActivity implements HasViews, OnViewChangedListener {

    /**
     * The intent extra (optional) key used to configure activity.
     */
    public static final String LOCATION_EXTRA = "location";
    /**
     * The intent extra (optional) key used to configure activity.
     */
    public static final String SHOW_COMMON_ADDRESS_EXTRA = "showCommonAddress";
    /**
     * The intent extra (optional) key used to configure activity.
     */
    public static final String TEXT_HINT_EXTRA = "textHint";
    /**
     * The intent extra (optional) key used to configure activity.
     */
    public static final String TITLE_TEXT_EXTRA = "titleText";
    /**
     * The intent extra (optional) key used to configure activity.
     */
    public static final String LOCATION_ADDRESS_EXTRA = "locationAddress";
    /**
     * Collects view-change listeners while this activity is being created; each setContentView
     * override notifies it, so view fields are refreshed after any layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread no matter which thread
     * calls the overridden methods below.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration inside init_ goes to whichever notifier is current, so ours
        // must be swapped in first and the earlier one restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the parent's onCreate so that the fields filled by init_ are in place before
        // onViewChanged calls afterViews.
        setContentView(R.layout.activity_poi_search);
    }

    private void init_(Bundle savedInstanceState) {
        pref = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        poiAdapter = SearchPoiAdapter_.getInstance_(this);
        // Extras are read before the parent's onCreate runs, so its code already sees the launch
        // values.
        injectExtras_();
        // Window features must be requested before content is added, which holds here because this
        // class calls setContentView only after init_ and the parent's onCreate.
        requestWindowFeature(1);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only on platform levels below 5, and only for the first press (repeat count 0) of key
        // code 4, is onBackPressed called; the parent's onKeyDown still runs afterwards in every
        // case, and its result is returned.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == 4)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these views may be missing from the layout; each listener is attached only when
        // its view was found, so a layout without, say, mapTraffic simply gets no traffic handler.
        map = ((MapView) hasViews.findViewById(R.id.map));
        mapZoomIn = ((ImageView) hasViews.findViewById(R.id.mapZoomIn));
        mapLocation = ((ImageView) hasViews.findViewById(R.id.mapLocation));
        mapTraffic = ((ImageView) hasViews.findViewById(R.id.mapTraffic));
        mapZoomOut = ((ImageView) hasViews.findViewById(R.id.mapZoomOut));
        if (mapLocation!= null) {
            mapLocation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchPoiActivity_.this.mapLocation();
                }
            });
        }
        if (mapZoomOut!= null) {
            mapZoomOut.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchPoiActivity_.this.mapZoomOut();
                }
            });
        }
        if (mapZoomIn!= null) {
            mapZoomIn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchPoiActivity_.this.mapZoomIn();
                }
            });
        }
        searchBar = ((PBSearchBarWithMicrophone) hasViews.findViewById(R.id.searchBar));
        locationAddressTx = ((TextView) hasViews.findViewById(R.id.search_location_address));
        locationNameTx = ((TextView) hasViews.findViewById(R.id.search_location_name));
        checkedImage = ((ImageView) hasViews.findViewById(R.id.search_check));
        searchLoading = ((ProgressWheel) hasViews.findViewById(R.id.search_poi_loading));
        popupLayout = ((RelativeLayout) hasViews.findViewById(R.id.search_location_address_layout));
        poiList = ((ListView) hasViews.findViewById(R.id.poiList));
        if (poiList!= null) {
            poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    SearchPoiActivity_.this.poiList(position);
                }
            });
        }
        if (popupLayout!= null) {
            popupLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchPoiActivity_.this.onPopupClick();
                }
            });
        }
        if (mapTraffic!= null) {
            mapTraffic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The clicked ImageView field itself is handed to the parent, so its handler
                    // can change that view.
                    SearchPoiActivity_.this.mapTraffic(mapTraffic);
                }
            });
        }
        // Called last so that every view field above is already assigned when the parent's setup
        // code runs.
        afterViews();
    }

    /**
     * Only keys present in the intent overwrite fields; an absent key, or no extras at all, leaves
     * the parent's default values untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(LOCATION_EXTRA)) {
                location = ((LatLng) extras_.getParcelable(LOCATION_EXTRA));
            }
            if (extras_.containsKey(SHOW_COMMON_ADDRESS_EXTRA)) {
                showCommonAddress = extras_.getBoolean(SHOW_COMMON_ADDRESS_EXTRA);
            }
            if (extras_.containsKey(TEXT_HINT_EXTRA)) {
                textHint = extras_.getString(TEXT_HINT_EXTRA);
            }
            if (extras_.containsKey(TITLE_TEXT_EXTRA)) {
                titleText = extras_.getString(TITLE_TEXT_EXTRA);
            }
            if (extras_.containsKey(LOCATION_ADDRESS_EXTRA)) {
                locationAddress = extras_.getString(LOCATION_ADDRESS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a replacement intent updates location, hints and titles; this call
        // does not rebind views or rerun afterViews.
        injectExtras_();
    }

    @Override
    public void dismissProgressDialog() {
        // Posting instead of calling directly lets any thread use these methods; the real work
        // happens later on the UI thread, so the dialog state has not changed yet when this
        // returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchPoiActivity_.super.dismissProgressDialog();
            }
        });
    }

    @Override
    public void showProgressDialog(final String msg, final boolean cancelable) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchPoiActivity_.super.showProgressDialog(msg, cancelable);
            }
        });
    }

    @Override
    public void showProgressDialog(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchPoiActivity_.super.showProgressDialog(msg);
            }
        });
    }

    @Override
    public void refreshLoadingMessage(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchPoiActivity_.super.refreshLoadingMessage(msg);
            }
        });
    }

    @Override
    public void showKeyboardDelayed() {
        // Runs the parent's version 300 ms later on the UI thread; the call itself returns at
        // once.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                SearchPoiActivity_.super.showKeyboardDelayed();
            }
        }, 300);
    }

    @Override
    public void backWithSoft() {
        // Runs the parent's version 100 ms later on the UI thread; the call itself returns at
        // once.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                SearchPoiActivity_.super.backWithSoft();
            }
        }, 100);
    }

    /**
     * Builds the intent that opens this activity; each setter returns the builder so extras can be
     * chained before start or startForResult.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * Set only by the fragment constructor; when present, the result is delivered through the
         * fragment rather than its host activity.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchPoiActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's host activity is taken as the context, so the fragment must already
            // be attached when the builder is made.
            super(fragment.getActivity(), SearchPoiActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Three routes: a fragment starts for result itself; an Activity context uses
            // ActivityCompat with any options set on the builder; any other context can only start
            // the activity plainly, and requestCode is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

        public IntentBuilder_ location(LatLng location) {
            return super.extra(LOCATION_EXTRA, location);
        }

        public IntentBuilder_ showCommonAddress(boolean showCommonAddress) {
            return super.extra(SHOW_COMMON_ADDRESS_EXTRA, showCommonAddress);
        }

        public IntentBuilder_ textHint(String textHint) {
            return super.extra(TEXT_HINT_EXTRA, textHint);
        }

        public IntentBuilder_ titleText(String titleText) {
            return super.extra(TITLE_TEXT_EXTRA, titleText);
        }

        public IntentBuilder_ locationAddress(String locationAddress) {
            return super.extra(LOCATION_ADDRESS_EXTRA, locationAddress);
        }

    }

}
