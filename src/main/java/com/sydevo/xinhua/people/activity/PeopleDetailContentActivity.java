/*
 * Shows one channel's entries as a paged list, with the title and channel id taken from the
 * "title" and "channel" intent extras, and opens the dialer for an entry when it is tapped.
 * onCreate builds the title bar and list, then fetches the first page with
 * SubPageContentDetailTask; notifySubDataListener handles that result, switching the ProgressView
 * between success, no-data and error states and building the adapter. Pulling up on the list calls
 * loadMoreSubPageData, whose listener appends the next page to the same data object the adapter
 * holds. Both paths share iPage, the page index for the next request, and bLoading, which stops a
 * second load-more from starting while one is still running.
 */
package com.sydevo.xinhua.people.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.base.asynctask.SubPageContentDetailTask;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.bean.NewsItemDataStruct;
import com.sydevo.xinhua.people.adapter.PeopleDetailListAdapter;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.ui.XListView;
import com.sydevo.xinhua.utils.Constants;

public class PeopleDetailContentActivity extends BaseActivity {
	private XListView lvContent;
	private ProgressView pgView;
	private Context mContext;
	private int iChannelId;
	private String strTitle;
	private SubPageContentDataStruct lPageDetailData;
	private PeopleDetailListAdapter pageAdapter;

	/**
	 * Set true before a task starts and false when either listener receives a result; onLoadMore
	 * checks it.
	 */
	private Boolean bLoading = false;
	/**
	 * Incremented only after a successful page, so a failed fetch asks for the same page again.
	 */
	private int iPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.people_detail_content_activity);
        mContext = this;
        Intent intent = this.getIntent();
        strTitle = intent.getStringExtra("title");
        // Defaults to -1 when the extra is missing; the value is passed to the task unchanged.
        iChannelId = intent.getIntExtra("channel", -1);
        
        initView();
        // Must follow initView, because the result listener uses pgView and lvContent.
        loadSubPageData();
    }
    
    private void initView(){
    	initTitle();
		initContent();
	}
    
    private void initTitle(){
		ImageView imgBack = (ImageView)findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			
		});
		
		TextView tvTitle = (TextView)findViewById(R.id.app_title_activity_text);
		tvTitle.setText(strTitle);
		
		ImageView imgRight = (ImageView)findViewById(R.id.app_title_activity_right_img);
		imgRight.setVisibility(View.GONE);
	}
    
    private void initContent(){
    	lvContent = (XListView)findViewById(R.id.people_detail_content_activity_list);
    	pgView = (ProgressView)findViewById(R.id.people_detail_content_activity_progress);
    	pgView.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
			
			@Override
			public void onRetry() {
				// Retry goes back through the first-page path with the current iPage, which is
				// still 0 if the first fetch failed.
				loadSubPageData();
			}
			
		});
	}
    
    private INotifyGovOpen notifySubDataListener = new INotifyGovOpen() {

		@Override
		public void notifyChange(SubPageContentDataStruct lMessage, int resultCode) {
			bLoading = false;
			// Only resultCode 1 with a non-null result counts as success; anything else shows the
			// error view, whose retry calls loadSubPageData.
			if (resultCode == 1 && lMessage != null) {
				pgView.loadSuccess();
				// A successful but empty result shows the no-data state and does not advance
				// iPage.
				if (lMessage != null && lMessage.getCount() != 0) {
					pgView.setVisibility(View.GONE);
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
	
    private void loadSubPageData(){
		bLoading = true;
		
		SubPageContentDetailTask pageTask = new SubPageContentDetailTask(notifySubDataListener, iPage, iChannelId);
		pageTask.execute();
	}
    
	private void loadMoreSubPageData(){
		bLoading = true;
		
		SubPageContentDetailTask pageTask = new SubPageContentDetailTask(notifyLoadMoreListener, iPage, iChannelId);
		pageTask.execute();
	}
	
	private INotifyGovOpen notifyLoadMoreListener = new INotifyGovOpen() {

		@Override
		public void notifyChange(SubPageContentDataStruct lMessage, int resultCode) {
			bLoading = false;
			// A failed load-more shows no error and leaves iPage unchanged; the list footer is
			// still reset below.
			if (resultCode == 1 && lMessage != null) {
				iPage++;
				if (lPageDetailData == null) {
					renderListView(lMessage);
				} else {
					// The adapter holds this same object, so appending and then calling
					// notifyDataSetChanged is enough to show the new rows.
					lPageDetailData.add(lMessage);
					pageAdapter.notifyDataSetChanged();
					// This is the same end-of-data test as in renderListView, applied to the newly
					// fetched page and not to the accumulated total.
					if (lMessage.getNewsCount() < Constants.PAGE_SIZE) {
						lvContent.setNoMoreData();
						lvContent.setPullLoadEnable(false);
					}
				}
			}
			// Runs on success and on failure, so the footer's loading state always ends.
			resetHomeTimelineList(lvContent);
		}
	};
    
    private void renderListView(SubPageContentDataStruct lMessage) {
		// This object is kept for later appends and for looking up the item that was tapped.
		lPageDetailData = lMessage;
		pageAdapter = new PeopleDetailListAdapter(mContext, lPageDetailData);
		lvContent.setVisibility(View.VISIBLE);
		lvContent.setAdapter(pageAdapter);
		// Pull-to-refresh is turned off, which leaves onRefresh below with nothing to do.
		lvContent.setPullRefreshEnable(false);
		lvContent.setPullLoadEnable(true);
		
		if ( lMessage.getNewsCount() <Constants.PAGE_SIZE ) {//返回的数据不足20条，说明数据已加载完毕                        
			lvContent.setNoMoreData();
			lvContent.setPullLoadEnable(false);
		} 
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int index,
					long sec) {

				// The tapped position is reduced by one before the lookup, so list position 1 maps
				// to data item 0.
				NewsItemDataStruct newsItem = lPageDetailData.getNewsItemData(index - 1);
				// strDescription holds the number to dial; ACTION_DIAL only opens the dialer with
				// the number filled in and does not place the call.
				if ( newsItem.strDescription == null || newsItem.strDescription.length()==0 ) {
					Toast.makeText(mContext, "号码为空", 1000).show();
				} else {
					 Uri uri = Uri.parse("tel:" + newsItem.strDescription);  
					 Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
					 startActivity(intent);
				}
			}
		});
		lvContent.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				
			}

			@Override
			public void onLoadMore() {
				// While a fetch is still running, the user gets a toast and no new request is
				// sent.
				if(bLoading){
					Toast.makeText(mContext, "正在加载中，请稍后....", 1000).show();
				}else{
					loadMoreSubPageData();
				}
			}
		});

	}
    
    /**
     * Ends both the refresh and load-more indicators on the given list.
     */
    private void resetHomeTimelineList(XListView mListView) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
