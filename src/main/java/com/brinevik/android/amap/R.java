package com.brinevik.android.amap;

public final class R {
	public static final class drawable {
		public static final int location_marker = 2130838070;
		public static final int ic_traffic_off = 2130837957;
		public static final int ic_traffic_on = 2130837958;
		public static final int ico_stop_position_blue = 2130837988;
		public static final int empty = 2130837833;
		public static final int ic_locate = 2130837888;
		public static final int ic_map_navigation = 2130837901;
		public static final int ic_map_navigation_off = 2130837902;
		public static final int ic_map_navigation_on = 2130837903;
		public static final int ic_map_walk_navi = 2130837905;
		public static final int ico_info_bubble = 2130837974;
		public static final int point1 = 2130838152;
		public static final int point2 = 2130838153;
		public static final int point3 = 2130838154;
		public static final int point4 = 2130838155;
		public static final int point5 = 2130838156;
		public static final int point6 = 2130838157;
		public static final int zoom_in = 2130838347;
		public static final int zoom_out = 2130838348;
		public static final int zoomin_disabled = 2130838349;
		public static final int zoomin_pressed = 2130838350;
		public static final int zoomin_selected = 2130838351;
		public static final int zoomout_disabled = 2130838352;
		public static final int zoomout_pressed = 2130838353;
		public static final int zoomout_selected = 2130838354;
	}
	public static final class layout {

		public static final int layout_walk_info_window = 2130968795;
		public static final int layout_info_window = 2130968780;
		public static final int layout_bus_info_window = 2130968774;
		
		public static final int activity_main = 2130968643;
	}
	
	public static final class id {
		public static final int map_walk_info_walk = 2131690246;
		public static final int map_walk_info_sinppet = 2131690244;
		public static final int map_walk_info_divider = 2131690245;
		public static final int map_walk_info_title = 2131690243;
		public static final int map_info_title = 2131690214;
		public static final int map_info_sinppet = 2131690215;
		public static final int map_bus_info_title = 2131690206;
		public static final int map_bus_info_snippet = 2131690207;
	}
	public static final class dimen {

		public static final int activity_vertical_margin = 2131296324;
		public static final int activity_horizontal_margin = 2131296273;
	}

	public static final class color {
		public static final int amap_walk_path = 2131623945;
		public static final int amap_font_black = 2131623943;
		public static final int amap_font_gray = 2131623944;
		public static final int map_line_blue = 2131624058;
		public static final int map_line_green = 2131624059;
		public static final int map_line_orange = 2131624060;
		public static final int map_line_purple = 2131624061;
		public static final int map_line_red = 2131624062;
	}
	public static final class string {
		public static final int app_name = 2131231108;
		public static final int action_settings = 2131231102;
		public static final int hello_world = 2131231163;
	}
}
