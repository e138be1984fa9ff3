/*
 * Shows one bus line and keeps it current. onCreate takes the route id and the user's boarding
 * stop sequence and distance from the intent or from saved state, then sends a route request;
 * receiverGRS or receiverGRRS passes the reply to showRoute. showRoute fills the header views,
 * rebuilds one row per stop and stores the opposite-direction id in DataMemeryInstance.routeRela.
 * The change-direction button reads that id back, so a route must have been shown before it does
 * anything. While the screen is resumed in a hot city, a Timer asks for live buses every 10
 * seconds and receiverGLDP marks rows by stopSeq. Row clicks open RouteMapActivity with the
 * current stop list, and the favourite button keeps RouteFavoriteDao and isFavorite in step.
 */
package com.brinevik.panda.pandabus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.activity.BaseActivity;
import com.base.app.util.AndroidUtil;
import com.qy.common.widget.button.DrawableButton;
import com.qy.common.widget.loading.PBLoadingView;
import com.qy.common.widget.scrollview.SwipeBackScrollView;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;
import com.brinevik.panda.client.bus.model.post.PostBusRealtimeModel;
import com.brinevik.panda.client.bus.model.post.PostBusRouteStopModel;
import com.brinevik.panda.client.bus.ui.views.IconTextVeiw;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.dao.RouteFavoriteDao;
import com.brinevik.panda.pandabus.dao.entity.RouteFavoriteEntity;
import com.brinevik.panda.pandabus.helper.BusRequestHelper;
import com.brinevik.panda.pandabus.vo.ParcelableObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.bus_activity_route_detail)
public class RouteDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tracks whether RouteFavoriteDao holds a row for this user, city and route name; changed
	 * through updateFav and read by checkFavoriteInitView and the favourite click.
	 */
	private boolean isFavorite;
	private Prefs_ prefs;
	private PBLoadingView loading;
	/**
	 * Id of the direction on screen; showRoute replaces it with the reply's id and a direction
	 * change sets it to the paired id; each request and each polling run reads it.
	 */
	private Long routeId;
	/**
	 * Taken from the intent (-1 when absent) or from saved state; the up values seed nowStopSeq
	 * and nowDistance, and all four are saved and restored together.
	 */
	private Integer upStopSeq;
	private Integer downStopSeq;
	private Integer downDistance;
	private Integer upDistance;
	/**
	 * Stop rows go after its first child; clearView and receiverGLDP both start at index 1, so
	 * that first child is never touched.
	 */
	@ViewById
	LinearLayout routeDetailLayout;
	@ViewById
	SwipeBackScrollView scrollView;

	private IconTextVeiw routeNumber;
	private IconTextVeiw routePrice;
	private IconTextVeiw routeDetail;

	private DrawableButton routeDetailRefrush;
	private DrawableButton routeDetailCorrect;
	private DrawableButton routeDetailChangeDir;
	private DrawableButton routeDetailCollection;

	private RouteFavoriteDao dao;

	/**
	 * Stop sequence used for the initial scroll and passed to the map; starts as upStopSeq.
	 */
	private Integer nowStopSeq;
	private Integer nowDistance;
	/**
	 * Non-null only between getLiveBus and the next onPause, which is how showRoute tells whether
	 * polling is running.
	 */
	private Timer liveBusTimer;
	private String routeName;
	private String destination;
	/**
	 * Stop list of the last route reply; row clicks copy it into the map intent.
	 */
	private List<JsonRouteStopModel> stops = new ArrayList<JsonRouteStopModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.prefs = new Prefs_(this);
		this.loading = new PBLoadingView(this);

		// After a restore the values come from the bundle and no loading overlay is shown; getInt
		// yields 0 for a key that was never saved.
		if (savedInstanceState != null) {
			routeId = savedInstanceState.getLong("routeId");
			upStopSeq = savedInstanceState.getInt("upStopSeq");
			downStopSeq = savedInstanceState.getInt("downStopSeq");
			upDistance = savedInstanceState.getInt("upDistance");
			downDistance = savedInstanceState.getInt("downDistance");
		} else {
			this.loading.showLoading("获取线路信息");
			// -1 marks an extra that the caller did not set.
			routeId = this.getIntent().getLongExtra("routeId", -1);
			upStopSeq = this.getIntent().getIntExtra("upStopSeq", -1);
			downStopSeq = this.getIntent().getIntExtra("downStopSeq", -1);
			upDistance = this.getIntent().getIntExtra("upDistance", -1);
			downDistance = this.getIntent().getIntExtra("downDistance", -1);
		}
		this.dao = new RouteFavoriteDao(this);
		// Receivers are registered before the first request is sent, so that request's reply has a
		// listener.
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		manager.registerReceiver(receiverGRS, new IntentFilter(BusRequestHelper.GRS));
		manager.registerReceiver(receiverGRRS, new IntentFilter(BusRequestHelper.GRRS));
		manager.registerReceiver(receiverGLDP, new IntentFilter(BusRequestHelper.GLDP));
		getRouteStop(BusRequestHelper.GRS);
		nowDistance = upDistance;
		nowStopSeq = upStopSeq;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the favourite button from isFavorite, then restarts the polling that onPause
		// stopped.
		this.checkFavoriteInitView();
		this.getLiveBus();
	}

	@AfterViews
	void afterViews() {
		this.routeNumber = (IconTextVeiw) findViewById(R.id.routeNumber);
		this.routeNumber.setDetailText("线路编号");
		this.routePrice = (IconTextVeiw) findViewById(R.id.routePrice);
		this.routePrice.setDetailText("全程票价");
		this.routeDetail = (IconTextVeiw) findViewById(R.id.routeDetail);
		this.routeDetail.setDetailText("运营时间");
		this.routeDetailRefrush = (DrawableButton) findViewById(R.id.routeDetailRefrush);
		this.routeDetailRefrush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The loading view is re-created if it is missing, then the current routeId is
				// fetched again with the GRS action.
				if (loading == null) {
					loading = new PBLoadingView(RouteDetailActivity.this);
				}
				loading.showLoading("刷新");
				getRouteStop(BusRequestHelper.GRS);
			}
		});
		this.routeDetailChangeDir = (DrawableButton) findViewById(R.id.routeDetailChangeDir);
		this.routeDetailChangeDir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The key is the city code followed directly by the route id, the same key
				// showRoute writes; for example, city code "12" and route 345 give "12345". With
				// no entry the click does nothing.
				String key = PandaApplication.currentCity().cityCode + String.valueOf(routeId);
				Integer changeRoute = DataMemeryInstance.getInstance().routeRela.get(key);
				if (changeRoute == null) {
					return;
				}
				loading.showLoading("切换方向中");
				// routeId is switched before the request, so the polling task, which reads the
				// field on each run, follows the new direction.
				routeId = changeRoute.longValue();
				getRouteStop(BusRequestHelper.GRRS);
			}
		});
		this.routeDetailCollection = (DrawableButton) findViewById(R.id.routeDetailCollection);
		this.routeDetailCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removing deletes by user id, city code and route name; adding inserts an entity
				// with those same three fields, which is what showRoute's selectOne looks for. On
				// failure a toast appears and the label is put back.
				if (isFavorite) {
					try {
						routeDetailCollection.setText("收藏");
						checkFavoriteInitView();
						dao.delete(prefs.userId().get(), PandaApplication.currentCity().cityCode, routeName);
						updateFav(false);
					} catch (Exception e) {
						showToast("取消收藏失败");
						routeDetailCollection.setText("取消收藏");
					}
				} else {
					try {
						RouteFavoriteEntity f = new RouteFavoriteEntity();
						f.cityCode = PandaApplication.currentCity().cityCode;
						f.userId = prefs.userId().get();
						f.routeName = routeName;
						dao.insert(f);
						checkFavoriteInitView();
						updateFav(true);
						routeDetailCollection.setText("取消收藏");
					} catch (SQLException e) {
						showToast("收藏失败");
						routeDetailCollection.setText("收藏");
					}
				}
			}
		});
		this.routeDetailCorrect = (DrawableButton) findViewById(R.id.routeDetailCorrect);
		this.routeDetailCorrect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the route name and destination on screen so the report form can build its
				// route label.
				startActivity(new Intent(RouteDetailActivity.this, RouteErrorActivity.class)
						.putExtra("routeName", routeName).putExtra("destination", destination));
			}
		});
		this.scrollView.setSwipeBackListener(new SwipeBackScrollView.OnSwipeBackListener() {
			@Override
			public void onSwipeBack() {
				finish();
			}
		});
	}

	/**
	 * Scrolls 50 dp per sequence number, converted to pixels; for example, nowStopSeq 4 targets
	 * 200 dp. The scroll runs 500 ms later, after the rows just added; a sequence of 0 or below
	 * leaves the scroll alone.
	 */
	private void moveUserCurrentStop() {
		if (nowStopSeq > 0) {
			PandaApplication.appHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollView.smoothScrollTo(0, nowStopSeq * AndroidUtil.dip2px(RouteDetailActivity.this, 50));
				}
			}, 500l);
		}
	}

	/**
	 * Removes every stop row but keeps the first child.
	 */
	void clearView() {
		if (routeDetailLayout.getChildCount() > 1) {
			routeDetailLayout.removeViews(1, routeDetailLayout.getChildCount() - 1);
		}
	}

	/**
	 * The only place that changes isFavorite, so the button picture and label always follow it.
	 */
	void updateFav(boolean is) {
		this.isFavorite = is;
		checkFavoriteInitView();
	}

	@Override
	protected void onActivityFinish() {
	}

	/**
	 * Each stop row carries its stopSeq as its tag, so the map gets the clicked stop as
	 * currentStopSeq, and nowStopSeq when there is no tag. The stop list travels inside a
	 * ParcelableObject.
	 */
	@Override
	public void onClick(View v) {
		List<Object> list = new ArrayList<Object>(stops);
		ParcelableObject par = new ParcelableObject();
		par.setList(list);
		RouteMapActivity_.IntentBuilder_  b = new RouteMapActivity_.IntentBuilder_(this);
		b.extra("route", par);
		b.extra("routeId", routeId);
		b.upStopSq(nowStopSeq);
		if (v.getTag() != null) {
			b.extra("currentStopSeq", (int) v.getTag());
		} else {
			b.extra("currentStopSeq", nowStopSeq);
		}
		b.start();
	}

	void showMap() {
		ParcelableObject par = new ParcelableObject();
		RouteMapActivity_.IntentBuilder_ b = new RouteMapActivity_.IntentBuilder_(this);
		b.extra("route", par);
		b.upStopSq(nowStopSeq);
		b.extra("currentStopSeq", -1);
		b.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the three receivers that onCreate registered.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGRS);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGRRS);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGLDP);
	}

	/**
	 * Both route replies hide the overlay and go through showRoute; GRRS is the action that the
	 * direction change sends.
	 */
	private BroadcastReceiver receiverGRS = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			loading.hideLoadingNoRelease();
			showRoute(arg1);
		}

	};

	private BroadcastReceiver receiverGRRS = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			loading.hideLoadingNoRelease();
			showRoute(arg1);
		}

	};

	/**
	 * Shows 公交 on the row of each stop that a live bus has last passed.
	 */
	private BroadcastReceiver receiverGLDP = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			JsonObject r = BusRequestHelper.results(RouteDetailActivity.this, arg1);
			if (r == null) {
				return;
			}
			// Every row's bus mark is hidden first, so a bus that has moved on leaves no old mark.
			// Rows are then looked up by the stopSeq tag set in showRoute, and a stopSeq with no
			// matching row is skipped.
			for (int i = 1; i < routeDetailLayout.getChildCount(); i++) {
				routeDetailLayout.getChildAt(i).findViewById(R.id.stopBus).setVisibility(View.GONE);
			}
			for (JsonElement bus : r.getAsJsonArray("buses")) {
				View row = routeDetailLayout.findViewWithTag(bus.getAsJsonObject().get("stopSeq").getAsInt());
				if (row != null) {
					row.findViewById(R.id.stopBus).setVisibility(View.VISIBLE);
				}
			}
		}

	};

	/**
	 * Builds the request from the current routeId; the action decides which registered receiver
	 * handles the reply.
	 */
	void getRouteStop(String action) {
		PostBusRouteStopModel model = new PostBusRouteStopModel();
		model.datas.routeId = routeId;
		BusRequestHelper.send(this, action, model);
	}

	/**
	 * Shows the line that came back: title, number, fare, hours and one row per stop (tagged with
	 * its sequence), then scrolls to the user's stop and, while polling runs, asks for the live buses again.
	 */
	void showRoute(Intent intent) {
		JsonObject r = BusRequestHelper.results(this, intent);
		if (r == null) {
			return;
		}
		// The reply's own ids overwrite the fields, and its pairId is stored under the
		// city-plus-route key that the direction button reads.
		routeId = r.get("routeId").getAsLong();
		routeName = r.get("routeName").getAsString();
		destination = r.get("routeDestination").getAsString();
		DataMemeryInstance.getInstance().routeRela.put(PandaApplication.currentCity().cityCode + String.valueOf(routeId), r.get("pairId").getAsInt());
		setTitleText(routeName + " 开往" + destination);
		routeNumber.setText(routeName);
		routePrice.setText(r.get("price").getAsString());
		routeDetail.setText(r.get("runTime").getAsString());
		stops = BusRequestHelper.get(r, "stops", new TypeToken<List<JsonRouteStopModel>>() {
		}.getType());
		// Rows are rebuilt from scratch on every reply; the tag is what receiverGLDP and onClick
		// use to find a stop.
		clearView();
		for (JsonRouteStopModel stop : stops) {
			View row = getLayoutInflater().inflate(R.layout.bus_view_route_stop, routeDetailLayout, false);
			((TextView) row.findViewById(R.id.stopName)).setText(stop.stopName);
			row.setTag(stop.stopSeq);
			row.setOnClickListener(this);
			routeDetailLayout.addView(row);
		}
		// Favourite state is read back from the database for the new route name, because a
		// direction change can land on a different name.
		updateFav(dao.selectOne(prefs.userId().get(), PandaApplication.currentCity().cityCode, routeName) != null);
		moveUserCurrentStop();
		// Restarts polling only when it was already running, so the first live request goes out at
		// once with the new routeId.
		if (liveBusTimer != null) {
			getLiveBus();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the five values that onCreate's restore branch reads.
		outState.putLong("routeId", routeId);
		outState.putInt("upStopSeq", upStopSeq);
		outState.putInt("downStopSeq", downStopSeq);
		outState.putInt("upDistance", upDistance);
		outState.putInt("downDistance", downDistance);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops polling while the screen is hidden and clears the field so showRoute does not
		// restart it.
		if (liveBusTimer != null) {
			liveBusTimer.cancel();
			liveBusTimer.purge();
			liveBusTimer = null;
		}
	}

	/**
	 * Only hot cities poll. Any earlier timer is cancelled first, so at most one is live. The new
	 * daemon timer fires at once and then every 10 000 ms, sending from its own thread with
	 * whatever routeId is current at that run.
	 */
	private void getLiveBus() {
		if (PandaApplication.currentCity().isHotCity) {
			if (liveBusTimer != null) {
				liveBusTimer.cancel();
				liveBusTimer.purge();
				liveBusTimer = null;
			}
			liveBusTimer = new Timer(true);
			liveBusTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					PostBusRealtimeModel model = new PostBusRealtimeModel();
					model.datas.routeId = routeId;
					BusRequestHelper.send(RouteDetailActivity.this, BusRequestHelper.GLDP, model);
				}
			}, 0, 10 * 1000);
		}
	}

	void checkFavoriteInitView() {

		// Picks the filled or empty favourite icon and the matching label from isFavorite.
		if (this.isFavorite) {
			Drawable drawable = this.getResources().getDrawable(R.drawable.bus_detail_collection);
			// 必须设置图片大小，否则不显示
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			routeDetailCollection.setDrawableImage(null, drawable, null, null);
			routeDetailCollection.setText("取消收藏");
		} else {
			Drawable drawable = this.getResources().getDrawable(R.drawable.bus_detail_collection_no);
			// 必须设置图片大小，否则不显示
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			routeDetailCollection.setDrawableImage(null, drawable, null, null);
			routeDetailCollection.setText("收藏");
		}
	}

}
