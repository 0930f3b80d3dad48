/*
 * Lists a fixed set of online service categories under a title bar and opens the chosen category's
 * page in WebNewsDetailActivity. onCreate takes the title from the Intent and builds the view;
 * initContent fills the list from getPeopleListData, whose maps each hold a "title" and a "url"
 * string, and hands that same list to PeopleListAdapter. A row click looks up the matching map and
 * starts the detail screen with the same two keys as extras, which that activity reads in its
 * onCreate.
 */
package com.sydevo.xinhua.people.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.people.adapter.PeopleListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineBusinessActivity extends BaseActivity {
	private Context mContext;
	
	// Title
	private String strTitle;

	// ListView
	private ListView lvContent;
	
	// Data
	private List<Map<String, Object>> lSectionData;

	@Override    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_detail_content_activity);
		
		mContext = this;
    	// The title must be read before initView, because initTitle puts it straight into the
    	// title bar.
    	strTitle = getIntent().getStringExtra("title");
	  	initView();
    }
	
	private void initView() {
		initTitle();
		initContent();
	}
	
	private void initTitle() {
		ImageView imgBack = (ImageView)findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The transition is overridden right after finish so it applies to this closing
				// animation.
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		TextView tvTitle = (TextView)findViewById(R.id.app_title_activity_text);
		tvTitle.setText(strTitle);
		
		ImageView imgRight = (ImageView)findViewById(R.id.app_title_activity_right_img);
		// The right-hand title image is hidden, so this screen offers no action there.
		imgRight.setVisibility(View.GONE);
	}
	
	/**
	 * Builds eighteen entries in display order; each is a new HashMap whose "title" is the label
	 * shown in the list and whose "url" is the page that row opens. A fresh list is built on every
	 * call, so this method is the only place the categories are defined.
	 */
	private List<Map<String, Object>> getPeopleListData() {
		List<Map<String, Object>> lData = new ArrayList<Map<String, Object>>();
		
		// The urls share one path and query layout and vary in their classValueCode and groupName
		// parameters.
		Map<String, Object> mItem = new HashMap<String, Object>();
		mItem.put("title", "生育收养");
		mItem.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_sysy&groupName=生育收养");
		lData.add(mItem);
		
		Map<String, Object> mItem1 = new HashMap<String, Object>();
		mItem1.put("title", "户籍");
		mItem1.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_hj&groupName=户籍");
		lData.add(mItem1);
		
		Map<String, Object> mItem2 = new HashMap<String, Object>();
		mItem2.put("title", "教育");
		mItem2.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_jiaoyu&groupName=教育");
		lData.add(mItem2);
		
		Map<String, Object> mItem3 = new HashMap<String, Object>();
		mItem3.put("title", "兵役");
		mItem3.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_by&groupName=兵役#");
		lData.add(mItem3);
		
		Map<String, Object> mItem4 = new HashMap<String, Object>();
		mItem4.put("title", "就业");
		mItem4.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_juye&groupName=就业");
		lData.add(mItem4);
		
		Map<String, Object> mItem5 = new HashMap<String, Object>();
		mItem5.put("title", "纳税");
		mItem5.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_ns&groupName=纳税");
		lData.add(mItem5);

		Map<String, Object> mItem6 = new HashMap<String, Object>();
		mItem6.put("title", "社保");
		mItem6.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_sb&groupName=社保");
		lData.add(mItem6);

		Map<String, Object> mItem7 = new HashMap<String, Object>();
		mItem7.put("title", "婚姻");
		mItem7.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_hy&groupName=婚姻");
		lData.add(mItem7);

		Map<String, Object> mItem8 = new HashMap<String, Object>();
		mItem8.put("title", "医疗");
		mItem8.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_yl&groupName=医疗");
		lData.add(mItem8);

		Map<String, Object> mItem9 = new HashMap<String, Object>();
		mItem9.put("title", "出入境");
		mItem9.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_crj&groupName=出入境");
		lData.add(mItem9);

		Map<String, Object> mItem10 = new HashMap<String, Object>();
		mItem10.put("title", "住房");
		mItem10.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_zf&groupName=住房");
		lData.add(mItem10);

		Map<String, Object> mItem11 = new HashMap<String, Object>();
		mItem11.put("title", "死亡殡葬");
		mItem11.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_swbz&groupName=死亡殡葬");
		lData.add(mItem11);

		Map<String, Object> mItem12 = new HashMap<String, Object>();
		mItem12.put("title", "职业资格");
		mItem12.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_zyzg&groupName=职业资格");
		lData.add(mItem12);

		Map<String, Object> mItem13 = new HashMap<String, Object>();
		mItem13.put("title", "交通");
		mItem13.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_jt&groupName=交通");
		lData.add(mItem13);

		Map<String, Object> mItem14 = new HashMap<String, Object>();
		mItem14.put("title", "文化体育");
		mItem14.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_whty&groupName=文化体育");
		lData.add(mItem14);

		Map<String, Object> mItem15 = new HashMap<String, Object>();
		mItem15.put("title", "知识产权");
		mItem15.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_zscq&groupName=知识产权");
		lData.add(mItem15);

		Map<String, Object> mItem16 = new HashMap<String, Object>();
		mItem16.put("title", "民族宗教");
		mItem16.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_mzzj&groupName=民族宗教");
		lData.add(mItem16);
		
		// The final entry is the catch-all category and stays last in the list.
		Map<String, Object> mItem17 = new HashMap<String, Object>();
		mItem17.put("title", "其它");
		mItem17.put("url", "http://shenbao.dg.gov.cn/xzspweb/webcenternologin/findServiceItemByWhere.action?state=0&flag=1&onlineListSearch=1&classValueCode=root_gr_ztfl_qt&groupName=其他");
		lData.add(mItem17);
		
		// The returned list is mutable; initContent keeps it as the shared data for both the
		// adapter and the click handler.
		return lData;
	}
	
	private void initContent() {
		lvContent = (ListView)findViewById(R.id.people_detail_content_activity_list);
		lSectionData = getPeopleListData();
		// The adapter and the click handler read the same list, so its order decides both what
		// each row shows and what it opens.
		PeopleListAdapter peopleAdapter = new PeopleListAdapter(mContext, lSectionData);
		lvContent.setAdapter(peopleAdapter);
		
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int index, long section) {
				// The click position is reduced by one before indexing lSectionData, so position 1
				// opens entry 0 and position 3 opens entry 2; both keys exist in every entry, so
				// the toString calls always have a value.
				Map<String, Object> mItem = lSectionData.get(index - 1);
				showSubContent(mItem.get("title").toString(), mItem.get("url").toString());
			}
		});
	}
	
	/**
	 * Launches WebNewsDetailActivity with the "title" and "url" extras that its onCreate reads.
	 */
	private void showSubContent(String strTitle, String strUrl) {
		Intent intent = new Intent();
		intent.setClass(mContext, WebNewsDetailActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("url", strUrl);
		// The transition override must follow startActivity to animate this launch; mContext is
		// this activity, so the cast to Activity always succeeds.
		startActivity(intent);
		((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
