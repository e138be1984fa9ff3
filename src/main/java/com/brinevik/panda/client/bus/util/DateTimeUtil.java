/*
 * Static helpers that turn seconds, the current moment and millisecond timestamps into display
 * strings, some with Chinese unit characters.
 */
package com.brinevik.panda.client.bus.util;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeUtil {
	/** 格式化 分 秒 */
	public static String formatSeconds2MinuteSecond(int seconds) {
		int m = seconds / 60;
		int s = seconds % 60;
		return m + "分" + s + "秒";
	}

	/**
	 * 获取当前日期字符
	 * 
	 * @return
	 */
	public static String getTodayDate() {
		Time time = new Time();
		time.setToNow();
		// Passing true gives the date part only, as YYYY-MM-DD, in the local zone.
		return time.format3339(true);
	}

	public static String formatDatetime(long datetime, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		// The long is boxed and taken as milliseconds since the epoch; format uses
		// SimpleDateFormat patterns.
		return sdf.format(datetime);
	}

	/**
	 * Each letter in format only switches a field on; fields come out in the fixed order year,
	 * month, day, hour, minute, second, without padding. "hm" at 9:05 gives "9时5分", and h yields
	 * the 24-hour hour.
	 */
	public static String getTodayDateCN(long mills, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mills);
		StringBuilder sb = new StringBuilder();
		if (format.contains("y")) {
			int year = calendar.get(Calendar.YEAR);
			sb.append(year).append("年");
		}
		if (format.contains("M")) {
			int month = calendar.get(Calendar.MONTH) + 1;
			sb.append(month).append("月");
		}
		if (format.contains("d")) {
			int day = calendar.get(Calendar.DATE);
			sb.append(day).append("日");
		}
		if (format.contains("h")) {
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			sb.append(hour).append("时");
		}
		if (format.contains("m")) {
			int minute = calendar.get(Calendar.MINUTE);
			sb.append(minute).append("分");
		}
		if (format.contains("s")) {
			int second = calendar.get(Calendar.SECOND);
			sb.append(second).append("秒");
		}
		return sb.toString();
	}
}
