/*
 * Static helpers for digit-to-letter masking of a phone number, two-decimal money text and the
 * offline-map folder on external storage.
 */
package com.brinevik.panda.client.bus.util;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class CommonUtils {
	// 将手机号混淆替换
	public static String getChatAccount(String phoneNumber) {
		String result = "";
		char[] MOBILE_REPLACE_CAR = { 'S', 'e', 'F', 'H', 'O', 'Z', 'i', 'd', 'm', 'T' };
		StringBuilder sb = new StringBuilder(phoneNumber);
		for (int i = 0; i < sb.length(); i++) {
			int mobileNumber = Integer.parseInt(sb.substring(i, i + 1));
			char replaceWord = MOBILE_REPLACE_CAR[mobileNumber];
			sb.setCharAt(i, replaceWord);
		}
		result = sb.toString();
		return result;
	}
	
    public static String moneyFormat(float price) {
        // Two decimals: 3.5f gives "3.50", 2f gives "2.00".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(price);
    }
    
    /*
     * 获取专有离线地图目录
     */
    public static String getPandabusOfflineMapFolder(){
    	String strPath = "";
    	// 创建文件夹
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File fExternalStorageDirectory = Environment.getExternalStorageDirectory();
			File pb_cus_dir = new File(fExternalStorageDirectory, "PandaCustomBusClient");
			if (!pb_cus_dir.exists()) {
				pb_cus_dir.mkdir();
			}
			File offlineMapFolder = new File(pb_cus_dir, "offlineMap");
			if (!offlineMapFolder.exists()) {
				offlineMapFolder.mkdir();
			}
			strPath = offlineMapFolder.toString() + "/";
		}
    	return strPath;
    }
}
