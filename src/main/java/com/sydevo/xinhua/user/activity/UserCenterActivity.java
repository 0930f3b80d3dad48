/*
 * Shows the current user from the shared UserInfoDataStruct instance and re-reads it on every
 * resume. It opens the profile and password editors with a slide animation. Logout clears the
 * in-memory user and the saved credentials, announces the logout by broadcast and closes the page.
 */
package com.sydevo.xinhua.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;

/**
 * 个人中心：显示登录用户的昵称和头像，进入编辑资料、修改密码，注销登录
 */
public class UserCenterActivity extends BaseActivity implements OnClickListener {

	private Context mContext;
	private ImageView imgUserHead;
	private TextView tvNickName;
	private TextView tvEditProfile, tvEditPass, tvLogout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_center_activity);
		// Saved so that the listeners and helper methods can use this activity as their context.
		mContext = this;
		initView();
	}

	private void initView() {
		ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The back button leaves with the same reverse animation as logout.
				finishActivity();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText("个人中心");
		ImageView imgMore = (ImageView) findViewById(R.id.app_title_activity_right_img);
		// This page has no action on the right, so the shared title bar's right icon is hidden.
		imgMore.setVisibility(View.GONE);

		imgUserHead = (ImageView) findViewById(R.id.user_center_head);
		tvNickName = (TextView) findViewById(R.id.user_center_nickname);
		tvEditProfile = (TextView) findViewById(R.id.user_center_edit_profile);
		tvEditPass = (TextView) findViewById(R.id.user_center_edit_pass);
		tvLogout = (TextView) findViewById(R.id.user_center_logout);
		// All three rows share this activity's onClick, which tells them apart by comparing the
		// view references.
		tvEditProfile.setOnClickListener(this);
		tvEditPass.setOnClickListener(this);
		tvLogout.setOnClickListener(this);
	}

	// 每次回到本页（如编辑资料后）刷新昵称和头像
	@Override
	protected void onResume() {
		super.onResume();
		UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
		tvNickName.setText(userInfo.strNickName);
		// The head image is loaded by URL into the view; the nickname is set from the same
		// instance just before.
		XinHuaApplication.imageLoader.displayImage(userInfo.strUserHead, imgUserHead);
	}

	@Override
	public void onClick(View view) {
		if (view == tvEditProfile) {
			startDetail(UserCenterEditProfileActivity.class);
		} else if (view == tvEditPass) {
			startDetail(UserCenterResetPassActivity.class);
		} else if (view == tvLogout) {
			logout();
		}
	}

	private void startDetail(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(mContext, cls);
		startActivity(intent);
		// The transition has to be set right after startActivity to apply to this launch.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	// 注销：清空登录数据、保存的密码和登录来源（不再自动登录），发送注销广播后关闭本页
	private void logout() {
		// The in-memory user is cleared first, so code that reacts to the broadcast already sees
		// isLogin() return false.
		UserInfoDataStruct.getInstance().logoutUser();
		BasicCache.getInstance(mContext).WriteSharedPreferences(Constants.CACHE_USER_PASS, "");
		BasicCache.getInstance(mContext).WriteSharedPreferences(Constants.CACHE_USER_SOURCE, "");
		Toast.makeText(mContext, "注销成功", 1000).show();

		Intent intent = new Intent();
		// Other components that register for this action string hear about the logout.
		intent.setAction("com.sydevo.xinhua.logout");
		sendBroadcast(intent);
		finishActivity();
	}

	private void finishActivity() {
		finish();
		// Uses the opposite pair of animations to the one startDetail uses.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
