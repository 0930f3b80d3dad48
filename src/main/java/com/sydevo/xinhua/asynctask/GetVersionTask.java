/*
 * Reuses PortalPostTask to fetch the update info. It replaces the base result code with a
 * comparison against XinHuaApplication.strVersion.
 */
package com.sydevo.xinhua.asynctask;

import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新：取服务器上的最新版本（version、url、desc、force），与已安装的版本号比较
 * 结果码：1-有新版本、0-已是最新版本、2-请求或JSON解析错误
 */
public class GetVersionTask extends PortalPostTask {

    public GetVersionTask(INotifyCommon context) {
        super(context, Constants.UPDATE_INFO, false);
    }

    @Override
    protected int getRetCode(JSONObject json) throws JSONException {
        // A missing "version" key or a non-numeric part makes this throw inside doInBackground.
        // That reports code 2 with a null map.
        return isNewer(json.getString("version"), XinHuaApplication.strVersion) ? 1 : 0;
    }

    // 按点分隔的数字逐段比较，如1.10比1.9新
    private boolean isNewer(String strServer, String strInstalled) {
        String[] strServerParts = strServer.split("\\.");
        String[] strInstalledParts = strInstalled.split("\\.");
        // A shorter version counts as padded with zeros. For example, "1.2" against "1.2.0"
        // compares 1=1, 2=2 and 0=0, then returns false.
        for (int i = 0; i < Math.max(strServerParts.length, strInstalledParts.length); i++) {
            int iServer = i < strServerParts.length ? Integer.parseInt(strServerParts[i]) : 0;
            int iInstalled = i < strInstalledParts.length ? Integer.parseInt(strInstalledParts[i]) : 0;
            if (iServer != iInstalled) {
                return iServer > iInstalled;
            }
        }
        return false;
    }
}
