/*
 * Inflates a page with two rows and gives each row a click listener. It also holds two helpers:
 * one starts a list screen with a title and channel id, the other a detail screen with a title and
 * URL. Both helpers slide the new screen in with the same animations.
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
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;

public class GovOnlineCustomFragment extends Fragment {
	
	private Context mContext;
	
	private View rootView;
	
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
		rootView = inflater.inflate(R.layout.gov_active_custom_fragment, null);
		// Kept for the helpers below, which use it as the Context for the intent and cast it to
		// Activity for the transition.
		mContext = getActivity();

		initView();
		
	    return rootView;
    }  
	
	private void initView() {
		LinearLayout linearEmailContent = (LinearLayout)rootView.findViewById(R.id.gov_active_email);
		linearEmailContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		LinearLayout linearServiceContent = (LinearLayout)rootView.findViewById(R.id.gov_active_service);
		linearServiceContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	//跳转到二级列表界面
	private void showSubContent(String strTitle, int iChannelId) {
		Intent intent = new Intent();
		intent.setClass(mContext, SubPageContentActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("channel", iChannelId);
		
		// overridePendingTransition applies only when called right after startActivity, so these
		// two calls must stay in this order.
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
