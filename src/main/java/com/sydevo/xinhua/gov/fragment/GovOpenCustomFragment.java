/*
 * Builds a menu of six tiles, each opening a list screen for one channel under a fixed title. Four
 * channel ids come from Constants and two are written as numbers. showSubContent puts the title
 * and channel into intent extras and starts the list activity with slide animations. A second
 * overload does the same for a detail screen with a URL.
 */
package com.sydevo.xinhua.gov.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.utils.Constants;

public class GovOpenCustomFragment extends Fragment {
	
	private Context mContext;
	
	private View rootView;
	
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
		rootView = inflater.inflate(R.layout.gov_open_custom_fragment, null);
		// The host activity is stored here and later cast to Activity in showSubContent. Clicks
		// can rely on it being set, since the listeners are attached during this same call.
		mContext = getActivity();

		initView();
		
	    return rootView;
    }  
	
	private void initView() {
		int iWidth = (XinHuaApplication.SCREEN_WIDTH - XinHuaApplication.dip2px(30))/2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iWidth, iWidth);
		lp.leftMargin = XinHuaApplication.dip2px(5);
		lp.rightMargin = XinHuaApplication.dip2px(5);
		lp.topMargin = XinHuaApplication.dip2px(5);
		
		LinearLayout linearOpenMenu1 = (LinearLayout)rootView.findViewById(R.id.gov_open_1);
		// Each of the six tiles repeats this pattern with its own title and channel id. Adding a
		// tile means a new view id in the layout plus one more listener.
		linearOpenMenu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubContent("公示公告", Constants.CHANNEL_ID_GOV_OPEN_NOTICE);
			}
		});
		
		LinearLayout linearOpenMenu2 = (LinearLayout)rootView.findViewById(R.id.gov_open_2);
		linearOpenMenu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubContent("法规文件", Constants.CHANNEL_ID_GOV_OPEN_DOC);
			}
		});
		
		LinearLayout linearOpenMenu3 = (LinearLayout)rootView.findViewById(R.id.gov_open_3);
		linearOpenMenu3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The channel ids for this tile and the next are numeric literals rather than
				// Constants entries.
				showSubContent("总结报告", 426);
			}
		});
		
		LinearLayout linearOpenMenu4 = (LinearLayout)rootView.findViewById(R.id.gov_open_4);
		linearOpenMenu4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubContent("民心工程", 427);
			}
		});
		
		LinearLayout linearOpenMenu5 = (LinearLayout)rootView.findViewById(R.id.gov_open_5);
		linearOpenMenu5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubContent("重大项目", Constants.CHANNEL_ID_GOV_OPEN_BIG_PROJ);
			}
		});
		
		LinearLayout linearOpenMenu6 = (LinearLayout)rootView.findViewById(R.id.gov_open_6);
		linearOpenMenu6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubContent("发展规划", Constants.CHANNEL_ID_GOV_OPEN_DEV_PLAN);
			}
		});
		
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, iWidth);
		lp.leftMargin = XinHuaApplication.dip2px(10);
		lp.rightMargin = XinHuaApplication.dip2px(10);
		lp.topMargin = XinHuaApplication.dip2px(10);
		lp.bottomMargin = XinHuaApplication.dip2px(10);
	}
	
	//跳转到二级列表界面
	private void showSubContent(String strTitle, int iChannelId) {
		Intent intent = new Intent();
		intent.setClass(mContext, SubPageContentActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("channel", iChannelId);
		
		// The transition call must come right after startActivity to apply to this launch. The
		// cast holds because mContext is the host activity.
		startActivity(intent);
		((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	//跳转到二级详情界面
	private void showSubContent(String strTitle, String strUrl) {
		Intent intent = new Intent();
		intent.setClass(mContext, WebNewsDetailActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("url", strUrl);
		
		startActivity(intent);
		((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
