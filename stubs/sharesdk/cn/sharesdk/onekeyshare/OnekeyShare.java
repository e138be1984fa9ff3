// Stand-in for ShareSDK's one-key share (sharing, not served here): the share panel. Instead of
// showing a panel, show() shares to the platform set with setPlatform, else the one named by the
// system property sharesdk.platform (default "Wechat"); nothing is sent.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platformName;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setPlatform(String name) {
        platformName = name;
    }

    public void setCallback(PlatformActionListener l) {
        callback = l;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback c) {
        customizeCallback = c;
    }

    public void show(Context context) {
        String name = platformName != null ? platformName : System.getProperty("sharesdk.platform", "Wechat");
        Platform platform = SinaWeibo.NAME.equals(name) ? new SinaWeibo(context) : new NamedPlatform(name);
        // A copy, so that the customize callback changes this share only.
        Platform.ShareParams toShare = new Platform.ShareParams();
        toShare.setTitle(params.getTitle());
        toShare.setTitleUrl(params.getTitleUrl());
        toShare.setText(params.getText());
        toShare.setUrl(params.getUrl());
        toShare.setImageUrl(params.getImageUrl());
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, toShare);
        }
        platform.setPlatformActionListener(callback);
        platform.share(toShare);
    }

    private static class NamedPlatform extends Platform {
        private final String name;

        NamedPlatform(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
