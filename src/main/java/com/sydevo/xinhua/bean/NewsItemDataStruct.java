/*
 * Mutable news-list record with no constructor. SubPageContentDetailTask fills every field from
 * one element of the "news" array.
 */
package com.sydevo.xinhua.bean;

/**
 * 新闻列表中的一条
 * iType：0-文字，1-图文，2-视频，3-链接，4-图集
 * iGroup：0为单条，相邻的相同非0值组成一组
 * strShowType："normal"为缩略图样式，其它为大图样式
 */
public class NewsItemDataStruct {
    public int iType;
    public int iArticleId;
    public String strTitle;
    public String strDescription;
    public String strNewsThumbUrl;
    /**
     * Holds the "thumbs" array, and is zero-length when the reply gives none.
     */
    public String[] strNewsThumb;
    public String strVideoUrl;
    public String strVideoThumbUrl;
    public String strLinkUrl;
    public int iGroup;
    public String strShowType;
}
