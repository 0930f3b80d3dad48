/*
 * Shows one news article. The article id, channel id, comment flag, cached list item and thumbnail
 * come from the launching intent, and a push-notification payload can replace the id and the flag
 * during the first onStart. The article detail is then fetched asynchronously and rendered into a
 * WebView through an HTML asset template picked by the shared font size. The toolbar handles back,
 * comment, like, font, share and collect; comment and like go through LoginActivity when the user
 * is logged out. The loaded newsDetail is shared state: like, font, count updates and the share
 * and collect fallbacks all check it, so they do little or nothing before the first successful
 * load.
 */
package com.sydevo.xinhua.newsdetail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.ui.ProgressView.OnLoadProgressListener;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.NewsCollectUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONObject;

public class TextNewsDetailActivity extends BaseActivity {
	/**
	 * Decides whether the comment button and the comment count are shown. It is read from the
	 * intent and may be replaced by the push payload in onStart.
	 */
	private Boolean bComment = false;
	/**
	 * Makes the push check and the detail load in onStart run once per instance, so returning from
	 * login, comments or share does not refetch the article.
	 */
	private Boolean bStart = false;
	/**
	 * The open comment popup, or null. Every dismissal path nulls it, so the null and isShowing
	 * checks in the other handlers avoid dismissing it twice.
	 */
	private PopupWindow popComment;
	private TextView tvCommentContent;
	/**
	 * Stays null until the first successful load in renderNewsDetail.
	 */
	private NewsDetailDataStruct newsDetail;
	private TextView tvCommentCount;
	private ImageView imgNewsLike;
	private TextView tvLikeCount;
	private int iChannelId;
	/**
	 * Subdirectory under the app's files directory that the WebView uses for both its database
	 * path and its app cache path.
	 */
	private String APP_CACAHE_DIRNAME = "YuYue";
	private WebView webContent;
	private ProgressView pgView;
	private Context mContext;
	private int iArticleId;
	private NewsCacheItemDataStruct newsInfo;
	private String strNewsThumb;
	/**
	 * Only resultCode 1 with a non-null detail counts as success. Any other result puts the
	 * progress view into its error state, and that view's retry callback calls loadNewsData again.
	 */
	private INotifyNewsDetail getNewsDetail = new INotifyNewsDetail() {
		@Override
		public void notifyChange(NewsDetailDataStruct newsDetail, int resultCode) {
			if(resultCode == 1 && newsDetail != null) {
				pgView.loadSuccess();
				pgView.setVisibility(View.GONE);
				renderNewsDetail(newsDetail);
			} else {
				pgView.loadError();
			}
		}
	};
	/**
	 * On success this bumps the local count and closes the popup. On failure the popup stays open,
	 * so the typed text can be sent again.
	 */
	private INotifyCommon commentListener = new INotifyCommon() {
		@Override
		public void notifyChange(Map<String, Object> mData, int resultCode) {
			if(resultCode == 1) {
				Toast.makeText(mContext, "评论成功", 2000).show();
				updateCommentCount();
				if(popComment != null && popComment.isShowing()) {
					popComment.dismiss();
					popComment = null;
				}
			} else {
				Toast.makeText(mContext, "评论失败，请重试！", 2000).show();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_text_activity);
		mContext = this;
		// -1 marks a missing id; onStart and reloadDetailInfo refuse to load when the id is still
		// -1.
		iChannelId = getIntent().getIntExtra("channelId", -1);
		iArticleId = getIntent().getIntExtra("articleId", -1);
		bComment = getIntent().getBooleanExtra("comment", false);
		newsInfo = (NewsCacheItemDataStruct) getIntent().getSerializableExtra("newsinfo");
		strNewsThumb = getIntent().getStringExtra("thumb");
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
		if(!bStart) {			
			// A non-null click result means the activity was opened from a notification, and its
			// custom content may carry a different article.
			XGPushClickedResult click = XGPushManager.onActivityStarted(this);
			if(click != null) {
				String strCustom = click.getCustomContent();
				if(strCustom != null && strCustom.length() > 0) {
					// The payload is JSON with string fields "article" and "comment", where a
					// comment value of 1 turns comments on. Any exception is swallowed. If
					// "article" parses but "comment" does not, the new id is kept while bComment
					// keeps the intent's value.
					try {
						JSONObject jsonPushParam = new JSONObject(strCustom);
						iArticleId = Integer.parseInt(jsonPushParam.getString("article"));
						bComment = Integer.parseInt(jsonPushParam.getString("comment")) == 1 ? true : false;
					} catch (Exception e) {
					
					}
				}
				// initView ran with the intent's values, so the comment controls and the collect
				// icon follow the pushed comment flag and article id here.
				findViewById(R.id.news_detail_comment).setVisibility(bComment ? View.VISIBLE : View.GONE);
				tvCommentCount.setVisibility(bComment ? View.VISIBLE : View.GONE);
				boolean bCollect = new NewsCollectUtils(XinHuaApplication.dbManager).checkIfCollect(iArticleId);
				((ImageView) findViewById(R.id.news_detail_collect)).setImageResource(bCollect ? R.drawable.news_detail_collect_on : R.drawable.news_detail_collect);
			}
			// This runs after any push override, so a payload can supply an id that the intent
			// lacked.
			if(iArticleId == -1) {
				Toast.makeText(mContext, "文章不存在！", 1000).show();
			} else {
				loadNewsData();
			}
			// Set after both branches, so even a missing article is not reported again on later
			// starts.
			bStart = true;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the onActivityStarted call made in onStart.
		XGPushManager.onActivityStoped(this);
	}
	
	private void loadNewsData() {
		// Each call starts a new task, and its result arrives through getNewsDetail.
		GetNewsDetailTask newsTask = new GetNewsDetailTask(getNewsDetail, iArticleId, iChannelId);
		newsTask.execute();	
	}
	/**
	 * Runs from onCreate, before onStart can apply a push payload. The click handlers read
	 * iArticleId and newsDetail when they are clicked, so they use the pushed id and the loaded
	 * detail.
	 */
	private void initView() {
		ImageView imgBack = (ImageView) findViewById(R.id.news_detail_ret_back);
		imgBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		pgView = (ProgressView) findViewById(R.id.news_detail_content_progress);
		pgView.setOnLoadProgressListener(new OnLoadProgressListener() {
			
			@Override
			public void onRetry() {
				loadNewsData();
			}
		});
		tvCommentCount = (TextView) findViewById(R.id.news_detail_comment_content);
		tvCommentCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, NewsCommentActivity.class);
				intent.putExtra("article", iArticleId);
				// Request code 1; onActivityResult reads the "count" extra back from this
				// activity.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			
		});
		tvLikeCount = (TextView) findViewById(R.id.news_detail_like_count);
		ImageView imgComment = (ImageView) findViewById(R.id.news_detail_comment);
		imgComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
		        // A logged-out user is sent to login first; the comment popup is not opened
		        // afterwards.
		        if(userInfo.isLogin()) {
		        	showComment();
		        } else {
		        	startLogin();
		        }
			}	
		});
		// The intent's "comment" extra decides whether the comment controls are shown; onStart
		// applies a push payload's flag again.
		if(!bComment) {
			tvCommentCount.setVisibility(View.GONE);
			imgComment.setVisibility(View.GONE);
		}
		ImageView imgFont = (ImageView) findViewById(R.id.news_detail_font);
		imgFont.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setNewsFont(true);
			}
		});
		RelativeLayout relLike = (RelativeLayout) findViewById(R.id.news_detail_like);
		relLike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
		        if(userInfo.isLogin()) {
		        	doLike();
		        } else {
		        	startLogin();
		        }
			}	
		});
		imgNewsLike = (ImageView) findViewById(R.id.news_detail_like_img);
		ImageView imgShare = (ImageView) findViewById(R.id.news_detail_share);
		// Share prefers the list item's title and description, falls back to the loaded detail,
		// and does nothing when both are null.
		imgShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(newsInfo != null) {
					showShare(newsInfo.strNewsTitle, newsInfo.strNewsDesc);
				} else if(newsDetail != null) {
					showShare(newsDetail.strTitle, newsDetail.strAbstract);
				}
			}
			
		});
		ImageView imgCollect = (ImageView) findViewById(R.id.news_detail_collect);
		// Toggles the collected state in the local database by article id. When the article is not
		// collected and no list item was passed in, one is built from the loaded detail and stored
		// in newsInfo, which share then also uses. With neither available, the tap does nothing
		// and the icon stays as it is.
		imgCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsCollectUtils newsCollect = new NewsCollectUtils(XinHuaApplication.dbManager);
				if(newsCollect.checkIfCollect(iArticleId)) {
					newsCollect.removeCacheList(mContext, iArticleId);
					imgCollect.setImageResource(R.drawable.news_detail_collect);
				} else {
					if(newsInfo == null) {
						if(newsDetail != null) {
							newsInfo = new NewsCacheItemDataStruct(iChannelId, iArticleId, 0, newsDetail.strTitle, newsDetail.strAbstract, "", null);
						}
					}
					if(newsInfo != null) {
						newsCollect.addCacheList(mContext, newsInfo, iChannelId);
						imgCollect.setImageResource(R.drawable.news_detail_collect_on);
					}
				}
			}
		});
		NewsCollectUtils newsCollect = new NewsCollectUtils(XinHuaApplication.dbManager);
		// Sets the initial icon for the intent's article id; onStart repeats this check for a
		// pushed id.
		if(newsCollect.checkIfCollect(iArticleId)) {
			imgCollect.setImageResource(R.drawable.news_detail_collect_on);
		}
		webContent = (WebView) findViewById(R.id.news_detail_content_web);
		initWebView();
	}
	private void initWebView() {
		WebSettings webSettings = webContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true); //设定支持viewport  
		webSettings.setLoadWithOverviewMode(true);  //自适应屏幕 
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// The database path and the app cache path share this one directory.
		String cacheDirPath = getFilesDir().getAbsolutePath()+"/"+APP_CACAHE_DIRNAME;
		 //设置数据库缓存路径  
		webSettings.setDatabasePath(cacheDirPath);  
		//设置  Application Caches 缓存目录  
		webSettings.setAppCachePath(cacheDirPath);  
		webSettings.setAppCacheEnabled(true);
	}
	/**
	 * Keeps the detail for the like, comment, share and collect handlers. It ends with
	 * setNewsFont(false), which loads the template at the current size without advancing it.
	 */
	private void renderNewsDetail(NewsDetailDataStruct newsDetail) {
		this.newsDetail = newsDetail;
		// The three leading spaces are written only here; the later count updates set the bare
		// number.
		tvCommentCount.setText("   " + newsDetail.iCommentCount);
		tvLikeCount.setText(String.valueOf(newsDetail.iLikeCount));
		webContent.setVisibility(View.VISIBLE);
		if(newsDetail.bLiked) {
			imgNewsLike.setImageResource(R.drawable.news_detail_like_on);
		} else {
			imgNewsLike.setImageResource(R.drawable.news_detail_like);
		}
		TextView tvTitle = (TextView) findViewById(R.id.news_detail_title);
		tvTitle.setText(newsDetail.strTitle);
		setNewsFont(false);
	}
	
	/**
	 * Lines are joined without separators, so the template's line breaks are dropped. Any failure
	 * returns "", which setNewsFont treats as a reason to load nothing.
	 */
	private String getFromAssets(String fileName) {
		String s = "";
		try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line = "";
			while((line = bufReader.readLine()) != null)
			s += line;
		} catch (Exception e) {
			s = "";
		}
		return s;
	}
	/**
	 * shareType 1 goes to ShareAllActivity together with the thumb extra from the intent, which
	 * may be null.
	 */
	private void showShare(String strTitle, String strDesc) {
		Intent intent = new Intent();
        intent.setClass(mContext, ShareAllActivity.class);
        intent.putExtra("title", strTitle);
        intent.putExtra("text", strDesc);
        intent.putExtra("shareType", 1);
        intent.putExtra("thumb", strNewsThumb);
		startActivity(intent);
	}
	private void showComment() {
		View customView = getLayoutInflater().inflate(R.layout.news_comment_dialog, null, false);
		// The popup covers the whole window and is made focusable below, so the comment field can
		// take input.
		popComment = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A touch that reaches the root view dismisses the popup. Returning false leaves the event
		// unconsumed.
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popComment != null && popComment.isShowing()) {
					popComment.dismiss();
					popComment = null;
				}
				return false;
			}
			
		});
		TextView tvCancel = (TextView) customView.findViewById(R.id.news_comment_dialog_cancel);
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(popComment != null && popComment.isShowing()) {
					popComment.dismiss();
					popComment = null;
				}
			}
		});
		TextView tvDone = (TextView) customView.findViewById(R.id.news_comment_dialog_done);
		tvDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is sent as it is, including an empty string. The popup stays open until
				// commentListener reports success.
				String strCommentData = tvCommentContent.getText().toString();
				submitComment(strCommentData);
			}
		});
		// Assigned after the done listener is created but before the popup is shown, so the
		// listener always finds it set.
		tvCommentContent = (TextView) customView.findViewById(R.id.news_comment_dialog_content);
		popComment.setFocusable(true);
		LinearLayout parent = (LinearLayout) findViewById(R.id.news_detail_parent);
		popComment.showAtLocation(parent, Gravity.BOTTOM, 0, 0);		
	}
	private void submitComment(String strContent) {
		CommentNewsTask comment = new CommentNewsTask(commentListener, iArticleId, strContent);
		comment.execute();
	}
	/**
	 * Only adds one locally and does not refetch. For example, a count of 7 becomes 8 after a
	 * successful comment.
	 */
	private void updateCommentCount() {
		// The detail may not have loaded yet when a comment is posted
		if(newsDetail == null)
			return;
		newsDetail.iCommentCount += 1;
		tvCommentCount.setText(String.valueOf(newsDetail.iCommentCount));
	}
	/**
	 * On success the count goes up by one and the icon is switched on, for example 4 becomes 5.
	 * Without a loaded detail, the label just shows 1.
	 */
	private INotifyCommon notifyLike = new INotifyCommon() {

		@Override
		public void notifyChange(Map<String, Object> mData, int resultCode) {
			if(resultCode == 1) {
				Toast.makeText(mContext, "执行成功", 1000).show();
				if(newsDetail != null) {
					newsDetail.iLikeCount += 1;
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
	 * On success the count goes down by one, for example 5 becomes 4, and the icon is switched
	 * off. Without a detail, the label shows 0.
	 */
	private INotifyCommon notifyCancelLike = new INotifyCommon() {

		@Override
		public void notifyChange(Map<String, Object> mData, int resultCode) {
			if(resultCode == 1) {
				Toast.makeText(mContext, "执行成功", 1000).show();
				if(newsDetail != null) {
					newsDetail.bLiked = false;
					newsDetail.iLikeCount -= 1;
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
	 * Chooses like or cancel from bLiked, which changes only in the callbacks. The tap does
	 * nothing before the detail loads.
	 */
	private void doLike() {
		if(newsDetail != null) {
			if(!newsDetail.bLiked) {
				LikeNewsTask likeTask = new LikeNewsTask(notifyLike, iArticleId);
				likeTask.execute();
			} else {
				CancelLikeNewsTask likeTask = new CancelLikeNewsTask(notifyCancelLike, iArticleId);
				likeTask.execute();
			}
		}
	}
	/**
	 * NEWS_FONT_SIZE is a static on the application, so the chosen size carries over to later
	 * articles in the same process. With bAdd true it cycles 0 to 1 to 2 to 0; for example, (2 +
	 * 1) % 3 = 0 selects model_s.htm. A value outside 0 to 2 loads nothing.
	 */
	private void setNewsFont(Boolean bAdd) {
		if(newsDetail != null) {
			String strModel;
			if(bAdd) {
				XinHuaApplication.NEWS_FONT_SIZE = (XinHuaApplication.NEWS_FONT_SIZE + 1) % 3;
			}
			switch(XinHuaApplication.NEWS_FONT_SIZE) {
			case 0:
				strModel = getFromAssets("model_s.htm");
				if(strModel != null && strModel.length() > 0) {
					// Title, time and source are HTML-escaped, while the article content is
					// inserted as raw HTML. String.replace substitutes every occurrence of each
					// placeholder.
					strModel = strModel.replace("%t%t", TextUtils.htmlEncode(newsDetail.strTitle));
					strModel = strModel.replace("%m%m", TextUtils.htmlEncode(newsDetail.strTime));
					strModel = strModel.replace("%f%f", TextUtils.htmlEncode(newsDetail.strSource));
					strModel = strModel.replace("%s%s", newsDetail.strNewsContent);
					webContent.loadDataWithBaseURL(null, strModel, "text/html", "UTF-8", null);				
					// reload only follows a user font change; the first render after loading needs
					// just loadDataWithBaseURL.
					if(bAdd)
						webContent.reload();
				}
				break;
			case 1:
				strModel = getFromAssets("model.htm");
				if(strModel != null && strModel.length() > 0) {
					strModel = strModel.replace("%t%t", TextUtils.htmlEncode(newsDetail.strTitle));
					strModel = strModel.replace("%m%m", TextUtils.htmlEncode(newsDetail.strTime));
					strModel = strModel.replace("%f%f", TextUtils.htmlEncode(newsDetail.strSource));
					strModel = strModel.replace("%s%s", newsDetail.strNewsContent);
					webContent.loadDataWithBaseURL(null, strModel, "text/html", "UTF-8", null);				
					if(bAdd)
						webContent.reload();
				}
				break;
			case 2:
				strModel = getFromAssets("model_l.htm");
				if(strModel != null && strModel.length() > 0) {
					strModel = strModel.replace("%t%t", TextUtils.htmlEncode(newsDetail.strTitle));
					strModel = strModel.replace("%m%m", TextUtils.htmlEncode(newsDetail.strTime));
					strModel = strModel.replace("%f%f", TextUtils.htmlEncode(newsDetail.strSource));
					strModel = strModel.replace("%s%s", newsDetail.strNewsContent);
					webContent.loadDataWithBaseURL(null, strModel, "text/html", "UTF-8", null);				
					if(bAdd)
						webContent.reload();
				}
				break;
			}
			
		}
	}
	/**
	 * Called after a successful login: it hides the page, shows progress and refetches, so the
	 * like state and the counts reload.
	 */
	private void reloadDetailInfo() {
		if(iArticleId == -1) {
			Toast.makeText(mContext, "文章不存在！", 1000).show();
		} else {
			webContent.setVisibility(View.GONE);
			pgView.setVisibility(View.VISIBLE);
			loadNewsData();
		}
	}
	
	public void startLogin() {
		Intent intent = new Intent();
        intent.setClass(mContext, LoginActivity.class);
        // Request code 0 marks a login result in onActivityResult.
        startActivityForResult(intent, 0);
        ((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, including the call to super.
		if(resultCode == RESULT_CANCELED) {
			//没有返回任何数据
		} else {
			// Code 0 means login finished, so the detail reloads and other components get the
			// login broadcast. Code 1 returns from the comment list.
			switch(requestCode) {
			case 0:			
				reloadDetailInfo();
				sendLoginBroadcast();
				break;
			case 1:
				// A missing extra gives -1, so only positive counts are applied; a returned 0 is
				// ignored as well.
				int iCommentCount = data.getIntExtra("count", -1);
				if(iCommentCount > 0) {
					if(newsDetail != null)
						newsDetail.iCommentCount = iCommentCount;
					tvCommentCount.setText(String.valueOf(iCommentCount));
				}
				break;
			}
			
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	private void sendLoginBroadcast() {
		Intent intent = new Intent();
		// Broadcast that tells other receivers in the app a login happened.
		intent.setAction("com.sydevo.xinhua.login");
		sendBroadcast(intent);
	}
}
