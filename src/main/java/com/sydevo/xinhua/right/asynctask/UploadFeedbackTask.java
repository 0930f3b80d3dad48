package com.sydevo.xinhua.right.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交意见反馈，已登录时带上用户
 */
public class UploadFeedbackTask extends AsyncTask<Void, Void, Map<String, Object>> {
    // 返回结果：-1-没有返回、200-提交成功、2-请求或JSON解析错误或服务器拒绝
    private int iRetCode = -1;

    // 回调
    private WeakReference<INotifyCommon> context;

    private String strContent;

    public UploadFeedbackTask(INotifyCommon context, String strContent) {
        this.context = new WeakReference<INotifyCommon>(context);
        this.strContent = strContent;
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        try {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("content", strContent);
            UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
            if (userInfo.isLogin()) {
                mParams.put("userid", String.valueOf(userInfo.iUserId));
                mParams.put("token", userInfo.strToken);
            }
            JSONObject json = new JSONObject(HttpUtils.sendPost(Constants.FEEDBACK, mParams));
            Map<String, Object> mData = new HashMap<String, Object>();
            mData.put("status", json.getInt("status"));
            mData.put("message", json.optString("message"));
            iRetCode = json.getInt("status") == 1 ? 200 : 2;
            return mData;
        } catch (Exception e) {
            iRetCode = 2;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Map<String, Object> mData) {
        if (!isCancelled() && context != null && context.get() != null) {
            context.get().notifyChange(mData, iRetCode);
        }
    }
}
