package com.base.app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ImageCacheManager's memory cache: a strong LRU cache of an eighth of the heap, and a soft
 * cache that keeps what the LRU cache pushes out until the collector or recycleSoftCache drops it.
 */
public class ImageMemoryCache {
	private static final int SOFT_CACHE_SIZE = 15;
	private static ImageMemoryCache instance;

	private LruCache<String, Bitmap> lruCache;
	private LinkedHashMap<String, SoftReference<Bitmap>> softCache;

	/**
	 * The context is not needed; it is taken for the callers' sake.
	 */
	public static synchronized ImageMemoryCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageMemoryCache();
		}
		return instance;
	}

	private ImageMemoryCache() {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				if (evicted) {
					synchronized (softCache) {
						softCache.put(key, new SoftReference<Bitmap>(oldValue));
					}
				}
			}
		};
		softCache = new LinkedHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_SIZE, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
				return size() > SOFT_CACHE_SIZE;
			}
		};
	}

	/**
	 * Looks in the LRU cache, then in the soft cache; a soft hit moves back into the LRU cache.
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = lruCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		synchronized (softCache) {
			SoftReference<Bitmap> ref = softCache.remove(url);
			if (ref != null) {
				bitmap = ref.get();
			}
		}
		if (bitmap != null) {
			lruCache.put(url, bitmap);
		}
		return bitmap;
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			lruCache.put(url, bitmap);
		}
	}

	public void recycleSoftCache() {
		synchronized (softCache) {
			softCache.clear();
		}
	}
}
