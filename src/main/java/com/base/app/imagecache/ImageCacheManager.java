/*
 * Lazily created singleton that looks up bitmaps first in a memory cache, then in an
 * ImageFileCache, copying file-cache hits into memory. The file cache's default bitmap is never
 * copied into memory, so a missing image keeps falling through to the file cache. The download
 * methods fetch through the file cache, then read the image back and cache it the same way as a
 * lookup.
 */
package com.base.app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageCacheManager {
	private static Context context;
	private static ImageCacheManager instact;

	/**
	 * Only the first call's context and default image take effect; later calls to any overload
	 * return the existing instance unchanged.
	 */
	public static ImageCacheManager getInstact(Context mcontext) {
		if (instact == null) {
			context = mcontext;
			instact = new ImageCacheManager();
		}
		return instact;
	}

	public static ImageCacheManager getInstact(Context mcontext,
			Bitmap defBitmap) {
		if (instact == null) {
			context = mcontext;
			instact = new ImageCacheManager(defBitmap);
		}
		return instact;
	}

	public static ImageCacheManager getInstact(Context mcontext, int defRes) {
		if (instact == null) {
			context = mcontext;
			instact = new ImageCacheManager(defRes);
		}
		return instact;
	}

	private ImageCacheManager() {
		fileCache = new ImageFileCache(context);
	}

	private ImageCacheManager(int defRes) {
		fileCache = new ImageFileCache(context, defRes);
	}

	private ImageCacheManager(Bitmap defBitmap) {
		fileCache = new ImageFileCache(context, defBitmap);
	}

	/**
	 * Field initializers run when the constructor is invoked, after getInstact has already set the
	 * static context, so the memory cache is created with that context.
	 */
	ImageMemoryCache memoryCache = ImageMemoryCache.getInstance(context);
	ImageFileCache fileCache;

	public Bitmap getBigRoundBitmap(String url) {
		Bitmap result = memoryCache.getBitmapFromCache(url);
		if (result == null) {
			result = fileCache.getRoundImage(url);
			if (result == null) {
				result = null;
			} else if (result != fileCache.getDefaultBm()) {
				memoryCache.addBitmapToCache(url, result);
			} else {
				// Getting the default bitmap back means the real image is not available, and in
				// that case the memory cache's soft cache is recycled.
				memoryCache.recycleSoftCache();
			}
		}
		return result;
	}
	
	/**
	 * Unlike the big and round variants, a default-bitmap result here leaves the memory cache
	 * untouched.
	 */
	public Bitmap getBitmap(String url) {
		Bitmap result = memoryCache.getBitmapFromCache(url);
		if (result == null) {
			result = fileCache.getImage(url);
			if (result == null) {
				result = null;
			} else if (result != fileCache.getDefaultBm()) {
				memoryCache.addBitmapToCache(url, result);
			}
		}
		return result;
	}

	public Bitmap getDefaultBm() {
		return fileCache.getDefaultBm();
	}

	public Bitmap getBigBitmap(String url) {
		Bitmap result = memoryCache.getBitmapFromCache(url);
		if (result == null) {
			result = fileCache.getImage(url);
			if (result == null) {
				result = null;
			} else if (result != fileCache.getDefaultBm()) {
				memoryCache.addBitmapToCache(url, result);
			} else {
				memoryCache.recycleSoftCache();
			}
		}
		return result;
	}

	public void recycleSoftCache() {
		memoryCache.recycleSoftCache();
	}

	public Bitmap downloadBitmap(String url) {
		fileCache.downloadBitmap(url);
		Bitmap result = fileCache.getImage(url);
		if (result != null && result != fileCache.getDefaultBm()) {
			memoryCache.addBitmapToCache(url, result);
		}
		return result;
	}

	public Bitmap downloadRoundBitmap(String url) {
		fileCache.downloadBitmap(url);
		Bitmap result = fileCache.getRoundImage(url);
		if (result != null && result != fileCache.getDefaultBm()) {
			memoryCache.addBitmapToCache(url, result);
		}
		return result;
	}
}
