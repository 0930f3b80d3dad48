/*
 * Posts an empty form to the welcome-screen URL and copies the "covers" array into a String array
 * on the background thread. It then hands the array and a result code to an INotifyWelcome on the
 * UI thread.
 */
package com.sydevo.xinhua.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.base.interfaces.INotifyWelcome;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取首页欢迎封面的图片地址
 */
public class GetWelcomeScreenTask extends AsyncTask<Void, Void, String[]> {
    // 返回结果：-1-没有返回、1-成功、2-请求或JSON解析错误
    private int iRetCode = -1;

    // 回调
    private WeakReference<INotifyWelcome> context;

    public GetWelcomeScreenTask(INotifyWelcome context) {
        this.context = new WeakReference<INotifyWelcome>(context);
    }

    @Override
    protected String[] doInBackground(Void... params) {
        try {
            String strRet = HttpUtils.sendPost(Constants.WELCOME_URL, new HashMap<String, String>());
            // A non-JSON reply or a missing "covers" key throws and yields code 2 with null. An
            // empty array still yields code 1 with a zero-length array.
            JSONArray jsonCovers = new JSONObject(strRet).getJSONArray("covers");
            String[] strCovers = new String[jsonCovers.length()];
            for (int i = 0; i < jsonCovers.length(); i++) {
                strCovers[i] = jsonCovers.getString(i);
            }
            iRetCode = 1;
            return strCovers;
        } catch (Exception e) {
            iRetCode = 2;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String[] strCovers) {
        // The receiver is held weakly, so nothing is delivered once it has been collected or the
        // task was cancelled.
        if (!isCancelled() && context != null && context.get() != null) {
            context.get().notifyChange(strCovers, iRetCode);
        }
    }
}
