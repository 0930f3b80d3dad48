/*
 * Renders a list of NewsCacheItemDataStruct entries in two row layouts chosen by iNewsType: types
 * 0 to 3 use the news row and type 4 the album row. These match the two view types reported to the
 * list, so a recycled convertView always has the layout its row needs. In the news layout, types 0
 * and 3 hide the thumbnail and reset the abstract block's layout params, while types 1 and 2 size
 * and show the thumbnail. Images load through the shared XinHuaApplication.imageLoader with the
 * one DisplayImageOptions built in the constructor.
 */
package com.sydevo.xinhua.right.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sydevo.lechang.R;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;

import java.util.List;

public class UserCollectAdapter extends BaseAdapter {

    private Context                     mContext;
    private LayoutInflater              mInflater;
    private List<NewsCacheItemDataStruct>   lCollect;
    /**
     * Shared by every displayImage call in getView. It shows the placeholder while loading, for an
     * empty URI and on failure, caches in memory and on disc, and honours EXIF orientation.
     */
    private DisplayImageOptions         options;

    public UserCollectAdapter(Context context, List<NewsCacheItemDataStruct> lData) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        lCollect = lData;
        options = new DisplayImageOptions.Builder()

        .showImageOnLoading(R.drawable.news_place_holder)
        .showImageForEmptyUri(R.drawable.news_place_holder)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .showImageForEmptyUri(R.drawable.news_place_holder)
        .showImageOnFail(R.drawable.news_place_holder)
        .build();
    }

    @Override
    public int getCount() {
        return lCollect.size();
    }

    @Override
    public Object getItem(int position) {
        return lCollect.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values getItemViewType returns, since the list
        // keeps one recycle pool per type.
        return 2;
    }

    // 0: news row (types 0 to 3), 1: album row (type 4), so convertView always has this row's layout.
    @Override
    public int getItemViewType(int position) {
        return lCollect.get(position).iNewsType == 4 ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Values of iNewsType outside 0 to 4 match no case below, so the convertView passed in is
        // returned as it came.
        NewsCacheItemDataStruct newsItem = lCollect.get(position);

        switch (newsItem.iNewsType) {
        case 0:
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
            }
            ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
            // The news layout is shared with types 1 and 2, which show this image, so a recycled
            // row must have it hidden again.
            imgNewsThumb.setVisibility(View.GONE);

            LinearLayout linearNewsAbstract = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_news_abstract);
            // Wrap-content params with 10 dp left, top and bottom margins replace whatever the
            // recycled view's abstract block had.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = XinHuaApplication.dip2px(10f);
            lp.topMargin = XinHuaApplication.dip2px(10f);
            lp.bottomMargin = XinHuaApplication.dip2px(10f);
            linearNewsAbstract.setLayoutParams(lp);

            TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
            tvTitle.setText(newsItem.strNewsTitle);
            TextView tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
            tvDesc.setText(newsItem.strNewsDesc);

            break;
        case 1:
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
            }
            imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);

            // The thumbnail is a quarter of the screen wide and 3/20 of it tall, a 5:3 box; with
            // SCREEN_WIDTH 1080 that is 270 by 162 pixels.
            lp = new LinearLayout.LayoutParams(
                    XinHuaApplication.SCREEN_WIDTH / 4,
                    XinHuaApplication.SCREEN_WIDTH * 3 / 20);
            lp.leftMargin = XinHuaApplication.dip2px(10f);
            lp.topMargin = XinHuaApplication.dip2px(10f);
            lp.bottomMargin = XinHuaApplication.dip2px(10f);
            imgNewsThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgNewsThumb.setLayoutParams(lp);
            // Shown again explicitly, since a recycled type 0 or 3 row left it GONE.
            imgNewsThumb.setVisibility(View.VISIBLE);

            // Loading is asynchronous; the placeholder from options fills the view until the image
            // arrives or fails.
            XinHuaApplication.imageLoader.displayImage(newsItem.strNewsThumb, imgNewsThumb, options);

            tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
            tvTitle.setText(newsItem.strNewsTitle);
            tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
            tvDesc.setText(newsItem.strNewsDesc);

            break;
        case 2:
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
            }
            imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);

            // Same sizing, visibility and loading as type 1.
            lp = new LinearLayout.LayoutParams(
                    XinHuaApplication.SCREEN_WIDTH / 4,
                    XinHuaApplication.SCREEN_WIDTH * 3 / 20);
            lp.leftMargin = XinHuaApplication.dip2px(10f);
            lp.topMargin = XinHuaApplication.dip2px(10f);
            lp.bottomMargin = XinHuaApplication.dip2px(10f);
            imgNewsThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgNewsThumb.setLayoutParams(lp);
            imgNewsThumb.setVisibility(View.VISIBLE);

            XinHuaApplication.imageLoader.displayImage(newsItem.strNewsThumb, imgNewsThumb, options);

            tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
            tvTitle.setText(newsItem.strNewsTitle);
            tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
            tvDesc.setText(newsItem.strNewsDesc);

            break;
        case 3:
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
            }
            imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
            imgNewsThumb.setVisibility(View.GONE);

            linearNewsAbstract = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_news_abstract);
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = XinHuaApplication.dip2px(10f);
            lp.topMargin = XinHuaApplication.dip2px(10f);
            lp.bottomMargin = XinHuaApplication.dip2px(10f);
            linearNewsAbstract.setLayoutParams(lp);

            tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
            tvTitle.setText(newsItem.strNewsTitle);
            tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
            tvDesc.setText(newsItem.strNewsDesc);

            break;
        case 4:
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sub_page_content_list_item_album, null);
            }
            LinearLayout linearImageContent = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_album_images);
            // Album rows are recycled with their earlier image views still attached, so these are
            // cleared before up to three new ones are added.
            linearImageContent.removeAllViews();
            TextView tvTitleAlbum = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_album_title);
            tvTitleAlbum.setText(newsItem.strNewsTitle);

            // 最多显示三张图片
            if (newsItem.strNewsAlbum != null && newsItem.strNewsAlbum.length > 0) {
                for (int i = 0; i < newsItem.strNewsAlbum.length && i < 3; i++) {
                    ImageView imgView = new ImageView(mContext);
                    // Width is the screen minus dip2px(60f) and 20 pixels, split into thirds;
                    // height is a fifth of the screen minus 100 pixels. With SCREEN_WIDTH 1080 and
                    // dip2px(60f) returning 180, that gives (1080 - 180 - 20) / 3 = 293 by 980 / 5
                    // = 196, with integer division dropping the remainder.
                    LinearLayout.LayoutParams lpAlbum = new LinearLayout.LayoutParams(
                            (XinHuaApplication.SCREEN_WIDTH - XinHuaApplication.dip2px(60f) - 20) / 3,
                            (XinHuaApplication.SCREEN_WIDTH - 100) * 1 / 5);
                    // Each image, including the first, gets a 10 dp left gap.
                    lpAlbum.leftMargin = XinHuaApplication.dip2px(10f);

                    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    XinHuaApplication.imageLoader.displayImage(newsItem.strNewsAlbum[i], imgView, options);
                    imgView.setLayoutParams(lpAlbum);

                    linearImageContent.addView(imgView);
                }

            }

            break;
        }

        // For types 0 to 4 this is the reused or newly inflated row, now filled for this position.
        return convertView;
    }

}
