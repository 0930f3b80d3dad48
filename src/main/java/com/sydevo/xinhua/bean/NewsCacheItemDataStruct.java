/*
 * Plain Serializable holder for a news item's channel, Id, type, title, description, thumbnail and
 * album URLs.
 */
package com.sydevo.xinhua.bean;

import java.io.Serializable;

/**
 * 打开详情和收藏时传递的新闻信息
 */
public class NewsCacheItemDataStruct implements Serializable {
    /**
     * A fixed serialVersionUID lets instances that were serialized earlier still deserialize after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    public int iChannelId;
    public int iNewsId;
    public int iNewsType;
    public String strNewsTitle;
    public String strNewsDesc;
    public String strNewsThumb;
    public String[] strNewsAlbum;

    public NewsCacheItemDataStruct(int iChannelId, int iNewsId, int iNewsType, String strNewsTitle,
            String strNewsDesc, String strNewsThumb, String[] strNewsAlbum) {
        this.iChannelId = iChannelId;
        this.iNewsId = iNewsId;
        this.iNewsType = iNewsType;
        this.strNewsTitle = strNewsTitle;
        this.strNewsDesc = strNewsDesc;
        this.strNewsThumb = strNewsThumb;
        this.strNewsAlbum = strNewsAlbum;
    }
}
