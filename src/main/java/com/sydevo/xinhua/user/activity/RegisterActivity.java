/*
 * Collects sign-up fields, checks them locally and hands them to UserRegisterTask, whose outcome
 * comes back through registerListener. One progress dialog is created in onCreate and hidden at
 * once, shown when a task starts, and dismissed when the callback fires or the activity is
 * destroyed. On a successful status the email and password are written to BasicCache before the
 * activity returns RESULT_OK and closes. The gender rows only flip their images and iSexType,
 * which is read when the task is built.
 */
package com.sydevo.xinhua.user.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.user.asynctask.UserRegisterTask;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;

import java.util.Map;

public class RegisterActivity extends BaseActivity implements OnClickListener{

	private TextView tvUsername;
	private TextView tvPassword;
	private TextView tvPasswordConfirm;
	private TextView tvName;
	private TextView tvMobile;
	private TextView tvEmail;
	private TextView tvAnswer;
	private TextView tvRegister;
	
	/**
	 * Gender code sent as a string: 1 after the male row is tapped, 0 after the female row; it
	 * starts at 0, so a user who never taps either row is sent as 0.
	 */
	private int iSexType = 0;
	
	private Context mContext;
	private ProgressDialog pbUserRegister;
	private UserRegisterTask userRegisterTask;
	
