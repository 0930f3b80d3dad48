/*
 * Stand-in for ShareSDK's Tencent Weibo platform class (cn.sharesdk.tencent.weibo.TencentWeibo), a share and sign-in
 * service that cannot be had here: its NAME, under which ShareSDK.getPlatform gives the platform.
 */
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
    public static final String NAME = "TencentWeibo";
}
