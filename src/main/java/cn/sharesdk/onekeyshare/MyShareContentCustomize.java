/*
 * For Sina Weibo shares only, and never for custom platforms, appends a space and the URI-encoded
 * share URL to the share text; other platforms keep their parameters unchanged.
 */
package cn.sharesdk.onekeyshare;

import android.net.Uri;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * 自定义的快捷分享，目的是用来拦截并修改默认的分享参数
 */
public class MyShareContentCustomize implements ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if ((!(platform instanceof CustomPlatform))
				// 通过name进行过滤
				&& SinaWeibo.NAME.equals(platform.getName())) {
			// 改写二级回调的内容
			String text = paramsToShare.getText() + " " + Uri.encode(paramsToShare.getUrl());
			paramsToShare.setText(text);
		}
	}
	
}
