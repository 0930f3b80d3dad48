/*
 * Callback through which a task delivers a response map and a result code.
 */
package com.sydevo.xinhua.base.interfaces;

import java.util.Map;

public interface INotifyCommon {
    public void notifyChange(Map<String, Object> mData, int resultCode);
}
