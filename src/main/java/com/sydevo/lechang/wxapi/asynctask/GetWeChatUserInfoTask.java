/*
 * Exchanges a WeChat auth code for user details on a background thread and reports them to a
 * listener. doInBackground makes two HTTPS GETs in order: the code, app id and secret get an
 * access token and openid, and those then fetch the user's nickname. The openid is returned as the
 * user id. The listener is held weakly, and onPostExecute passes it the map together with the
 * status that the background work left in iRetCode.
 */
package com.sydevo.lechang.wxapi.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.HttpsUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWeChatUserInfoTask extends AsyncTask<Void, Void, Map<String, Object>> {
    // 返回结果
    private int iRetCode = -1;

    // 回调
    private WeakReference<INotifyCommon> context;

    private String strCode;

    public GetWeChatUserInfoTask(INotifyCommon context, String strCode) {
        this.context = new WeakReference<INotifyCommon>(context);
        this.strCode = strCode;
    }

    /**
     * 从http请求返回的json字符串中解析token信息
     * @throws JSONException
     */
    private Map<String, Object> parseTokenInfoRetData(String strJsonData) throws JSONException {
        Map<String, Object> mTokenInfo = new HashMap<String, Object>();
        JSONObject jsonObjectRet = new JSONObject(strJsonData);
        String strToken = jsonObjectRet.getString("access_token");
        String strOpenId = jsonObjectRet.getString("openid");

        mTokenInfo.put("access_token", strToken);
        mTokenInfo.put("openid", strOpenId);
        return mTokenInfo;

    }

    /**
     * 从http请求返回的json字符串中解析用户信息
     * @throws JSONException
     */
    private Map<String, Object> parseUserInfoRetData(String strJsonData) throws JSONException {
        // This is set before parsing, so if the user-info JSON is bad, the catch in doInBackground
        // overwrites it with 2; a map is returned only when the code is 1.
        iRetCode = 1;

        Map<String, Object> mUserInfo = new HashMap<String, Object>();
        JSONObject jsonObjectRet = new JSONObject(strJsonData);
        String strNickName = jsonObjectRet.getString("nickname");
        String strUserId = jsonObjectRet.getString("openid");

        mUserInfo.put("nickname", strNickName);
        mUserInfo.put("userid", strUserId);
        return mUserInfo;

    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        try {
            String strFirstParam = "appid=" + XinHuaApplication.WX_APPID;
            String strSecondParam = "&secret=" + XinHuaApplication.WX_APPID_SECRECT;
            String strCodeParam = "&code=" + strCode;

            String urlPath = "https://api.weixin.qq.com/sns/oauth2/access_token";
            String strParams = strFirstParam + strSecondParam + strCodeParam + "&grant_type=authorization_code";
            String strJsonRet = HttpsUtils.sendHttpsGet(urlPath, strParams);

            // 获取token
            Map<String, Object> mTokenInfo = parseTokenInfoRetData(strJsonRet);
            // If either response fails to parse, or lacks the access_token, openid or nickname
            // key, getString throws JSONException, and the task ends with a null map and code 2.
            strFirstParam = "access_token=" + mTokenInfo.get("access_token").toString();
            strSecondParam = "&openid=" + mTokenInfo.get("openid").toString();

            urlPath = "https://api.weixin.qq.com/sns/userinfo";
            strParams = strFirstParam + strSecondParam;
            strJsonRet = HttpsUtils.sendHttpsGet(urlPath, strParams);

            // 获取用户信息
            return parseUserInfoRetData(strJsonRet);
        } catch (JSONException e) {
            iRetCode = 2;
        }
        return null;
    }

    /**
     * 回调通知异步任务执行状态，-1-没有返回、1-成功、2-JSON解析错误
     */
    @Override
    protected void onPostExecute(final Map<String, Object> userInfo) {
        // If the task was cancelled or the weak reference has been cleared, the listener is not
        // called at all.
        if (!isCancelled() && (context != null && context.get() != null)) {
            context.get().notifyChange(userInfo, iRetCode);
        }
    }
}
