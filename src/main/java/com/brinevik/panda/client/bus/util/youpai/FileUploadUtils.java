// Stand-in for the image upload helper (the image cloud service is a server that can't be had here):
// posts the file to the upload address, system property orderbus.upload.url (default the app's
// image host), and hands the reply ({"code":200,"url":"<the image's URL>",...}) to the callback as
// type 0, on the calling thread; a failed connection reaches onFailedCallBack(0, message).
package com.brinevik.panda.client.bus.util.youpai;

import com.base.app.finder.FinderCallBack;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class FileUploadUtils {

	public static String uploadUrl() {
		return System.getProperty("orderbus.upload.url", "http://images.example/upload");
	}

	/** Uploads the file at filePath under the name fileName. */
	public void post(String filePath, String fileName, FinderCallBack callBack) {
		HttpURLConnection conn = null;
		try {
			byte[] file = readAll(new FileInputStream(filePath));
			conn = (HttpURLConnection) new URL(uploadUrl() + "?name=" + URLEncoder.encode(fileName, "UTF-8")).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", fileName.endsWith(".png") ? "image/png" : "image/jpeg");
			OutputStream out = conn.getOutputStream();
			out.write(file);
			out.close();
			String reply = new String(readAll(conn.getInputStream()), "UTF-8");
			callBack.onFindDataCallBack(0, reply);
		} catch (IOException e) {
			callBack.onFailedCallBack(0, e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
