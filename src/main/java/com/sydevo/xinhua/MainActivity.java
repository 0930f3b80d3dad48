/*
 * Hosts the main screen: a content frame that starts on the index page, a right-hand sliding menu,
 * and a title bar whose left icon opens a popup of shortcut channels. On creation it sets up the
 * sliding menu, loads the index fragment, initialises ShareSDK, wires the title bar, tries a
 * silent login from cached credentials and starts the push service. showPage swaps the content
 * fragment by menu index and keeps iCurrentPage in step. Login results come back through
 * loginListener, which fills the shared UserInfoDataStruct singleton and broadcasts a login
 * action. Back presses close the menu first, then need a second press within two seconds to exit.
 */
package com.sydevo.xinhua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.sydevo.lechang.R;
import com.sydevo.xinhua.base.activity.SubPageContentActivity2;
import com.sydevo.xinhua.base.bean.SubChannelDataStruct;
import com.sydevo.xinhua.base.fragment.FirstLevelFragment;
import com.sydevo.xinhua.base.fragment.SubPageContentFragment;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.gov.fragment.GovMainContainerFragment;
import com.sydevo.xinhua.people.fragment.PeopleMainFragment;
import com.sydevo.xinhua.user.asynctask.UserLogin3rdTask;
import com.sydevo.xinhua.user.asynctask.UserLoginTask;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends SlidingFragmentActivity {
	/**
	 * Index of the page now in the content frame; it starts at 0 because onCreate always loads the
	 * index page first, so showPage(0) right after launch changes nothing.
	 */
	private int iCurrentPage = 0;
	private SlidingMenu smRightMenu;
	private Fragment mRightFrag;
	/**
	 * Built lazily on the first title-icon tap and set back to null when the popup's background is
	 * touched, so the next tap builds a fresh one.
	 */
	private PopupWindow popupWindow;
	private Context mContext;
	private TextView tvTitle;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the very first press always show the toast.
	 */
	private long exitTime = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Registers with AppManager so that AppExit in onKeyDown can close this activity along
		// with the others it tracks.
		AppManager.getAppManager().addActivity(this);
		
		int iScreenHeight = XinHuaApplication.SCREEN_HEIGHT;
		
		// Sets the behind (menu) view before setContentView, as SlidingFragmentActivity needs both
		// views in place before the menu is shown.
		initLeftMenuContent(savedInstanceState, iScreenHeight);
		setContentView(R.layout.content_frame);
		
		getSupportFragmentManager().beginTransaction()
        	.replace(R.id.content_frame, IndexPageContentFragment.newInstance(iScreenHeight, Constants.CHANNEL_ID_INDEX, 0))
        	.commit();
		
		// ShareSDK must be initialised before autoLogin, since a cached third-party source is
		// looked up through ShareSDK.getPlatform; onDestroy stops it again.
		ShareSDK.initSDK(getApplicationContext());
		
		initTitle();
		
		// Runs after initTitle so the title views already exist, though the login itself finishes
		// later on the task's callback.
		autoLogin();
		
		startPush();
	}
	
	/**
	 * Inflates the left popup and wires its four entries; each channel entry dismisses the popup
	 * and opens SubPageContentActivity2 with a single-channel description.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popup_left_menu, null, false);
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		
		// Child views with click listeners take their own touches first, so this fires for touches
		// on the popup's empty area; returning false leaves normal touch handling intact.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		
		ViewGroup layoutPic = (ViewGroup) popupWindow_view.findViewById(R.id.left_menu_pic);
		ViewGroup layoutTopic = (ViewGroup) popupWindow_view.findViewById(R.id.left_menu_topic);
		ViewGroup layoutVote = (ViewGroup) popupWindow_view.findViewById(R.id.left_menu_vote);
		ViewGroup layoutMain = (ViewGroup) popupWindow_view.findViewById(R.id.left_menu_main);
		
		// The main-page entry only closes the popup, because the index page is what onCreate
		// already shows.
		layoutMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		layoutPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				
				// 首页图片频道
				List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String,Object>>();
				// The channel list is flattened to a string with the List, Map and array toString
				// methods, so its exact text also depends on SubChannelDataStruct's toString; the
				// receiving activity must parse that same form.
				Map<String, Object> mData = new HashMap<String, Object>();
				SubChannelDataStruct[] sItem1 = new SubChannelDataStruct[] {
					new SubChannelDataStruct("图片", 1, Constants.CHANNEL_ID_PIC)
				};
				mData.put("title", "图片");
				mData.put("data", Arrays.deepToString(sItem1));
				lChannelInfo.add(mData);

				String strData = lChannelInfo.toString();

				// Title and data travel as plain string extras named title and data, matching the
				// keys used in the map above.
				Intent intent = new Intent();
				intent.setClass(mContext, SubPageContentActivity2.class);
				intent.putExtra("title", "图片");
				intent.putExtra("data", strData);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		// Same flow as the picture entry, only with the topic title and channel id.
		layoutTopic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				
				// 首页专题频道
				List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String,Object>>();
				Map<String, Object> mData = new HashMap<String, Object>();
				SubChannelDataStruct[] sItem1 = new SubChannelDataStruct[] {
					new SubChannelDataStruct("专题", 1, Constants.CHANNEL_ID_TOPIC)
				};
				mData.put("title", "专题");
				mData.put("data", Arrays.deepToString(sItem1));
				lChannelInfo.add(mData);

				String strData = lChannelInfo.toString();

				Intent intent = new Intent();
				intent.setClass(mContext, SubPageContentActivity2.class);
				intent.putExtra("title", "专题");
				intent.putExtra("data", strData);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		// Same flow as the picture entry, only with the vote title and channel id.
		layoutVote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// 首页投票频道
				List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String,Object>>();
				Map<String, Object> mData = new HashMap<String, Object>();
				SubChannelDataStruct[] sItem1 = new SubChannelDataStruct[] {
					new SubChannelDataStruct("投票", 1, Constants.CHANNEL_ID_VOTE)
				};
				mData.put("title", "投票");
				mData.put("data", Arrays.deepToString(sItem1));
				lChannelInfo.add(mData);

				String strData = lChannelInfo.toString();

				Intent intent = new Intent();
				intent.setClass(mContext, SubPageContentActivity2.class);
				intent.putExtra("title", "投票");
				intent.putExtra("data", strData);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}
	
	/**
	 * If a popup already exists it is dismissed and then reused by the caller's showAtLocation; a
	 * null one (never built, or nulled by the background-touch listener) is rebuilt first.
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}
	
	/**
	 * Despite its name this configures the right-hand sliding menu: it sets the behind layout,
	 * places the menu fragment and sets offset, fade and touch mode.
	 */
	private void initLeftMenuContent(Bundle savedInstanceState, int iHeight) {
		// set the Behind View
		setBehindContentView(R.layout.main_index_right_menu_content);
		// On a fresh start a new menu fragment is added; after a restore the FragmentManager has
		// already re-created it, so it is only looked up to avoid stacking a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mRightFrag = new MainIndexRightMenuFragment();
			t.replace(R.id.menu_frame_two, mRightFrag);
			t.commit();
		} else {
			mRightFrag = (MainIndexRightMenuFragment)this.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two);
		}

		// customize the SlidingMenu
		smRightMenu = getSlidingMenu();
		smRightMenu.setShadowWidth(0);
		smRightMenu.setShadowDrawable(R.drawable.shadow);
		smRightMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		smRightMenu.setFadeDegree(0.35f);
		smRightMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		
		getSlidingMenu().setBackgroundColor(getResources().getColor(R.color.app_leftmenu_bg_color));
		// The menu opens from the right and is dragged only from the screen margin, leaving
		// horizontal swipes in the content to the pages themselves.
		getSlidingMenu().setMode(SlidingMenu.RIGHT);  
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}
	
	private void initRightMenuContent() {
		// set the Behind View
		setBehindContentView(R.layout.main_index_right_menu_content);

		// customize the SlidingMenu
		getSlidingMenu().setMode(SlidingMenu.RIGHT);  
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);  
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);  
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);  
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}
	
	/**
	 * Must run after setContentView, because every findViewById here searches the content layout
	 * and would return null earlier.
	 */
	private void initTitle() {
		ImageView imgLeftTitle = (ImageView) findViewById(R.id.app_title_left_img);
		imgLeftTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getPopupWindow guarantees popupWindow is non-null before it is shown, anchored
				// at the left edge with no offset.
				getPopupWindow();
				popupWindow.showAtLocation(findViewById(R.id.left_menu_content), Gravity.LEFT, 0, 0);
			}
		});
		
		imgLeftTitle.setImageResource(R.drawable.home_mean);
		
		ImageView imgRightTitle = (ImageView) findViewById(R.id.app_title_right_img);
		imgRightTitle.setVisibility(View.VISIBLE);
		imgRightTitle.setImageResource(R.drawable.home_user);
		// The user icon opens or closes the right sliding menu.
		imgRightTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				smRightMenu.toggle();
			}
		});
		
		tvTitle = (TextView) findViewById(R.id.app_title_text);
		tvTitle.setText("首页");
		
		RelativeLayout relTitleContent = (RelativeLayout) findViewById(R.id.app_title_content);
		relTitleContent.setBackgroundResource(R.color.app_title_bgred);
		relTitleContent.setMinimumHeight(100);
	}
	
	// 根据点击的菜单项，显示对应的页面
	public void showPage(int iIndex, String strTitle) {
		// The menu is toggled before the guard below, so choosing the page already shown still
		// closes the menu without reloading the content.
		smRightMenu.toggle();
		
		switch (iIndex) {
		// Each case returns early if that page is current, otherwise records the index, sets the
		// title and, for indexes 0 to 3, replaces the content fragment; 4 to 8 only update the
		// index and title.
		case 0: {
			// 显示首页
			if (iCurrentPage == 0) {
				return;
			}
			
			iCurrentPage = 0;
			tvTitle.setText(strTitle);
			// Index 0 reloads the index channel through SubPageContentFragment using the screen
			// width, while onCreate used IndexPageContentFragment with the screen height.
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.content_frame, SubPageContentFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, 1, Constants.CHANNEL_ID_INDEX, 0))
			.commit();
			
			break;
		}
		
		case 1: {
			// 显示本地新闻页
			if (iCurrentPage == 1) {
				return;
			}
			
			iCurrentPage = 1;
			tvTitle.setText(strTitle);
			showLocalNewsPage();
			
			break;
		}
		
		case 2: {
			// 显示政务中心页
			if (iCurrentPage == 2) {
				return;
			}
			
			iCurrentPage = 2;
			tvTitle.setText(strTitle);
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.content_frame, new GovMainContainerFragment())
			.commit();
			
			break;
		}
		case 3: {
			// 显示人在线页
			if (iCurrentPage == 3) {
				return;
			}
			
			iCurrentPage = 3;
			tvTitle.setText(strTitle);
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.content_frame, new PeopleMainFragment())
			.commit();
			
			break;
		}
		// Indexes 4 to 8 and any other value leave the content frame as it was.
		case 4: {
			if (iCurrentPage == 4) {
				return;
			}
			
			iCurrentPage = 4;
			tvTitle.setText(strTitle);
			break;
		}
		case 5: {
			if (iCurrentPage == 5) {
				return;
			}
			
			iCurrentPage = 5;
			tvTitle.setText(strTitle);
			break;
		}
		case 6: {
			if (iCurrentPage == 6) {
				return;
			}
			
			iCurrentPage = 6;
			tvTitle.setText(strTitle);
			break;
		}
		case 7: {
			if (iCurrentPage == 7) {
				return;
			}
			
			iCurrentPage = 7;
			tvTitle.setText(strTitle);
			break;
		}
		case 8: {
			if (iCurrentPage == 8) {
				return;
			}
			
			iCurrentPage = 8;
			tvTitle.setText(strTitle);
			break;
		}
		default:
			break;
		}
	}
	
	// 显示本地新闻页
	private void showLocalNewsPage() {
		// Builds three channel groups, each a map of title and data, and hands the whole list as
		// one string to FirstLevelFragment; the second and third groups reuse one channel, and the
		// third adds an entry built from a URL string.
		List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String,Object>>();
		Map<String, Object> mData = new HashMap<String, Object>();
		SubChannelDataStruct[] sItem1 = new SubChannelDataStruct[3];
		mData.put("title", "测试1");
		mData.put("data", Arrays.deepToString(sItem1));
		lChannelInfo.add(mData);
		
		Map<String, Object> mData1 = new HashMap<String, Object>();
		SubChannelDataStruct[] sItem2 = new SubChannelDataStruct[] {
			new SubChannelDataStruct("测试2", 1, 424)
		};
		mData1.put("title", "测试2");
		mData1.put("data", Arrays.deepToString(sItem2));
		lChannelInfo.add(mData1);
		
		Map<String, Object> mData2 = new HashMap<String, Object>();
		SubChannelDataStruct[] sItem3 = new SubChannelDataStruct[] {
			new SubChannelDataStruct("测试2", 1, 424),
			new SubChannelDataStruct("测试2", 0, "http://www.baidu.com")
		};
		mData2.put("title", "测试2");
		mData2.put("data", Arrays.deepToString(sItem3));
		lChannelInfo.add(mData2);
		
		// The list's toString is the only form passed on, so FirstLevelFragment must parse exactly
		// this text.
		String strData = lChannelInfo.toString();
		
		 getSupportFragmentManager().beginTransaction()
	        	.replace(R.id.content_frame, FirstLevelFragment.newInstance(strData, 0))
	        	.commit();
	}
	
	/**
	 * Back closes an open menu first; otherwise two presses within 2000 ms exit the app, and all
	 * back presses are consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			if(smRightMenu.isMenuShowing()){
				smRightMenu.toggle();
			} else{
				// Example: a press at t shows the toast and stores t; a press at t+1500 exits,
				// while one at t+2500 shows the toast again and stores the new time.
				if ((System.currentTimeMillis() - exitTime) > 2000) {  
		            Toast.makeText(getApplicationContext(), "再按一次退出程序",  
		                    Toast.LENGTH_SHORT).show();                                  
		            exitTime = System.currentTimeMillis();  
		        } else {  
		        	AppManager.getAppManager().AppExit();
		        }
			}

			return true;
		} 
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shared by both login tasks; code 1 with a numeric status of 1 counts as success, and any
	 * other code or status is ignored without a message.
	 */
	private INotifyCommon loginListener = new INotifyCommon() {
		
		@Override
		public void notifyChange(Map<String, Object> map, int iResultCode) {
			if (iResultCode == 1) {
				// A missing status throws NullPointerException and a non-numeric one throws
				// NumberFormatException, as nothing here catches either.
				int iStatus = Integer.parseInt(map.get("status").toString());
				if (iStatus == 1) {
					parseUserInfo(map);
					UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
					
					// The user singleton is filled before the broadcast, so receivers that read it
					// on the login action already see the new user.
					sendLoginBroadcast();
					// 自动登录完成之后，提示欢迎
					Toast.makeText(mContext, userInfo.strNickName + ",欢迎回来", 1000).show();
				}
			}
		}
	};
	
	/**
	 * Reads the cached source, name and password from shared preferences and passes them on; which
	 * are used depends on the source.
	 */
	private void autoLogin() {
		BasicCache basicCache = BasicCache.getInstance(mContext);
		String strSource = basicCache.ReadSharedPreferences(Constants.CACHE_USER_SOURCE);
		String strUserName = basicCache.ReadSharedPreferences(Constants.CACHE_USER_NAME);
		String strUserPass = basicCache.ReadSharedPreferences(Constants.CACHE_USER_PASS);
		
		startLogin(strSource, strUserName, strUserPass);
	}
	
	/**
	 * An empty or missing source means nobody was logged in last time, so nothing happens; "self"
	 * needs both a name and a password before the account task runs.
	 */
	private void startLogin(String strUserSource, String strUserName, String strUserPass) {
		// 如果上次没有记录用户登录信息，则不进行自动登录操作
		if (strUserSource == null || strUserSource.length() == 0) {
			return;
		}
		
		if (strUserSource.equals("self")) {
			if (strUserName == null || strUserName.length() == 0 || strUserPass == null || strUserPass.length() == 0) {
				return;
			}
			
			DeviceInfo deviceInfo = new DeviceInfo(mContext);
			String strDeviceToken = deviceInfo.getAid();
			UserLoginTask userLoginTask = new UserLoginTask(loginListener, strUserName, strUserPass, strDeviceToken);
			userLoginTask.execute();
		} else if(strUserSource.equals("WeChat")) {
			BasicCache basicCache = BasicCache.getInstance(mContext);
			final String strOpenId = basicCache.ReadSharedPreferences(Constants.CACHE_WECHAT_OPENID);
			startLogin3rd(strOpenId, "WeChat", "");

		} else {
			// Any other source is taken as a ShareSDK platform name, and login runs only if that
			// platform still holds a valid authorisation.
			Platform weibo = ShareSDK.getPlatform(mContext, strUserSource);
			if (weibo != null && weibo.isValid()) {
				String strUserId = weibo.getDb().getUserId();
				String strWeiboName = weibo.getDb().getUserName();
				startLogin3rd(strUserId, weibo.getName(), strWeiboName);
			}
		}
	}
	
	/**
	 * Sends the platform user id, platform name and nickname together with the device id from
	 * DeviceInfo.getAid to the third-party login task.
	 */
	private void startLogin3rd(String strUserId, String strPlatform, String strUserNick) {
		DeviceInfo deviceInfo = new DeviceInfo(mContext);
		String strDeviceToken = deviceInfo.getAid();
		UserLogin3rdTask userLoginTask = new UserLogin3rdTask(loginListener, strPlatform, strUserId, strUserNick, strDeviceToken);
		userLoginTask.execute();
	}
	
	/**
	 * Every field is read with toString, so a response missing any of these keys throws
	 * NullPointerException, and a non-numeric userid throws NumberFormatException.
	 */
	private void parseUserInfo(Map<String, Object> mUserInfo) {
		String strRealName = mUserInfo.get("realname").toString();
		String strNickName = mUserInfo.get("nickname").toString();
		String strPhone = mUserInfo.get("phone").toString();
		String strEmail = mUserInfo.get("email").toString();
		String strUserId = mUserInfo.get("userid").toString();
		String strUserToken = mUserInfo.get("logintoken").toString();
		String strUserHead = mUserInfo.get("avatar").toString();
		String strUserSex = mUserInfo.get("sex").toString();
		String strSource = mUserInfo.get("source").toString();
		
		UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
		// The numeric user id and login token are set first, then the profile fields on the same
		// singleton.
		userInfo.loginUser(Integer.parseInt(strUserId), strUserToken);
		userInfo.setUserInfo(strSource, strNickName, strRealName, strPhone, strEmail, strUserHead, strUserSex);
	}
	
	/**
	 * Announces a completed login under the com.sydevo.xinhua.login action, to any receiver
	 * registered for it.
	 */
	private void sendLoginBroadcast() {
		Intent intent = new Intent();
		//设置Intent的Action属性
		intent.setAction("com.sydevo.xinhua.login");
		//发送广播
		this.sendBroadcast(intent);
	}
	
	/**
	 * Registers the device with the push manager, then starts its service, both on the application
	 * context so they are not tied to this activity.
	 */
	private void startPush() {
		Context context = getApplicationContext();
		// 注册信鸽的接口
		XGPushManager.registerPush(context);
		// 开启信鸽的推送服务
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);

	}
	
	/**
	 * Replaces the stored intent so later getIntent calls see the one that brought the activity
	 * back, not the one that first created it.
	 */
	@Override  
	protected void onNewIntent(Intent intent) {  
		   super.onNewIntent(intent);  
		   setIntent(intent);
	}  
	
	/**
	 * Stops ShareSDK, pairing with the initSDK call in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK();
	}
}
