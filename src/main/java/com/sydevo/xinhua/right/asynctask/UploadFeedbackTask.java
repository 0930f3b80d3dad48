/*
 * Builds the feedback submission request by putting the feedback text and the login user into the
 * inherited parameter map, then turns the server's status field into the result code reported to
 * the caller.
 */
package com.sydevo.xinhua.right.asynctask;

import com.sydevo.xinhua.asynctask.PortalPostTask;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交意见反馈，已登录时带上用户；提交成功回调200，失败回调2
 */
public class UploadFeedbackTask extends PortalPostTask {

    public UploadFeedbackTask(INotifyCommon context, String strContent) {
        super(context, Constants.FEEDBACK, true);
        // The text is stored unchanged under the key "content", and putLoginUser() runs only after
        // it.
        mParams.put("content", strContent);
        putLoginUser();
    }

    @Override
    protected int getRetCode(JSONObject json) throws JSONException {
        // Any status other than 1, for example 0, gives 2; a missing or non-numeric status makes
        // getInt throw JSONException instead.
        return json.getInt("status") == 1 ? 200 : 2;
    }
}
