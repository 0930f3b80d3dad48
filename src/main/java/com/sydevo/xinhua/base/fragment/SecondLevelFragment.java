/*
 * Builds a second-level channel screen from an array of sub-channel records passed in the
 * arguments. With one entry it shows that entry's page directly and adds no title bar. With up to
 * four entries it builds equal-width titles in a fixed row, and with more it builds them in a
 * horizontally scrolling strip. Tapping a title highlights it and switches the child fragment
 * shown in the content area. Child fragments are kept in a map keyed by title index, so a page
 * that was opened before is shown again instead of being rebuilt.
 */
package com.sydevo.xinhua.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.bean.SubChannelDataStruct;
import com.sydevo.xinhua.gov.fragment.GovOpenCustomFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondLevelFragment extends Fragment {
	/**
	 * Largest title count that still uses the fixed row; at five or more, loadData switches to the
	 * scrolling strip.
	 */
	private final int MAX_SUB_CHANNEL_COUNT = 4;
	//当前View的引用
	private View rootView;
	private Context mContext;
	//父模块下的子模块数据
	private SubChannelDataStruct[] lSubChannelInfo;
	//菜单列表
	private List<LinearLayout> lAutoAddText;
	//当前Fragment
	private Fragment curFragment;
	//当前子模块下的所有Fragment
	private Map<Integer, Fragment> mSubPageFragments;
	//父频道的数据
	private String strChannelInfo;
	private HorizontalScrollView horizontalTitle;
	private LinearLayout linearHorizontalTitle;
	private LinearLayout linearDividerTitle;
	
	/**
	 * Stores the array under the "channel" key, which onCreateView reads back.
	 */
	public static SecondLevelFragment newInstance(SubChannelDataStruct[] channelInfo) {
		SecondLevelFragment mFragment = new SecondLevelFragment();
		Bundle args = new Bundle();
		args.putParcelableArray("channel", channelInfo);
		mFragment.setArguments(args);
		return mFragment;
	}
	
	/**
	 * initView must run before loadData, because building the titles adds views to the containers
	 * that initView looks up.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.second_level_fragment, null);
		mContext = getActivity();
		
		//获取传入的数据
		lSubChannelInfo = (SubChannelDataStruct[]) getArguments().getParcelableArray("channel");
		// Lists and maps are created again on each view creation, so titles and cached pages do
		// not survive view recreation.
		lAutoAddText = new ArrayList<LinearLayout>();
		mSubPageFragments = new HashMap<Integer, Fragment>();

		//初始化view
		initView();
		//加载数据
		loadData();
		return rootView;
	}
	
	private void initView() {
		//初始化控件
		horizontalTitle = (HorizontalScrollView) rootView.findViewById(R.id.second_level_title_horizontal);
		linearHorizontalTitle = (LinearLayout) rootView.findViewById(R.id.second_level_title_horizontal_content);
		linearDividerTitle = (LinearLayout) rootView.findViewById(R.id.second_level_title_divider_content);
	}
	
	/**
	 * Expects at least one entry, since both multi-title branches end in setInitFragment, which
	 * reads index 0.
	 */
	private void loadData() {
		//只有一个子页面
		if(lSubChannelInfo.length == 1) {
			SubChannelDataStruct subItem = lSubChannelInfo[0];
			// Channel type picks the page: 0 is a web page, 1, 2 and 4 are a content list, 3 is an
			// article, 6 is the government-open page, and any other value is the feedback page.
			if(subItem.iChannelType == 0) {
				//跳转到web界面
				getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, WebViewFragment.newInstance(subItem.strChannelUrl)).commit();
			}
			else if(subItem.iChannelType == 1 || subItem.iChannelType == 2 || subItem.iChannelType == 4) {
				//子频道内容列表
				getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, SubPageContentFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, subItem.iChannelType, subItem.iChannelId, 0)).commit();
			}
			else if (subItem.iChannelType == 3) {
				//显示文章
				getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, ArticleViewFragment.newInstance(subItem.iChannelId)).commit();
			}
			else if(subItem.iChannelType == 6) {
				//政府公开信息,加载政府公开界面
				getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, new GovOpenCustomFragment()).commit();
			}
			else {
				//显示反馈界面
				getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, FeedbackFragment.newInstance(subItem.strChannelUrl)).commit();
			}
		} else if(lSubChannelInfo.length <= MAX_SUB_CHANNEL_COUNT) {
			//设置所有的标题及事件
			for(int i=0 ;i<lSubChannelInfo.length; ++i) {
				// The same type-to-page mapping is applied later by setInitFragment and
				// changeFragment.
				SubChannelDataStruct subItem = lSubChannelInfo[i];
				LinearLayout linearNewTitle = getNewText(subItem);
				//设置标题
				linearNewTitle.setTag(Integer.valueOf(i));
				setTextViewClickListener(linearNewTitle);
				lAutoAddText.add(linearNewTitle);
			}
			// Shows page 0 and marks title 0, so the screen opens on the first sub-channel.
			setInitFragment();
			changeTitleBg(0);
		} else {
			//设置所有的标题及事件
			for(int i=0 ;i<lSubChannelInfo.length; ++i) {
				SubChannelDataStruct subItem = lSubChannelInfo[i];
				// Same steps as the fixed-row branch, but the titles go into the scrolling strip;
				// for example, six channels give six scrollable titles.
				LinearLayout linearNewTitle = getNewTextHorizontal(subItem);
				//设置标题
				linearNewTitle.setTag(Integer.valueOf(i));
				setTextViewClickListener(linearNewTitle);
				lAutoAddText.add(linearNewTitle);
			}
			setInitFragment();
			changeTitleBg(0);
		}
	}
	
	/**
	 * Uses replace for the first page, then records it as curFragment under key 0. A later tap on
	 * title 0 therefore finds it in the map and only shows it again.
	 */
	private void setInitFragment() {
		Fragment newFragment = null;
		SubChannelDataStruct subItem = lSubChannelInfo[0];
		if(subItem.iChannelType == 0) {
			newFragment = WebViewFragment.newInstance(subItem.strChannelUrl);
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		} else if(subItem.iChannelType == 1 || subItem.iChannelType == 2 || subItem.iChannelType == 4) {
			newFragment = SubPageContentFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, subItem.iChannelType, subItem.iChannelId, 0);
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		} else if (subItem.iChannelType == 3) {
			newFragment = ArticleViewFragment.newInstance(subItem.iChannelId);
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		} else if (subItem.iChannelType == 6) {
			newFragment = new GovOpenCustomFragment();
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		} else {
			newFragment = FeedbackFragment.newInstance(subItem.strChannelUrl);
			getChildFragmentManager().beginTransaction().replace(R.id.second_level_content, newFragment).commit();
		}
		curFragment = newFragment;
		mSubPageFragments.put(0, curFragment);
	}
	
	/**
	 * Each title gets width 0 and weight 1, so up to four titles share the row width equally.
	 */
	private LinearLayout getNewText(SubChannelDataStruct subItem) {
		LinearLayout linearNewTitle = (LinearLayout) LinearLayout.inflate(mContext, R.layout.second_level_text_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;
		linearNewTitle.setLayoutParams(lp);
		
		ImageView imgTitle = (ImageView) linearNewTitle.findViewById(R.id.second_level_text_layout_image);
		// Zero means no icon, so the image is hidden and only the name takes up space.
		if(subItem.iChannelImage != 0) {
			imgTitle.setImageResource(subItem.iChannelImage);
		} else {
			imgTitle.setVisibility(View.GONE);
		}
		TextView tvTitle = (TextView) linearNewTitle.findViewById(R.id.second_level_text_layout_title);
		tvTitle.setText(subItem.strChannelName);
		linearDividerTitle.addView(linearNewTitle);
		
		return linearNewTitle;
	}
	
	/**
	 * Identical to getNewText except for the container, the row inside the horizontal scroll view.
	 */
	private LinearLayout getNewTextHorizontal(SubChannelDataStruct subItem) {
		LinearLayout linearNewTitle = (LinearLayout) LinearLayout.inflate(mContext, R.layout.second_level_text_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;
		linearNewTitle.setLayoutParams(lp);
		ImageView imgTitle = (ImageView) linearNewTitle.findViewById(R.id.second_level_text_layout_image);
		if(subItem.iChannelImage != 0) {
			imgTitle.setImageResource(subItem.iChannelImage);
		} else {
			imgTitle.setVisibility(View.GONE);
		}

		TextView tvTitle = (TextView) linearNewTitle.findViewById(R.id.second_level_text_layout_title);
		tvTitle.setText(subItem.strChannelName);
		linearHorizontalTitle.addView(linearNewTitle);
		
		return linearNewTitle;
	}
	
	/**
	 * A tap first updates the highlight and then swaps the page, both keyed by the title's tagged
	 * index.
	 */
	private void setTextViewClickListener(LinearLayout linearNewTitle) {
		linearNewTitle.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				int iIndex = (Integer)v.getTag();
				changeTitleBg(iIndex);
				changeFragment(iIndex);
			}
		});
	}
	
	/**
	 * Walks every title and shows the selector view only on the chosen one. The others use
	 * INVISIBLE rather than GONE, so every title keeps the same height.
	 */
	private void changeTitleBg(int iIndex) {
		for(int i = 0; i<lAutoAddText.size(); ++i) {
			LinearLayout linearNewTitle = lAutoAddText.get(i);
			View vDivider = linearNewTitle.findViewById(R.id.second_level_text_layout_selector);
			TextView tvTitle = (TextView) linearNewTitle.findViewById(R.id.second_level_text_layout_title);
			if(i == iIndex) {
				vDivider.setVisibility(View.VISIBLE);
				tvTitle.setTextColor(mContext.getResources().getColor(R.color.app_bgwhite));
			} else {
				vDivider.setVisibility(View.INVISIBLE);
				tvTitle.setTextColor(mContext.getResources().getColor(R.color.app_bgwhite));
			}
		}
	}
	
	/**
	 * Page switching uses hide and show instead of replace, so the child fragments in the map keep
	 * their views and state.
	 */
	private void changeFragment(int iIndex) {
		FragmentTransaction fTrans = getChildFragmentManager().beginTransaction();
		// The lookup comes before the containsKey check; the fetched value is used only when the
		// key exists.
		Fragment subFragment = mSubPageFragments.get(iIndex);
		if(mSubPageFragments.containsKey(iIndex)) {
			// commitAllowingStateLoss lets the switch happen even after the fragment's state is
			// saved, at the cost of that transaction not being restored.
			fTrans.hide(curFragment).show(subFragment).commitAllowingStateLoss();
			curFragment = subFragment;
		} else {
			Fragment newFragment = null;
			// First visit to this index, for example tapping title 3 when only page 0 is cached:
			// build the page, add it over the current one, then store it under key 3.
			SubChannelDataStruct subItemData = lSubChannelInfo[iIndex];
			//当前页面不存在此Fragment
			if(subItemData.iChannelType == 0) {
				newFragment = WebViewFragment.newInstance(subItemData.strChannelUrl);
			} else if(subItemData.iChannelType == 1 || subItemData.iChannelType == 2 || subItemData.iChannelType == 4) {
				newFragment = SubPageContentFragment.newInstance(XinHuaApplication.SCREEN_WIDTH, subItemData.iChannelType, subItemData.iChannelId, 0);
			} else if (subItemData.iChannelType == 3) {
				newFragment = ArticleViewFragment.newInstance(subItemData.iChannelId);
			} else if (subItemData.iChannelType == 6) {
				newFragment = new GovOpenCustomFragment();
			} else {
				newFragment = FeedbackFragment.newInstance(subItemData.strChannelUrl);
			}
			fTrans.add(R.id.second_level_content, newFragment, "XinHuaNet").hide(curFragment).show(newFragment).commitAllowingStateLoss();
			// curFragment must track the visible page, because the next switch hides it.
			curFragment = newFragment;
			mSubPageFragments.put(iIndex, curFragment);
		}
	}
	
	
}
