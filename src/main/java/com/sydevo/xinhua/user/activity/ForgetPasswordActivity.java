/*
 * Collects an email address, sends it URL-encoded through UserValidateAnswerTask, and handles the
 * asynchronous reply in forgetPasswordListener. One progress dialog is built in onCreate, shown
 * while the task runs and dismissed when the listener fires. Only a server status of 0 caches the
 * email as the user name and finishes with RESULT_OK; every other outcome shows a toast and leaves
 * the screen open.
 */
package com.sydevo.xinhua.user.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.user.asynctask.UserValidateAnswerTask;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;

import java.net.URLEncoder;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	// 共享变量
	private Context mContext;

	// 控件变量
	private ProgressDialog pbUserForgetPassword;
	private TextView tvEmail, tvNextStep;

	// 异步处理类
	private UserValidateAnswerTask userValidateAnswerTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_forget_password_activity);

		mContext = this;

		initView();
		// Must run in onCreate so the dialog exists before any click can reach startVerify or the
		// listener.
		initProgressBar();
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
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText("登录");

		tvEmail = (TextView) findViewById(R.id.user_forget_password_email);
		tvNextStep = (TextView) findViewById(R.id.forget_password_next_step_btn);
		tvNextStep.setOnClickListener(this);

		ImageView imgRight = (ImageView) findViewById(R.id.app_title_activity_right_img);
		imgRight.setVisibility(View.GONE);
	}

	private void initContent() {

	}

	private void writeForgetPasswordData() {
		String strEmail = tvEmail.getText().toString();

		BasicCache basicCache = BasicCache.getInstance(mContext);
		// Stored under the same key LoginActivity reads to prefill its user name field when
		// started without extras.
		basicCache.WriteSharedPreferences(Constants.CACHE_USER_NAME, strEmail);
	}

	private void initProgressBar() {
		// Showing and then dismissing at once creates the dialog, so later show and dismiss calls
		// need no null checks.
		pbUserForgetPassword = ProgressDialog
				.show(this, "", "正在找回，请稍等！");
		pbUserForgetPassword.setCancelable(true);
		pbUserForgetPassword.dismiss();
	}

	private void startVerify() {
		String strEmail = tvEmail.getText().toString();
		// Empty input is rejected before any task is created, so the listener only runs after a
		// real request.
		if (strEmail == null || strEmail.length() == 0) {
			Toast.makeText(mContext, "请输入注册邮箱", 1000).show();
		} else {
			userValidateAnswerTask = new UserValidateAnswerTask(forgetPasswordListener,
					URLEncoder.encode(strEmail));
			userValidateAnswerTask.execute();
			pbUserForgetPassword.show();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == tvNextStep) {
			startVerify();
		}
	}

	// 异步处理返回接口
	@SuppressWarnings("unchecked")
	private INotifyCommon forgetPasswordListener = new INotifyCommon() {
		@Override
		public void notifyChange(Map<String, Object> mObj, int iStatus) {
			pbUserForgetPassword.dismiss();

			// Any iStatus other than 1 counts as a failed request; within a completed request the
			// server's "status" decides.
			if (iStatus != 1) {
				Toast.makeText(mContext, "找回密码异常，请重试", 1000).show();
			} else {
				if (mObj != null) {
					// The "status" entry must be present and numeric; here 0 means success and
					// anything else shows the server's "message".
					int nStatus = Integer.parseInt(mObj.get("status")
							.toString());
					if (nStatus != 0) {
						String strMsg = mObj.get("message").toString();
						Toast.makeText(mContext, strMsg, 1000).show();
					} else {
						Toast.makeText(mContext, "找回成功，新密码已发送到您的邮箱！",
								1000).show();
						writeForgetPasswordData();

						// Returns the launching intent with "status" set to 1 as the result data.
						Intent intData = getIntent();
						intData.putExtra("status", 1);
						setResult(RESULT_OK, intData);
						finish();
					}
				} else {
					Toast.makeText(mContext, "找回密码异常，请重试", 1000).show();
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (userValidateAnswerTask != null) {
			// Cancelling with interruption stops a pending request from calling the listener after
			// the activity is gone.
			userValidateAnswerTask.cancel(true);
			userValidateAnswerTask = null;
		}
		if (pbUserForgetPassword.isShowing()) {
			pbUserForgetPassword.dismiss();
		}
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
