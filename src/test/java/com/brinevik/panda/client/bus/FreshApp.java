package com.brinevik.panda.client.bus;

import com.amap.api.location.AMapLocationClient;
import com.brinevik.panda.client.bus.util.LocationUtils;
import com.brinevik.panda.pandabus.dao.entity.SupportCityEntity;
import com.brinevik.panda.pandabus.db.DBHelper;
import com.brinevik.panda.pandabus.utils.BusSharePre;

import java.lang.reflect.Field;

/**
 * Test help: Robolectric gives each test a new application but keeps the classes' static fields, so
 * the ones the start and home screens keep for the life of the process (chosen and located city,
 * the city database, the location helper, the preferences BusSharePre opened, the device's last
 * fix) are cleared as at a fresh process start.
 */
public class FreshApp {
	public static void reset() throws Exception {
		set(BusSharePre.class, "sharedPreferences", null);
		set(BusSharePre.class, "prefs_", null);
		set(DBHelper.class, "dbHelper", null);
		set(LocationUtils.class, "locationUtils", null);
		set(AMapLocationClient.class, "lastKnownLocation", null);
		set(PandaApplication.class, "currentCity", new SupportCityEntity());
		PandaApplication.gpsCity = new SupportCityEntity();
		PandaApplication.currentLocation = null;
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
