/*
 * Shows one news article in a WebView. onCreateView reads the article id, sets up the WebView
 * hidden, and starts a GetNewsDetailTask. The task's callback either puts the progress view into
 * its retry state, or hides it and renders the article body into an HTML template read from the
 * assets. A retry from the progress view starts a fresh task with the same id.
 */
package com.sydevo.xinhua.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.newsdetail.asynctask.GetNewsDetailTask;
import com.sydevo.xinhua.newsdetail.bean.NewsDetailDataStruct;
import com.sydevo.xinhua.newsdetail.interfaces.INotifyNewsDetail;
import com.sydevo.xinhua.ui.ProgressView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ArticleViewFragment extends Fragment {
	private View rootView;
	private Context mContext;

	private int iArticleId;

	//缓存文件名称
	private String APP_CACAHE_DIRNAME="LeChang";
	private ProgressView pgLoad;
	private WebView webContent;

	/**
	 * Stores the article id under the key article, which onCreateView reads back, so a fragment
	 * must carry these arguments.
	 */
	public static ArticleViewFragment newInstance(int iArticle) {
		ArticleViewFragment webFrag = new ArticleViewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("article", iArticle);
		webFrag.setArguments(bundle);
		return webFrag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sub_page_article_fragment, null);
		mContext = getActivity();
		Bundle bundle = getArguments();
		iArticleId=bundle.getInt("article");

		initView();

		loadArticleData();

		return rootView;
	}

	private void initView(){
		pgLoad=(ProgressView) rootView.findViewById(R.id.sub_page_article_progress);
		pgLoad.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
			@Override
			public void onRetry() {
				loadArticleData();
			}
		});

		webContent=(WebView) rootView.findViewById(R.id.sub_page_article_content);
		WebSettings webSettings=webContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");

		// The WebView database and application cache both go to a LeChang folder under the app's
		// private files directory.
		String cacheDirPath = mContext.getFilesDir().getAbsolutePath() + "/" + APP_CACAHE_DIRNAME;
		webSettings.setDatabasePath(cacheDirPath);
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAppCacheEnabled(true);

		webContent.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page follows loads in this same WebView rather than being handed
				// to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webContent.setDownloadListener(new MyWebViewDownLoadListener());

		// The WebView stays hidden until setWebViewData loads the article, so the progress view
		// stays in view meanwhile.
		webContent.setVisibility(WebView.GONE);
	}

	//获取新闻数据
	private void loadArticleData(){
		// Each call, including each retry, starts a new task with the same article id and the
		// fixed value 12.
		GetNewsDetailTask newsTask=new GetNewsDetailTask(getNewsDetail, iArticleId, 12);
		newsTask.execute();
	}

	//获取新闻数据的回调
	private INotifyNewsDetail getNewsDetail=new INotifyNewsDetail() {
		@Override
		public void notifyChange(NewsDetailDataStruct newsDetail, int resultCode) {
			// Only result code 1 with a non-null detail counts as success; anything else puts the
			// progress view into its retry state.
			if ((resultCode!=1)||newsDetail==null){
				pgLoad.loadError();
			} else{
				pgLoad.loadSuccess();
				pgLoad.setVisibility(View.GONE);

				setWebViewData(newsDetail);
			}
		}
	};

	private class MyWebViewDownLoadListener implements DownloadListener{
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
									long contentLength) {
			// Any download the page starts is passed as a view intent to whichever app handles the
			// URL.
			Uri uri=Uri.parse(url);
			Intent intent =new Intent(Intent.ACTION_VIEW, uri);

			startActivity(intent);
		}
	}

	private void setWebViewData(NewsDetailDataStruct newsDetail){
		String strModel=getFromAssets("city.htm");

		if (strModel!=null&&strModel.length()>0){
			// The template's %s%s marker is replaced by the article HTML. If the asset is empty or
			// unreadable, nothing loads and the WebView stays hidden, even though the callback has
			// already hidden the progress view.
			strModel=strModel.replace("%s%s", newsDetail.strNewsContent);
			webContent.loadDataWithBaseURL(null, strModel, "text/html", "UTF-8", null);
			webContent.setVisibility(View.VISIBLE);
		}
	}

	//读取assets资源文件。
	private String getFromAssets(String fileName){
		String Result="";
		try(InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader)){
			String line;
			while((line = bufReader.readLine()) != null) {
				// readLine strips line terminators, so the lines are joined with no separator. Any
				// failure opening or reading the asset yields an empty string.
				Result += line;
			}

		} catch(Exception e) {
			Result="";
		}
		return Result;
	}
}
