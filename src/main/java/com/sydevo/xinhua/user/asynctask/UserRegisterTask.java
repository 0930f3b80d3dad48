/*
 * Builds the registration request from the account fields and the answer.
 */
package com.sydevo.xinhua.user.asynctask;

import com.sydevo.xinhua.asynctask.PortalPostTask;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;

/**
 * 用户注册：性别1为男、0为女；服务器拒绝时返回码为2，Map带message
 */
public class UserRegisterTask extends PortalPostTask {

    public UserRegisterTask(INotifyCommon context, String strUserName, String strPassword, String strRealName,
            String strSex, String strMobile, String strEmail, String strAnswer) {
        super(context, Constants.USER_REGISTER_URL, true);
        // Every argument goes under its own key with no validation here. Empty or null values are
        // passed on, and checking them is left to the caller or the server.
        mParams.put("username", strUserName);
        mParams.put("password", strPassword);
        mParams.put("realname", strRealName);
        mParams.put("sex", strSex);
        mParams.put("mobile", strMobile);
        mParams.put("email", strEmail);
        mParams.put("answer", strAnswer);
    }
}
