/*
 * Shows a multi-level channel page under a title bar. The intent's title fills the title bar, and
 * its data string and banner id go unchanged to a FirstLevelFragment placed in the content
 * container.
 */
package com.sydevo.xinhua.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseFragmentActivity;
import com.sydevo.xinhua.base.fragment.FirstLevelFragment;

public class SubPageContentActivity2 extends BaseFragmentActivity {
	private String strTitle;
	private String strChannelData;
	private int iBannerChannel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_page_content_activity);

		Intent intent=getIntent();
		strTitle=intent.getStringExtra("title");
		// The data extra is the JSON channel list that FirstLevelFragment parses. The banner extra
		// defaults to 0, which FirstLevelFragment treats as no banner, so it hides the banner
		// area.
		strChannelData=intent.getStringExtra("data");
		iBannerChannel=intent.getIntExtra("banner", 0);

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
				// Back finishes the activity with the same slide pair that SubPageContentActivity
				// uses.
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
				replace(R.id.sub_page_content_activity_content, FirstLevelFragment.newInstance(strChannelData,iBannerChannel)).commit();
	}
}
