/*
 * Holds one page of channel content and exposes it as list rows: one banner row when any banner
 * exists, then the child channels, then the news. Loading more pages extends only the news list,
 * in place.
 */
package com.sydevo.xinhua.base.bean;

import com.sydevo.xinhua.bean.BannerImageDataStruct;
import com.sydevo.xinhua.bean.ChildItemDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道的一页内容：焦点图、子频道和新闻列表，列表的行依次为焦点图（有时）、子频道、新闻
 */
public class SubPageContentDataStruct {
    // 是否允许评论
    public boolean bComment;
    private List<BannerImageDataStruct> lBannerData = new ArrayList<BannerImageDataStruct>();
    private List<ChildItemDataStruct> lChildData = new ArrayList<ChildItemDataStruct>();
    private List<NewsItemDataStruct> lNewsData = new ArrayList<NewsItemDataStruct>();

    public SubPageContentDataStruct(boolean bComment, List<BannerImageDataStruct> lBannerData,
            List<ChildItemDataStruct> lChildData, List<NewsItemDataStruct> lNewsData) {
        this.bComment = bComment;
        // The lists are kept by reference, not copied.
        this.lBannerData = lBannerData;
        this.lChildData = lChildData;
        this.lNewsData = lNewsData;
    }

    public int getCount() {
        // Example: 3 banners, 2 children and 10 news give 1 + 2 + 10 = 13 rows.
        return (hasBanner() ? 1 : 0) + getChildCount() + getNewsCount();
    }

    public boolean hasBanner() {
        return !lBannerData.isEmpty();
    }

    public int getChildCount() {
        return lChildData.size();
    }

    public int getNewsCount() {
        return lNewsData.size();
    }

    public ChildItemDataStruct getChildItem(int index) {
        return lChildData.get(index);
    }

    public NewsItemDataStruct getNewsItemData(int index) {
        return lNewsData.get(index);
    }

    public List<BannerImageDataStruct> getBannerData() {
        return lBannerData;
    }

    /**
     * 加载更多：将下一页的新闻追加到本页之后，焦点图和子频道不变
     */
    public void add(SubPageContentDataStruct nextPage) {
        // Changes this page's own news list. The next page's comment flag, banners and children
        // are ignored.
        lNewsData.addAll(nextPage.lNewsData);
    }
}
