/*
 * Shows the travel menu as four tappable blocks; each tap opens SubPageContentActivity with a
 * fixed title and channel id passed as the "title" and "channel" extras. A channel id can be given
 * through newInstance, which stores it in the arguments bundle that onCreateView reads back before
 * wiring the click handlers.
 */
package com.sydevo.xinhua.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.utils.Constants;

public class TravelMainFragment extends Fragment
{
	/**
	 * Stays 0 when the fragment is created without arguments, as TravelMainActivity does with the
	 * plain constructor.
	 */
	private int iChannleId=0; 
	private Context mContext;
	private View rootView;
	
	// 加载动画
	private ProgressView pgView;
	private SubPageContentDataStruct pageData;
	// 新闻列表
	private ListView lvPeopleData;
	
	public static TravelMainFragment newInstance(int iChannelId)
	{
		TravelMainFragment mf=new TravelMainFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("channel",iChannelId);
		mf.setArguments(bundle);
		return mf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent, so the root gets no layout params from the container; the
		// fragment system attaches the returned view.
		rootView = inflater.inflate(R.layout.travel_main_fragment, null);

		mContext=getActivity();
		Bundle bundle=getArguments();
		if(bundle!=null)
		{
			iChannleId=bundle.getInt("channel");
		}
		// initView runs only after rootView is set, because it looks the four blocks up inside it.
		initView();
		return rootView;
	}
	
	private void initView()
	{
		LinearLayout linearSpotContent=(LinearLayout)rootView.findViewById(R.id.travel_main_spot);
		linearSpotContent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showSubContent("旅游景点",Constants.CHANNEL_ID_TRAVEL_SPOT);
			}
		});
		LinearLayout linearTransContent=(LinearLayout)rootView.findViewById(R.id.travel_main_trans);
		linearTransContent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This block passes its channel id as a literal, while the other three take theirs
				// from Constants.
				showSubContent("旅游交通",440);
			}
		});
		LinearLayout linearHotelContent=(LinearLayout)rootView.findViewById(R.id.travel_main_hotel);
		linearHotelContent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showSubContent("酒店宾馆",Constants.CHANNEL_ID_TRAVEL_HOTEL);
			}
		});
		LinearLayout linearFoodContent=(LinearLayout)rootView.findViewById(R.id.travel_main_food);
		linearFoodContent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showSubContent("美食天地",Constants.CHANNEL_ID_TRAVEL_FOOD);
			}
		});
	}
	
	/**
	 * Needs mContext to be an Activity, since it is cast to one to set the slide transition right
	 * after startActivity; mContext is set in onCreateView, so this only works once the view
	 * exists.
	 */
	private void showSubContent(String strTitle,int iChannelId)
	{
		Intent intent=new Intent();
		intent.setClass(mContext, SubPageContentActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("channel", iChannelId);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
