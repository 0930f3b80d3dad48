/*
 * One comment, filled by GetNewsCommentTask from the "id", "nick", "source", "content" and "time"
 * fields of the reply.
 */
package com.sydevo.xinhua.newsdetail.bean;

/**
 * 一条评论，iCommentId为-1表示本地刚发表的评论
 */
public class NewsCommentDataStruct {
    public int iCommentId;
    public String strUserNick;
    public String strSource;
    public String strCommentData;
    public String strCommentTime;

    public NewsCommentDataStruct(int iCommentId, String strUserNick, String strSource, String strCommentData,
            String strCommentTime) {
        this.iCommentId = iCommentId;
        this.strUserNick = strUserNick;
        this.strSource = strSource;
        this.strCommentData = strCommentData;
        this.strCommentTime = strCommentTime;
    }
}
