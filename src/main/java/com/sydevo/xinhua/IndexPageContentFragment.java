/*
 * Shows a channel's index page: eight fixed menu tiles that open sub-pages, and a list of channel
 * content fetched in the background by IndexPageContentDetailTask. newInstance stores the height,
 * channel and type in the fragment arguments. onCreateView reads them back, sizes the views and
 * starts the first load. The task reports through notifySubDataListener, which updates the
 * progress view and, when items arrive, hands the data to renderListView. The list's click handler
 * then uses the stored lPageDetailData to map a tapped position to a banner, child channel or news
 * item, and opens the matching screen.
 */
package com.sydevo.xinhua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.base.activity.SubPageContentActivity2;
import com.sydevo.xinhua.base.adapter.IndexPageContentAdapter;
import com.sydevo.xinhua.base.asynctask.IndexPageContentDetailTask;
import com.sydevo.xinhua.base.bean.SubChannelDataStruct;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.bean.ChildItemDataStruct;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.people.activity.PeopleMainActivity;
import com.sydevo.xinhua.travel.activity.TravelMainActivity;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.ui.WrapContentListView;
import com.sydevo.xinhua.ui.XListView;
import com.sydevo.xinhua.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the fragment arguments, the paging counter and the last rendered data in fields. The async
 * callback and the list click listener both read these fields after onCreateView has run.
 */
public class IndexPageContentFragment extends Fragment {
	private View rootView;
	private Context mContext;
	/**
	 * Set to true once any response arrives with result code 1, whether or not it contains items.
	 */
	private Boolean bLoadFinish = false;
	private ProgressView pgView;
	private WrapContentListView lvContent;
	private IndexPageContentAdapter pageAdapter;
	/**
	 * The most recent successful response. The item click listener reads it for its position
	 * arithmetic, so it must match the adapter that is currently shown.
	 */
	private SubPageContentDataStruct lPageDetailData;
	/**
	 * Channel id from the arguments. It is passed to the load task, to the adapter and to the text
	 * and album detail screens.
	 */
	private int iChannleId;
	private int iType;
	/**
	 * Page index sent to the next load task. It only advances after a successful, non-empty
	 * response, so a failed or empty load requests the same page again.
	 */
	private int iPage = 0;
	/**
	 * True from the moment a task is started until its callback runs, whatever the result.
	 */
	private Boolean bLoading = false;
	/**
	 * Height in pixels shared by all eight menu tiles. It is computed once per view creation in
	 * onCreateView.
	 */
	private int iMenuHeight;
	
	/**
	 * Packs the three values into the fragment's argument Bundle, so they can be rebuilt from the
	 * arguments rather than from constructor fields.
	 */
	public static IndexPageContentFragment newInstance(int iHeight, int iChannelId, int iType) {

		IndexPageContentFragment mf = new IndexPageContentFragment();

		Bundle bundle = new Bundle();
		// The height is stored under the key "height"; onCreateView reads it back from that same
		// key, so both sides must change together.
		bundle.putInt("height", iHeight);
		// onCreateView reads back the "channel" and "type" keys, so the names must match on both
		// sides.
		bundle.putInt("channel", iChannelId);
		bundle.putInt("type", iType);
		mf.setArguments(bundle);

		return mf;
	}

	private int iHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so layout parameters declared on its root are
		// not applied against the container.
		rootView = inflater.inflate(R.layout.index_page_content_fragment, null);
		mContext = getActivity();

		// getArguments is dereferenced straight away, so the fragment must be created through
		// newInstance or otherwise given arguments.
		Bundle bundle = this.getArguments();
		iHeight = bundle.getInt("height");
		iChannleId = bundle.getInt("channel");
		// Only "type" names an explicit default. getInt also returns 0 for a missing "height" or
		// "channel".
		iType = bundle.getInt("type", 0);
		
