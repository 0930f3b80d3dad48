/*
 * Stand-in for ShareSDK's QQ platform class (cn.sharesdk.tencent.qq.QQ), a share and sign-in
 * service that cannot be had here: its NAME, under which ShareSDK.getPlatform gives the platform.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
