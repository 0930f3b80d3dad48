/*
 * Base for plain screens. Each instance registers itself with AppManager right after the
 * framework's own onCreate has run.
 */
package com.sydevo.xinhua;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有普通界面的基类，创建时登记到AppManager，以便退出程序时统一关闭
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}
}
