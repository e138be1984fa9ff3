/*
 * Concrete subclass that starts the ticket map screen. It injects FinderController and the intent
 * extras, binds the map views and buttons once the layout is set, and sends some parent methods to
 * the main thread or to a delayed background task. onCreate puts its own view-change notifier in
 * place around super.onCreate; setContentView then triggers onViewChanged, which binds the views
 * and ends by calling afterViews. IntentBuilder_ writes the same extra keys that injectExtras_
 * reads, so callers start the screen through intent(...).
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.brinevik.panda.client.bus.controller.FinderController_;
import com.brinevik.panda.client.bus.model.json.JsonLineDetailModel;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyTicketDetailActivity_ extends MyTicketDetailActivity implements HasViews, OnViewChangedListener {

	/**
	 * Extra keys; each must match the string that the matching IntentBuilder_ setter writes.
	 */
	public static final String CURRENT_STOP_SEQ_EXTRA = "currentStopSeq";
	public static final String DOWN_STOP_EXTRA = "downStop";
	public static final String DOWN_STOP_SQ_EXTRA = "downStopSq";
	public static final String ROUTE_ID_EXTRA = "routeId";
	public static final String ROUTE_NAME_EXTRA = "routeName";
	public static final String UP_STOP_EXTRA = "upStop";
	public static final String UP_STOP_SQ_EXTRA = "upStopSq";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Main-looper handler, used to run UI-bound overrides on the main thread whoever calls them.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier swap must wrap super.onCreate so that view callbacks during it reach this
		// activity's notifier; the previous notifier is put back afterwards.
		OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ comes first because requestWindowFeature must run before any content is added, and
		// the parent's onCreate already reads the injected extras.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier_);
		// Setting the layout here fires onViewChanged, which ends in afterViews.
		setContentView(R.layout.activity_myticket_detail);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		fc = FinderController_.getInstance_(this);
		injectExtras_();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView variant sends the notification, so views are bound however the
		// content is set.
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

	public static MyTicketDetailActivity_.IntentBuilder_ intent(Context context) {
		return new MyTicketDetailActivity_.IntentBuilder_(context);
	}

	public static MyTicketDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
		return new MyTicketDetailActivity_.IntentBuilder_(fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only below SDK level 5 is a first back press passed to onBackPressed by hand; later
		// levels call it from the framework.
		if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Binds views from the layout; an ID that is missing leaves its field null, and the
		// matching click listener is then skipped.
		map = ((MapView) hasViews.findViewById(R.id.map));
		mapZoomIn = ((ImageView) hasViews.findViewById(R.id.mapZoomIn));
		mapZoomOut = ((ImageView) hasViews.findViewById(R.id.mapZoomOut));
		mapTraffic = ((ImageView) hasViews.findViewById(R.id.mapTraffic));
		mapLocation = ((ImageView) hasViews.findViewById(R.id.mapLocation));
		upStopView = ((TextView) hasViews.findViewById(R.id.upStopView));
		downStopView = ((TextView) hasViews.findViewById(R.id.downStopView));
		if (mapZoomIn != null) {
			mapZoomIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyTicketDetailActivity_.this.mapZoomIn();
				}
			});
		}
		if (mapLocation != null) {
			mapLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyTicketDetailActivity_.this.mapLocation();
				}
			});
		}
		if (mapZoomOut != null) {
			mapZoomOut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyTicketDetailActivity_.this.mapZoomOut();
				}
			});
		}
		if (mapTraffic != null) {
			mapTraffic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Hands the traffic button view itself to mapTraffic.
					MyTicketDetailActivity_.this.mapTraffic(MyTicketDetailActivity_.this.mapTraffic);
				}
			});
		}
		// afterViews runs last, so every view field and listener is set before it.
		afterViews();
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		// Each field is set only if its key is present and otherwise keeps its earlier value.
		if (extras_ != null) {
			if (extras_.containsKey(CURRENT_STOP_SEQ_EXTRA)) {
				currentStopSeq = extras_.getInt(CURRENT_STOP_SEQ_EXTRA);
			}
			if (extras_.containsKey(DOWN_STOP_SQ_EXTRA)) {
				downStopSq = extras_.getInt(DOWN_STOP_SQ_EXTRA);
			}
			if (extras_.containsKey(UP_STOP_SQ_EXTRA)) {
				upStopSq = extras_.getInt(UP_STOP_SQ_EXTRA);
			}
			if (extras_.containsKey(UP_STOP_EXTRA)) {
				upStop = extras_.getString(UP_STOP_EXTRA);
			}
			if (extras_.containsKey(ROUTE_ID_EXTRA)) {
				routeId = extras_.getString(ROUTE_ID_EXTRA);
			}
			if (extras_.containsKey(ROUTE_NAME_EXTRA)) {
				routeName = extras_.getString(ROUTE_NAME_EXTRA);
			}
			if (extras_.containsKey(DOWN_STOP_EXTRA)) {
				downStop = extras_.getString(DOWN_STOP_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// Reads the extras again, so a replaced intent updates the fields.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void dismissProgressDialog() {
		// Posted to the main looper, so the call returns at once and the dialog changes on a later
		// main-thread turn, even when drawMap or the finder callbacks call it.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				MyTicketDetailActivity_.super.dismissProgressDialog();
			}
		});
	}

	@Override
	public void refreshLoadingMessage(final String message) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				MyTicketDetailActivity_.super.refreshLoadingMessage(message);
			}
		});
	}

	@Override
	public void showLocationMarker() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				MyTicketDetailActivity_.super.showLocationMarker();
			}
		});
	}

	@Override
	public void showProgressDialog(final String message) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				MyTicketDetailActivity_.super.showProgressDialog(message);
			}
		});
	}

	@Override
	public void showCurrentMarkerInfoWindow(final Marker previousMarker, final boolean isLocation) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				MyTicketDetailActivity_.super.showCurrentMarkerInfoWindow(previousMarker, isLocation);
			}
		});
	}

	@Override
	public void showProgressDialog(final String message, final boolean cancelable) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				MyTicketDetailActivity_.super.showProgressDialog(message, cancelable);
			}
		});
	}

	@Override
	public void drawbleWalkPath() {
		// Posting lets drawMap's background thread call this, while the route query itself runs on
		// the main thread.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				MyTicketDetailActivity_.super.drawbleWalkPath();
			}
		});
	}

	@Override
	public void drawMap(final JsonLineDetailModel model) {
		// Queues the parent drawMap on the background executor with a 300 ms delay.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 300, "") {
			@Override
			public void execute() {
				try {
					MyTicketDetailActivity_.super.drawMap(model);
				} catch (Throwable e) {
					// Failures go to the default uncaught handler, because nothing else would see
					// an error on the executor thread.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<MyTicketDetailActivity_.IntentBuilder_> {

		/**
		 * Set only when the builder is made from a Fragment, so the result goes back to that
		 * fragment.
		 */
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, MyTicketDetailActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), MyTicketDetailActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public void startForResult(int requestCode) {
			// A fragment starts the activity first; otherwise an Activity context starts it with
			// the stored options, and any other context starts it with no result.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
		}

		/**
		 * Each setter returns the builder for chaining and writes the same key that injectExtras_
		 * reads.
		 */
		public MyTicketDetailActivity_.IntentBuilder_ currentStopSeq(int currentStopSeq) {
			return super.extra("currentStopSeq", currentStopSeq);
		}

		public MyTicketDetailActivity_.IntentBuilder_ downStopSq(int downStopSq) {
			return super.extra("downStopSq", downStopSq);
		}

		public MyTicketDetailActivity_.IntentBuilder_ upStopSq(int upStopSq) {
			return super.extra("upStopSq", upStopSq);
		}

		public MyTicketDetailActivity_.IntentBuilder_ upStop(String upStop) {
			return super.extra("upStop", upStop);
		}

		public MyTicketDetailActivity_.IntentBuilder_ routeId(String routeId) {
			return super.extra("routeId", routeId);
		}

		public MyTicketDetailActivity_.IntentBuilder_ routeName(String routeName) {
			return super.extra("routeName", routeName);
		}

		public MyTicketDetailActivity_.IntentBuilder_ downStop(String downStop) {
			return super.extra("downStop", downStop);
		}
	}

}
