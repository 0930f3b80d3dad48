/*
 * Shows the user's saved news items in a list and opens the matching detail screen when one is
 * tapped. onCreate sets the layout and then builds the title bar and the list. The list data is
 * read once from NewsCollectUtils over the application's dbManager and handed to
 * UserCollectAdapter. The same List object backs both the adapter and the click handler, so a
 * tapped position indexes straight into it. The back image finishes the activity with a slide
 * transition.
 */
package com.sydevo.xinhua.right.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.right.adapter.UserCollectAdapter;
import com.sydevo.xinhua.utils.NewsCollectUtils;

import java.util.List;

/**
 * 类名: 收藏Activity
 */
public class CollectActivity extends BaseActivity {

    private ListView lstContent;
    private Context mContext;

    /**
     * Saved items as returned by getCacheList. They are read only in initContent, so items saved
     * or removed elsewhere show up only when this activity is created again.
     */
    private List<NewsCacheItemDataStruct> lCollectData;
    private UserCollectAdapter collectAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_collect_activity);

        mContext = this;

        initView();
    }

    private void initView() {
        initTitle();
        initContent();
    }

    private void initTitle() {
        ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition must follow finish directly for this slide pair to
                // replace the default exit animation.
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
        tvTitle.setText("收藏");

        ImageView imgRight = (ImageView) findViewById(R.id.app_title_activity_right_img);
        imgRight.setVisibility(View.GONE);
    }

    private void initContent() {
        lstContent = (ListView) findViewById(R.id.user_collect_list);

        NewsCollectUtils collectUtils = new NewsCollectUtils(XinHuaApplication.dbManager);
        lCollectData = collectUtils.getCacheList();
        collectAdapter = new UserCollectAdapter(mContext, lCollectData);
        lstContent.setAdapter(collectAdapter);

        //点击条目
        lstContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the ListView, which draws its rows from this same list
                // through the adapter. The two stay aligned as long as the list isn't changed
                // without notifying the adapter.
                NewsCacheItemDataStruct newsItem = lCollectData.get(position);
                // Types 0 and 1 open the text detail screen, type 4 opens the album screen, and
                // any other type does nothing.
                switch (newsItem.iNewsType) {
                    case 0:
                    case 1: {
                        Intent intent = new Intent();
                        intent.setClass(mContext, TextNewsDetailActivity.class);
                        intent.putExtra("channelId", newsItem.iChannelId);
                        intent.putExtra("articleId", newsItem.iNewsId);
                        // The whole item goes into the Intent as one extra, which putExtra accepts
                        // only because the type is Serializable or Parcelable.
                        intent.putExtra("newsinfo", newsItem);
                        intent.putExtra("thumb", newsItem.strNewsThumb);
                        startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                    break;
                    case 4: {
                        Intent intent = new Intent();
                        intent.setClass(mContext, AlbumNewsDetailActivity.class);
                        intent.putExtra("articleId", newsItem.iNewsId);
                        intent.putExtra("newsinfo", newsItem);
                        // The thumbnail is the first album image. A null or empty album array
                        // yields "", so this extra is never null.
                        intent.putExtra("thumb", (newsItem.strNewsAlbum != null && newsItem.strNewsAlbum.length > 0) ? newsItem.strNewsAlbum[0] : "");
                        startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }
}
