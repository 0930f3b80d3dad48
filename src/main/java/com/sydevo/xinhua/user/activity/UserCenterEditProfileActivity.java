/*
 * Shows the signed-in user's profile from the UserInfoDataStruct singleton, lets the user edit
 * nickname, real name, phone and gender, and submits the edits through UserModifyTask. On a
 * successful callback the singleton is updated from the returned map, a broadcast with action
 * com.sydevo.xinhua.login is sent, and the activity closes with RESULT_OK. setData must run after
 * initContent because it writes into the text views and gender images that initContent looks up.
 * Email is displayed only for accounts whose source is "self" and is never submitted.
 */
package com.sydevo.xinhua.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.user.asynctask.UserModifyTask;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;

import java.util.Map;

public class UserCenterEditProfileActivity extends BaseActivity {

	private TextView tvNickName;
	private TextView tvRealName;
	private TextView tvUserPhone;
	private TextView tvUserEmail;
	
	/**
	 * 1 for male, 0 for female; setData first sets it from the stored profile and each gender tap
	 * overwrites it, so the submitted value is the last one chosen.
	 */
	private int iSexType = 0;
	private Context mContext;
	
	/**
	 * result 1 means success, and mData must then hold "real", "nick" and "phone". The steps run
	 * in order, update singleton, broadcast, finish, so anything rereading the singleton after the
	 * broadcast already sees the new values. On failure the screen stays open with the edits
	 * intact.
	 */
	private INotifyCommon modifyListener = new INotifyCommon() {
		
		@Override
		public void notifyChange(Map<String, Object> mData, int result) {
			if (result == 1) {
				Toast.makeText(mContext, "修改成功！", 2000).show();
				updateLoginUserInfo(mData);
				sendUpdateBroadcast();
				finishActivity();
			}else {
				Toast.makeText(mContext, "修改失败，请重试！", 2000).show();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_center_edit_profile);
		mContext = this;
		initView();
		setData();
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
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText("编辑资料");
		ImageView imgMore = (ImageView) findViewById(R.id.app_title_activity_right_img);		
		imgMore.setVisibility(View.GONE);
	}
	
	private void initContent(){
		tvNickName = (TextView) findViewById(R.id.user_edit_activity_textedit_user_nickname);
		tvRealName = (TextView) findViewById(R.id.user_edit_activity_textedit_user_realname);
		tvUserPhone = (TextView) findViewById(R.id.user_edit_activity_textedit_user_phone);
		tvUserEmail = (TextView) findViewById(R.id.user_edit_activity_textedit_user_mail);	
		
		LinearLayout lineSelectMale = (LinearLayout) findViewById(R.id.user_edit_activity_gender_select_male);
		lineSelectMale.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView imgMaleResult = (ImageView) findViewById(R.id.user_edit_activity_gender_select_male_result);
				ImageView imgFemaleResult = (ImageView) findViewById(R.id.user_edit_activity_gender_select_female_result);
				
				imgMaleResult.setImageResource(R.drawable.register_sex_select);
				imgFemaleResult.setImageResource(R.drawable.register_sex_unselect);
				iSexType = 1;
			}
		});
		
		LinearLayout lineSelectFemale = (LinearLayout) findViewById(R.id.user_edit_activity_gender_select_female);
		lineSelectFemale.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView imgMaleResult = (ImageView) findViewById(R.id.user_edit_activity_gender_select_male_result);
				ImageView imgFemaleResult = (ImageView) findViewById(R.id.user_edit_activity_gender_select_female_result);
				
				imgMaleResult.setImageResource(R.drawable.register_sex_unselect);
				imgFemaleResult.setImageResource(R.drawable.register_sex_select);
				iSexType = 0;
			}
		});
		
		Button btnSubmitModify = (Button) findViewById(R.id.user_edit_activity_submit);
		btnSubmitModify.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks nickname, then real name, then phone, stopping at the first empty one;
				// gender needs no check because iSexType always holds 0 or 1.
				String strNickName = tvNickName.getText().toString();
				if (strNickName == null || strNickName.length() == 0) {
					Toast.makeText(mContext, "昵称不能为空", 2000).show();
					return;
				}
				String strRealName = tvRealName.getText().toString();
				if (strRealName == null || strRealName.length() == 0) {
					Toast.makeText(mContext, "用户名不能为空", 2000).show();
					return;
				}
				String strPhone = tvUserPhone.getText().toString();
				if (strPhone == null || strPhone.length() == 0) {
					Toast.makeText(mContext, "手机号不能为空", 2000).show();
					return;
				}
				UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
				// User id and token come from the singleton, so this screen relies on a user
				// already being logged in; the task is held only in this local variable.
				UserModifyTask modifyTask = new UserModifyTask(modifyListener, userInfo.iUserId, userInfo.strToken,strNickName,strRealName,strPhone,String.valueOf(iSexType));
				modifyTask.execute();
			}
		});
		
	}
	
	/**
	 * Any value other than "0" selects male: "1" and "2" both set iSexType to 1. The image updates
	 * mirror the tap handlers in initContent.
	 */
	private void setSexData(String strSex){
		if (strSex.equals("0")) {
			ImageView imgMaleResult = (ImageView) findViewById(R.id.user_edit_activity_gender_select_male_result);
			ImageView imgFemaleResult = (ImageView) findViewById(R.id.user_edit_activity_gender_select_female_result);
			
			imgMaleResult.setImageResource(R.drawable.register_sex_unselect);
			imgFemaleResult.setImageResource(R.drawable.register_sex_select);
			iSexType = 0;
		}else {
			ImageView imgMaleResult = (ImageView) findViewById(R.id.user_edit_activity_gender_select_male_result);
			ImageView imgFemaleResult = (ImageView) findViewById(R.id.user_edit_activity_gender_select_female_result);
			
			imgMaleResult.setImageResource(R.drawable.register_sex_select);
			imgFemaleResult.setImageResource(R.drawable.register_sex_unselect);
			iSexType = 1;
		}
	}
	
	private void setData(){
		UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
		tvNickName.setText(userInfo.strNickName);
		tvRealName.setText(userInfo.strRealName);
		tvUserPhone.setText(userInfo.strPhone);
		// Accounts with any other source hide the email row and its divider; the submit handler
		// sends no email in either case.
		if (!userInfo.strUserSource.equals("self")) {
			View divider = findViewById(R.id.user_edit_activity_textedit_user_mail_divider);
			LinearLayout linearEmailContent = (LinearLayout) findViewById(R.id.user_edit_activity_textedit_user_mail_content);
			divider.setVisibility(View.GONE);
			linearEmailContent.setVisibility(View.GONE);
		}else {
			tvUserEmail.setText(userInfo.strEmail);
		}
		
		setSexData(userInfo.strUserSex);	
	}
	
	/**
	 * Names and phone are taken from the server response rather than the text fields, while gender
	 * comes from the local iSexType because no sex key is read from the response.
	 */
	private void updateLoginUserInfo(Map<String, Object> mData){
		String strUserRealName = mData.get("real").toString();
		String strUserNickName = mData.get("nick").toString();
		String strUserPhone = mData.get("phone").toString();	
		UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
		userInfo.strNickName = strUserNickName;
		userInfo.strRealName = strUserRealName;
		userInfo.strPhone = strUserPhone;
		userInfo.strUserSex = String.valueOf(iSexType);
	}
	
	/**
	 * Carries only an action and no extras, so receivers must reread UserInfoDataStruct to get the
	 * changed values.
	 */
	private void sendUpdateBroadcast(){
		Intent intent = new Intent();
    	intent.setAction("com.sydevo.xinhua.login");
    	sendBroadcast(intent);
	}
	
	/**
	 * The result intent is empty; the caller learns only that the edit succeeded through
	 * RESULT_OK.
	 */
	private void finishActivity(){
		Intent intent = new Intent();
        this.setResult(RESULT_OK, intent);
		finish(); 
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	

}
