/*
 * Shows one channel's paged content in a list: subchannel entries, optional banner and news items,
 * loaded page by page through SubPageContentDetailTask. The first load reports to
 * notifySubDataListener, which builds the list. Each later page goes through
 * notifyLoadMoreListener, which appends to the same data object. iPage advances only on successful
 * loads, and bLoading blocks a second load-more while one is running. Tapping a row opens a child
 * channel screen or a detail screen chosen by the news item's type.
 */
package com.sydevo.xinhua.base.fragment;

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
import android.widget.Toast;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.right.activity.FeedbackActivity;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.base.adapter.SubPageContentAdapter;
import com.sydevo.xinhua.base.asynctask.SubPageContentDetailTask;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.bean.ChildItemDataStruct;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.ui.XListView;
import com.sydevo.xinhua.utils.Constants;

public class SubPageContentFragment extends Fragment {
	//当前View的引用
	private View rootView;
	private Context mContext;
	/**
	 * Set on every successful load; it is not read anywhere in this class.
	 */
	private Boolean bLoadFinish = false;
	/**
	 * Page number sent with the next request; it goes up by one after each successful load.
	 */
	private int iPage = 0;

	private ProgressView pgView;
	private SubPageContentAdapter pageAdapter;
	// 内容列表
	private XListView lvContent;
	private Boolean bLoading = false;
	private SubPageContentDataStruct lPageDetailData;
	
	/**
	 * Filled from the "height" argument key, which newInstance also uses to store the width.
	 */
	private int iWidth;
	private int iChannleType;
	private int iChannleId;
	//0按新闻数、1按子栏目数判断是否还有更多数据,默认0
	private int iType;
	
	public static SubPageContentFragment newInstance(int iWidth, int iChannelType, int iChannelId, int iType) {
		SubPageContentFragment mFragment = new SubPageContentFragment();
		Bundle args = new Bundle();
		// Keys here must match the reads in onCreateView exactly.
		args.putInt("height", iWidth);
		args.putInt("channel_type", iChannelType);
		args.putInt("channel", iChannelId);
		args.putInt("type", iType);
		mFragment.setArguments(args);
		return mFragment;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sub_page_content_fragment, null);
		mContext = getActivity();
		
		Bundle bundle = getArguments();
		iWidth = bundle.getInt("height");
		iChannleType = bundle.getInt("channel_type");
		iChannleId = bundle.getInt("channel");
		iType = bundle.getInt("type", 0);
		
