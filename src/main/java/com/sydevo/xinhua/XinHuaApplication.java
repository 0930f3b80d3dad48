/*
 * Application subclass that sets up process-wide shared state once in onCreate, before any
 * activity runs. It initializes the shared ImageLoader, creates the DBManager, records the screen
 * size, reads the version name and creates the WeChatUtils helper. Other classes read and write
 * its public static fields directly; for example the right menu fragment stores the latest weather
 * in todayItem. dip2px relies on mContext, so it only works after onCreate has run.
 */
package com.sydevo.xinhua;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sydevo.lechang.wxapi.WeChatUtils;
import com.sydevo.xinhua.utils.DBManager;
import com.sydevo.xinhua.weather.bean.TodayWeatherDataStruct;

public class XinHuaApplication extends Application {
	public static Context mContext;
	/**
	 * One loader for the whole process; onCreate must initialize it before any displayImage or
	 * loadImage call elsewhere.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static String APP_ID = "YOUR_APP_ID";
	public static String APP_KEY = "YOUR_APP_KEY";
	public static DBManager dbManager;
	/**
	 * Stays 0 until onCreate reads the display size.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static String strVersion="";
	/** 用户当前的登录态 **/
	public static String[] strUserSession;
	public static int NEWS_FONT_SIZE = 1; 
	public static TodayWeatherDataStruct todayItem;
	public static String WX_APPID = "YOUR_WX_APPID";
    public static String WX_APPID_SECRECT = "YOUR_WX_APP_SECRET";
    public static WeChatUtils weUtils;
	@Override
    public void onCreate() {    
        super.onCreate();  
        mContext = this;
        
	    // Decoding runs at NORM_PRIORITY - 2 (5 - 2 = 3) so it competes less with the UI thread,
	    // and the memory cache keeps one size per image URI.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
	        .threadPriority(Thread.NORM_PRIORITY - 2)
	        .denyCacheImageMultipleSizesInMemory()
	        .build();
	    imageLoader.init(config);
	    
	    dbManager = new DBManager(mContext);
	   
	    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Pixel size of the default display, read once at startup; later orientation changes do
		// not update these fields.
		SCREEN_WIDTH = wm.getDefaultDisplay().getWidth();
		SCREEN_HEIGHT = wm.getDefaultDisplay().getHeight();
		
		strVersion = getVersionNumber();
		
		weUtils = new WeChatUtils(this);
    }
	
	/**
	 * Same lookup as the splash screen; returns null when the package is not found.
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
	 /** 

     * Converts DP value as the measurement to PX value.

     */

   public static int dip2px(float dpValue) {

    final float scale = mContext.getResources().getDisplayMetrics().density;

    // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
    // 0.5 = 5.0, so 5; 10 dp at density 2.0 gives 20.5, so 20.
    return (int) (dpValue * scale + 0.5f);

   }
}
