/*
 * Lets a signed-in user set a new password: two fields are checked locally, then
 * UserModifyPassTask is given the singleton's user id and token with the new password. The
 * listener closes the screen on result 1 and leaves it open with a retry toast otherwise. The back
 * image and a successful change both leave through finishDetail, which pairs finish with the slide
 * animation.
 */
package com.sydevo.xinhua.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.user.asynctask.UserModifyPassTask;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;

import java.util.Map;

public class UserCenterResetPassActivity extends BaseActivity {
	
	private TextView tvUserPass;
	private TextView tvUserConfirmPass;
	private Context mContext;
	
	private INotifyCommon modifyListener = new INotifyCommon() {
		
		@Override
		public void notifyChange(Map<String, Object> mData, int result) {
			if (result == 1) {
				Toast.makeText(mContext, "修改成功！", 1000).show();
				finishDetail();
			}else {
				Toast.makeText(mContext, "修改失败，请重试！", 1000).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_center_edit_pass);
		mContext = this;
		initView();
	}

	private void initView() {
		initTitle();
		initContent();
	}

	private void initTitle() {
		ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finishDetail();
			}
		});

		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText("修改密码");
		
		ImageView imgMore = (ImageView) findViewById(R.id.app_title_activity_right_img);		
		imgMore.setVisibility(View.GONE);
	}
	
	private void initContent(){
		tvUserPass = (TextView) findViewById(R.id.user_pass_activity_textedit_user_pass);
		tvUserConfirmPass = (TextView) findViewById(R.id.user_pass_activity_textedit_user_passconfirm);
		
		Button btnSubmit = (Button) findViewById(R.id.user_pass_activity_submit);
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String strUserPass = tvUserPass.getText().toString();
				String strUserPassConfirm = tvUserConfirmPass.getText().toString();
				
				// Both fields must be 4 to 30 characters inclusive; for example "abc" (3
				// characters) or any 31-character value shows the invalid-content toast before the
				// equality check runs.
				if (strUserPass == null || strUserPass.length() < 4 || strUserPass.length() > 30 || strUserPassConfirm == null || strUserPassConfirm.length() < 4 || strUserPassConfirm.length() > 30) {
					Toast.makeText(mContext, "内容不合法！", 1000).show();
					return;
				}
				
				if (!strUserPass.equals(strUserPassConfirm)) {
					Toast.makeText(mContext, "密码不一致！", 1000).show();
					return;
				}
				
				UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
				// Only the first field is sent; the confirmation serves solely for the equality
				// check above.
				UserModifyPassTask modifyTask = new UserModifyPassTask(modifyListener, userInfo.iUserId, userInfo.strToken, strUserPass);
				modifyTask.execute();
			}
		});
		
	}
	
	private void finishDetail(){
		finish();
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}
	
	

}
