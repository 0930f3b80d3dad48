/*
 * Builds the site login request from the user name, the password and the device token.
 */
package com.sydevo.xinhua.user.asynctask;

import com.sydevo.xinhua.asynctask.PortalPostTask;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;

/**
 * 本站用户登录：用户名或邮箱加密码；应答status为1时带回用户资料和登录token
 */
public class UserLoginTask extends PortalPostTask {

    public UserLoginTask(INotifyCommon context, String strUserName, String strPassword, String strDeviceToken) {
        super(context, Constants.USER_LOGIN_URL, false);
        // The same "username" key carries either a user name or an email; the password is sent as
        // given.
        mParams.put("username", strUserName);
        mParams.put("password", strPassword);
        mParams.put("devicetoken", strDeviceToken);
    }
}
