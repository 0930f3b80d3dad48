/*
 * Posts the article Id, the comment text and the logged-in user to the comment URL with status
 * checking on. Any status other than 1 gives code 2, while the reply map still reaches the
 * callback.
 */
package com.sydevo.xinhua.newsdetail.asynctask;

import com.sydevo.xinhua.asynctask.PortalPostTask;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;

/**
 * 当前登录用户发表对文章的评论，服务器拒绝时回调2
 */
public class CommentNewsTask extends PortalPostTask {

    public CommentNewsTask(INotifyCommon context, int iArticleId, String strContent) {
        super(context, Constants.NEWS_COMMENT, true);
        mParams.put("article", String.valueOf(iArticleId));
        mParams.put("content", strContent);
        putLoginUser();
    }
}
