package com.sydevo.xinhua.newsdetail.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 当前登录用户为文章点赞；CancelLikeNewsTask以同样方式取消点赞
 */
public class LikeNewsTask extends AsyncTask<Void, Void, Map<String, Object>> {
    // 返回结果：-1-没有返回、1-成功、2-请求或JSON解析错误，或服务器拒绝（mData中有message）
    private int iRetCode = -1;

    // 回调
    private WeakReference<INotifyCommon> context;

    private int iArticleId;
    private String strUrl;

    public LikeNewsTask(INotifyCommon context, int iArticleId) {
        this(context, iArticleId, Constants.NEWS_LIKE);
    }

    protected LikeNewsTask(INotifyCommon context, int iArticleId, String strUrl) {
        this.context = new WeakReference<INotifyCommon>(context);
        this.iArticleId = iArticleId;
        this.strUrl = strUrl;
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        try {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("article", String.valueOf(iArticleId));
            mParams.put("userid", String.valueOf(UserInfoDataStruct.getInstance().iUserId));
            mParams.put("token", UserInfoDataStruct.getInstance().strToken);
            JSONObject json = new JSONObject(HttpUtils.sendPost(strUrl, mParams));
            Map<String, Object> mData = new HashMap<String, Object>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String strKey = keys.next();
                mData.put(strKey, json.get(strKey));
            }
            iRetCode = json.getInt("status") == 1 ? 1 : 2;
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
