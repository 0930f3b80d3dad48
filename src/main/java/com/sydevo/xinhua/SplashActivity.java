/*
 * Shows the launch screen and chooses between a short splash and a first-run guide. onCreate
 * builds image options, shows the version, records the start time and calls loadScreen, which
 * starts GetWelcomeScreenTask on every launch; its callback downloads the first returned picture
 * into the disk cache if it is absent and stores its URL under CACHE_FINAL_STARTUP for the next
 * launch. On later launches the cached picture is shown if it is already on disk, and MainActivity
 * opens after 2000 ms. On a first launch a CACHE_FIRST_START flag is written and three bundled
 * guide pages appear in a ViewPager, whose last page opens MainActivity when tapped.
 */
package com.sydevo.xinhua;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.sydevo.lechang.R;
import com.sydevo.xinhua.asynctask.GetWelcomeScreenTask;
import com.sydevo.xinhua.base.interfaces.INotifyWelcome;
import com.sydevo.xinhua.index.adapter.IndexImageViewAdapter;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SplashActivity extends BaseActivity {
	private ImageView imgContentBg; 
	private DisplayImageOptions options;
	private Context mContext;
	private TextView tvVersion;
	private ViewPager vpWelcome;
	/**
	 * Set in onCreate just before loadScreen; the guide pager compares against it to decide
	 * whether to delay its appearance.
	 */
	private long lStartTime = 0;
	
	private List<ImageView> imageViewsList;  
	
	private INotifyWelcome notifyWelcome = new INotifyWelcome() {
		
		
		@Override
		public void notifyChange(String[] mData, int resultCode) {
			// Requires resultCode 1 and at least one entry; only the first URL is used.
			if (resultCode == 1 && mData.length > 0){
				String strLoadPic = mData[0];
				File file = DiskCacheUtils.findInCache(strLoadPic, XinHuaApplication.imageLoader.getDiskCache());
				// loadImage with a null listener only fills the caches and displays nothing now;
				// the next launch's loadScreen finds the file on disk.
				if (file == null || !file.exists()) {
					 XinHuaApplication.imageLoader.loadImage(strLoadPic, options, null);
				}
				
				BasicCache basicCache = BasicCache.getInstance(getApplicationContext());
			 	// The URL is saved even if the download is still running; the next launch checks
			 	// the disk before displaying it.
			 	basicCache.WriteSharedPreferences(Constants.CACHE_FINAL_STARTUP, strLoadPic);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		
		setContentView(R.layout.splash_activity);
		
		// Placeholder for loading, empty URI and failure, with memory and disk caching; the
		// callback's preload uses these options.
		options = new DisplayImageOptions.Builder()
	      .showImageOnLoading(R.drawable.news_place_holder)
	      .showImageForEmptyUri(R.drawable.news_place_holder)
	      .cacheInMemory(true)
	      .cacheOnDisc(true)
	      .considerExifParams(true)
	      .showImageForEmptyUri(R.drawable.news_place_holder)
	      .showImageOnFail(R.drawable.news_place_holder)
	      .build();
		
		mContext = this;
		
		initView();
		lStartTime = (new Date()).getTime();
		loadScreen();
	}
	
	private void initView() {
		imgContentBg = (ImageView) findViewById(R.id.splash_activity_bg);
		vpWelcome = (ViewPager) findViewById(R.id.splash_bg);
		 
		tvVersion = (TextView) findViewById(R.id.splash_version);
		// getVersionNumber returns null on failure, and the text then reads "Version null".
		tvVersion.setText("Version " + getVersionNumber());
	}
	
	/**
	 * Returns this package's versionName, or null when the lookup throws NameNotFoundException.
	 */
	private String getVersionNumber() {
		PackageManager packageManager = getPackageManager();
    	
    	PackageInfo packageInfo = null;
    	String strVersion = null;
    	try {
    	    // getPackageName()是你当前类的包名，0代表是获取版本信息
    	    packageInfo = packageManager.getPackageInfo(getPackageName(),0);
    	    strVersion = packageInfo.versionName;
    	    
    	} catch (NameNotFoundException e) {
    	    e.printStackTrace();
    	}
    	return strVersion;
	}
	
	private void loadScreen() {
		// Started on both branches below, so the picture for the next launch is refreshed every
		// time.
		GetWelcomeScreenTask getWelcome = new GetWelcomeScreenTask(notifyWelcome);
		getWelcome.execute();
		
		BasicCache basicCache = BasicCache.getInstance(mContext);
		String strFirstStart = basicCache.ReadSharedPreferences(Constants.CACHE_FIRST_START);
		
		// Any stored non-empty value counts as a later launch; the else branch writes "YES".
		if (strFirstStart != null && strFirstStart.length() != 0 ) {
			String strCacheFile = basicCache.ReadSharedPreferences(Constants.CACHE_FINAL_STARTUP);
			if (strCacheFile != null) {
				File file = DiskCacheUtils.findInCache(strCacheFile, XinHuaApplication.imageLoader.getDiskCache());
				if (file != null && file.exists()) {
					// Only a picture already on disk is shown, so the splash never waits on the
					// network; otherwise the layout's own background stays.
					XinHuaApplication.imageLoader.displayImage(strCacheFile, imgContentBg);
				}
			}
			
			Handler delayHandler = new Handler();
			// A fixed 2000 ms splash, independent of whether the welcome task has finished.
			delayHandler.postDelayed(new Runnable(){

				@Override
				public void run() {
					startMainActivity();
				}}, 2000);
		} else {
			// The flag is written before the guide shows, so the guide appears only once even if
			// the user leaves partway through.
			basicCache.WriteSharedPreferences(Constants.CACHE_FIRST_START, "YES");
			renderViewPager();
		}
	}
	
	private void renderViewPager(String[] mData) {
		imageViewsList = new ArrayList<ImageView>();  
		 for(int i = 0; i < mData.length; i++) {
			 ImageView imageView = new ImageView(mContext);
			 imageView.setScaleType(ScaleType.CENTER_CROP);
			 imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,   
					 LayoutParams.FILL_PARENT)); 
			 XinHuaApplication.imageLoader.displayImage(mData[i], imageView, options);
			 
			 imageView.setTag(i); 
		     imageView.setOnClickListener(onClickIndexImage);
		     
			 imageViewsList.add(imageView);
		 }
		 
		 IndexImageViewAdapter imageViewAdapter = new IndexImageViewAdapter(imageViewsList);
		 vpWelcome.setAdapter(imageViewAdapter);
		 long lNowTime = (new Date()).getTime();
		 if (lNowTime - lStartTime < 2000) {
			 Handler delayHandler = new Handler();
				delayHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						vpWelcome.setVisibility(View.VISIBLE);
					}}, 2000);
		 } else {
			 vpWelcome.setVisibility(View.VISIBLE);
		 }
	}
	
	/**
	 * Builds the three bundled guide pages dt1, dt2 and dt3; each view's tag holds its page index
	 * for the click listener.
	 */
	private void renderViewPager() {
		imageViewsList = new ArrayList<ImageView>(); 
		for(int i = 0; i < 3; i++) {
			 ImageView imageView = new ImageView(mContext);
			 imageView.setScaleType(ScaleType.CENTER_CROP);
			 imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,   
					 LayoutParams.FILL_PARENT)); 
			 if (i==0) {
				 imageView.setImageResource(R.drawable.dt1);
			 } else if (i==1) {
				 imageView.setImageResource(R.drawable.dt2);
			 } else if (i==2) {
				 imageView.setImageResource(R.drawable.dt3);
			 }
			 
			 imageView.setTag(i); 
		     imageView.setOnClickListener(onClickIndexImage);
		     
			 imageViewsList.add(imageView);
		 }
		 IndexImageViewAdapter imageViewAdapter = new IndexImageViewAdapter(imageViewsList);
		 vpWelcome.setAdapter(imageViewAdapter);
		 
		 long lNowTime = (new Date()).getTime();
		 // Example: if this runs 50 ms after onCreate, 50 < 2000, so the pager appears a further
		 // 2000 ms later, about 2050 ms after start.
		 if (lNowTime - lStartTime < 2000) {
			 Handler delayHandler = new Handler();
				delayHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						vpWelcome.setVisibility(View.VISIBLE);
					}}, 2000);
		 } else {
			 vpWelcome.setVisibility(View.VISIBLE);
		 }
	}
	
	private OnClickListener onClickIndexImage = new OnClickListener() {  
        @Override
		public void onClick(View v) {   
           // The tag is the page index set when the page was built; only the last index (2 for
           // three pages) opens MainActivity, and earlier taps do nothing.
           int iIndex = (Integer)v.getTag();
           if(iIndex == imageViewsList.size() - 1){
        	   startMainActivity();
           }
        }

    }; 
	
	private void startMainActivity() {
		
		Intent intent = new Intent();
		intent.setClass(mContext, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		// Finishing removes the splash from the back stack, so Back from MainActivity does not
		// return here.
		finish();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the ACTION_DOWN of Back exits the whole app through AppManager and consumes the
		// event; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			AppManager.getAppManager().AppExit();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	} 
}
