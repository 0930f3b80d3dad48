/*
 * Shows a single web page in a WebView inside a fragment. newInstance stores the address in the
 * arguments under "url", and onCreateView reads it back and calls initView. initView sets up
 * JavaScript, zoom, caching and text encoding, then loads the page. Followed links load in the
 * same WebView, and downloads are handed to another app through a view intent.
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

public class WebViewFragment extends Fragment {

	private Context mContext;
	
	private View rootView;
	
	private String strUrl;
	/**
	 * Name of the subfolder of the app's internal files directory that holds the WebView database
	 * and application cache.
	 */
	private String APP_CACHE_DIRNAME = "YuYue";
	
	/**
	 * Create the fragment through this factory rather than the constructor, because onCreateView
	 * reads the "url" argument. Without arguments, getArguments() returns null and that lookup
	 * throws.
	 */
	public static WebViewFragment newInstance(String strUrl) {  
		WebViewFragment webFrag = new WebViewFragment();  
	    Bundle bundle = new Bundle();  
	    bundle.putString("url", strUrl);
	    webFrag.setArguments(bundle);  
	    return webFrag;  
	} 
	
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
		rootView = inflater.inflate(R.layout.sub_page_webview_fragment, null);
		mContext = getActivity();
		
		strUrl = getArguments().getString("url");
		
		initView();

	    return rootView;  
    }  

	private void initView() {
		WebView webContent = (WebView)rootView.findViewById(R.id.sub_page_webview_content);
	    
		WebSettings webSettings = webContent.getSettings();
	    
		webSettings.setJavaScriptEnabled(true);            //支持js  
	    webSettings.setUseWideViewPort(true);              //将图片调整到适合webview的大小          
		webSettings.setLoadWithOverviewMode(true);         // 缩放至屏幕的大小 
	    
	    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);     //默认 使用缓存  
		webSettings.setDatabaseEnabled(true);             //开启 DatabaseStorage API  
		webSettings.setBuiltInZoomControls(true);         //支持缩放
		webSettings.setSupportZoom(true); 
		webSettings.setDisplayZoomControls(false);           //不显示webview缩放按钮
	    
		webSettings.setDefaultTextEncodingName("UTF-8");

		// The database and the application cache share one directory: the app's files directory
		// plus "/" plus APP_CACHE_DIRNAME.
		String cacheDirPath = mContext.getFilesDir().getAbsolutePath()+"/"+APP_CACHE_DIRNAME;
		webSettings.setDatabasePath(cacheDirPath);                 //设置数据库缓存路径    
	    webSettings.setAppCachePath(cacheDirPath);                 //设置  Application Cache 缓存目录    
	    webSettings.setAppCacheEnabled(true);                 //开启 Application Caches 功能   
	    
	    webContent.setWebViewClient(new WebViewClient() {  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);
                return true;  
            }  
        });  
	    
	    webContent.setDownloadListener(new MyWebViewDownLoadListener());
	    
	    webContent.loadUrl(strUrl);
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
