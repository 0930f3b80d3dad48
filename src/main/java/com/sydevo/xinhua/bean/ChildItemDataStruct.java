/*
 * One child-channel entry, built from the "title", "image" and "channel" fields of a channel
 * page's children array.
 */
package com.sydevo.xinhua.bean;

/**
 * 子频道：标题、图片和频道Id
 */
public class ChildItemDataStruct {
    public String strImageTitle;
    public String strImageUrl;
    public int iChannelId;

    public ChildItemDataStruct(String strImageTitle, String strImageUrl, int iChannelId) {
        this.strImageTitle = strImageTitle;
        this.strImageUrl = strImageUrl;
        this.iChannelId = iChannelId;
    }
}
