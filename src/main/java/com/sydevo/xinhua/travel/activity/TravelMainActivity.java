/*
 * Hosts the travel section: it shows the title from the "title" extra in the shared title bar,
 * hides the bar's right icon, makes the left icon close the screen, and places a
 * TravelMainFragment in the content area.
 */
package com.sydevo.xinhua.travel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseFragmentActivity;
import com.sydevo.xinhua.travel.fragment.TravelMainFragment;

public class TravelMainActivity extends BaseFragmentActivity
{
	private String strTitle;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.people_main_activity);
		// Read before initView so initTitle can show it; if the extra is absent this is null.
		strTitle=getIntent().getStringExtra("title");
		initView();
	}
	
	private void initView()
	{
		initTitle();
		initContent();
	}
	
	private void initTitle()
	{
		ImageView imgBack=(ImageView)findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				// Called right after finish so this slide pair, not the default one, animates the
				// close.
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		TextView tvTitle=(TextView)findViewById(R.id.app_title_activity_text);
		tvTitle.setText(strTitle);
		
		ImageView imgRight=(ImageView)findViewById(R.id.app_title_activity_right_img);
		imgRight.setVisibility(View.GONE);
	}
	
	private void initContent()
	{
		getSupportFragmentManager().beginTransaction().replace(R.id.people_main_activity_content,new TravelMainFragment()).commit();
	}
}
