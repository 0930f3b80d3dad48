package com.sydevo.xinhua.newsdetail.asynctask;

import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.utils.Constants;

/**
 * 当前登录用户取消对文章的点赞
 */
public class CancelLikeNewsTask extends LikeNewsTask {
    public CancelLikeNewsTask(INotifyCommon context, int iArticleId) {
        super(context, iArticleId, Constants.NEWS_CANCEL_LIKE);
    }
}