	/**
	 * Callback for UserRegisterTask. result 1 means the request completed and map carries a
	 * "status" entry, and only status 1 counts as registered; any other result is an error path
	 * where map may be null, so the null check picks between the server "message" and a generic
	 * retry toast.
	 */
	private INotifyCommon registerListener = new INotifyCommon() {
		
		@Override
		public void notifyChange(Map<String, Object> map, int result) {
			// Dismissed before any branching so the dialog closes on every outcome, including the
			// null-map path.
			pbUserRegister.dismiss();
			if (result == 1) {
				// Read through toString and parseInt, so the status may arrive as a number or as
				// text such as "1".
				int iStatus = Integer.parseInt(map.get("status").toString());
				if (iStatus != 1) {
					Toast.makeText(mContext, "注册失败", 1000).show();
				}else {
					Toast.makeText(mContext, "注册成功,请登录", 1000).show();
					// Runs before finish so the cache already holds the email and password when
					// RESULT_OK reaches the calling activity.
					writeUserInfo();			
					setResult(RESULT_OK);
					finish();	
			    	overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);		
				}
				
			}else {
				if (map != null) {
					String strResult = map.get("message").toString();
					Toast.makeText(mContext, "注册失败:"+strResult, 1000).show();
				}else {
					Toast.makeText(mContext, "注册异常，请重试", 1000).show();
				}		
			}
		}
	};
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_register_activity);
		
		getIntent();
		mContext = this;
		initView();
		initProgressBar();
	}
	
	private void initView(){
		initTitle();
		initContent();
	}
	
	private void initTitle(){
		ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
		    	overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText("注册");
		
		ImageView imgMore = (ImageView) findViewById(R.id.app_title_activity_right_img);		
		imgMore.setVisibility(View.GONE);
	}
	
	private void initContent(){
		tvUsername = (TextView) findViewById(R.id.user_register_activity_textedit_user_name);
		tvPassword = (TextView) findViewById(R.id.user_register_activity_textedit_password);
		tvPasswordConfirm = (TextView) findViewById(R.id.user_register_activity_textedit_password_confirm);
		tvName = (TextView) findViewById(R.id.user_register_activity_textedit_name);
		tvMobile = (TextView) findViewById(R.id.user_register_activity_textedit_mobile);
		tvEmail = (TextView) findViewById(R.id.user_register_activity_textedit_email);
		tvAnswer = (TextView) findViewById(R.id.user_register_activity_textedit_answer);
		tvRegister = (TextView) findViewById(R.id.register_btn);
		
		LinearLayout linearSelectMale = (LinearLayout) findViewById(R.id.user_register_activity_gender_select_male);
		linearSelectMale.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView imgMaleResult = (ImageView) findViewById(R.id.user_register_activity_gender_select_male_result);
				ImageView imgFemaleResult = (ImageView) findViewById(R.id.user_register_activity_gender_select_female_result);
				
				imgMaleResult.setImageResource(R.drawable.register_sex_select);
				imgFemaleResult.setImageResource(R.drawable.register_sex_unselect);
				iSexType = 1;
			}
		});
		
		LinearLayout linearSelectFemale = (LinearLayout) findViewById(R.id.user_register_activity_gender_select_female);
		linearSelectFemale.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView imgMaleResult = (ImageView) findViewById(R.id.user_register_activity_gender_select_male_result);
				ImageView imgFemaleResult = (ImageView) findViewById(R.id.user_register_activity_gender_select_female_result);
				
				imgMaleResult.setImageResource(R.drawable.register_sex_unselect);
				imgFemaleResult.setImageResource(R.drawable.register_sex_select);
				iSexType = 0;
			}
		});
		
		tvRegister.setOnClickListener(this);
		
	}
	
	/**
	 * Stores the email field's text under CACHE_USER_NAME and the password field's text under
	 * CACHE_USER_PASS, reading the views at callback time rather than values captured when the
	 * task started.
	 */
	private void writeUserInfo(){
		BasicCache basicCache = BasicCache.getInstance(mContext);
		String strUserEmail = tvEmail.getText().toString();
		String strUserPass = tvPassword.getText().toString();
		basicCache.WriteSharedPreferences(Constants.CACHE_USER_NAME, strUserEmail);
		basicCache.WriteSharedPreferences(Constants.CACHE_USER_PASS, strUserPass);
	}
	
	private void initProgressBar(){
		// ProgressDialog.show both creates and displays the dialog, so it is dismissed right away;
		// the same instance is later reused by show() in startRegister and dismiss() in the
		// callback. Being cancelable, the back key can hide it while the task keeps running.
		pbUserRegister = ProgressDialog.show(this, "", "正在注册，请稍等！");
		pbUserRegister.setCancelable(true);
		pbUserRegister.dismiss();
	}
	
	/**
	 * Checks fields in a fixed order and stops at the first failure with a single toast: login
	 * name non-empty, password at least 4 characters, confirmation equal, mobile non-empty, email
	 * non-empty. The name field is never checked and may be sent empty. Example: password "abc"
	 * fails the length check before the mismatch check is reached.
	 */
	private void startRegister(){
		String strUsername = tvUsername.getText().toString();
		String strPassword = tvPassword.getText().toString();
		String strPasswordConfirm = tvPasswordConfirm.getText().toString();
		String strName = tvName.getText().toString();
		String strMobile = tvMobile.getText().toString();
		String strEmail = tvEmail.getText().toString();
		if (strUsername == null || strUsername.length() == 0) {
			Toast.makeText(mContext, "登录名错误", 1000).show();
			return;
		}
		
		if (strPassword == null || strPassword.length() < 4) {
			Toast.makeText(mContext, "请检查密码", 1000).show();
			return;
		}
		if (!strPassword.equals(strPasswordConfirm)) {	
			Toast.makeText(mContext, "两次密码输入不一致", 1000).show();
			return;
		}
		if (strMobile == null || strMobile.length() == 0) {
			Toast.makeText(mContext, "请输入手机号", 1000).show();
			return;
		}
		
		if (strEmail == null || strEmail.length() == 0) {
			Toast.makeText(mContext, "请输入邮箱", 1000).show();
			return;
		}
		
		// The final argument is always an empty string, and tvAnswer's text is never read. A
		// second tap replaces userRegisterTask with a new task, so onDestroy can cancel only the
		// latest one.
		userRegisterTask = new UserRegisterTask(registerListener,strUsername,strPassword,strName,String.valueOf(iSexType),strMobile,strEmail,"");
		userRegisterTask.execute();
		// Shown after execute so the dialog covers the request in flight until registerListener
		// dismisses it.
		pbUserRegister.show();
	}
	
	@Override
	public void onClick(View view) {
		// Only the register button is wired to this listener; the gender rows and the back image
		// have their own.
		if (view == tvRegister) {
			startRegister();
		}
	}
	
	/**
	 * Cancels the latest task with interruption allowed and drops the reference, then hides the
	 * dialog if it is still showing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (userRegisterTask != null) {
			userRegisterTask.cancel(true);
			userRegisterTask = null;
		}	
		if (pbUserRegister.isShowing()) {
			pbUserRegister.dismiss();
		}
		this.finish();
    	overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}
	
	

}