		//初始化view
		initView();
		//加载数据，重建的View从第一页加载
		iPage = 0;
		loadSubPageData();
		return rootView;
	}
	
	private void initView() {
		//初始化控件
		lvContent = (XListView) rootView.findViewById(R.id.sub_page_content_fragment_list);
		LinearLayout linearControl = (LinearLayout) rootView.findViewById(R.id.sub_page_content_fragment_control);

		// The control opens FeedbackActivity with a fixed type and title; it is made visible only
		// for channel type 4.
		linearControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, FeedbackActivity.class);
				intent.putExtra("type", "拍客");
				intent.putExtra("title", "拍客");
				startActivity(intent);

				((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}

		});
		if(iChannleType==4){
			linearControl.setVisibility(View.VISIBLE);
		}
		//设置进度显示
		pgView = (ProgressView) rootView.findViewById(R.id.sub_page_content_fragment_progress);
		// Retry repeats the first-page request; iPage is still 0 after a failed first load because
		// only success increments it.
		pgView.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener(){

			@Override
			public void onRetry() {
				loadSubPageData();
			}
			
		});
	}
	
	/**
	 * The flag is set before the task starts and cleared in the listener, so onLoadMore can refuse
	 * overlapping requests.
	 */
	private void loadSubPageData() {
		bLoading = true;
		SubPageContentDetailTask pageTask = new SubPageContentDetailTask(notifySubDataListener, iPage, iChannleId);
		pageTask.execute();
	}
	
	private void loadMoreSubPageData() {
		bLoading = true;
		SubPageContentDetailTask pageTask = new SubPageContentDetailTask(notifyLoadMoreListener, iPage, iChannleId);
		pageTask.execute();
	}
	
	/**
	 * Each call replaces the adapter and the data reference; appending later pages is handled by
	 * notifyLoadMoreListener instead.
	 */
	private void renderListView(SubPageContentDataStruct lMessage) {
		lPageDetailData = lMessage;
		pageAdapter = new SubPageContentAdapter(mContext, iChannleId, lPageDetailData);
		lvContent.setVisibility(View.VISIBLE);
		lvContent.setAdapter(pageAdapter);
		lvContent.setPullRefreshEnable(false);
		lvContent.setPullLoadEnable(true);
		
		//判断并且执行更新
		if(iType==0){
			if(lMessage.getNewsCount() < Constants.PAGE_SIZE) {
				lvContent.setNoMoreData();
				lvContent.setPullLoadEnable(false);
			}
		}else if(iType==1){
			if(lMessage.getChildCount() < Constants.PAGE_SIZE) {
				lvContent.setNoMoreData();
				lvContent.setPullLoadEnable(false);
			}
		}

		// 监听点击事件
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int iIndex, long arg3) {
				// Position 0 is skipped, and every index below subtracts 1 for it.
				if(iIndex == 0)
					return;
				if(iIndex < 1 + (lPageDetailData.hasBanner() ? 1 : 0))
					return;
				// Rows after the skipped position are laid out as optional banner, then
				// subchannels, then news. For example, with a banner and 3 subchannels, positions
				// 2 to 4 are subchannels 0 to 2, and position 5 is news item 5-1-3-1=0.
				if(iIndex < 1 + (lPageDetailData.hasBanner() ? 1 : 0) + lPageDetailData.getChildCount()) {
					//子栏目
					ChildItemDataStruct childItem = lPageDetailData.getChildItem(iIndex - (lPageDetailData.hasBanner() ? 1 : 0) - 1);
					Intent intent = new Intent();
					intent.setClass(mContext, SubPageContentActivity.class);
					intent.putExtra("title", childItem.strImageTitle);
					intent.putExtra("channel", childItem.iChannelId);
					startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} else {
					NewsItemDataStruct newsItem = lPageDetailData.getNewsItemData(iIndex - (lPageDetailData.hasBanner() ? 1 : 0) - lPageDetailData.getChildCount() - 1);
					// News types 0 and 1 open the text detail, 2 plays the video URL in an
					// external viewer, 3 opens the link, and 4 opens the album. Any other type
					// does nothing.
					switch(newsItem.iType) {
					case 0:	//文本新闻
					case 1: //含图新闻
						Intent intent = new Intent();
						intent.setClass(mContext, TextNewsDetailActivity.class);
						intent.putExtra("comment", lPageDetailData.bComment);
						intent.putExtra("articleId", newsItem.iArticleId);
						intent.putExtra("channelId", iChannleId);
						intent.putExtra("newsinfo", new NewsCacheItemDataStruct(iChannleId, newsItem.iArticleId, newsItem.iType, newsItem.strTitle, newsItem.strDescription, newsItem.strNewsThumbUrl, null));
						intent.putExtra("thumb", newsItem.strNewsThumbUrl);
						startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						break;
					case 2:	//视频新闻
						Intent videoIntent = new Intent(Intent.ACTION_VIEW);
				        Uri videoUri = Uri.parse(newsItem.strVideoUrl);
				        videoIntent.setDataAndType(videoUri , "video/*");
				        startActivity(videoIntent);
				        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						break;
					case 3:	//外链新闻
						Intent webIntent = new Intent();
						webIntent.setClass(mContext, WebNewsDetailActivity.class);
						webIntent.putExtra("url", newsItem.strLinkUrl);
						startActivity(webIntent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						break;
					case 4:	//图集新闻
						Intent albumIntent = new Intent();
						albumIntent.setClass(mContext, AlbumNewsDetailActivity.class);
						albumIntent.putExtra("comment", lPageDetailData.bComment);
						albumIntent.putExtra("articleId", newsItem.iArticleId);
						albumIntent.putExtra("channelId", iChannleId);
						// The album gets its first thumbnail, or "" when the thumbnail array is
						// null or empty.
						albumIntent.putExtra("thumb", ((newsItem.strNewsThumb != null && newsItem.strNewsThumb.length > 0) ? newsItem.strNewsThumb[0] : ""));
						albumIntent.putExtra("newsinfo", new NewsCacheItemDataStruct(iChannleId, newsItem.iArticleId, newsItem.iType, newsItem.strTitle, newsItem.strDescription, newsItem.strNewsThumbUrl, newsItem.strNewsThumb));
						startActivity(albumIntent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						break;
					}
				}
			}
		});

		// 设置自定义监听事件
		lvContent.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// 加载更多数据
				if(bLoading)
					Toast.makeText(mContext, "正在加载中，请稍后....", 1000).show();
				else
					loadMoreSubPageData();
			}
		});
	}
	
	/**
	 * Handles the first page. A failure or null result shows the retryable error state. An empty
	 * result shows the no-data view and leaves iPage unchanged. Otherwise the list is built and
	 * the page count advances.
	 */
	private INotifyGovOpen notifySubDataListener = new INotifyGovOpen() {
		@Override
		public void notifyChange(SubPageContentDataStruct lMessage, int resultCode) {
			bLoading = false;
			if(resultCode != 1 || lMessage == null){
				pgView.loadError();
			} else {
				bLoadFinish = true;
				pgView.loadSuccess();
				if(lMessage == null || lMessage.getCount() == 0) {
					pgView.setNoData();
				} else {
					pgView.setVisibility(View.GONE);
					renderListView(lMessage);
					++iPage;
				}
			}
		}
	};
	
	/**
	 * Handles later pages. On success the page count advances and the rows are appended, or the
	 * list is built if no first page exists yet. The end check here uses the news count whatever
	 * iType is. A failure leaves iPage as it was, so the next pull asks for the same page.
	 */
	private INotifyGovOpen notifyLoadMoreListener = new INotifyGovOpen() {
		@Override
		public void notifyChange(SubPageContentDataStruct lMessage, int resultCode) {
			bLoading = false;
			if (resultCode == 1 && lMessage != null) {
				bLoadFinish = true;
				++iPage;
				if(lPageDetailData == null) {
					renderListView(lMessage);
				} else {
					lPageDetailData.add(lMessage);
					pageAdapter.notifyDataSetChanged();
					if(lMessage.getNewsCount() < Constants.PAGE_SIZE) {
						lvContent.setNoMoreData();
						lvContent.setPullLoadEnable(false);
					}
				}
			}
			// Runs on success and failure alike, so the list's footer and header indicators always
			// stop.
			resetHomeTimelineList(lvContent);
		}
	};
	
	private void resetHomeTimelineList(XListView mListView) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
