/*
 * Callback receiving one page of comments, or null on failure, with a result code.
 */
package com.sydevo.xinhua.newsdetail.interfaces;

import com.sydevo.xinhua.newsdetail.bean.NewsCommentDataStruct;

import java.util.List;

public interface INotifyNewsComment {
    public void notifyChange(List<NewsCommentDataStruct> newsComments, int resultCode);
}
