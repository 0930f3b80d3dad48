/*
 * Builds a portal POST request that likes one article for the logged-in user, sending the article
 * id as a string parameter.
 */
package com.sydevo.xinhua.newsdetail.asynctask;

import com.sydevo.xinhua.asynctask.PortalPostTask;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;

/**
 * 当前登录用户为文章点赞，服务器拒绝时回调2
 */
public class LikeNewsTask extends PortalPostTask {

    public LikeNewsTask(INotifyCommon context, int iArticleId) {
        super(context, Constants.NEWS_LIKE, true);
        mParams.put("article", String.valueOf(iArticleId));
        putLoginUser();
    }
}
