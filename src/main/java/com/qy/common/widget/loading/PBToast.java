/*
 * Static helpers that show centred toasts whose view is built in code instead of the platform's
 * default layout. The short and long helpers route to the deprecated showToast overloads, which
 * wrap the text in a padded TextView over the loading_shape background. showImageToast builds a
 * vertical box with an optional picture above larger text. Each method shows nothing when the
 * context is null, the text is empty, or the string resource id is zero.
 */
package com.qy.common.widget.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.app.R;

/**
 * Toast封装类
 * 
 */
public class PBToast {

	/**
	 * 显示短时间Toast
	 * 
	 * @param context
	 * @param text
	 */
	public static void showShortToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示短时间Toast
	 * 
	 * @param context
	 * @param textResource
	 */
	public static void showShortToast(Context context, int textResource) {
		showToast(context, textResource, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示长时间Toast
	 * 
	 * @param context
	 * @param text
	 */
	public static void showLongToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_LONG);
	}

	/**
	 * 停用
	 * @param context
	 * @param text
	 * @param duration
	 */
	@Deprecated
	public static void showToast(Context context, String text, int duration) {
		// TextUtils.isEmpty covers both null and "". The text given to makeText is never
		// displayed, because setView below replaces the toast's view with the container.
		if (context != null && !TextUtils.isEmpty(text)) {
			Toast toast = Toast.makeText(context, text, duration);
			// CENTER gravity with zero offsets places the toast in the middle of the screen rather
			// than at the platform's default position.
			toast.setGravity(Gravity.CENTER, 0, 0);
			LinearLayout container = new LinearLayout(context);
			container.setGravity(Gravity.CENTER);
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setGravity(Gravity.CENTER);
			// The colour comes from resources, while the padding of 30 on each side is in raw
			// pixels, not dp.
			tv.setTextColor(context.getResources().getColor(R.color.font_white));
			tv.setBackgroundResource(R.drawable.loading_shape);
			tv.setPadding(30, 30, 30, 30);
			container.addView(tv);
			toast.setView(container);
			toast.show();
		}
	}
	
	
	/**
	 * 停用
	 * @param context
	 * @param text
	 * @param duration
	 */
	@Deprecated
	public static void showToast(Context context, int text, int duration) {
		// Zero is treated as no resource; any other id goes to makeText and setText, which resolve
		// it as a string resource.
		if (context != null && text != 0) {
			Toast toast = Toast.makeText(context, text, duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
			LinearLayout container = new LinearLayout(context);
			container.setGravity(Gravity.CENTER);
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(context.getResources().getColor(R.color.font_white));
			tv.setBackgroundResource(R.drawable.loading_shape);
			tv.setPadding(30, 30, 30, 30);
			container.addView(tv);
			toast.setView(container);
			toast.show();
		}
	}

	/**
	 * 自定义 toast
	 * 
	 * @param context
	 * @param text
	 * @param image
	 */
	public static void showImageToast(Context context, int text, int image) {
		if (context != null && text != 0) {
			// The id is resolved to text here so that the String overload does all the layout
			// work.
			showImageToast(context, context.getString(text), image);
		}
	}

	/**
	 * 自定义 toast
	 * 
	 * @param context
	 * @param text
	 * @param image
	 */
	public static void showImageToast(Context context, String text, int image) {
		if (context != null && !TextUtils.isEmpty(text)) {
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			LinearLayout container = new LinearLayout(context);
			container.setBackgroundResource(R.drawable.loading_shape);
			container.setOrientation(LinearLayout.VERTICAL);
			container.setGravity(Gravity.CENTER);
			container.setPadding(50, 50, 50, 50);
			// Only positive drawable ids add an ImageView; 0 gives a text-only toast inside the
			// same padded box.
			if (image > 0) {
				ImageView iv = new ImageView(context);
				iv.setImageResource(image);
				container.addView(iv);
			}
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setGravity(Gravity.CENTER);
			// The text size is 18 sp, while the paddings of 50 and 15 are raw pixels; the top
			// padding of 15 separates the text from the picture.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setTextColor(context.getResources().getColor(R.color.font_white));
			tv.setPadding(0, 15, 0, 0);
			container.addView(tv);
			toast.setView(container);
			toast.show();
		}
	}
}
