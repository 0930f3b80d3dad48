/*
 * Stand-in for ShareSDK's AuthorizeAdapter (cn.sharesdk.framework.authorize), the hook an app
 * extends to restyle the SDK's authorisation page, a sign-in service that cannot be had here.
 * The stand-in authorises no one through a page, so it never creates an adapter.
 */
package cn.sharesdk.framework.authorize;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
    public void onCreate() {
    }

    /** The page's title bar; there is no page here, so none. */
    public TitleLayout getTitleLayout() {
        return null;
    }

    public void hideShareSDKLogo() {
    }
}
