/*
 * Shows a photo-album news article whose ID, channel, comment flag, cached list item and thumbnail
 * URL come from the launching intent, or on first start from a push notification's custom JSON.
 * onStart starts a GetNewsDetailTask; its callback getNewsDetail hides the progress view and
 * passes the data to renderNewsDetail, which fills a ViewPager through the inner ImagePagerAdapter
 * and sets title, caption, counts and like icon. Like, comment, collect, share and font buttons
 * all read the shared newsDetail and newsInfo fields, so most of them do nothing until the article
 * has loaded. Liking or commenting without a login opens LoginActivity with request code 0, whose
 * return reloads the article; request code 1 brings back a comment count from the comment list.
 */
package com.sydevo.xinhua.newsdetail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.newsdetail.asynctask.CancelLikeNewsTask;
import com.sydevo.xinhua.newsdetail.asynctask.CommentNewsTask;
import com.sydevo.xinhua.newsdetail.asynctask.GetNewsDetailTask;
import com.sydevo.xinhua.newsdetail.asynctask.LikeNewsTask;
import com.sydevo.xinhua.newsdetail.bean.NewsDetailDataStruct;
import com.sydevo.xinhua.newsdetail.interfaces.INotifyNewsDetail;
import com.sydevo.xinhua.third.sharesdk.ShareAllActivity;
import com.sydevo.xinhua.ui.GalleryImageView;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.NewsCollectUtils;

import java.util.Map;

import org.json.JSONObject;

public class AlbumNewsDetailActivity extends BaseActivity {

    /**
     * 文章ID
     */
    private int iArticleId;

    /**
     * 频道ID
     */
    private int iChannelId;

    /**
     * 是否可以评论
     */
    private Boolean bComment = false;

    /**
     * 文章信息，从列表中去的
     */
    private NewsCacheItemDataStruct newsInfo;

    /**
     * 文章内容
     */
    private NewsDetailDataStruct newsDetail;

    /**
     * 图片显示控件
     */
    private ViewPager vpContent;

    /**
     * 内容容器控件
     */
    private LinearLayout linearNewsContent;

    /**
     * loading显示控件
     */
    private ProgressView pgLoading;

    /**
     * 文章标题控件
     */
    private TextView tvNewsTitle;

    /**
     * 文章描述控件
     */
    private TextView tvNewsDesc;

    /**
     * 评论显示控件
     */
    private PopupWindow popComment;

    /**
     * 评论内容
     */
    private TextView tvCommentContent;

    /**
     * 评论数量控件
     */
    private TextView tvCommentCount;

    /**
     * 点赞数量控件
     */
    private TextView tvLikeCount;

    /**
     * 点赞按钮
     */
    private ImageView imgNewsLike;

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 缩略图
     */
    private String strNewsThumb;

