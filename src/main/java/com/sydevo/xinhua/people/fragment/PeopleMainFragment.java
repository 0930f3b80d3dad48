/*
 * Displays a menu of people-service tiles, and each tile opens another screen with a fixed title.
 * The phone tile opens PeopleDetailContentActivity with a channel id. The lobby tile passes a
 * literal URL, so the String overload of showSubContent opens WebNewsDetailActivity. The remaining
 * tiles each pass a Constants channel value to showSubContent, and the type of that value decides
 * which overload runs. Every launch puts a "title" extra plus either "channel" or "url" on the
 * intent, then plays a left-slide animation.
 */
package com.sydevo.xinhua.people.fragment;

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
import com.sydevo.xinhua.people.activity.PeopleDetailContentActivity;
import com.sydevo.xinhua.utils.Constants;

public class PeopleMainFragment extends Fragment {
	private Context mContext;
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout_ attributes from the XML are ignored.
		rootView = inflater.inflate(R.layout.people_main_fragment,null);
		// The host activity; the show methods later cast it to Activity to set the transition.
		mContext = getActivity();

		initView();
		
		return rootView;
	}

	private void initView(){
		LinearLayout linearTelContent = (LinearLayout)rootView.findViewById(R.id.people_service_tel);
		linearTelContent.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The only tile that leads to the dial-on-tap list screen.
				showTelView("热线电话", Constants.CHANNEL_ID_PEOPLE_PHONE);
			}
			
		});
		
		LinearLayout linearLobbyContent = (LinearLayout)rootView.findViewById(R.id.people_service_lobby);
		linearLobbyContent.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A String second argument selects the web-page overload of showSubContent.
				showSubContent("办事大厅", "http://wsbs.lechang.gov.cn/portal/onlineservice/online-service!persionService.action?areacode=440281");
			}
			
		});
		
		LinearLayout linearJobContent = (LinearLayout)rootView.findViewById(R.id.people_service_job);
		linearJobContent.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showSubContent("求职就业", Constants.CHANNEL_ID_PEOPLE_JOB);
			}
			
		});
		
		LinearLayout linearTransContent = (LinearLayout)rootView.findViewById(R.id.people_service_trans);
		linearTransContent.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showSubContent("交通出行", Constants.CHANNEL_ID_PEOPLE_TRANS);
			}
			
		});
		
		LinearLayout linearWeizhangContent = (LinearLayout)rootView.findViewById(R.id.people_service_weizhang);
		linearWeizhangContent.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showSubContent("违章查询", Constants.CHANNEL_ID_PEOPLE_WEIZHANG);
			}
			
		});
		
		LinearLayout linearShebaoContent = (LinearLayout)rootView.findViewById(R.id.people_service_shebao);
		linearShebaoContent.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showSubContent("社保查询", Constants.CHANNEL_ID_PEOPLE_SHEBAO);
			}
			
		});
	}
	
	/**
	 * The extras here must match the keys PeopleDetailContentActivity reads: "title", and
	 * "channel" as an int with -1 as its default.
	 */
	private void showTelView(String strTitle, int iChannelId){
		Intent intent = new Intent();
		intent.setClass(mContext, PeopleDetailContentActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("channel", iChannelId);
		startActivity(intent);
		((Activity)mContext).overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right);
    }
	
	/**
	 * Chosen when the second argument is an int; it sends the channel id to SubPageContentActivity
	 * under the "channel" key.
	 */
	private void showSubContent(String strTitle, int iChannelId){
		Intent intent = new Intent();
		intent.setClass(mContext, SubPageContentActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("channel", iChannelId);
		startActivity(intent);
		((Activity)mContext).overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right);
    }
	
	/**
	 * Chosen when the second argument is a String; it sends the address under the "url" key in
	 * place of a channel.
	 */
	private void showSubContent(String strTitle, String strUrl){
		Intent intent = new Intent();
		intent.setClass(mContext, WebNewsDetailActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("url", strUrl);
		startActivity(intent);
		((Activity)mContext).overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
