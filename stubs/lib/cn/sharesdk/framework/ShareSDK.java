/*
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), a share and sign-in
 * service that cannot be had here. It gives one Platform per name for the whole process, for the
 * four platforms the app names (QQ, Wechat, SinaWeibo, TencentWeibo); no platform is authorised
 * until a test sets an account on it (Platform.setAccount).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> mPlatforms = new HashMap<String, Platform>();

    /**
     * Does nothing in this stub, while ShareSDK's initSDK initialises the SDK before any platform
     * is used.
     */
    public static void initSDK(Context context) {
    }

    public static void stopSDK() {
    }

    /** The platform of that name, or null for a platform this stand-in does not know. */
    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = mPlatforms.get(name);
        if (platform == null && Arrays.asList(QQ.NAME, Wechat.NAME, SinaWeibo.NAME, TencentWeibo.NAME).contains(name)) {
            platform = new Platform(name);
            mPlatforms.put(name, platform);
        }
        return platform;
    }
}
