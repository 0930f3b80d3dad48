/*
 * Signs the user in either with typed credentials through UserLoginTask or with a third-party
 * account through UserLogin3rdTask, both reporting to loginListener. Third-party identities come
 * from ShareSDK platforms (QQ, WeChat, Sina Weibo, Tencent Weibo), either from stored
 * authorization or via authListener after authorize(), or from a WeChat code broadcast caught by
 * LoginReceiver and exchanged through WeChatUtils. On success the reply fills the
 * UserInfoDataStruct singleton, BasicCache gets the credentials or source, a
 * "com.sydevo.xinhua.login" broadcast goes out and the activity finishes with RESULT_OK. The
 * running task is kept in one field so onDestroy can cancel it.
 */
package com.sydevo.xinhua.user.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sydevo.lechang.R;
import com.sydevo.lechang.wxapi.WeChatUtils;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.asynctask.PortalPostTask;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.user.asynctask.UserLogin3rdTask;
import com.sydevo.xinhua.user.asynctask.UserLoginTask;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	// 共享变量
	private Context mContext;

	// 控件变量
	private ProgressDialog pbUserLogin;
	private TextView tvTitle;
	private TextView tvUserName, tvUserPass;
	private TextView tvRegister, tvLogin, tvForgetPass;

	// 异步处理类
	private PortalPostTask userLoginTask;

	/**
	 * Created lazily on the first WeChat tap in checkWeiXin.
	 */
	private IWXAPI mWeixinAPI;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private LoginReceiver loginReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		mContext = this;

		initView();
		initProgressBar();
		// Runs after initView and initProgressBar because it fills the text fields and may call
		// startLogin, which shows pbUserLogin.
		initStartParam();
		// The receiver is registered last, after the views it updates through startLogin3rd exist.
		initReceiver();
	}

	private void initView() {
		initTitle();
		initContent();
	}

	private void initTitle() {
		// 设置标题内容
		ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText("登录");

		ImageView imgRight = (ImageView) findViewById(R.id.app_title_activity_right_img);
		imgRight.setVisibility(View.GONE);

		tvUserName = (TextView) findViewById(R.id.login_user_name);
		tvUserPass = (TextView) findViewById(R.id.login_user_pass);
		tvRegister = (TextView) findViewById(R.id.login_register);
		tvLogin = (TextView) findViewById(R.id.login_btn);
		tvForgetPass = (TextView) findViewById(R.id.login_forget_pass);

		tvRegister.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvForgetPass.setOnClickListener(this);
	}

	private void initContent() {
		ImageView imgQQLogin = (ImageView) findViewById(R.id.login_user_qq);
		imgQQLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the platform has no valid stored authorization, authorize() is started and
				// authListener.onComplete begins the login; otherwise the stored user id and name
				// are sent at once.
				Platform platQQ = ShareSDK.getPlatform(mContext,
						QQ.NAME);
				platQQ.setPlatformActionListener(authListener);
				if (!platQQ.isValid()) {
					platQQ.authorize();
				} else {
					String strUserID = platQQ.getDb().getUserId();
					String strUserName = platQQ.getDb().getUserName();
					String strUserHead = platQQ.getDb().getUserIcon();
					startLogin3rd(strUserID, platQQ.getName(),
							strUserName);
				}
			}
		});

		ImageView imgWXLogin = (ImageView) findViewById(R.id.login_user_wechat);
		imgWXLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The WeChat path only proceeds when checkWeiXin reports that the app is
				// installed.
				if (checkWeiXin()) {
					Platform platWeixin = ShareSDK.getPlatform(mContext,
							Wechat.NAME);
					platWeixin.setPlatformActionListener(authListener);
					if (!platWeixin.isValid()) {
						platWeixin.authorize();
					} else {
						String strUserID = platWeixin.getDb().getUserId();
						String strUserName = platWeixin.getDb().getUserName();
						String strUserHead = platWeixin.getDb().getUserIcon();
						startLogin3rd(strUserID, platWeixin.getName(),
								strUserName);
					}
				}
			}
		});

		ImageView imgSinaLogin = (ImageView) findViewById(R.id.login_user_sina);
		imgSinaLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same authorize-or-reuse flow as QQ, for Sina Weibo.
				Platform platSina = ShareSDK.getPlatform(mContext,
						SinaWeibo.NAME);
				platSina.setPlatformActionListener(authListener);
				if (!platSina.isValid()) {
					platSina.authorize();
				} else {
					String strUserID = platSina.getDb().getUserId();
					String strUserName = platSina.getDb().getUserName();
					String strUserHead = platSina.getDb().getUserIcon();
					startLogin3rd(strUserID, platSina.getName(),
							strUserName);
				}
			}
		});

		ImageView imgTTLogin = (ImageView) findViewById(R.id.login_user_tt);
		imgTTLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same authorize-or-reuse flow, for Tencent Weibo.
				Platform platTencentWeibo = ShareSDK.getPlatform(mContext,
						TencentWeibo.NAME);
				platTencentWeibo.setPlatformActionListener(authListener);
				if (!platTencentWeibo.isValid()) {
					platTencentWeibo.authorize();
				} else {
					String strUserID = platTencentWeibo.getDb().getUserId();
					String strUserName = platTencentWeibo.getDb().getUserName();
					String strUserHead = platTencentWeibo.getDb().getUserIcon();
					startLogin3rd(strUserID, platTencentWeibo.getName(),
							strUserName);
				}
			}
		});
	}

	/**
	 * Registers the app id on every call, then returns false after a toast when WeChat is not
	 * installed.
	 */
	private Boolean checkWeiXin() {
		Boolean bResult = true;

		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(this,
					XinHuaApplication.WX_APPID, false);
		}

		mWeixinAPI.registerApp(XinHuaApplication.WX_APPID);
		if (!mWeixinAPI.isWXAppInstalled()) {
			Toast.makeText(mContext, "未安装应用", 2000).show();

			bResult = false;
		}

		return bResult;
	}

	/**
	 * Launch extras take priority over the cache: with extras the fields take "login_user_name"
	 * and "login_user_pass", and "login_auto" true starts a login at once; without extras both
	 * fields are prefilled from the cached name and password.
	 */
	private void initStartParam() {
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			String strUserName = intent.getStringExtra("login_user_name");
			String strUserPass = intent.getStringExtra("login_user_pass");
			Boolean bAutoStart = intent.getBooleanExtra("login_auto", false);

			tvUserName.setText(strUserName);
			tvUserPass.setText(strUserPass);

			if (bAutoStart) {
				startLogin();
			}
		} else {
			BasicCache basicCache = BasicCache.getInstance(mContext);
			String strUserName = basicCache
					.ReadSharedPreferences(Constants.CACHE_USER_NAME);
			String strUserPass = basicCache
					.ReadSharedPreferences(Constants.CACHE_USER_PASS);

			tvUserName.setText(strUserName);
			tvUserPass.setText(strUserPass);
		}
	}

	/**
	 * Must run after parseUserInfo, since it reads the singleton that parseUserInfo fills.
	 */
	private void writeUserInfo() {
		BasicCache basicCache = BasicCache.getInstance(mContext);
		UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();

		// For source "self", the server's email becomes the cached user name and the typed
		// password is cached; other sources write only the source, leaving any earlier cached name
		// and password in place.
		if (userInfo.strUserSource.equals("self")) {
			String strUserName = userInfo.strEmail;
			String strUserPass = tvUserPass.getText().toString();
			basicCache.WriteSharedPreferences(Constants.CACHE_USER_SOURCE,
					"self");
			basicCache.WriteSharedPreferences(Constants.CACHE_USER_NAME,
					strUserName);
			basicCache.WriteSharedPreferences(Constants.CACHE_USER_PASS,
					strUserPass);
		} else {
			basicCache.WriteSharedPreferences(Constants.CACHE_USER_SOURCE,
					userInfo.strUserSource);
		}
	}

	private void initProgressBar() {
		// Show and dismiss at once so the dialog exists for later show and dismiss calls.
		pbUserLogin = ProgressDialog.show(this, "", "正在登录，请稍等！");
		pbUserLogin.setCancelable(true);
		pbUserLogin.dismiss();
	}

	@Override
	public void onClick(View view) {
		// Registration uses request code 0, which onActivityResult answers by rereading the start
		// parameters; forgot-password is started without a result.
		if (view == tvRegister) {
			Intent intent = new Intent();
			intent.setClass(mContext, RegisterActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else if (view == tvLogin) {
			startLogin();
		} else if (view == tvForgetPass) {
			Intent intent = new Intent();
			intent.setClass(mContext, ForgetPasswordActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}

	private void startLogin() {
		String strUserName = tvUserName.getText().toString();
		String strUserPass = tvUserPass.getText().toString();
		if (strUserName == null || strUserName.length() == 0) {
			Toast.makeText(mContext, "用户名错误", 1000).show();
		} else if (strUserPass == null || strUserPass.length() == 0) {
			Toast.makeText(mContext, "请检查密码", 1000).show();
		} else {
			// The device id from DeviceInfo.getAid goes with every login request, typed or
			// third-party.
			String strDeviceToken = new DeviceInfo(mContext).getAid();
			userLoginTask = new UserLoginTask(loginListener, strUserName,
					strUserPass, strDeviceToken);
			userLoginTask.execute();
			pbUserLogin.show();
		}
	}

	private void startLogin3rd(String strUserID, String strPlatform,
			String strUserNick) {
		String strDeviceToken = new DeviceInfo(mContext).getAid();

		// The task takes the platform before the user id, the reverse of this method's parameter
		// order.
		userLoginTask = new UserLogin3rdTask(loginListener,
				strPlatform, strUserID, strUserNick, strDeviceToken);
		userLoginTask.execute();
		pbUserLogin.show();
	}

	private PlatformActionListener authListener = new PlatformActionListener() {
		// Called once authorize() succeeds; the platform's stored id and name are then used just
		// as for an already valid authorization. Cancel and error do nothing, so no dialog or
		// toast appears.
		@Override
		public void onComplete(Platform platform, int status,
				HashMap<String, Object> data) {
			String strUserID = platform.getDb().getUserId();
			String strUserName = platform.getDb().getUserName();
			startLogin3rd(strUserID, platform.getName(), strUserName);
		}

		@Override
		public void onCancel(Platform platform, int status) {
		}

		@Override
		public void onError(Platform platform, int status, Throwable error) {
		}
	};

	// 异步处理返回接口
	@SuppressWarnings("unchecked")
	private INotifyCommon loginListener = new INotifyCommon() {
		@Override
		public void notifyChange(Map<String, Object> mObj, int iStatus) {
			pbUserLogin.dismiss();
			// iStatus 1 means the request completed; the server's "status" must then parse to 1
			// for success, unlike the forgot-password reply where 0 means success.
			if (iStatus == 1) {
				int nStatus = Integer.parseInt(mObj.get("status").toString());
				if (nStatus != 1) {
					Toast.makeText(mContext, "登录失败", 1000).show();
				} else {
					// Order matters: parseUserInfo fills the singleton that writeUserInfo then
					// reads, and returnBack finishes the activity last.
					parseUserInfo(mObj);
					writeUserInfo();
					Toast.makeText(mContext, "登录成功", 1000).show();
					returnBack();
				}
			} else {
				Toast.makeText(mContext, "登录失败", 1000).show();
			}
		}
	};

	/**
	 * All nine keys must be present, and "userid" must parse as an int; loginUser stores id and
	 * token, setUserInfo stores the rest in the order source, nickname, real name, phone, email,
	 * avatar, sex.
	 */
	private void parseUserInfo(Map<String, Object> mUserInfo) {
		String strRealName = mUserInfo.get("realname").toString();
		String strNickName = mUserInfo.get("nickname").toString();
		String strPhone = mUserInfo.get("phone").toString();
		String strEmail = mUserInfo.get("email").toString();
		String strUserId = mUserInfo.get("userid").toString();
		String strUserToken = mUserInfo.get("logintoken").toString();
		String strUserHead = mUserInfo.get("avatar").toString();
		String strSex = mUserInfo.get("sex").toString();
		String strSource = mUserInfo.get("source").toString();

		UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
		userInfo.loginUser(Integer.parseInt(strUserId), strUserToken);
		userInfo.setUserInfo(strSource, strNickName, strRealName, strPhone,
				strEmail, strUserHead, strSex);
	}

	private void returnBack() {
		// The broadcast goes out before finishing so other screens can react to the new login.
		sendLoginBroadcast();

		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored entirely, including the super call.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 0:
				// Rereads this activity's own launch intent or, without extras, the cache.
				initStartParam();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (userLoginTask != null) {
			userLoginTask.cancel(true);
			userLoginTask = null;
		}
		// Always non-null here, since initProgressBar runs in onCreate.
		if (pbUserLogin.isShowing()) {
			pbUserLogin.dismiss();
		}
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	// 发送登录消息
	private void sendLoginBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.sydevo.xinhua.login");// 广播的动作
		sendBroadcast(intent);
	}

	private void initReceiver() {
		final IntentFilter ifi = new IntentFilter();
		ifi.addAction("com.sydevo.xinhua.wechat");
		loginReceiver = new LoginReceiver();
		// Only senders holding the "com.sydevo.lechang.permission.WECHAT_LOGIN" permission can
		// deliver this broadcast to the receiver.
		mContext.registerReceiver(loginReceiver, ifi, "com.sydevo.lechang.permission.WECHAT_LOGIN", null);
	}

	private class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals("com.sydevo.xinhua.wechat")) {
					Bundle extras = intent.getExtras();
					int nResult = extras.getInt("result");
					// A "result" of 0 means the "code" extra holds an authorization code to
					// exchange; any other value means "code" carries text that is shown as a
					// toast.
					if (nResult == 0) {
						String strCode = extras.getString("code");
						getUserInfo(strCode);
					} else {
						String strMsg = extras.getString("code");
						Toast.makeText(mContext, strMsg, 1000).show();
					}
				}
			}
		}
	}

	// 获取微信用户信息
	private void getUserInfo(String strCode) {
		// Exchanges the code through the shared WeChatUtils; a non-null openid is cached and used
		// as the user id for a "WeChat" third-party login, while a null openid ends the flow
		// silently.
		XinHuaApplication.weUtils.getUserInfo(strCode, new WeChatUtils.WechatUserCallback() {
			@Override
			public int getUserInfo(String strOpenid, String strUserName) {
				if (strOpenid != null) {
					BasicCache basicCache = BasicCache.getInstance(mContext);
					basicCache.WriteSharedPreferences(
							Constants.CACHE_WECHAT_OPENID, strOpenid);
					startLogin3rd(strOpenid, "WeChat", strUserName);
				}
				return 0;
			}
		});
	}
}
