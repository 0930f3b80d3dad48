/*
 * Callback receiving one parsed channel page, or null, with a result code.
 */
package com.sydevo.xinhua.base.interfaces;

import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;

public interface INotifyGovOpen {
    public void notifyChange(SubPageContentDataStruct mData, int resultCode);
}
