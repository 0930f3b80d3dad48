/*
 * Builds a two-level channel page from a JSON string and an optional banner. onCreateView parses
 * the string into groups, each a title plus an array of SubChannelDataStruct entries. loadData
 * then either shows a lone entry directly or builds a row of group tabs with one
 * SecondLevelFragment per group. loadBannerData fetches banner images when the banner id is not 0.
 * Tab fragments are created on first selection and kept in mSubPageFragments, and curFragment
 * tracks the visible one so that a switch hides it and shows the chosen one.
 */
package com.sydevo.xinhua.base.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.asynctask.SubPageContentDetailTask;
import com.sydevo.xinhua.base.bean.SubChannelDataStruct;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.bean.BannerImageDataStruct;
import com.sydevo.xinhua.gov.fragment.GovOpenCustomFragment;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.ui.ScrollImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstLevelFragment extends Fragment {
	private Context mContext;
	private View rootView;

	private LinearLayout linearHorizontalTitle;
	private LinearLayout linearDividerTitle;
	private HorizontalScrollView horizontalTitle;
	private List<TextView> lAutoAddText;
	/**
	 * Maps a tab index to the SecondLevelFragment already added for it, so revisiting a tab reuses
	 * that fragment instead of building a new one.
	 */
	private Map<Integer,SecondLevelFragment> mSubPageFragments;
	private SecondLevelFragment curFragment;
	private String strChannelInfo;
	/**
	 * Holds one map per top-level group, with its title under title and its SubChannelDataStruct
	 * array under data.
	 */
	private List<Map<String, Object>> lSubChannelInfo;

	private int iBannerChannel;
	private ProgressView bannerProgress;
	private ScrollImageView bannerScroll;

	/**
	 * Up to this many groups share a fixed row of equal-width tabs; more groups go in the
	 * horizontally scrolling row.
	 */
	private final int MAX_SUB_CHANNEL_COUNT=4;

	public static FirstLevelFragment newInstance(String strChannel,int iBannerId) {
		FirstLevelFragment fragment = new FirstLevelFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("banner", iBannerId);
		bundle.putString("channel", strChannel);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.first_level_fragment, null);
		mContext = getActivity();
		lAutoAddText=new ArrayList<>();
		mSubPageFragments=new HashMap<>();

		Bundle bundle = getArguments();
		iBannerChannel=bundle.getInt("banner");
		strChannelInfo=bundle.getString("channel");
		// Parsing must run before loadData, which reads lSubChannelInfo. initView must run before
		// the loads because it finds the banner views that the banner callback uses.
		parseChannelInfo(strChannelInfo);
		initView();
		loadData();
		loadBannerData();

		return rootView;
	}

	//解析频道信息
	private void parseChannelInfo(String strChannelInfo){
		try{
			// The list is created before any parsing, so it is never null. A JSONException keeps
			// the groups completed before it and drops the failing group and every group after it.
			lSubChannelInfo=new ArrayList<>();
			JSONArray jsonChannelInfo=new JSONArray(strChannelInfo);
			for (int i=0;i<jsonChannelInfo.length(); i++){
				JSONObject jsonFirstObject=jsonChannelInfo.getJSONObject(i);

				String strItemTitle=jsonFirstObject.getString("title");
				String strItemData=jsonFirstObject.getString("data");

				JSONArray jsonItemArr=new JSONArray(strItemData);

				// Entries keep their JSON positions, so the array length always equals the data
				// array length, null slots included.
				SubChannelDataStruct[] sItem=new SubChannelDataStruct[jsonItemArr.length()];

				Map<String,Object> mItem=new HashMap<>();
				mItem.put("title", strItemTitle);
				for (int j=0;j<jsonItemArr.length();j++){
					JSONObject jsonSecondObject=jsonItemArr.getJSONObject(j);

					int iType=jsonSecondObject.getInt("type");
					String strTitle=jsonSecondObject.getString("title");
					// The image value is not kept, but every entry must still hold an integer
					// image or the whole parse stops here.
					jsonSecondObject.getInt("image");

					// Type 0 keeps its url as a page address, and type 5 keeps its url string as a
					// feed type. Types 1 to 4 and 6 keep an integer channel id instead.
					if (iType==0){
						String strUrl=jsonSecondObject.getString("url");
						sItem[j]=new SubChannelDataStruct(strTitle, 0, strUrl);
					} else if (iType==1){
						int iChannelId=jsonSecondObject.getInt("channel");
						sItem[j]=new SubChannelDataStruct(strTitle, 1, iChannelId);
					} else if (iType==2){
						int iChannelId=jsonSecondObject.getInt("channel");
						sItem[j]=new SubChannelDataStruct(strTitle, 2, iChannelId);
					} else if (iType==3){
						int iChannelId=jsonSecondObject.getInt("channel");
						sItem[j]=new SubChannelDataStruct(strTitle, 3, iChannelId);
					} else if (iType==4){
						int iChannelId=jsonSecondObject.getInt("channel");
						sItem[j]=new SubChannelDataStruct(strTitle, 4, iChannelId);
					} else if (iType==5){
						String strFeedType=jsonSecondObject.getString("url");
						sItem[j]=new SubChannelDataStruct(strTitle, 5, strFeedType);
					} else if (iType==6) {
						int iChannelId=jsonSecondObject.getInt("channel");
						sItem[j]=new SubChannelDataStruct(strTitle, 6, iChannelId);
					}
				}

				mItem.put("data", sItem);

				lSubChannelInfo.add(mItem);

			}
		} catch (JSONException e) {

		}
	}

	private void initView(){
		bannerScroll=(ScrollImageView)rootView.findViewById(R.id.first_level_banner);
		bannerProgress=(ProgressView) rootView.findViewById(R.id.first_level_banner_progress);
		bannerProgress.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
			@Override
			public void onRetry() {
				loadBannerData();
			}
		});
		if (iBannerChannel==0){
			bannerScroll.setVisibility(View.GONE);
			bannerProgress.setVisibility(View.GONE);
		} else{
			// With a banner, the progress view is given a height of three fifths of the screen
			// width, so a screen 1080 px wide gives 648 px. The banner itself stays hidden until
			// images arrive.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinHuaApplication.SCREEN_WIDTH*3/5);
			bannerProgress.setLayoutParams(lp);
			bannerScroll.setVisibility(View.GONE);
		}

		horizontalTitle=(HorizontalScrollView)rootView.findViewById(R.id.first_level_title_horizontal);
		linearHorizontalTitle=(LinearLayout)rootView.findViewById(R.id.first_level_title_horizontal_content);
		linearDividerTitle=(LinearLayout)rootView.findViewById(R.id.first_level_title_divider_content);
	}

	private void loadData(){
		// One group with one entry is shown directly by its type. One group with several entries
		// gets a single SecondLevelFragment and no title row. No group, as when the first one is
		// malformed, shows nothing.
		if (lSubChannelInfo.size()==1){
			SubChannelDataStruct[] subChannel=(SubChannelDataStruct[])lSubChannelInfo.get(0).get("data");
			if (subChannel!=null&&subChannel.length==1){
				SubChannelDataStruct subItem=subChannel[0];
				// An entry of a type outside 0 to 6 is a null slot and shows nothing.
				if (subItem==null){
					return;
				}

				// Type 0 opens its url in a WebViewFragment; types 1, 2 and 4 open a channel list;
				// type 3 opens one article by id; type 6 opens the government open page. The
				// remaining type, 5, opens a feedback page with its feed type.
				if (subItem.iChannelType==0){
					getChildFragmentManager().beginTransaction().
							replace(R.id.first_level_content, WebViewFragment.newInstance(subItem.strChannelUrl)).commit();
				} else if (subItem.iChannelType==1||subItem.iChannelType==2||subItem.iChannelType==4){
					getChildFragmentManager().beginTransaction().
							replace(R.id.first_level_content, SubPageContentFragment.newInstance(XinHuaApplication.SCREEN_WIDTH,subChannel[0].iChannelType,subChannel[0].iChannelId,0)).commit();
				} else if (subItem.iChannelType==3) {
					getChildFragmentManager().beginTransaction().
							replace(R.id.first_level_content, ArticleViewFragment.newInstance(subItem.iChannelId)).commit();
				} else if (subItem.iChannelType==6) {
					getChildFragmentManager().beginTransaction().
							replace(R.id.first_level_content, new GovOpenCustomFragment()).commit();
				} else{
					getChildFragmentManager().beginTransaction().
							replace(R.id.first_level_content,FeedbackFragment.newInstance(subChannel[0].strChannelUrl)).commit();
				}

			} else{
				// Several entries, or none when the data array was empty, go to one
				// SecondLevelFragment with no title row.
				getChildFragmentManager().beginTransaction().
						replace(R.id.first_level_content,SecondLevelFragment.newInstance(subChannel)).commit();
			}

		} else if (lSubChannelInfo.size()>1){
			// Three groups, for example, give three equal-weight tabs in the fixed row, while five
			// give five tabs in the scrolling row. Each tab's tag holds its group index for the
			// click handler.
			if (lSubChannelInfo.size()<=MAX_SUB_CHANNEL_COUNT){
				for (int i=0;i<lSubChannelInfo.size();i++){
					Map<String, Object> mItem=lSubChannelInfo.get(i);

					TextView tvTitle=getNewText(mItem);
					tvTitle.setTag(i);
					setTextViewClickListener(tvTitle);

					lAutoAddText.add(tvTitle);
				}
				// Group 0 is shown and highlighted at once. setInitFragment also records it in
				// mSubPageFragments, so a later click on tab 0 reuses it.
				setInitFragment();
				changeTitleBg(0);
			} else{
				for (int i=0;i<lSubChannelInfo.size();i++) {
					Map<String, Object> mItem = lSubChannelInfo.get(i);

					TextView tvTitle = getNewTextHorizontal(mItem);
					tvTitle.setTag(i);
					setTextViewClickListener(tvTitle);

					lAutoAddText.add(tvTitle);
				}
				setInitFragment();
				changeTitleBg(0);
			}
		}
	}

	private void loadBannerData(){
		if (iBannerChannel!=0){
			// Banner id 0 means no banner, so nothing is fetched and the banner views initView hid
			// stay hidden.
			SubPageContentDetailTask pageTask=new SubPageContentDetailTask(notifySubDataListener, 0,iBannerChannel);
			pageTask.execute();
		}
	}

	private void setInitFragment(){
		SecondLevelFragment subFragment=SecondLevelFragment.newInstance((SubChannelDataStruct[])lSubChannelInfo.get(0).get("data"));
		// curFragment is set right after this replace, and changeFragment needs it to be non-null
		// when the first tab switch hides it.
		getChildFragmentManager().beginTransaction().replace(R.id.first_level_content,subFragment).commit();
		curFragment=subFragment;
		mSubPageFragments.put(0, subFragment);
	}

	private TextView getNewText(Map<String, Object> mItem){
		TextView tvNewText=new TextView(mContext);

		String strTitle=mItem.get("title").toString();

		// A width of 0 with weight 1 splits the fixed row equally among all tabs.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight=1;
		tvNewText.setLayoutParams(lp);
		tvNewText.setGravity(Gravity.CENTER);
		tvNewText.setBackgroundColor(mContext.getResources().getColor(R.color.app_bgwhite));
		tvNewText.setPadding(0, XinHuaApplication.dip2px(15), 0, XinHuaApplication.dip2px(15));
		tvNewText.setText(strTitle);
		tvNewText.setTextColor(mContext.getResources().getColor(R.color.app_bgblack));
		tvNewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.app_font_large));

		linearDividerTitle.addView(tvNewText);

		return tvNewText;
	}

	private TextView getNewTextHorizontal(Map<String, Object> mItem){
		TextView tvNewText=new TextView(mContext);

		String strTitle=mItem.get("title").toString();

		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight=1;
		lp.gravity= Gravity.CENTER;
		tvNewText.setGravity(Gravity.CENTER);
		tvNewText.setLayoutParams(lp);
		tvNewText.setBackgroundColor(mContext.getResources().getColor(R.color.app_bgwhite));
		// Scrolling tabs also get 15 dp of side padding, which the fixed-row tabs lack.
		tvNewText.setPadding(XinHuaApplication.dip2px(15), XinHuaApplication.dip2px(15), XinHuaApplication.dip2px(15), XinHuaApplication.dip2px(15));
		tvNewText.setText(strTitle);
		tvNewText.setTextColor(mContext.getResources().getColor(R.color.app_bgblack));
		tvNewText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.app_font_large));

		linearHorizontalTitle.addView(tvNewText);

		return tvNewText;
	}

	private void setTextViewClickListener(final TextView tvTitle){
		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag set in loadData turns the click into a group index, which picks both the
				// highlight and the fragment.
				int iIndex=(Integer)v.getTag();

				changeTitleBg(iIndex);
				changeFragment(iIndex);
			}
		});
	}

	//改变标题背景和颜色。
	private void changeTitleBg(int iIndex){
		ColorStateList cslSelector=getResources().getColorStateList(R.color.app_bgblue);
		ColorStateList cslUnSelector=getResources().getColorStateList(R.color.app_bgblack_lighter);

		// Only the tab at iIndex gets blue text on white; every other tab gets the lighter text on
		// gray.
		for (int i=0;i<lAutoAddText.size();i++){
			TextView tvText=lAutoAddText.get(i);

			if (i==iIndex){
				tvText.setTextColor(cslSelector);
				tvText.setBackgroundColor(getResources().getColor(R.color.app_bgwhite));
			} else{
				tvText.setTextColor(cslUnSelector);
				tvText.setBackgroundColor(getResources().getColor(R.color.app_bggray));
			}
		}
	}

	//切换Fragment
	private void changeFragment(int iIndex){
		FragmentTransaction fTrans=getChildFragmentManager().beginTransaction();

		// The lookup runs before the containsKey check, and subItem is used only on the branch
		// where the key exists.
		SecondLevelFragment subItem=mSubPageFragments.get(iIndex);
		if (mSubPageFragments.containsKey(iIndex)){
			// commitAllowingStateLoss lets a switch go through even after the host's state has
			// been saved, but that switch can be lost if the state is later restored.
			fTrans.hide(curFragment).show(subItem).commitAllowingStateLoss();
			curFragment=subItem;
		} else{
			SecondLevelFragment newItem=SecondLevelFragment.newInstance((SubChannelDataStruct[])lSubChannelInfo.get(iIndex).get("data"));
			// A group seen for the first time is added next to the existing fragments rather than
			// replacing them, so earlier tabs stay added while hidden.
			fTrans.add(R.id.first_level_content,newItem, "XinHuaNet").hide(curFragment).show(newItem).commitAllowingStateLoss();
			curFragment=newItem;
			mSubPageFragments.put(iIndex, newItem);
		}
	}

	private INotifyGovOpen notifySubDataListener=new INotifyGovOpen() {
		@Override
		public void notifyChange(SubPageContentDataStruct lMessage, int resultCode) {
			// Only result code 1 with a non-null result counts as success; otherwise the retry state
			// calls loadBannerData again.
			if (resultCode!=1||lMessage==null){
				bannerProgress.loadError();
			} else{
				List<BannerImageDataStruct> lBannerData=lMessage.getBannerData();

				if (lBannerData!=null&&lBannerData.size()>0){
					// Banner images are shown only when the list is non-empty. An empty list hides
					// the banner but still counts as success, so no retry is offered.
					bannerScroll.showContent(XinHuaApplication.SCREEN_WIDTH, iBannerChannel, lBannerData, lMessage.bComment);
					bannerScroll.setVisibility(View.VISIBLE);
				} else{
					bannerScroll.setVisibility(View.GONE);
				}

				bannerProgress.loadSuccess();
				bannerProgress.setVisibility(View.GONE);
			}
		}
	};
}
