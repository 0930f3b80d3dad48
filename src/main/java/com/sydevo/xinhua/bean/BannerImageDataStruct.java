package com.sydevo.xinhua.bean;

/**
 * 焦点图：图片标题、地址，及点击打开的新闻类型和Id
 */
public class BannerImageDataStruct {
    public String strImageTitle;
    public String strImageUrl;
    public int iNewsType;
    public int iImageNewsId;

    public BannerImageDataStruct(String strImageTitle, String strImageUrl, int iNewsType, int iImageNewsId) {
        this.strImageTitle = strImageTitle;
        this.strImageUrl = strImageUrl;
        this.iNewsType = iNewsType;
        this.iImageNewsId = iImageNewsId;
    }
}