		// Screen width minus dip2px(100), halved. For example, a width of 1080 with dip2px(100)
		// returning 300 gives (1080 - 300) / 2 = 390.
		iMenuHeight = (XinHuaApplication.SCREEN_WIDTH - XinHuaApplication.dip2px(100)) / 2;
		initView();
		// A rebuilt view loads the first page again.
		iPage = 0;
		// The first load runs here. It needs initView to have run already, because the callback
		// touches pgView and lvContent.
		loadSubPageData();
		return rootView;
	}

	/**
	 * Looks up the list and progress views, wires the retry action and sizes the progress area. It
	 * then gives each of the eight menu tiles the same layout parameters and a click handler that
	 * calls its showMenu method.
	 */
	private void initView() {
		lvContent = (WrapContentListView) rootView
				.findViewById(R.id.sub_page_content_fragment_list);
		pgView = (ProgressView) rootView
				.findViewById(R.id.sub_page_content_fragment_progress);
		// Retry simply starts a new load with the current iPage. Because iPage was not advanced
		// after the failure, the same page is requested again.
		pgView.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
			public void onRetry() {
				loadSubPageData();
			}
		});
		// The progress area is two thirds of the screen width tall. Multiplying before dividing
		// keeps integer precision: a width of 1080 gives 2160 / 3 = 720.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, XinHuaApplication.SCREEN_WIDTH*2 / 3);
		pgView.setLayoutParams(lp);
		
		// One LayoutParams instance is assigned to all eight tiles, so changing its size or
		// margins affects every tile at once.
		android.widget.LinearLayout.LayoutParams lpMenu = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, iMenuHeight);
		lpMenu.leftMargin = XinHuaApplication.dip2px(0.5f);
		lpMenu.rightMargin = XinHuaApplication.dip2px(0.5f);
		lpMenu.topMargin = XinHuaApplication.dip2px(0.5f);
		lpMenu.bottomMargin = XinHuaApplication.dip2px(0.5f);
		LinearLayout linearLayoutMenu1 = (LinearLayout)rootView.findViewById(R.id.sub_menu1_content);
		linearLayoutMenu1.setLayoutParams(lpMenu);
		linearLayoutMenu1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showMenu1();
			}
		});
		LinearLayout linearLayoutMenu2 = (LinearLayout)rootView.findViewById(R.id.sub_menu2_content);
		linearLayoutMenu2.setLayoutParams(lpMenu);
		linearLayoutMenu2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showMenu2();
			}
		});
		LinearLayout linearLayoutMenu3 = (LinearLayout)rootView.findViewById(R.id.sub_menu3_content);
		linearLayoutMenu3.setLayoutParams(lpMenu);
		linearLayoutMenu3.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showMenu3();
			}
		});
		LinearLayout linearLayoutMenu4 = (LinearLayout)rootView.findViewById(R.id.sub_menu4_content);
		linearLayoutMenu4.setLayoutParams(lpMenu);
		linearLayoutMenu4.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showMenu4();
			}
		});
		LinearLayout linearLayoutMenu5 = (LinearLayout)rootView.findViewById(R.id.sub_menu5_content);
		linearLayoutMenu5.setLayoutParams(lpMenu);
		linearLayoutMenu5.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showMenu5();
			}
		});
		LinearLayout linearLayoutMenu6 = (LinearLayout)rootView.findViewById(R.id.sub_menu6_content);
		linearLayoutMenu6.setLayoutParams(lpMenu);
		linearLayoutMenu6.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showMenu6();
			}
		});
		LinearLayout linearLayoutMenu7 = (LinearLayout)rootView.findViewById(R.id.sub_menu7_content);
		linearLayoutMenu7.setLayoutParams(lpMenu);
		linearLayoutMenu7.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showMenu7();
			}
		});
		LinearLayout linearLayoutMenu8 = (LinearLayout)rootView.findViewById(R.id.sub_menu8_content);
		linearLayoutMenu8.setLayoutParams(lpMenu);
		linearLayoutMenu8.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showMenu8();
			}
		});
	}
	
	/**
	 * Builds a list of maps, each holding a tab title and the deepToString text of a one-element
	 * SubChannelDataStruct array. The whole list is then sent to SubPageContentActivity2 as a
	 * single String via toString. The receiver therefore depends on the text format produced by
	 * Map, List and SubChannelDataStruct toString.
	 */
	private void showMenu1() {
		List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String, Object>>();
		Map<String, Object> mData = new HashMap<String, Object>();
		SubChannelDataStruct[] sItem1 = {new SubChannelDataStruct("乐昌要闻", 1, 420)};
		mData.put("title", "乐昌要闻");
		mData.put("data", Arrays.deepToString(sItem1));
		lChannelInfo.add(mData);
		mData = new HashMap<String, Object>();
		// Reusing the array slot does not change the first map, because deepToString has already
		// turned the earlier contents into a String.
		sItem1[0] = new SubChannelDataStruct("视频新闻", 1, 421);
		mData.put("title", "视频新闻");
		mData.put("data", Arrays.deepToString(sItem1));
		lChannelInfo.add(mData);
		String strData = lChannelInfo.toString();
		Intent intent = new Intent();
		// mContext is the hosting activity from getActivity. It is also cast to Activity for
		// overridePendingTransition, which runs after startActivity so the slide animation applies
		// to this launch.
		intent.setClass(mContext, SubPageContentActivity2.class);
		intent.putExtra("title", "乐昌动态");
		intent.putExtra("data", strData);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Same list-of-maps format as showMenu1. Here the second tab's SubChannelDataStruct is built
	 * with a URL string instead of an int.
	 */
	private void showMenu2() {
		List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String, Object>>();
		Map<String, Object> mData = new HashMap<String, Object>();
		SubChannelDataStruct[] sItem1 = {new SubChannelDataStruct("信息公开", 6, 0)};
		mData.put("title", "信息公开");
		mData.put("data", Arrays.deepToString(sItem1));
		lChannelInfo.add(mData);
		mData = new HashMap<String, Object>();
		SubChannelDataStruct[] sItem3 = {new SubChannelDataStruct("政民互动", 0, "http://wsbs.sg.gov.cn/website/onlineService/personalbusiness!zmhd.action?hot=5&siteOrgCode=440281")};
		mData.put("title", "政民互动");
		mData.put("data", Arrays.deepToString(sItem3));
		lChannelInfo.add(mData);
		String strData = lChannelInfo.toString();
		Intent intent = new Intent();
		intent.setClass(mContext, SubPageContentActivity2.class);
		intent.putExtra("title", "网上政务");
		intent.putExtra("data", strData);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);		
	}
	
	/**
	 * Opens the screen with only a title extra; no channel data is passed.
	 */
	private void showMenu3() {
		Intent intent = new Intent();
		intent.setClass(mContext, PeopleMainActivity.class);
		intent.putExtra("title", "便民服务");
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	private void showMenu4() {
		List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String, Object>>();
		Map<String, Object> mData = new HashMap<String, Object>();
		SubChannelDataStruct[] sItem1 = {new SubChannelDataStruct("中国网事", 0, "http://www.zhongguowangshi.com/api/open/List.aspx?siteid=167&wt=%E4%B8%AD%E5%9B%BD%E7%BD%91%E4%BA%8B")};
		mData.put("title", "中国网事");
		mData.put("data", Arrays.deepToString(sItem1));
		lChannelInfo.add(mData);
		SubChannelDataStruct[] sItem2 = {new SubChannelDataStruct("新华社发布", 0, "http://news-portal.example/xinhuanews/lechang.php")};
		mData = new HashMap<String, Object>();
		mData.put("title", "新华社发布");
		mData.put("data", Arrays.deepToString(sItem2));
		lChannelInfo.add(mData);		
		String strData = lChannelInfo.toString();
		Intent intent = new Intent();
		intent.setClass(mContext, SubPageContentActivity2.class);
		intent.putExtra("title", "新华资讯");
		intent.putExtra("data", strData);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Opens SubPageContentActivity with a title and a channel id, the same extras the list uses
	 * when a child channel row is tapped.
	 */
	private void showMenu5() {
		Intent intent = new Intent();
		intent.setClass(mContext, SubPageContentActivity.class);
		intent.putExtra("title", "广东发布");
		intent.putExtra("channel", Constants.CHANNEL_ID_GD);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Builds two tabs in the same format, reusing sItem1 just as showMenu1 does.
	 */
	private void showMenu6() {
		List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String, Object>>();
		Map<String, Object> mData = new HashMap<String, Object>();
		SubChannelDataStruct[] sItem1 = {new SubChannelDataStruct("招商引资", 1, 444)};
		mData.put("title", "招商引资");
		mData.put("data", Arrays.deepToString(sItem1));
		lChannelInfo.add(mData);
		sItem1[0] = new SubChannelDataStruct("企业服务", 1, 445);
		mData = new HashMap<String, Object>();
		mData.put("title", "企业服务");
		mData.put("data", Arrays.deepToString(sItem1));
		lChannelInfo.add(mData);
		String strData = lChannelInfo.toString();
		Intent intent = new Intent();
		intent.setClass(mContext, SubPageContentActivity2.class);
		intent.putExtra("title", "投资乐昌");
		intent.putExtra("data", strData);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);		
	}
	
	/**
	 * Builds three tabs, reusing the single-slot array each time; each deepToString snapshot is
	 * taken before the slot is overwritten.
	 */
	private void showMenu7() {
		List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String, Object>>();
		Map<String, Object> mData = new HashMap<String, Object>();
		SubChannelDataStruct[] sItem1 = {new SubChannelDataStruct("城市概况", 1, 435)};
		mData.put("title", "城市概况");
		mData.put("data", Arrays.deepToString(sItem1));
		lChannelInfo.add(mData);
		sItem1[0] = new SubChannelDataStruct("民俗艺术", 1, 436);
		mData = new HashMap<String, Object>();
		mData.put("title", "民俗艺术");
		mData.put("data", Arrays.deepToString(sItem1));
		lChannelInfo.add(mData);
		sItem1[0] = new SubChannelDataStruct("乐昌文化", 1, 437);
		mData = new HashMap<String, Object>();
		mData.put("title", "乐昌文化");
		mData.put("data", Arrays.deepToString(sItem1));
		lChannelInfo.add(mData);		
		String strData = lChannelInfo.toString();
		Intent intent = new Intent();
		intent.setClass(mContext, SubPageContentActivity2.class);
		intent.putExtra("title", "走进乐昌");
		intent.putExtra("data", strData);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Like showMenu3, it passes only a title extra.
	 */
	private void showMenu8() {
		Intent intent = new Intent();
		intent.setClass(mContext, TravelMainActivity.class);
		intent.putExtra("title", "乐游乐昌");
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * A new task is created for each load, as an AsyncTask instance can execute only once. iPage
	 * is read now, so changes made after this call do not affect the request.
	 */
	private void loadSubPageData() {
		bLoading = true;
		IndexPageContentDetailTask pageTask = new IndexPageContentDetailTask(
				notifySubDataListener, iPage, iChannleId);
		pageTask.execute();
	}

	private INotifyGovOpen notifySubDataListener = new INotifyGovOpen() {

		// A result code of 1 with a non-null message counts as success; anything else shows the
		// error state with its retry action.
		@Override
		public void notifyChange(SubPageContentDataStruct lMessage,
				int resultCode) {
			bLoading = false;
			if (resultCode == 1 && lMessage != null) {
				bLoadFinish = true;
				pgView.loadSuccess();
				// An empty success keeps the progress view visible in its no-data state and does
				// not advance iPage.
				if (lMessage != null && lMessage.getCount() != 0) {
					pgView.setVisibility(View.GONE);
					// renderListView installs a new adapter for this response, so the list shows
					// only the latest page rather than adding it to earlier ones.
					renderListView(lMessage);
					iPage++;
				} else {
					pgView.setNoData();
				}
			} else {
				pgView.loadError();
			}
		}
	};

	/**
	 * Saves the response for the click listener, rebuilds the adapter from it, shows the list and
	 * reattaches the item click listener.
	 */
	private void renderListView(SubPageContentDataStruct lMessage) {
		lPageDetailData = lMessage;
		pageAdapter = new IndexPageContentAdapter(mContext, iChannleId,
				lPageDetailData);
		lvContent.setVisibility(View.VISIBLE);
		lvContent.setAdapter(pageAdapter);
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int index, long sec) {
				// Row positions run as follows: index 0, then one banner row if hasBanner, then
				// the child channel rows, then the news rows. Taps on index 0 and on the banner
				// are ignored. For example, with a banner and 3 children: indexes 2 to 4 map to
				// children 0 to 2, and index 5 maps to news item 5 - 1 - 3 - 1 = 0.
				if (index != 0) {
					if (index < 1
							+ (lPageDetailData.hasBanner() ? 1 : 0)) {
						return;
					}
					if (index < 1 + (lPageDetailData.hasBanner() ? 1 : 0)
							+ lPageDetailData.getChildCount()) {
						// Removes the leading row and the optional banner row. Without a banner,
						// index 1 maps to child 0.
						int id = index
								- (lPageDetailData.hasBanner() ? 1 : 0) - 1;
						ChildItemDataStruct childItem = lPageDetailData
								.getChildItem(id);
						Intent intent = new Intent();
						intent.setClass(mContext, SubPageContentActivity.class);
						intent.putExtra("title", childItem.strImageTitle);
						intent.putExtra("channel", childItem.iChannelId);
						startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					} else {
						int id = index
								- (lPageDetailData.hasBanner() ? 1 : 0)
								- lPageDetailData.getChildCount() - 1;
						NewsItemDataStruct newsItem = lPageDetailData
								.getNewsItemData(id);
						// News type selects the target screen. Types 0 and 1 open a text article,
						// 2 sends the video URL to any app via ACTION_VIEW, 3 opens the link in a
						// web view screen and 4 opens an album. Any other type does nothing.
						switch (newsItem.iType) {
						case 0:
						case 1:
							Intent intent = new Intent();
							intent.setClass(mContext,
									TextNewsDetailActivity.class);
							intent.putExtra("comment",
									lPageDetailData.bComment);
							intent.putExtra("articleId", newsItem.iArticleId);
							intent.putExtra("channelId", iChannleId);
							// The text path passes null as the final constructor argument, while
							// the album path passes the strNewsThumb array in that position.
							intent.putExtra("newsinfo",
									new NewsCacheItemDataStruct(iChannleId,
											newsItem.iArticleId, newsItem.iType,
											newsItem.strTitle,
											newsItem.strDescription,
											newsItem.strNewsThumbUrl
											, null));
							intent.putExtra("thumb", newsItem.strNewsThumbUrl);
							startActivity(intent);
							((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							break;
						case 2:
							Intent new_intent = new Intent(
									Intent.ACTION_VIEW);							
							Uri videoUri = Uri.parse(newsItem.strVideoUrl);							
							new_intent.setDataAndType(videoUri, "video/*");											
							startActivity(new_intent);
							((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							break;
						case 3:
							Intent wpIntent = new Intent();
							wpIntent.setClass(mContext,
									WebNewsDetailActivity.class);
							wpIntent.putExtra("url", newsItem.strLinkUrl);
							startActivity(wpIntent);
							((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							break;
						case 4:
							Intent apIntent = new Intent();
							apIntent.setClass(mContext,
									AlbumNewsDetailActivity.class);
							apIntent.putExtra("comment",
									lPageDetailData.bComment);
							apIntent.putExtra("articleId", newsItem.iArticleId);
							apIntent.putExtra("channelId", iChannleId);
							apIntent.putExtra("newsinfo",
									new NewsCacheItemDataStruct(iChannleId,
											newsItem.iArticleId, newsItem.iType,
											newsItem.strTitle,
											newsItem.strDescription,
											newsItem.strNewsThumbUrl,
											newsItem.strNewsThumb));
							// The album thumbnail is the first entry of strNewsThumb, or an empty
							// string if that array is null or empty. The text path uses
							// strNewsThumbUrl instead.
							apIntent.putExtra(
									"thumb",
									((newsItem.strNewsThumb != null && newsItem.strNewsThumb.length > 0) ? newsItem.strNewsThumb[0]
											: ""));
							startActivity(apIntent);
							((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * 重置列表的下拉刷新和加载更多状态.
	 */
	private void resetHomeTimelineList(XListView mListView) {
		// Ends the refresh indicator first, then the load-more indicator, on the list that is
		// passed in.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
}
