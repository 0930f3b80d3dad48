/*
 * Callback receiving the parsed article detail, or null, with a result code.
 */
package com.sydevo.xinhua.newsdetail.interfaces;

import com.sydevo.xinhua.newsdetail.bean.NewsDetailDataStruct;

public interface INotifyNewsDetail {
    public void notifyChange(NewsDetailDataStruct newsDetail, int resultCode);
}
