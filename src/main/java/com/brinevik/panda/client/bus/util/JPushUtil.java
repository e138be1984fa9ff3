/*
 * Registers this device with JPush, using the saved loginId as alias and the route name, sex and
 * loginId as tags, and clears them on logout. updataJPush runs setAlias in the background with one
 * retry allowed; if registration reports code 6002, it calls updataJPushAfter60s, which runs again
 * after a 10 s delay with retries turned off.
 */
package com.brinevik.panda.client.bus.util;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class JPushUtil {
	@RootContext
	Context rootContext;
	@Pref
	Prefs_ prefs;
	
	@Background(id = "update_jpush")
	public void updataJPush(final String routeName) {
		setAlias(routeName, true);
	}

	
    @Background(id ="update_jpush", delay = 10 * 1000)
	public void updataJPushAfter60s(final String routeName) {
		setAlias(routeName, false);
	}

	private void setAlias(final String routeName, final boolean tryAgain) {
		// 获取loginId作为Alias
		String alias = prefs.loginId().get();

		// 获取线路、性别、loginId作为标签
		Set<String> tag = new HashSet<String>();
		if (!TextUtils.isEmpty(routeName)) tag.add(routeName);
		tag.add(prefs.sex().get());
		tag.add(prefs.loginId().get());

		JPushInterface.setAliasAndTags(rootContext, alias, JPushInterface.filterValidTags(tag), new TagAliasCallback() {
			@Override
			public void gotResult(int code, String arg1, Set<String> arg2) {
				switch (code) {
				/*
				 * 设置失败时延迟重试一次
				 */
				case 6002:

					if (tryAgain) {
					// Called on this object, so on the subclass instance it goes through the
					// delayed background task; tryAgain false limits it to one retry.
					updataJPushAfter60s(routeName);
					}
					break;
				}
			}

		});
	}
	
	public void logout(){
		// Passes a null alias and null tags and ignores the result.
		JPushInterface.setAliasAndTags(rootContext, null, null, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String arg1, Set<String> arg2) {
			}

		});
	}
}
