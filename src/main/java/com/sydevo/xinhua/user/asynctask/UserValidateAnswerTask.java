/*
 * Builds the password recovery request from the registered email.
 */
package com.sydevo.xinhua.user.asynctask;

import com.sydevo.xinhua.asynctask.PortalPostTask;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;

/**
 * 找回密码：提交（调用方已URL编码的）注册邮箱；应答status为0时新密码已发到邮箱，否则带message
 */
public class UserValidateAnswerTask extends PortalPostTask {

    public UserValidateAnswerTask(INotifyCommon context, String strEmail) {
        super(context, Constants.USER_FIND_PASSWORD, false);
        // The email is stored exactly as received.
        mParams.put("email", strEmail);
    }
}