    /**
     * Guards onStart so push parsing and loading run once per instance; later onStart calls, such
     * as returning from login, share or the comment list, skip both. It lives only in the
     * instance, so a recreated activity starts again at false.
     */
    private Boolean bStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_album_activity);

        mContext = this;

        // The -1 defaults mark missing extras; onStart and reloadDetailInfo compare iArticleId
        // with -1 before loading anything.
        iChannelId = getIntent().getIntExtra("channelId", -1);
        iArticleId = getIntent().getIntExtra("articleId", -1);
        bComment = getIntent().getBooleanExtra("comment", false);
        // May be null when the screen is opened without a list item; share and collect then fall
        // back to the loaded newsDetail.
        newsInfo = (NewsCacheItemDataStruct) getIntent().getSerializableExtra("newsinfo");
        strNewsThumb = getIntent().getStringExtra("thumb");

        // Must run after the extras are read, because it hides the comment controls from bComment
        // and picks the collect icon from iArticleId.
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!bStart) {
            // Returns a click result only when the activity was opened from a push notification,
            // and null otherwise, so the block below is skipped for normal launches.
            XGPushClickedResult click = XGPushManager.onActivityStarted(this);
            if (click != null) {
                String strCustom = click.getCustomContent();
                if (strCustom != null && strCustom.length() > 0) {
                    // The custom content is read as JSON with string fields "article" and
                    // "comment"; for {"article":"123","comment":"1"} iArticleId becomes 123 and
                    // bComment true. Any parse error is swallowed, so if "article" parses but
                    // "comment" fails, the new ID is kept with the intent's comment flag.
                    try {
                        JSONObject jsonPushParam = new JSONObject(strCustom);
                        iArticleId = Integer.parseInt(jsonPushParam.getString("article"));
                        bComment = (Integer.parseInt(jsonPushParam.getString("comment")) == 1);
                    } catch (Exception e) {

                    }
                }
                // initView ran with the intent's values, so the comment controls and the collect
                // icon follow the pushed comment flag and article ID here.
                findViewById(R.id.news_detail_comment).setVisibility(bComment ? View.VISIBLE : View.GONE);
                tvCommentCount.setVisibility(bComment ? View.VISIBLE : View.GONE);
                boolean bCollect = new NewsCollectUtils(XinHuaApplication.dbManager).checkIfCollect(iArticleId);
                ((ImageView)findViewById(R.id.news_detail_collect)).setImageResource(bCollect ? R.drawable.news_detail_collect_on : R.drawable.news_detail_collect);
            }

            // Checked after the push override, so a push can supply an ID the intent lacked.
            if (iArticleId == -1) {
                Toast.makeText(mContext, "文章不存在！", 1000).show();
            } else {
                loadNewsData();
            }

            // Set even when the ID is -1, so the missing-article message shows only once.
            bStart = true;
        }
    }

    /**
     * 加载文章内容
     */
    private void loadNewsData() {
        // The task reports back through getNewsDetail; a missing channel extra is passed on as -1.
        GetNewsDetailTask newsTask = new GetNewsDetailTask(getNewsDetail, iArticleId, iChannelId);
        newsTask.execute();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Back closes the screen with a slide animation.
        ImageView imgBack = (ImageView)findViewById(R.id.news_detail_ret_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumNewsDetailActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // The view under news_detail_comment_content shows the comment count and opens
        // NewsCommentActivity with request code 1; onActivityResult reads its "count" extra to
        // update the display.
        tvCommentCount = (TextView)findViewById(R.id.news_detail_comment_content);
        tvCommentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, NewsCommentActivity.class);
                intent.putExtra("article", iArticleId);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        tvLikeCount = (TextView)findViewById(R.id.news_detail_like_count);

        ImageView imgComment = (ImageView)findViewById(R.id.news_detail_comment);
        imgComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commenting needs a logged-in user; otherwise startLogin runs, and a successful
                // login reloads the article.
                UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
                if(userInfo.isLogin())
                    showComment();
                else {
                    startLogin();
                }
            }
        });
        // Hidden here from the intent flag only; onStart may show both again when a push sets the
        // comment flag.
        if(!bComment) {
            imgComment.setVisibility(View.GONE);
            tvCommentCount.setVisibility(View.GONE);
        }

        ImageView imgFont = (ImageView)findViewById(R.id.news_detail_font);
        imgFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap steps the font level by one, wrapping after the largest; see
                // setNewsFont.
                setNewsFont(true);
            }
        });

        RelativeLayout relLike = (RelativeLayout)findViewById(R.id.news_detail_like);
        relLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking also needs a login; doLike then toggles like or cancel and does nothing
                // until the article has loaded.
                UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
                if(userInfo.isLogin())
                    doLike();
                else {
                    startLogin();
                }
            }
        });
        imgNewsLike = (ImageView)findViewById(R.id.news_detail_like_img);

        ImageView imgShare = (ImageView)findViewById(R.id.news_detail_share);
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the list item's title and description; with no list item and no loaded
                // article, the tap does nothing.
                if(newsInfo != null) {
                    showShare(newsInfo.strNewsTitle, newsInfo.strNewsDesc);
                } else if(newsDetail != null) {
                    showShare(newsDetail.strTitle, newsDetail.strAbstract);
                }
            }
        });

        final ImageView imgCollect = (ImageView)findViewById(R.id.news_detail_collect);
        imgCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the collected state: a stored article is removed and the icon reset,
                // otherwise it is stored and the icon lit.
                NewsCollectUtils newsCollect = new NewsCollectUtils(XinHuaApplication.dbManager);
                if(newsCollect.checkIfCollect(iArticleId)) {
                    newsCollect.removeCacheList(mContext,iArticleId);
                    imgCollect.setImageResource(R.drawable.news_detail_collect);
                } else {
                    // Without a list item, a record is built from the loaded title, abstract and
                    // image URLs and kept in newsInfo, so later shares use it too; before the
                    // article loads both are null and the tap changes nothing.
                    if(newsInfo == null && newsDetail != null) {
                        newsInfo = new NewsCacheItemDataStruct(iChannelId, iArticleId,
                                4, newsDetail.strTitle, newsDetail.strAbstract, "", getAlbumData());
                    }
                    if(newsInfo != null) {
                        newsCollect.addCacheList(mContext, newsInfo, iChannelId);
                        imgCollect.setImageResource(R.drawable.news_detail_collect_on);
                    }
                }
            }
        });
        // Only the collected state is set here; otherwise the icon keeps whatever the layout gives
        // it.
        NewsCollectUtils newsCollect = new NewsCollectUtils(XinHuaApplication.dbManager);
        if(newsCollect.checkIfCollect(iArticleId)) {
            imgCollect.setImageResource(R.drawable.news_detail_collect_on);
        }

        vpContent = (ViewPager)findViewById(R.id.news_detail_content_vp);
        // The pager is as wide as the screen and three quarters as tall; with a 1080 px width,
        // 1080*3/4 gives 810 px, multiplying first so the integer division loses nothing.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH, XinHuaApplication.SCREEN_WIDTH*3/4);
        vpContent.setLayoutParams(lp);

        tvNewsTitle = (TextView) findViewById(R.id.news_detail_content_title);
        tvNewsDesc = (TextView) findViewById(R.id.news_detail_content_desc);

        linearNewsContent = (LinearLayout)findViewById(R.id.news_detail_content_layout);
        // The content stays hidden until the detail task succeeds; the progress view's retry calls
        // loadNewsData again.
        linearNewsContent.setVisibility(View.GONE);

        pgLoading = (ProgressView)findViewById(R.id.news_detail_content_progress);
        pgLoading.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
            @Override
            public void onRetry() {
                loadNewsData();
            }
        });
    }

    /**
     * Returns the album's image URLs in pager order, or null when no detail or album list is
     * loaded; only the collect handler uses it.
     */
    private String[] getAlbumData() {

        String[] urls = null;
        if(newsDetail != null && newsDetail.lAlbumData != null) {
            urls = new String[newsDetail.lAlbumData.size()];
            for(int i=0; i<newsDetail.lAlbumData.size(); i++) {
                urls[i] = newsDetail.lAlbumData.get(i).strImageUrl;
            }
        }

        return urls;
    }

    /**
     * 显示文章内容
     * @param newsData: NewsDetailDataStruct，文章内容数据对象
     */
    private void renderNewsDetail(NewsDetailDataStruct newsData) {

        // Kept in a field because the like, comment, collect, share and font handlers and the
        // pager adapter all read the loaded data from here.
        newsDetail = newsData;
        tvCommentCount.setText("   " + newsDetail.iCommentCount);
        tvLikeCount.setText(String.valueOf(newsDetail.iLikeCount));

        // A new adapter is made on each render, so a reload after login rebuilds the pages from
        // the fresh data.
        vpContent.setAdapter(new ImagePagerAdapter());
        vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // The page index matches the lAlbumData index, so the caption follows the image
                // shown.
                tvNewsDesc.setText(newsDetail.lAlbumData.get(index).strImageContent);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The first caption is set here because the page listener only fires on a change of page,
        // not for the first page shown.
        if(newsDetail.lAlbumData != null && !newsDetail.lAlbumData.isEmpty()) {
            tvNewsDesc.setText(newsDetail.lAlbumData.get(0).strImageContent);
        }
        tvNewsTitle.setText(newsDetail.strTitle);
        // False applies the current level without stepping it; font taps before this point had no
        // effect because newsDetail was still null.
        setNewsFont(false);

        // The icon mirrors bLiked, which doLike also uses to choose between liking and cancelling.
        if(newsDetail.bLiked) {
            imgNewsLike.setImageResource(R.drawable.news_detail_like_on);
        } else {
            imgNewsLike.setImageResource(R.drawable.news_detail_like);
        }
    }

    /**
     * 显示“分享”对话框
     * @param strNewsTitle : 文章标题
     * @param strNewsDesc : 文章描述
     */
    private void showShare(String strNewsTitle, String strNewsDesc) {
        // Hands title, description, a share type of 1 and the thumbnail URL from the launching
        // intent to ShareAllActivity.
        Intent intent = new Intent();
        intent.setClass(mContext, ShareAllActivity.class);
        intent.putExtra("title", strNewsTitle);
        intent.putExtra("text", strNewsDesc);
        intent.putExtra("shareType", 1);
        intent.putExtra("thumb", strNewsThumb);
        startActivity(intent);
    }

    /**
     * 显示“评论”对话框
     */
    private void showComment() {

        // A new popup is built on each call; popComment and tvCommentContent then refer to the
        // latest one.
        View customView = getLayoutInflater().inflate(R.layout.news_comment_dialog, null, false);

        popComment = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The popup fills the screen, so touches on its root that no child view takes close it;
        // returning false leaves the event unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (popComment != null && popComment.isShowing()) {
                    popComment.dismiss();
                    popComment = null;
                }
                return false;
            }
        });

        TextView tvCancel = (TextView) customView.findViewById(R.id.news_comment_dialog_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popComment != null && popComment.isShowing()) {
                    popComment.dismiss();
                    popComment = null;
                }
            }
        });

        TextView tvDone = (TextView) customView.findViewById(R.id.news_comment_dialog_done);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads this popup's text field and sends it; commentListener closes the popup
                // only when the post succeeds.
                String strCommentData = tvCommentContent.getText().toString();
                submitComment(strCommentData);
            }
        });


        // Assigned after the Done listener is created but before any click can happen, so the
        // listener always finds it set.
        tvCommentContent = (TextView) customView.findViewById(R.id.news_comment_dialog_content);

        // A focusable popup is needed for its text field to receive keyboard input.
        popComment.setFocusable(true);
        LinearLayout parent = (LinearLayout) findViewById(R.id.news_detail_parent);
        popComment.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 提交评论
     * @param strContent: 评论内容
     */
    private void submitComment(String strContent) {
        CommentNewsTask comment = new CommentNewsTask(commentListener, iArticleId, strContent);
        comment.execute();
    }

    /**
     * 评论后更新新闻评论数量
     */
    private void updateCommentCount() {
        // The count is raised locally after a successful post instead of being fetched again;
        // before the article loads nothing changes.
        if(newsDetail == null)
            return;
        newsDetail.iCommentCount++;
        tvCommentCount.setText(String.valueOf(newsDetail.iCommentCount));
    }

    /**
     * 提交点赞请求
     */
    private void doLike() {
        // Likes when not yet liked and cancels otherwise; the result goes to notifyLike or
        // notifyCancelLike, which update bLiked and the count.
        if(newsDetail != null) {
            if (!newsDetail.bLiked) {
                LikeNewsTask likeTask = new LikeNewsTask(notifyLike, iArticleId);
                likeTask.execute();
            } else {
                CancelLikeNewsTask likeTask = new CancelLikeNewsTask(notifyCancelLike, iArticleId);
                likeTask.execute();
            }
        }
    }

    /**
     * 设置文章字体大小
     * @param bAdd : true - 增大字体；false - 保持
     */
    private void setNewsFont(Boolean bAdd) {

        // The level lives in a static field of XinHuaApplication, so it outlives this activity.
        // Stepping from 2 gives (2+1)%3 = 0, so levels cycle 0, 1, 2, 0; before the article loads
        // taps do not even advance it.
        if(newsDetail != null) {
            if(bAdd)
                XinHuaApplication.NEWS_FONT_SIZE = (++XinHuaApplication.NEWS_FONT_SIZE) % 3;

            // getDimension returns values already in pixels, which is why each size is set with
            // COMPLEX_UNIT_PX.
            switch (XinHuaApplication.NEWS_FONT_SIZE) {
                case 0:
                    tvNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_font_large));
                    tvNewsDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_font_small));
                    break;
                case 1:
                    tvNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_font_title));
                    tvNewsDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_font_normal));
                    break;
                case 2:
                    tvNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_font_title_large));
                    tvNewsDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_font_large));
                    break;
            }
        }
    }

    /**
     * 文章内容加载回调函数
     */
    private INotifyNewsDetail getNewsDetail = new INotifyNewsDetail() {
        @Override
        public void notifyChange(NewsDetailDataStruct newsData, int resultCode) {

            // Only resultCode 1 with data counts as success; anything else puts the progress view
            // in its error state, whose retry calls loadNewsData.
            if(resultCode == 1 && newsData != null) {
                pgLoading.loadSuccess();
                pgLoading.setVisibility(View.GONE);
                linearNewsContent.setVisibility(View.VISIBLE);

                renderNewsDetail(newsData);
            } else {
                pgLoading.loadError();
            }
        }
    };

    /**
     * 评论响应回调函数
     */
    private INotifyCommon commentListener = new INotifyCommon() {
        @Override
        public void notifyChange(Map<String, Object> mData, int resultCode) {

            // resultCode 1 means the comment was accepted; only then is the count raised and the popup
            // closed. On failure the popup stays open with the text for another try.
            if(resultCode == 1) {
                Toast.makeText(mContext, "评论成功", 2000).show();
                updateCommentCount();
                if (popComment != null && popComment.isShowing()) {
                    popComment.dismiss();
                    popComment = null;
                }
            } else {
                Toast.makeText(mContext, "评论失败，请重试！", 2000).show();
            }
        }
    };

    /**
     * 点赞请求响应回调函数
     */
    private INotifyCommon notifyLike = new INotifyCommon() {
        @Override
        public void notifyChange(Map<String, Object> mData, int resultCode) {
            if(resultCode == 1) {
                // The like is applied locally, adding one to the count and marking it liked, so
                // the next tap cancels.
                Toast.makeText(mContext, "执行成功", 1000).show();
                if(newsDetail != null) {
                    newsDetail.iLikeCount++;
                    newsDetail.bLiked = true;
                    tvLikeCount.setText(String.valueOf(newsDetail.iLikeCount));
                    imgNewsLike.setImageResource(R.drawable.news_detail_like_on);
                } else {
                    tvLikeCount.setText(String.valueOf(1));

                }
            } else {
                Toast.makeText(mContext, "执行失败，请重试！", 1000).show();
            }
        }
    };

    /**
     * 取消点赞响应回调函数
     */
    private INotifyCommon notifyCancelLike = new INotifyCommon() {
        @Override
        public void notifyChange(Map<String, Object> mData, int resultCode) {
            if(resultCode == 1) {
                Toast.makeText(mContext, "执行成功", 1000).show();
                if(newsDetail != null) {
                    // Mirrors notifyLike: the count drops by one and the next tap likes again.
                    newsDetail.bLiked = false;
                    newsDetail.iLikeCount--;
                    tvLikeCount.setText(String.valueOf(newsDetail.iLikeCount));
                    imgNewsLike.setImageResource(R.drawable.news_detail_like);
                } else {
                    tvLikeCount.setText(String.valueOf(0));
                }

            } else {
                Toast.makeText(mContext, "执行失败，请重试！", 1000).show();
            }
        }
    };

    /**
     * 重新加载文章详细内容
     */
    private void reloadDetailInfo() {

        // Shows the progress view again and refetches the article; used after a login returns.
        if(iArticleId == -1) {
            Toast.makeText(mContext, "文章不存在！", 1000).show();
        } else {
            linearNewsContent.setVisibility(View.GONE);
            pgLoading.setVisibility(View.VISIBLE);

            loadNewsData();
        }
    }


    /**
     * 登录
     */
    public void startLogin() {
        // Request code 0 routes the login result to the reload branch of onActivityResult.
        Intent intent = new Intent();
        intent.setClass(mContext, LoginActivity.class);
        this.startActivityForResult(intent, 0);
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled login or comment screen changes nothing.
        if(resultCode == RESULT_CANCELED)
            return;

        // Code 0 comes from startLogin and code 1 from the comment list opened by the count view.
        switch (requestCode) {
            case 0: // 登录

                reloadDetailInfo();
                // After reloading, the login is announced with a broadcast on the action below.
                sendLoginBroadcast();
                break;
            case 1: {
                // Only a positive count is applied; a missing extra yields -1, and both that and
                // zero leave the shown count as it is.
                int iCommentCount = data.getIntExtra("count", -1);
                if (iCommentCount > 0) {
                    if (newsDetail != null) {
                        newsDetail.iCommentCount = iCommentCount;
                    }
                    tvCommentCount.setText(String.valueOf(iCommentCount));
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void sendLoginBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.sydevo.xinhua.login");
        sendBroadcast(intent);
    }

    /**
     * Reads newsDetail at call time rather than copying it, so it is created only in
     * renderNewsDetail after newsDetail is set; the page count is the album size.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        LayoutInflater layoutInflater = getLayoutInflater();
        private ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Images are cached on disk but not in memory, subsampled by an integer factor, and
         * decoded as RGB_565, which takes 2 bytes per pixel instead of ARGB_8888's 4.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        public ImagePagerAdapter() {
        }

        @Override
        public int getCount() {
            return newsDetail.lAlbumData == null ? 0 : newsDetail.lAlbumData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the root view returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no pager state, and restoreState above ignores any it gets.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page is inflated fresh; destroyItem removes it again when the pager drops it.
            View imageLayout = layoutInflater.inflate(R.layout.news_detail_image_item, container, false);
            final GalleryImageView imageview = (GalleryImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            imageview.setTag(position);
            String imageUri = newsDetail.lAlbumData.get(position).strImageUrl;
            if (!TextUtils.isEmpty(imageUri)) {
                // NonViewAware loads without binding to the view, using the GalleryImageView's
                // required maximum size as the target, so the bitmap is set by hand in
                // onLoadingComplete.
                NonViewAware nonViewAware = new NonViewAware(imageUri, new ImageSize(imageview.getMaxRequiredWidth(), imageview.getMaxRequiredHeight()), ViewScaleType.FIT_INSIDE);

                imageLoader.displayImage(imageUri, nonViewAware, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                        imageview.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure only the spinner is hidden; the image stays empty.
                        spinner.setVisibility(View.GONE);
                    }
                });
            } else {
                // An empty URL starts no load, so the spinner is hidden at once.
                spinner.setVisibility(View.GONE);
            }

            // The root view added here is also the key returned to the pager.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same root view that instantiateItem added and returned.
            container.removeView((View) object);
        }


    }
}
