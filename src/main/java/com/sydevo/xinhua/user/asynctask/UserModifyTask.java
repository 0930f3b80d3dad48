/*
 * Builds the profile update request from the user id, the token and the new nickname, real name,
 * phone and sex.
 */
package com.sydevo.xinhua.user.asynctask;

import com.sydevo.xinhua.asynctask.PortalPostTask;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;

/**
 * 修改用户资料：昵称、真实姓名、手机、性别（1为男、0为女）；成功时Map带回nick、real、phone
 */
public class UserModifyTask extends PortalPostTask {

    public UserModifyTask(INotifyCommon context, int iUserId, String strToken, String strNickName,
            String strRealName, String strPhone, String strSex) {
        super(context, Constants.USER_EDIT_URL, true);
        // The id is sent as a decimal string and the token as given. Every field below is sent
        // even when it has not changed.
        mParams.put("userid", String.valueOf(iUserId));
        mParams.put("token", strToken);
        mParams.put("nickname", strNickName);
        mParams.put("realname", strRealName);
        mParams.put("phone", strPhone);
        // The sex value is passed through without being checked.
        mParams.put("sex", strSex);
    }
}
