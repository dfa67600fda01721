/*
 * Stand-in for a ShareSDK platform. No share is made here: share() and showUser() report to the
 * listener's onError, on the main looper, that sharing isn't available. Without a listener they do
 * nothing.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFO = 1;
    private static final int ACTION_SHARE = 2;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The params are ignored in this stub, whereas ShareSDK's share sends them to the platform.
     */
    public void share(ShareParams params) {
        reportNotAvailable(ACTION_SHARE);
    }

    public void showUser(String account) {
        reportNotAvailable(ACTION_USER_INFO);
    }

    private void reportNotAvailable(int action) {
        PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        Throwable error = new UnsupportedOperationException(name + ": sharing is not available here");
        new Handler(Looper.getMainLooper()).post(() -> l.onError(this, action, error));
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private Bitmap imageData;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public Bitmap getImageData() {
            return imageData;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
