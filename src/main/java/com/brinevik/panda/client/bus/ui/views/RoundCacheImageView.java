/*
 * Shows a round image loaded by URL through ImageCacheManager, and the head_icon drawable when the
 * URL is empty. setImageUrl records the current URL, setImageUrlBack checks the cache and
 * downloads on a background thread, and setImageUrlUi applies a result on the UI thread. A result
 * is applied only if it still matches the latest URL, so a late result for an older URL is
 * dropped.
 */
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

@EView
public class RoundCacheImageView extends ImageView {
	private String url;
	/**
	 * Obtained during field initialization, before any constructor body runs.
	 */
	ImageCacheManager icm = ImageCacheManager.getInstact(getContext());
	public RoundCacheImageView(Context context) {
		super(context);
	}
	public RoundCacheImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RoundCacheImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public void setImageUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			this.url = null;
			setImageResource(R.drawable.head_icon);
		} else {
			// The image is cleared only when the URL changes, so asking again for the same URL
			// keeps the current image while it reloads.
			if (!TextUtils.isEmpty(url) && !url.equals(this.url)) {
				this.url = url;
				setImageBitmap(null);
			}
			setImageUrlBack(url);
		}
	}


	@Background
	public void setImageUrlBack(String url) {
		if(!TextUtils.isEmpty(url)){
			// A cache miss first posts null, which clears the image, and then downloads and posts
			// a second time.
			Bitmap bitmap = icm.getBigRoundBitmap(url);
			setImageUrlUi(url, bitmap);
			if(bitmap==null){
				bitmap = icm.downloadRoundBitmap(url);
				setImageUrlUi(url, bitmap);
			}
		}
	}
	
	@UiThread
	void setImageUrlUi(String url,Bitmap bitmap){
		// this.url is null after an empty URL, so any late result is ignored in that state too.
		if(url.equals(this.url)){
			setImageBitmap(bitmap);
		}
	}
}
