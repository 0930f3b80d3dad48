/*
 * Builds the password change request from the user id, the token and the new password.
 */
package com.sydevo.xinhua.user.asynctask;

import com.sydevo.xinhua.asynctask.PortalPostTask;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;

/**
 * 修改登录密码
 */
public class UserModifyPassTask extends PortalPostTask {

    public UserModifyPassTask(INotifyCommon context, int iUserId, String strToken, String strPassword) {
        super(context, Constants.USER_EDIT_PASS_URL, true);
        // The numeric id is sent as its decimal string, for example 42 becomes "42".
        mParams.put("userid", String.valueOf(iUserId));
        mParams.put("token", strToken);
        mParams.put("password", strPassword);
    }
}
