/*
 * Stand-in for ShareSDK's Sina Weibo platform class (cn.sharesdk.sina.weibo.SinaWeibo), a share and sign-in
 * service that cannot be had here: its NAME, under which ShareSDK.getPlatform gives the platform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
