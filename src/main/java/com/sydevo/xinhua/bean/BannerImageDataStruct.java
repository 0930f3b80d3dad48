/*
 * One banner entry, built from the "title", "image", "type", "id" and "link" fields of each item
 * in a channel page's banner array.
 */
package com.sydevo.xinhua.bean;

/**
 * 焦点图：图片标题、地址，点击打开的新闻类型和Id，及网页类型打开的链接
 */
public class BannerImageDataStruct {
    public String strImageTitle;
    public String strImageUrl;
    public int iNewsType;
    public int iImageNewsId;
    public String strLinkUrl;

    public BannerImageDataStruct(String strImageTitle, String strImageUrl, int iNewsType, int iImageNewsId,
            String strLinkUrl) {
        this.strImageTitle = strImageTitle;
        this.strImageUrl = strImageUrl;
        this.iNewsType = iNewsType;
        this.iImageNewsId = iImageNewsId;
        this.strLinkUrl = strLinkUrl;
    }
}
