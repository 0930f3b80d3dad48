/*
 * Stand-in for the XG push SDK's background service: a Service that does nothing, as no push
 * service can be reached here. See XGPushManager.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
