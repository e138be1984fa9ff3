package com.base.app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * ImageCacheManager's disk cache: one file per url under the app's cache directory, named by the
 * url's MD5.
 */
public class ImageFileCache {
	private File cacheDir;
	private Bitmap defaultBm;

	public ImageFileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
	}

	public ImageFileCache(Context context, int defRes) {
		this(context);
		defaultBm = BitmapFactory.decodeResource(context.getResources(), defRes);
	}

	public ImageFileCache(Context context, Bitmap defBitmap) {
		this(context);
		defaultBm = defBitmap;
	}

	/**
	 * The bitmap given for failed decodes; null unless one of the longer constructors set it.
	 */
	public Bitmap getDefaultBm() {
		return defaultBm;
	}

	/**
	 * The cached image of url, or null when it is not cached (a broken file is deleted). Running
	 * out of memory while decoding gives the default bitmap.
	 */
	public Bitmap getImage(String url) {
		File file = fileOf(url);
		if (!file.exists()) {
			return null;
		}
		try {
			Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bm == null) {
				file.delete();
			}
			return bm;
		} catch (OutOfMemoryError e) {
			return defaultBm;
		}
	}

	/**
	 * getImage cut to the largest centred circle.
	 */
	public Bitmap getRoundImage(String url) {
		Bitmap bm = getImage(url);
		if (bm == null || bm == defaultBm) {
			return bm;
		}
		int size = Math.min(bm.getWidth(), bm.getHeight());
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(round);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix m = new Matrix();
		m.setTranslate(-(bm.getWidth() - size) / 2f, -(bm.getHeight() - size) / 2f);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return round;
	}

	/**
	 * Fetches url into the cache. The file appears only once complete; failures are logged.
	 */
	public void downloadBitmap(String url) {
		cacheDir.mkdirs();
		File file = fileOf(url);
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				System.out.println("image " + url + " status " + conn.getResponseCode());
				return;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
			in.close();
			tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private File fileOf(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(cacheDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			return new File(cacheDir, String.valueOf(url.hashCode()));
		}
	}
}
