/*
 * Shows one content channel under a title bar. onCreate reads the title, channel type and channel
 * id from the launching intent. initView then fills the title bar and places a
 * SubPageContentFragment built from those values in the content container.
 */
package com.sydevo.xinhua.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseFragmentActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.fragment.SubPageContentFragment;

public class SubPageContentActivity extends BaseFragmentActivity {
	private int iChannelType;
	private int iChannelId;
	private String strTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_page_content_activity);

		Intent intent=getIntent();
		strTitle=intent.getStringExtra("title");
		// A missing channel_type extra falls back to 1 and a missing channel extra to -1. Both are
		// read before initView because initContent passes them on.
		iChannelType=intent.getIntExtra("channel_type",1);
		iChannelId=intent.getIntExtra("channel",-1);

		initView();
	}

	private void initView(){
		initTitle();
		initContent();
	}

	private void initTitle(){
		ImageView imgBack=(ImageView)findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes the screen and applies the slide animation pair. The right-hand
				// title icon is hidden below, so back is the only action in the title bar.
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		TextView tvTitle=(TextView)findViewById(R.id.app_title_activity_text);
		tvTitle.setText(strTitle);

		ImageView imgRight = (ImageView)findViewById(R.id.app_title_activity_right_img);
		imgRight.setVisibility(View.GONE);
	}

	private void initContent(){
		getSupportFragmentManager().beginTransaction().
				replace(R.id.sub_page_content_activity_content, SubPageContentFragment.newInstance(XinHuaApplication.SCREEN_WIDTH,iChannelType,iChannelId,0)).commit();
	}
}
