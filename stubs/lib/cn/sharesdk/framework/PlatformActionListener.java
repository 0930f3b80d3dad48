/*
 * Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), a share and sign-in
 * service that cannot be had here: the results of Platform.authorize() and share().
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onCancel(Platform platform, int action);

    void onError(Platform platform, int action, Throwable t);
}
