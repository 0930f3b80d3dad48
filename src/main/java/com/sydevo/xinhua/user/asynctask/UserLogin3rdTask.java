/*
 * Builds the third-party login request from the platform name, the platform's user id, the
 * nickname and the device token.
 */
package com.sydevo.xinhua.user.asynctask;

import com.sydevo.xinhua.asynctask.PortalPostTask;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;

/**
 * 第三方平台登录：平台名和平台用户id，首次登录时服务器建立用户；应答同UserLoginTask
 */
public class UserLogin3rdTask extends PortalPostTask {

    public UserLogin3rdTask(INotifyCommon context, String strPlatform, String strUserId, String strUserNick,
            String strDeviceToken) {
        super(context, Constants.USER_LOGIN_3RD_URL, false);
        mParams.put("platform", strPlatform);
        // The platform user id is sent under the key "openid", and the nickname is sent as given.
        mParams.put("openid", strUserId);
        mParams.put("nickname", strUserNick);
        // The device token goes under the same key that UserLoginTask uses.
        mParams.put("devicetoken", strDeviceToken);
    }
}
