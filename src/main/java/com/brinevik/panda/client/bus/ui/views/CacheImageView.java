package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.base.app.R;
import com.base.app.imagecache.ImageCacheManager;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.UiThread;

/**
 * ImageView that shows the picture at a url (home banner, special lines), from ImageCacheManager's
 * caches or downloaded into them. Built in code with CacheImageView_.build(context).
 */
@EView
public class CacheImageView extends ImageView {
	private String url;
	ImageCacheManager icm = ImageCacheManager.getInstact(getContext());

	public CacheImageView(Context context) {
		super(context);
	}

	public CacheImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CacheImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * An empty url shows the placeholder; a new url clears the old picture while it loads.
	 */
	public void setImageUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			this.url = null;
			setImageResource(R.drawable.ic_image_default);
		} else {
			if (!url.equals(this.url)) {
				this.url = url;
				setImageBitmap(null);
			}
			setImageUrlBack(url);
		}
	}

	@Background
	void setImageUrlBack(String url) {
		Bitmap bitmap = icm.getBigBitmap(url);
		if (bitmap == null) {
			bitmap = icm.downloadBitmap(url);
		}
		setImageUrlUi(url, bitmap);
	}

	@UiThread
	void setImageUrlUi(String url, Bitmap bitmap) {
		// A load that finishes after the url changed is dropped.
		if (url.equals(this.url) && bitmap != null) {
			setImageBitmap(bitmap);
		}
	}
}
