package com.brinevik.panda.pandabus.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.base.app.rest.HttpConnectRest;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qy.common.widget.loading.PBToast;

import java.lang.reflect.Type;

/**
 * Sends the bus-query requests (line and stop search, line stops, live buses, nearby lines, reports
 * and line updates) to the backend on a background thread, and hands each reply on with
 * LocalBroadcastManager under the action of the receiver that waits for it.
 */
public class BusRequestHelper {
	/** 线路搜索 */
	public static final String GRL = "pandabus.GRL";
	/** 站点搜索 */
	public static final String GSL = "pandabus.GSL";
	/** 经过站点的线路 */
	public static final String GSRL = "pandabus.GSRL";
	/** 线路站点 */
	public static final String GRS = "pandabus.GRS";
	/** 换向后的线路站点 */
	public static final String GRRS = "pandabus.GRRS";
	/** 实时公交 */
	public static final String GLDP = "pandabus.GLDP";
	/** 附近线路 */
	public static final String GNR = "pandabus.GNR";
	/** 纠错、报告新线路 */
	public static final String UCD = "pandabus.UCD";
	/** 线路更新数 */
	public static final String GUC = "pandabus.GUC";
	/** 线路更新 */
	public static final String GBI = "pandabus.GBI";

	/**
	 * Posts model; the broadcast carries the reply as "json", or the failure as "msg".
	 */
	public static void send(Context context, final String action, final Object model) {
		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		new Thread() {
			@Override
			public void run() {
				Intent intent = new Intent(action);
				try {
					intent.putExtra("json", HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model));
				} catch (HttpPostException e) {
					intent.putExtra("msg", e.getMessage());
				}
				manager.sendBroadcast(intent);
			}
		}.start();
	}

	/**
	 * The reply's results, or null after a toast that says why there are none.
	 */
	public static JsonObject results(Context context, Intent intent) {
		String msg = intent.getStringExtra("msg");
		String json = intent.getStringExtra("json");
		if (json != null) {
			JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
			if (reply.get("success").getAsBoolean()) {
				return reply.has("results") ? reply.getAsJsonObject("results") : new JsonObject();
			}
			msg = reply.get("msg").getAsString();
		}
		PBToast.showShortToast(context, msg);
		return null;
	}

	/** Reads one member of the results, e.g. a list of rows, as type. */
	public static <T> T get(JsonObject results, String name, Type type) {
		JsonElement e = results.get(name);
		return HttpConnectRest.getGson().fromJson(e, type);
	}
}
