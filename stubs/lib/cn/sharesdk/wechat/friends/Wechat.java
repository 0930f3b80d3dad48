/*
 * Stand-in for ShareSDK's WeChat platform class (cn.sharesdk.wechat.friends.Wechat), a share and sign-in
 * service that cannot be had here: its NAME, under which ShareSDK.getPlatform gives the platform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
