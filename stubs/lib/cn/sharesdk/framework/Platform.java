/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform), a share and sign-in service
 * that cannot be had here. A platform is authorised only once a test's own call gives it an
 * account (setAccount); removeAccount undoes it. authorize() and share() report to the listener
 * at once, on the calling thread: onComplete when authorised (share() keeps its ShareParams),
 * else onError. Nothing is sent anywhere.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 9;

    private final String strName;
    private PlatformDb db = new PlatformDb(null, null, null);
    private PlatformActionListener listener;
    private ShareParams lastParams;

    Platform(String name) {
        strName = name;
    }

    public String getName() {
        return strName;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.getUserId() != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Opens no authorisation page and no client app, unlike ShareSDK's authorize(), which starts
     * one and calls the listener back later.
     */
    public void authorize() {
        report(ACTION_AUTHORIZING);
    }

    public void share(ShareParams params) {
        if (isValid()) {
            lastParams = params;
        }
        report(ACTION_SHARE);
    }

    private void report(int iAction) {
        if (isValid()) {
            listener.onComplete(this, iAction, new HashMap<String, Object>());
        } else {
            listener.onError(this, iAction, new IllegalStateException(strName + " has no authorised account"));
        }
    }

    /** The test's sign-in on this platform. */
    public void setAccount(String userId, String userName, String userIcon) {
        db = new PlatformDb(userId, userName, userIcon);
    }

    public void removeAccount() {
        db = new PlatformDb(null, null, null);
    }

    /** What the last share on this platform posted, or null. */
    public ShareParams getShareParams() {
        return lastParams;
    }

    public static class ShareParams {
        public String text;
        public String title;
        public String titleUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }
    }
}
