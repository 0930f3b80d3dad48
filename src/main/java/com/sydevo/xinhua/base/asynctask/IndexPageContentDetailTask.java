/*
 * Sends the same request and does the same parsing as SubPageContentDetailTask; it only gives the
 * home page its own type name.
 */
package com.sydevo.xinhua.base.asynctask;

import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;

/**
 * 获取首页频道的内容，与频道列表使用同一接口
 */
public class IndexPageContentDetailTask extends SubPageContentDetailTask {

    public IndexPageContentDetailTask(INotifyGovOpen context, int iPage, int iChannelId) {
        super(context, iPage, iChannelId);
    }
}
