/*
 * Mutable article-detail record that GetNewsDetailTask fills field by field, and every field must
 * be present in the reply. The nested class holds one album image and its caption.
 */
package com.sydevo.xinhua.newsdetail.bean;

import java.util.List;

/**
 * 文章详情：标题、摘要、时间、来源、正文（HTML）、评论数、点赞数、当前用户是否已赞，图集文章另有图片列表
 */
public class NewsDetailDataStruct {
    public String strTitle;
    public String strAbstract;
    public String strTime;
    public String strSource;
    public String strNewsContent;
    public int iCommentCount;
    public int iLikeCount;
    /**
     * Read from the reply's "liked" key. GetNewsDetailTask sends the user with the request only
     * when logged in.
     */
    public boolean bLiked;
    // 图集的图片，非图集文章为空列表
    public List<AlbumItemDataStruct> lAlbumData;

    /**
     * 图集中的一张图片及其说明
     */
    public static class AlbumItemDataStruct {
        public String strImageUrl;
        public String strImageContent;

        public AlbumItemDataStruct(String strImageUrl, String strImageContent) {
            this.strImageUrl = strImageUrl;
            this.strImageContent = strImageContent;
        }
    }
}
