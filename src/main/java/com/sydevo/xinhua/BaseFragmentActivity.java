/*
 * Does the same registration as BaseActivity for screens that host fragments, so AppExit also
 * finishes these activities.
 */
package com.sydevo.xinhua;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 含Fragment界面的基类，创建时登记到AppManager，以便退出程序时统一关闭
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}
}
