// Stand-in for ShareSDK (sharing, not served here): a place to share to. Nothing is sent: a share
// ends as the user would choose, given by the system property sharesdk.result ("complete", the
// default, "cancel" or "error").
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /** Shares the content; the listener hears how it ended. */
    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        String result = System.getProperty("sharesdk.result", "complete");
        if ("cancel".equals(result)) {
            listener.onCancel(this, ACTION_SHARE);
        } else if ("error".equals(result)) {
            listener.onError(this, ACTION_SHARE, new Throwable("share to " + getName() + " failed"));
        } else {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** What is shared. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
