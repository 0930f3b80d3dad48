package com.sydevo.xinhua.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检查更新：取服务器上的最新版本（version、url、desc、force），与已安装的版本号比较
 */
public class GetVersionTask extends AsyncTask<Void, Void, Map<String, Object>> {
    // 返回结果：-1-没有返回、0-已是最新版本、1-有新版本、2-请求或JSON解析错误
    private int iRetCode = -1;

    // 回调
    private WeakReference<INotifyCommon> context;

    public GetVersionTask(INotifyCommon context) {
        this.context = new WeakReference<INotifyCommon>(context);
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        try {
            String strRet = HttpUtils.sendPost(Constants.UPDATE_INFO, new HashMap<String, String>());
            JSONObject json = new JSONObject(strRet);
            Map<String, Object> mData = new HashMap<String, Object>();
            mData.put("version", json.getString("version"));
            mData.put("url", json.getString("url"));
            mData.put("desc", json.getString("desc"));
            mData.put("force", json.getString("force"));
            iRetCode = isNewer(json.getString("version"), XinHuaApplication.strVersion) ? 1 : 0;
            return mData;
        } catch (Exception e) {
            iRetCode = 2;
        }
        return null;
    }

    // 按点分隔的数字逐段比较，如1.10比1.9新
    private boolean isNewer(String strServer, String strInstalled) {
        String[] strServerParts = strServer.split("\\.");
        String[] strInstalledParts = strInstalled.split("\\.");
        for (int i = 0; i < Math.max(strServerParts.length, strInstalledParts.length); i++) {
            int iServer = i < strServerParts.length ? Integer.parseInt(strServerParts[i]) : 0;
            int iInstalled = i < strInstalledParts.length ? Integer.parseInt(strInstalledParts[i]) : 0;
            if (iServer != iInstalled) {
                return iServer > iInstalled;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Map<String, Object> mData) {
        if (!isCancelled() && context != null && context.get() != null) {
            context.get().notifyChange(mData, iRetCode);
        }
    }
}
