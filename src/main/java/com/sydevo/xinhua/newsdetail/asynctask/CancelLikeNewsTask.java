/*
 * Posts the article Id and the logged-in user to the cancel-like URL. A reply whose status is not
 * 1 gives code 2.
 */
package com.sydevo.xinhua.newsdetail.asynctask;

import com.sydevo.xinhua.asynctask.PortalPostTask;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;

/**
 * 当前登录用户取消对文章的点赞，服务器拒绝时回调2
 */
public class CancelLikeNewsTask extends PortalPostTask {

    public CancelLikeNewsTask(INotifyCommon context, int iArticleId) {
        super(context, Constants.NEWS_CANCEL_LIKE, true);
        mParams.put("article", String.valueOf(iArticleId));
        // Without a login, no userid or token is added.
        putLoginUser();
    }
}
