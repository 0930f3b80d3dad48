/*
 * Feeds a ListView whose rows come in a fixed order: at most one banner row, then one row per
 * child channel, then one row per news item in pageData. getView asks getType for each position's
 * row kind and builds the matching view. News rows go to renderSingleNewsItem when their iGroup is
 * 0 and to renderGroupView otherwise; renderGroupView uses checkIsFirst to lay out the first row
 * of each run of equal iGroup values differently. Image and row sizes are derived from
 * XinHuaApplication.SCREEN_WIDTH and dip2px, and every image loads through
 * XinHuaApplication.imageLoader with one shared options object. Tapping a channel row opens
 * SubPageContentActivity for that channel.
 */
package com.sydevo.xinhua.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sydevo.lechang.R;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.bean.ChildItemDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;
import com.sydevo.xinhua.ui.ScrollImageView;

/**
 * 首页类page ListView Adapter
 */
public class IndexPageContentAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private SubPageContentDataStruct pageData;
    private int iBannerCount;//具备轮播图数量
    private int iChildCount;//具备子栏目数量
    private int iArticleCount;//文章数量
    private Context mContext;
    /**
     * Channel id of this page, passed only to the banner's ScrollImageView.
     */
    private int iChannelId;
    private DisplayImageOptions options;
    /**
     * Picks the channel-row layout in getView: false gives full-width channel images, true the
     * inset grid layout. It is a boxed Boolean that getView negates, so it must never be set to
     * null.
     */
    private Boolean bGrid = false;

    public IndexPageContentAdapter(Context context, int iChannelId, SubPageContentDataStruct pageData) {
        mInflater = LayoutInflater.from(context);
        this.iChannelId = iChannelId;
        this.pageData = pageData;
        mContext = context;
        // Every image in these rows uses this one options object. The placeholder shows while
        // loading, for an empty URI and on failure, and decoded images are cached in memory and on
        // disc.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_place_holder)
                .showImageForEmptyUri(R.drawable.news_place_holder)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.news_place_holder)
                .showImageOnFail(R.drawable.news_place_holder)
                .build();
        // These counts are read once here, so pageData's banner, child and news totals must not
        // change while this adapter is in use. getType splits positions by these snapshots while
        // getCount reads pageData live.
        iBannerCount = pageData.hasBanner() ? 1 : 0;
        iChildCount = pageData.getChildCount();
        iArticleCount = pageData.getNewsCount();
    }

    /**
     * getView reads bGrid each time it builds a channel row, so the change reaches rows built
     * after this call; rows already on screen keep their layout until the list rebuilds them.
     */
    public void setGrid(Boolean bGrid) {
        this.bGrid = bGrid;
    }

    @Override
    //size
    public int getCount() {
        // The row count comes straight from pageData. It must equal banner plus channel plus news
        // rows for getType's index mapping to stay in range.
        return pageData.getCount();
    }

    /**
     * Returns the position itself, boxed as an Integer, rather than banner, channel or news data,
     * so callers of getItem get only the index back.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * The row id is the position, so an id stays tied to a row only while the row order does not
     * change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps a list position to a row kind by walking the three sections in order. Example with a
     * banner and two channels: position 0 gives 0, positions 1 and 2 give 1, and position 3 reads
     * news index 0, giving 2 when its iGroup is 0 and 3 otherwise.
     */
    public int getType(int position) {
        int type;
        // iBannerCount is 0 or 1, so with no banner this branch never matches and channel rows
        // start at position 0.
        if (position < iBannerCount) {
            type = 0;//Banner
        } else if (position < iBannerCount + iChildCount) {
            type = 1;//Channel
        } else {
            // Positions past the banner and channel rows must land inside pageData's news list, so
            // getCount has to cover no more rows than that.
            NewsItemDataStruct newsGroupItem = pageData.getNewsItemData(position - iBannerCount - iChildCount);
            // iGroup 0 marks a news item outside any group; every nonzero value counts as a group
            // id, so renderGroupView only receives items with a nonzero iGroup.
            if (newsGroupItem.iGroup == 0) {
                type = 2;//SingleItem
            } else {
                type = 3;//GroupItem
            }
        }
        return type;
    }

    /**
     * Builds each row from scratch. The banner and channel branches ignore convertView, and the
     * news renderers inflate a new layout for each known item type. The offsets subtracted here
     * are the same as in getType, turning a list position into an index into the channel list or
     * the news list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int iType = getType(position);
        View view;
        if (iType == 0) {
            // Inflating with a null parent means the XML root's layout params are not resolved
            // against the list.
            view = mInflater.inflate(R.layout.index_page_content_list_header, null);
            ScrollImageView scrollImage = (ScrollImageView) view.findViewById(R.id.gov_main_content_open_list_header_img_scroll);
            // The banner receives the full screen width, this page's channel id, the banner data
            // and pageData.bComment.
            scrollImage.showContent(
                    XinHuaApplication.SCREEN_WIDTH,
                    iChannelId,
                    pageData.getBannerData(),
                    pageData.bComment
            );
        } else if (iType == 1) {
            // Both channel layouts use the same view ids and the same data binding; only the
            // layout resource and the image size differ.
            if (!bGrid) {
                view = mInflater.inflate(R.layout.sub_page_content_list_item_channel, null);
                // position minus iBannerCount is the index into pageData's child list; with a
                // banner present, position 1 reads child 0.
                ChildItemDataStruct childItem = pageData.getChildItem(position - iBannerCount);
                ImageView imgChildThumb = (ImageView) view.findViewById(R.id.sub_page_content_list_item_channel_img);
                TextView tvChildTitle = (TextView) view.findViewById(R.id.sub_page_content_list_item_channel_title);

                XinHuaApplication.imageLoader.displayImage(
                        childItem.strImageUrl,
                        imgChildThumb,
                        options
                );
                //Calculate width for imageLayout

                LinearLayout.LayoutParams lp = new LinearLayout
                        .LayoutParams(
                        XinHuaApplication.SCREEN_WIDTH,
                        XinHuaApplication.SCREEN_WIDTH * 3 / 5);
                // The image spans the full screen width with a 3:5 height; on a 1080 px screen
                // that is 1080 by 648, since 1080 * 3 / 5 = 648 in integer math.
                imgChildThumb.setLayoutParams(lp);
                tvChildTitle.setText(
                        childItem.strImageTitle
                );
            } else {
                view = mInflater.inflate(R.layout.sub_page_content_list_item_channel_grid, null);
                ChildItemDataStruct childItem = pageData.getChildItem(position - iBannerCount);
                ImageView imgChildThumb = (ImageView) view.findViewById(R.id.sub_page_content_list_item_channel_img);
                TextView tvChildTitle = (TextView) view.findViewById(R.id.sub_page_content_list_item_channel_title);

                XinHuaApplication.imageLoader.displayImage(
                        childItem.strImageUrl,
                        imgChildThumb,
                        options
                );
                //Calculate width for imageLayout

                LinearLayout.LayoutParams lp = new LinearLayout
                        .LayoutParams(
                        XinHuaApplication.SCREEN_WIDTH - XinHuaApplication.dip2px(10) * 2,
                        (XinHuaApplication.SCREEN_WIDTH - XinHuaApplication.dip2px(10) * 2) * 3 / 5);
                // The grid image is inset by dip2px(10) on each side. If dip2px(10) returned 30 on
                // a 1080 px screen, the width would be 1020 and the height 1020 * 3 / 5 = 612.
                imgChildThumb.setLayoutParams(lp);
                tvChildTitle.setText(
                        childItem.strImageTitle
                );
            }

            // The listener does not capture position. It reads the child index from the row's tag,
            // which is set later in this same getView call, before the row is returned and can be
            // tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unboxing requires the tag to be an Integer, as set below.
                    int iIndex = (Integer) v.getTag();
                    ChildItemDataStruct childItem = pageData.getChildItem(iIndex);
                    Intent intent = new Intent();
                    intent.setClass(mContext, SubPageContentActivity.class);
                    intent.putExtra("title", childItem.strImageTitle);
                    intent.putExtra("channel", childItem.iChannelId);
                    // The title and channel extras carry the tapped channel's title and id.
                    // mContext must be an Activity, because the next line casts it to apply the
                    // slide animation and any other Context would throw ClassCastException there.
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });

            // Stores the child index rather than the list position, so onClick can pass it
            // straight to getChildItem whether or not a banner row is present.
            view.setTag(
                    position - iBannerCount
            );
        } else if (iType == 2) {
            // News rows are indexed past both the banner and channel sections; with one banner and
            // two channels, position 3 reads news item 0.
            NewsItemDataStruct newsItem = pageData.getNewsItemData(position - iBannerCount - iChildCount);
            view = renderSingleNewsItem(convertView, newsItem);
        } else {
            NewsItemDataStruct newsItem = pageData.getNewsItemData(position - iBannerCount - iChildCount);
            // The news index is passed on so renderGroupView can compare this item's group with
            // the one before it.
            view = renderGroupView(convertView, newsItem, position - iBannerCount - iChildCount);
        }
        return view;
    }

    /**
     * Builds a row for a news item outside any group, choosing layout and images by
     * newsItem.iType. Types 0 and 3 show text only, 1 and 2 show a thumbnail or a large highlight
     * image, and 4 shows up to three album images. Each of these cases inflates a new layout into
     * convertView; any other iType skips the switch and returns the incoming convertView
     * unchanged.
     */
    private View renderSingleNewsItem(View convertView, NewsItemDataStruct newsItem) {
        switch (newsItem.iType) {
            case 0: {//news
                convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
                ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
                imgNewsThumb.setVisibility(View.GONE);
                LinearLayout linearNewsAbstract = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_news_abstract);
                // With the thumbnail hidden, the text block gets the 10dp
                // margins the image would otherwise have provided.
                LinearLayout.LayoutParams lp = new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = XinHuaApplication.dip2px(10);
                lp.topMargin = XinHuaApplication.dip2px(10);
                lp.bottomMargin = XinHuaApplication.dip2px(10);
                linearNewsAbstract.setLayoutParams(lp);
                TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
                tvTitle.setText(
                        newsItem.strTitle
                );
                TextView tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
                tvDesc.setText(
                        newsItem.strDescription
                );
            }
            break;
            case 1: {//picture
                // equals is called on strShowType, so it must be non-null for picture items. Any
                // value other than normal selects the large highlight layout.
                if (newsItem.strShowType.equals("normal")) {
                    convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
                    ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
                    // The thumbnail is 2/7 of the screen wide and 6/35 high, the same 3:5 ratio as
                    // the wide images. On a 1080 px screen, integer division gives 308 by 185.
                    LinearLayout.LayoutParams lp = new LinearLayout
                            .LayoutParams(
                            XinHuaApplication.SCREEN_WIDTH * 2 / 7,
                            XinHuaApplication.SCREEN_WIDTH * 6 / 35);
                    lp.leftMargin = XinHuaApplication.dip2px(10);
                    lp.topMargin = XinHuaApplication.dip2px(10);
                    lp.bottomMargin = XinHuaApplication.dip2px(10);
                    imgNewsThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgNewsThumb.setLayoutParams(lp);
                    XinHuaApplication.imageLoader.displayImage(
                            newsItem.strNewsThumbUrl,
                            imgNewsThumb,
                            options
                    );
                    TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
                    tvTitle.setText(
                            newsItem.strTitle
                    );
                    TextView tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
                    tvDesc.setText(
                            newsItem.strDescription
                    );
                } else {
                    // Highlight variant: a full-width image with the title pinned to the bottom of
                    // its parent. The image and title must sit directly in a RelativeLayout for
                    // these RelativeLayout params and the ALIGN_PARENT_BOTTOM rule to take effect.
                    convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_highlight, null);
                    ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
                    RelativeLayout.LayoutParams lp = new RelativeLayout
                            .LayoutParams(
                            XinHuaApplication.SCREEN_WIDTH,
                            XinHuaApplication.SCREEN_WIDTH * 3 / 5);
                    // A 2dp margin on all four sides replaces the 10dp left, top and bottom
                    // margins that the normal variant uses.
                    lp.leftMargin = XinHuaApplication.dip2px(2);
                    lp.topMargin = XinHuaApplication.dip2px(2);
                    lp.bottomMargin = XinHuaApplication.dip2px(2);
                    lp.rightMargin = XinHuaApplication.dip2px(2);
                    imgNewsThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgNewsThumb.setLayoutParams(lp);
                    XinHuaApplication.imageLoader.displayImage(
                            newsItem.strNewsThumbUrl,
                            imgNewsThumb,
                            options
                    );

                    TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
                    tvTitle.setText(
                            newsItem.strTitle
                    );
                    // The title's params are replaced in code, so its width becomes the full
                    // screen width whatever the layout XML says.
                    RelativeLayout.LayoutParams lpTitle = new RelativeLayout
                            .LayoutParams(
                            XinHuaApplication.SCREEN_WIDTH,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpTitle.leftMargin = XinHuaApplication.dip2px(2);
                    lpTitle.topMargin = XinHuaApplication.dip2px(2);
                    lpTitle.bottomMargin = XinHuaApplication.dip2px(2);
                    lpTitle.rightMargin = XinHuaApplication.dip2px(2);
                    lpTitle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    tvTitle.setLayoutParams(lpTitle);
                }
            }
            break;
            case 2: {//video
                // Video rows use the same two layouts and sizes as picture rows; the normal
                // variant loads strVideoThumbUrl in place of strNewsThumbUrl.
                if (newsItem.strShowType.equals("normal")) {
                    convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
                    ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
                    LinearLayout.LayoutParams lp = new LinearLayout
                            .LayoutParams(
                            XinHuaApplication.SCREEN_WIDTH * 2 / 7,
                            XinHuaApplication.SCREEN_WIDTH * 6 / 35);
                    lp.leftMargin = XinHuaApplication.dip2px(10);
                    lp.topMargin = XinHuaApplication.dip2px(10);
                    lp.bottomMargin = XinHuaApplication.dip2px(10);
                    imgNewsThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgNewsThumb.setLayoutParams(lp);
                    XinHuaApplication.imageLoader.displayImage(
                            newsItem.strVideoThumbUrl,
                            imgNewsThumb,
                            options
                    );

                    TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
                    tvTitle.setText(
                            newsItem.strTitle
                    );
                    TextView tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
                    tvDesc.setText(
                            newsItem.strDescription
                    );
                } else {
                    convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_highlight, null);
                    ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
                    RelativeLayout.LayoutParams lp = new RelativeLayout
                            .LayoutParams(
                            XinHuaApplication.SCREEN_WIDTH,
                            XinHuaApplication.SCREEN_WIDTH * 3 / 5);
                    lp.leftMargin = XinHuaApplication.dip2px(2);
                    lp.topMargin = XinHuaApplication.dip2px(2);
                    lp.bottomMargin = XinHuaApplication.dip2px(2);
                    lp.rightMargin = XinHuaApplication.dip2px(2);
                    imgNewsThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgNewsThumb.setLayoutParams(lp);
                    XinHuaApplication.imageLoader.displayImage(
                            newsItem.strNewsThumbUrl,
                            imgNewsThumb,
                            options
                    );

                    TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
                    tvTitle.setText(
                            newsItem.strTitle
                    );
                    RelativeLayout.LayoutParams lpTitle = new RelativeLayout
                            .LayoutParams(
                            XinHuaApplication.SCREEN_WIDTH,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpTitle.leftMargin = XinHuaApplication.dip2px(2);
                    lpTitle.topMargin = XinHuaApplication.dip2px(2);
                    lpTitle.bottomMargin = XinHuaApplication.dip2px(2);
                    lpTitle.rightMargin = XinHuaApplication.dip2px(2);
                    lpTitle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    tvTitle.setLayoutParams(lpTitle);
                }
            }
            break;
            // No-picture rows are built exactly like type 0: the thumbnail is hidden and the text
            // block gets 10dp left, top and bottom margins.
            case 3: {//no pic
                convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
                ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
                imgNewsThumb.setVisibility(View.GONE);
                LinearLayout linearNewsAbstract = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_news_abstract);
                LinearLayout.LayoutParams lp = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = XinHuaApplication.dip2px(10);
                lp.topMargin = XinHuaApplication.dip2px(10);
                lp.bottomMargin = XinHuaApplication.dip2px(10);
                linearNewsAbstract.setLayoutParams(lp);
                TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
                tvTitle.setText(

                        newsItem.strTitle
                );
                TextView tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
                tvDesc.setText(
                        newsItem.strDescription
                );
            }
            break;
            case 4: {//album
                // Album rows add their ImageViews at runtime into the images container of this
                // layout, after the title is set.
                convertView = mInflater.inflate(R.layout.sub_page_content_list_item_album, null);
                LinearLayout linearImageContent = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_album_images);
                TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_album_title);
                tvTitle.setText(
                        newsItem.strTitle
                );
                // Only the first three thumbnails get views. Later entries are skipped, and an
                // array with fewer than three leaves the row short. strNewsThumb must be non-null
                // because its length is read.
                for (int i = 0; i < newsItem.strNewsThumb.length; i++) {
                    if (i < 3) {
                        ImageView imgView = new ImageView(mContext);
                        // Each image takes a third of the width left after dip2px(60) and 20 raw
                        // pixels, and its height is (screen width - 100 px) / 5. On a 1080 px
                        // screen with dip2px(60) = 180 that gives (1080 - 180 - 20) / 3 = 293 by
                        // (1080 - 100) / 5 = 196.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                (XinHuaApplication.SCREEN_WIDTH - XinHuaApplication.dip2px(60) - 20) / 3,
                                (XinHuaApplication.SCREEN_WIDTH - 100) * 1 / 5);
                        // Every image, the first one included, gets a 10dp left margin, which
                        // spaces the images apart.
                        lp.leftMargin = XinHuaApplication.dip2px(10);
                        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        XinHuaApplication.imageLoader.displayImage(
                                newsItem.strNewsThumb[i],
                                imgView,
                                options
                        );
                        imgView.setLayoutParams(lp);
                        linearImageContent.addView(imgView);
                    }
                }
            }
            break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * A grouped item starts a group when it is the first news item or when the item just before it
     * has a different iGroup. Example with iGroup values 0, 5, 5, 7: index 1 starts a group, index
     * 2 does not, and index 3 does. Only neighbours are compared, so a group split by other items
     * restarts at each run.
     */
    private Boolean checkIsFirst(int iNewsIndex, NewsItemDataStruct newsItem) {
        Boolean bIsFirst;
        // Index 0 has no predecessor, so it always starts a group and no lookup at index -1
        // happens.
        if (iNewsIndex == 0) {
            bIsFirst = true;
        } else {
            NewsItemDataStruct lastNewsItem = pageData.getNewsItemData(iNewsIndex - 1);
            bIsFirst = lastNewsItem.iGroup != newsItem.iGroup;
        }
        return bIsFirst;
    }

    /**
     * Renders a grouped news item through the same iType cases as renderSingleNewsItem, but with
     * the group layouts. After the switch it sets the content view's margins and the divider by
     * the item's place in its group. Every layout used here must contain the content and divider
     * ids, because the findViewById results are used without a null check.
     */
    private View renderGroupView(View convertView, NewsItemDataStruct newsItem, int iNewsIndex) {
        // Computed before the switch from pageData alone, so it does not depend on which layout is
        // inflated.
        Boolean bIsFirst = checkIsFirst(iNewsIndex, newsItem);
        switch (newsItem.iType) {
            case 0: {//news
                // Group rows inflate the _group variants of the single-item layouts and bind
                // title, description and images the same way.
                convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_group, null);
                ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
                imgNewsThumb.setVisibility(View.GONE);
                LinearLayout linearNewsAbstract = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_news_abstract);
                LinearLayout.LayoutParams lp = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = XinHuaApplication.dip2px(10);
                lp.topMargin = XinHuaApplication.dip2px(10);
                lp.bottomMargin = XinHuaApplication.dip2px(10);
                linearNewsAbstract.setLayoutParams(lp);
                TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
                tvTitle.setText(

                        newsItem.strTitle
                );
                TextView tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
                tvDesc.setText(
                        newsItem.strDescription
                );
            }
            break;
            case 1: {//picture
                // As in the single renderer, a strShowType other than normal selects the highlight
                // layout, here its group variant.
                if (newsItem.strShowType.equals("normal")) {
                    convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_group, null);
                    ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
                    LinearLayout.LayoutParams lp = new LinearLayout
                            .LayoutParams(
                            XinHuaApplication.SCREEN_WIDTH * 2 / 7,
                            XinHuaApplication.SCREEN_WIDTH * 6 / 35);
                    lp.leftMargin = XinHuaApplication.dip2px(10);
                    lp.topMargin = XinHuaApplication.dip2px(10);
                    lp.bottomMargin = XinHuaApplication.dip2px(10);
                    imgNewsThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgNewsThumb.setLayoutParams(lp);
                    XinHuaApplication.imageLoader.displayImage(
                            newsItem.strNewsThumbUrl,
                            imgNewsThumb,
                            options
                    );

                    TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
                    tvTitle.setText(
                            newsItem.strTitle
                    );
                    TextView tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
                    tvDesc.setText(
                            newsItem.strDescription
                    );
                } else {
                    convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_group_highlight, null);
                    ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
                    RelativeLayout.LayoutParams lp = new RelativeLayout
                            .LayoutParams(
                            XinHuaApplication.SCREEN_WIDTH,
                            XinHuaApplication.SCREEN_WIDTH * 3 / 5);
                    lp.leftMargin = XinHuaApplication.dip2px(2);
                    lp.topMargin = XinHuaApplication.dip2px(2);
                    lp.bottomMargin = XinHuaApplication.dip2px(2);
                    lp.rightMargin = XinHuaApplication.dip2px(2);
                    imgNewsThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgNewsThumb.setLayoutParams(lp);
                    XinHuaApplication.imageLoader.displayImage(
                            newsItem.strNewsThumbUrl,
                            imgNewsThumb,
                            options
                    );

                    TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
                    tvTitle.setText(
                            newsItem.strTitle
                    );
                    RelativeLayout.LayoutParams lpTitle = new RelativeLayout
                            .LayoutParams(
                            XinHuaApplication.SCREEN_WIDTH,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpTitle.leftMargin = XinHuaApplication.dip2px(2);
                    lpTitle.topMargin = XinHuaApplication.dip2px(2);
                    lpTitle.bottomMargin = XinHuaApplication.dip2px(2);
                    lpTitle.rightMargin = XinHuaApplication.dip2px(2);
                    lpTitle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    tvTitle.setLayoutParams(lpTitle);
                }
            }
            break;
            case 2: {//video
                if (newsItem.strShowType.equals("normal")) {
                    convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_group, null);
                    ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
                    LinearLayout.LayoutParams lp = new LinearLayout
                            .LayoutParams(
                            XinHuaApplication.SCREEN_WIDTH * 2 / 7,
                            XinHuaApplication.SCREEN_WIDTH * 6 / 35);
                    lp.leftMargin = XinHuaApplication.dip2px(10);
                    lp.topMargin = XinHuaApplication.dip2px(10);
                    lp.bottomMargin = XinHuaApplication.dip2px(10);
                    imgNewsThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgNewsThumb.setLayoutParams(lp);
                    XinHuaApplication.imageLoader.displayImage(
                            newsItem.strVideoThumbUrl,
                            imgNewsThumb,
                            options
                    );
                    TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
                    tvTitle.setText(
                            newsItem.strTitle
                    );
                    TextView tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
                    tvDesc.setText(
                            newsItem.strDescription
                    );
                } else {
                    convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_group_highlight, null);
                    ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
                    RelativeLayout.LayoutParams lp = new RelativeLayout
                            .LayoutParams(
                            XinHuaApplication.SCREEN_WIDTH,
                            XinHuaApplication.SCREEN_WIDTH * 3 / 5);
                    lp.leftMargin = XinHuaApplication.dip2px(2);
                    lp.topMargin = XinHuaApplication.dip2px(2);
                    lp.bottomMargin = XinHuaApplication.dip2px(2);
                    lp.rightMargin = XinHuaApplication.dip2px(2);
                    imgNewsThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgNewsThumb.setLayoutParams(lp);
                    XinHuaApplication.imageLoader.displayImage(
                            newsItem.strNewsThumbUrl,
                            imgNewsThumb,
                            options
                    );


                    TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
                    tvTitle.setText(
                            newsItem.strTitle
                    );
                    RelativeLayout.LayoutParams lpTitle = new RelativeLayout
                            .LayoutParams(
                            XinHuaApplication.SCREEN_WIDTH,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpTitle.leftMargin = XinHuaApplication.dip2px(2);
                    lpTitle.topMargin = XinHuaApplication.dip2px(2);
                    lpTitle.bottomMargin = XinHuaApplication.dip2px(2);
                    lpTitle.rightMargin = XinHuaApplication.dip2px(2);
                    lpTitle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    tvTitle.setLayoutParams(lpTitle);
                }
            }
            break;
            case 3: {//no pic
                convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_group, null);
                ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
                imgNewsThumb.setVisibility(View.GONE);
                LinearLayout linearNewsAbstract = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_news_abstract);
                LinearLayout.LayoutParams lp = new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = XinHuaApplication.dip2px(10);
                lp.topMargin = XinHuaApplication.dip2px(10);
                lp.bottomMargin = XinHuaApplication.dip2px(10);
                linearNewsAbstract.setLayoutParams(lp);
                TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
                tvTitle.setText(
                        newsItem.strTitle
                );
                TextView tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
                tvDesc.setText(
                        newsItem.strDescription
                );
            }
            break;
            case 4: {//album
                convertView = mInflater.inflate(R.layout.sub_page_content_list_item_album_group, null);
                LinearLayout linearImageContent = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_album_images);
                TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_album_title);
                tvTitle.setText(
                        newsItem.strTitle
                );
                // Same three-image cap and image sizes as the single album row.
                for (int j = 0; j < newsItem.strNewsThumb.length; j++) {
                    if (j < 3) {
                        ImageView imgView = new ImageView(mContext);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                (XinHuaApplication.SCREEN_WIDTH - XinHuaApplication.dip2px(60) - 20) / 3,
                                (XinHuaApplication.SCREEN_WIDTH - 100) * 1 / 5);
                        lp.leftMargin = XinHuaApplication.dip2px(10);
                        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        XinHuaApplication.imageLoader.displayImage(
                                newsItem.strNewsThumb[j],
                                imgView,
                                options
                        );
                        imgView.setLayoutParams(lp);
                        linearImageContent.addView(imgView);
                    }
                }
            }
            break;
            default:
                break;
        }
        if (bIsFirst) {
            //first item of a group: top margin, divider hidden
            LinearLayout.LayoutParams lp = new LinearLayout
                    .LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both branches replace the content view's params with MATCH_PARENT width and 10dp
            // side margins, so any margins given to that view in the layout XML are dropped. The
            // content view must be a child of a LinearLayout for these params to apply.
            lp.leftMargin = XinHuaApplication.dip2px(10);
            lp.rightMargin = XinHuaApplication.dip2px(10);
            lp.topMargin = XinHuaApplication.dip2px(10);
            View contentView = convertView.findViewById(R.id.gov_main_content_open_list_item_content);
            contentView.setLayoutParams(lp);

            View divider = convertView.findViewById(R.id.gov_main_content_open_list_item_divider);
            divider.setVisibility(View.GONE);
        } else {
            //following item of a group: no top margin, divider kept
            LinearLayout.LayoutParams lp = new LinearLayout
                    .LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Without a top margin, consecutive rows of one group sit directly below each other.
            lp.leftMargin = XinHuaApplication.dip2px(10);
            lp.rightMargin = XinHuaApplication.dip2px(10);
            View contentView = convertView.findViewById(R.id.gov_main_content_open_list_item_content);
            contentView.setLayoutParams(lp);
        }

        View view = new View(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout
                .LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                XinHuaApplication.dip2px(1.5f));
        view.setLayoutParams(lp);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.app_divider));

        // Returns the inflated group layout after its content margins and divider visibility have
        // been set.
        return convertView;
    }
}
