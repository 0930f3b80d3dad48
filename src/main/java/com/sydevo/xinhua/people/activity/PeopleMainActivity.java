/*
 * Shows a title bar over a container that holds PeopleMainFragment. The bar's text comes from the
 * "title" intent extra, its right icon is hidden, and the back icon closes the screen with a slide
 * animation.
 */
package com.sydevo.xinhua.people.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseFragmentActivity;
import com.sydevo.xinhua.people.fragment.PeopleMainFragment;

public class PeopleMainActivity extends BaseFragmentActivity {
	private String strTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.people_main_activity);
        strTitle = this.getIntent().getStringExtra("title");
        initView();
    }

    private void initView() {
    	initTitle();
		initContent();
	}
    
    private void initTitle(){
		ImageView imgBack = (ImageView)findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so this slide replaces the default exit transition.
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			
		});
		
		TextView tvTitle = (TextView)findViewById(R.id.app_title_activity_text);
		tvTitle.setText(strTitle);
		
		ImageView imgRight = (ImageView)findViewById(R.id.app_title_activity_right_img);
		imgRight.setVisibility(View.GONE);
	}
    
    private void initContent() {  
    	// replace leaves only the new PeopleMainFragment in the container, and a new instance is
    	// committed each time onCreate runs.
    	getSupportFragmentManager().beginTransaction()
        .replace(R.id.people_main_activity_content, new  PeopleMainFragment())
        .commit();
    }
}
