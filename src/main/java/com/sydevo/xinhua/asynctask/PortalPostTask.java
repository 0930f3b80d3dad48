/*
 * Base for simple portal requests. A subclass fills mParams in its constructor, and execute posts
 * them to strUrl. doInBackground copies every top-level JSON field into a map, and onPostExecute
 * passes the map and a code to an INotifyCommon held through a weak reference. Subclasses may
 * override getRetCode to derive the code from the parsed reply.
 */
package com.sydevo.xinhua.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门户接口的公共请求：以表单POST参数到门户接口，应答JSON的各字段放入Map回调
 */
public abstract class PortalPostTask extends AsyncTask<Void, Void, Map<String, Object>> {
    // 返回结果：-1-没有返回、1-成功、2-请求或JSON解析错误（bCheckStatus时服务器拒绝也为2，Map仍带message）
    private int iRetCode = -1;

    // 回调
    private WeakReference<INotifyCommon> context;

    private String strUrl;
    private boolean bCheckStatus;
    /**
     * Must be filled before execute, because doInBackground reads it on the background thread.
     */
    protected Map<String, String> mParams = new HashMap<String, String>();

    protected PortalPostTask(INotifyCommon context, String strUrl, boolean bCheckStatus) {
        this.context = new WeakReference<INotifyCommon>(context);
        this.strUrl = strUrl;
        this.bCheckStatus = bCheckStatus;
    }

    /**
     * 已登录时带上当前用户
     */
    protected void putLoginUser() {
        // When no user is logged in, neither userid nor token is sent.
        UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
        if (userInfo.isLogin()) {
            mParams.put("userid", String.valueOf(userInfo.iUserId));
            mParams.put("token", userInfo.strToken);
        }
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        try {
            JSONObject json = new JSONObject(HttpUtils.sendPost(strUrl, mParams));
            Map<String, Object> mData = new HashMap<String, Object>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String strKey = keys.next();
                // Values keep their JSON types, so nested objects and arrays arrive as JSONObject
                // and JSONArray.
                mData.put(strKey, json.get(strKey));
            }
            // Runs after the map is built. If it throws, the map is dropped and the callback gets
            // null with code 2.
            iRetCode = getRetCode(json);
            return mData;
        } catch (Exception e) {
            iRetCode = 2;
        }
        return null;
    }

    /**
     * 由应答得出回调的结果码
     */
    protected int getRetCode(JSONObject json) throws JSONException {
        // With bCheckStatus, a missing "status" key throws and so also gives code 2. Without it,
        // any reply that parses gives 1.
        return (bCheckStatus && json.getInt("status") != 1) ? 2 : 1;
    }

    @Override
    protected void onPostExecute(Map<String, Object> mData) {
        if (!isCancelled() && context != null && context.get() != null) {
            context.get().notifyChange(mData, iRetCode);
        }
    }
}
