/*
 * Shows a single web page full-screen in a WebView beneath a title bar, with the article toolbar
 * hidden. The url and title come from the launching Intent's "url" and "title" extras in onCreate,
 * and onStart may replace both with values from a push-notification click before the first
 * initView call reads them. initView wires the title bar, hides the toolbar, configures the
 * WebView through initWebView and then loads the url, so the client and download listener set
 * there handle every later navigation. renderNewsDetail is a second path that fills an asset HTML
 * template with article fields and loads it as inline data.
 */
package com.sydevo.xinhua.newsdetail.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.newsdetail.bean.NewsDetailDataStruct;
import com.sydevo.xinhua.ui.ProgressView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class WebNewsDetailActivity extends BaseActivity {
	// newsDetail
	private Context mContext;

	private WebView webContent;
	private ProgressView pgView;
	/**
	 * Page address, set from the Intent and possibly overwritten in onStart; it is read once, by
	 * initView, when the page is first built.
	 */
	private String strWebUrl;
	private String strTitle;
	
	// news detail toolbar
	private TextView tvCommentCount;
	private TextView tvLikeCount;
	private int iArticleId;
	
	/**
	 * Name of the subdirectory under the app's files directory that initWebView gives the WebView
	 * as both its database and app cache path.
	 */
	private String APP_CACAHE_DIRNAME = "YuYue";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_text_activity);
		mContext = this;
		// Either extra may be absent, leaving null; onStart can still replace both before initView
		// reads them.
		strWebUrl = getIntent().getStringExtra("url");
		strTitle = getIntent().getStringExtra("title");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// 信鸽推送
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		
		// 推送自定义内容中可带url和title
		if (click != null) {
			// The custom content is parsed as a JSON object with string keys "url" and "title".
			String strCustom = click.getCustomContent();
			if(strCustom != null && strCustom.length() > 0) {
				try {
					JSONObject jsonPushParam = new JSONObject(strCustom);
					// The two reads are not atomic: if "url" parses but "title" is missing, the
					// catch keeps the new url paired with the earlier title.
					strWebUrl = jsonPushParam.getString("url");
					strTitle = jsonPushParam.getString("title");
				} catch(Exception e) {
					
				}
			}
		}
		
		// Only the first start builds the page; a later one keeps the user's place in it.
		if(webContent == null)
			initView();
	}
	
	private void initView() {
		// 标题
		ImageView imgBack = (ImageView)findViewById(R.id.news_detail_ret_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The transition is overridden right after finish so it applies to this closing
				// animation.
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		TextView tvTitle = (TextView)findViewById(R.id.news_detail_title);
		tvTitle.setText(strTitle);
		// Fresh layout params drop any rules from the layout file, leaving the title centred in
		// its RelativeLayout parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(lp);
		
		// 工具条
		tvCommentCount = (TextView)findViewById(R.id.news_detail_comment_content);
		// Nothing here makes the comment count visible again, even after renderNewsDetail sets its
		// text.
		tvCommentCount.setVisibility(View.GONE);
		tvLikeCount = (TextView)findViewById(R.id.news_detail_like_count); 
		
		ImageView imgComment = (ImageView)findViewById(R.id.news_detail_comment);
		imgComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});

		ImageView imgFont = (ImageView)findViewById(R.id.news_detail_font);
		imgFont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});

		RelativeLayout relLike = (RelativeLayout)findViewById(R.id.news_detail_like);
		relLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		ImageView imgShare = (ImageView)findViewById(R.id.news_detail_share);
		imgShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		ImageView imgCollect = (ImageView)findViewById(R.id.news_detail_collect);
		imgCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		LinearLayout linearToolbar = (LinearLayout)findViewById(R.id.news_detail_toobar);
		linearToolbar.setVisibility(View.GONE);
		
		// 内容
		webContent = (WebView)findViewById(R.id.news_detail_content_web);
		pgView = (ProgressView)findViewById(R.id.news_detail_content_progress);
		// The progress view is hidden up front and nothing here shows it while the page loads.
		pgView.setVisibility(View.GONE);
		webContent.setVisibility(View.VISIBLE);
		initWebView();
		webContent.loadUrl(strWebUrl);
	}
	
	/**
	 * Must run before loadUrl in initView so the settings, client and download listener already
	 * apply to the first load.
	 */
	private void initWebView() {
		WebSettings webSettings = webContent.getSettings();
		
		webSettings.setJavaScriptEnabled(true);//能用JS
		webSettings.setUseWideViewPort(true);//自适应网页
		webSettings.setLoadWithOverviewMode(true);
		
		// 缓存
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDatabaseEnabled(true);
		
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(false);
		
		// 设置编码
		webSettings.setDefaultTextEncodingName("UTF-8");
		
		// Database
		String cacheDirPath = getFilesDir().getAbsolutePath() + "/" + APP_CACAHE_DIRNAME;
		
		// Database缓存
		webSettings.setDatabasePath(cacheDirPath);
		// The database and the app cache share one directory path.
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAppCacheEnabled(true);
		
		webContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webContent.setDownloadListener(new MyWebViewDownLoadListener());
	}
	
	/**
	 * Any download the page starts is handed to the system as a VIEW intent for its url, so
	 * another app handles it and nothing is saved here.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	private void renderNewsDetail(NewsDetailDataStruct newsDetail) {
		// Leading spaces pad the comment count; the like count is shown as a bare number.
		tvCommentCount.setText("   " + newsDetail.iCommentCount);
		tvLikeCount.setText(String.valueOf(newsDetail.iLikeCount));
		
		String strModel = getFromAssets("model.htm");
	    // An empty string from getFromAssets, on a missing or unreadable asset, skips loading and
	    // leaves the WebView showing what it had.
	    if(strModel != null && strModel.length() > 0) {
	    	// String.replace swaps every occurrence, so each placeholder pair may appear several
	    	// times in the template.
	    	strModel = strModel.replace("%t%t", newsDetail.strTitle);
	    	strModel = strModel.replace("%s%s", newsDetail.strNewsContent);
	    	webContent.loadDataWithBaseURL(null, strModel, "text/html", "UTF-8", null);
	    }
	}
	
	//从assets 文件夹中获取文件并读取数据  
	private String getFromAssets(String fileName){  
	    // readLine drops line terminators, so lines are joined with nothing between them; lines
	    // "<p>" and "a</p>" become "<p>a</p>".
	    String result = "";
	    try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
	        BufferedReader bufReader = new BufferedReader(inputReader)) {
	          
	        String line="";
	        while((line = bufReader.readLine()) != null) {
	            result += line;
	        }
	    } catch(Exception e) {
	        // Any failure yields an empty string rather than partial content, and
	        // try-with-resources closes both readers first.
	        return "";
	    }
	    return result;
	}
}
