/*
 * Shows the tutorial layout under the shared title bar. The back image finishes the activity with
 * a slide transition, the title shows the tutorial heading, and the right image is hidden.
 */
package com.sydevo.xinhua.right.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;

/**
 * 类名: 新手教程activity
 */
public class SettingNewUserActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_setting_new_user_activity);

        initView();
    }

    private void initView() {
        ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so this slide pair replaces the default exit
                // animation.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
        tvTitle.setText("新手教程");

        ImageView imgRight = (ImageView) findViewById(R.id.app_title_activity_right_img);
        imgRight.setVisibility(View.GONE);
    }
}
