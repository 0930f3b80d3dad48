/*
 * Starts a WeChat user lookup from an auth code, either one passed in or one read back from shared
 * preferences, and reports the result through the caller's callback. Each call saves the code,
 * runs GetWeChatUserInfoTask with the shared listener, and stores the callback in a field that the
 * listener reads when the task finishes. A later call therefore replaces the callback for any task
 * still running.
 */
package com.sydevo.lechang.wxapi;

import android.content.Context;

import com.sydevo.lechang.wxapi.asynctask.GetWeChatUserInfoTask;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;

import java.util.Map;

public class WeChatUtils {
    private BasicCache basicCache;
    public WeChatUtils(Context context) {
        basicCache = BasicCache.getInstance(context);
    }
    
    public void getUserInfo(WechatUserCallback wechatCallback) {
        // 读取保存的token信息
        String strToken = basicCache.ReadSharedPreferences(Constants.CACHE_WECHAT_TOKEN);
        getUserInfo(strToken, wechatCallback);
    }

    public void getUserInfo(String strCode, WechatUserCallback wechatCallback) {
        // 将code和token信息进行保存
        basicCache.WriteSharedPreferences(Constants.CACHE_WECHAT_TOKEN, strCode);
        
        // 获取微信用户信息
        GetWeChatUserInfoTask getUserTask = new GetWeChatUserInfoTask(getUserInfoListener, strCode);
        getUserTask.execute();
        this.wechatCallback = wechatCallback;
    }

    private WechatUserCallback wechatCallback;
    private INotifyCommon getUserInfoListener = new INotifyCommon() {
        @Override
        public void notifyChange(Map<String, Object> mData, int resultCode) {
            // Only result code 1 with a non-null map reaches the callback, so parse errors give no
            // call at all; the keys match the ones GetWeChatUserInfoTask puts in its map.
            if (resultCode == 1 && mData != null) {
                // 微信用户信息获取成功
                String strUserId = mData.get("userid").toString();
                String strUserName = mData.get("nickname").toString();
                if (wechatCallback != null) {
                    wechatCallback.getUserInfo(strUserId, strUserName);
                }
            }
        }
    };

    public interface WechatUserCallback {
        public int getUserInfo(String strUserId, String strUserName);
    }
}
