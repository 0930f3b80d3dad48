/*
 * Feeds a list for one sub-page channel in three bands: a banner at position 0 when pageData has
 * one, then child-channel rows, then news rows, with band sizes read from SubPageContentDataStruct
 * at construction. getView asks getType which band a position falls in and subtracts the band
 * offsets to index into pageData. News rows go to renderSingleNewsItem or renderGroupView, which
 * choose a layout from the item's iType and strShowType. Grouped rows use checkIsFirst to compare
 * with the previous news item, so the first row of each group gets a top margin and no divider.
 * Tapping a child-channel row opens SubPageContentActivity for that child channel.
 */
package com.sydevo.xinhua.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sydevo.lechang.R;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.bean.ChildItemDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;
import com.sydevo.xinhua.ui.ScrollImageView;

public class SubPageContentAdapter extends BaseAdapter{
    /**
     * Shared by every displayImage call here: the placeholder shows while loading, for an empty
     * URI and on failure, and images are cached in memory and on disk.
     */
    private DisplayImageOptions options;
	private LayoutInflater mInflater;
	/**
	 * Channel id handed to the banner's ScrollImageView.
	 */
	private int iChannelId;
	private SubPageContentDataStruct pageData;
	private Context mContext;
	/**
	 * 1 when pageData has a banner, else 0; it is added to every position offset below.
	 */
	private int iBannerCount = 0;
	private int iChildCount = 0;
	private int iArticleCount = 0;
	
	/**
	 * When true, child-channel rows use the grid layout with a narrower image. getView inflates
	 * each child row fresh, so a change applies to rows built after it.
	 */
	private Boolean bGrid = false;
	
	public void setGrid(Boolean bGrid){
		this.bGrid = bGrid;
	}
	
	public SubPageContentAdapter(Context context, int iChannelId, SubPageContentDataStruct pageData){
		mInflater = LayoutInflater.from(context);
		
		this.iChannelId = iChannelId;
		this.pageData = pageData;
		mContext = context;
		
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.news_place_holder)
													.showImageForEmptyUri(R.drawable.news_place_holder).cacheInMemory(true).cacheOnDisc(true)
													.considerExifParams(true).showImageForEmptyUri(R.drawable.news_place_holder)
													.showImageOnFail(R.drawable.news_place_holder).build();
		
		// The counts are read once at construction, and getType and getView index with them. If
		// pageData changes later, those indexes no longer line up with it.
		if(!pageData.hasBanner())
			iBannerCount = 0;
		else
			iBannerCount = 1;
		
		iChildCount = pageData.getChildCount();
		iArticleCount = pageData.getNewsCount();
	}

	/**
	 * pageData.getCount() must equal iBannerCount + iChildCount + iArticleCount. Otherwise getType
	 * asks getNewsItemData for an index past the end.
	 */
	@Override
	public int getCount() {
		return pageData.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not a data object; getItemId likewise
		// uses the position as the id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// 0: banner, 1: child channel, 2: single news item, 3: grouped news item
	public int getType(int position){
		// Example with a banner, 2 child channels and 5 news items: position 0 gives 0, positions
		// 1 and 2 give 1, and positions 3 to 7 map to news index position - 3, so position 4 reads
		// news item 1 and its iGroup picks 2 or 3.
		int iType = 0;

		if(position < iBannerCount)
			iType = 0;
		else if(position <iBannerCount + iChildCount)
			iType = 1;
		else{
			NewsItemDataStruct newsGroupItem = pageData.getNewsItemData(position - iBannerCount - iChildCount);
			// iGroup 0 marks an item outside any group; any other value gives type 3.
			if(newsGroupItem.iGroup == 0)
				iType = 2;
			else
				iType = 3;
		}
		return iType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// The banner and child branches always inflate a new view; convertView is only passed to
		// the news renderers, which replace it with a freshly inflated layout for iType 0 to 4.
		int iType = getType(position);
		
		if(iType ==0){
			// With a null parent the layout root's own layout_ attributes are not applied when
			// inflating.
			view = mInflater.inflate(R.layout.sub_page_content_list_header, null);
			ScrollImageView scrollImage = (ScrollImageView) view.findViewById(R.id.gov_main_content_open_list_header_img_scroll);
			// The scroll view builds its content from the screen width, this channel, the banner
			// data and pageData.bComment.
			scrollImage.showContent(XinHuaApplication.SCREEN_WIDTH, iChannelId, pageData.getBannerData(), pageData.bComment);
		}
		else if(iType == 1){
			if(!bGrid){
				view = mInflater.inflate(R.layout.sub_page_content_list_item_channel, null);
				// Child index is position minus the banner offset, so with a banner, position 2
				// reads child 1.
				ChildItemDataStruct childItem = pageData.getChildItem(position - iBannerCount);
				ImageView imgChildThumb = (ImageView) view.findViewById(R.id.sub_page_content_list_item_channel_img);
				TextView tvChildTitle = (TextView) view.findViewById(R.id.sub_page_content_list_item_channel_title);
				XinHuaApplication.imageLoader.displayImage(childItem.strImageUrl, imgChildThumb, options);
				
				// Full-width image with height 3/5 of the width: on a 1080-pixel screen, 1080 x
				// 648.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH, XinHuaApplication.SCREEN_WIDTH*3/5);
				imgChildThumb.setLayoutParams(lp);
				tvChildTitle.setText(childItem.strImageTitle);
			}
			else{
				view = mInflater.inflate(R.layout.sub_page_content_list_item_channel_grid, null);
				ChildItemDataStruct childItem = pageData.getChildItem(position - iBannerCount);
				ImageView imgChildThumb = (ImageView) view.findViewById(R.id.sub_page_content_list_item_channel_img);
				TextView tvChildTitle = (TextView) view.findViewById(R.id.sub_page_content_list_item_channel_title);
				XinHuaApplication.imageLoader.displayImage(childItem.strImageUrl, imgChildThumb, options);
				
				// The grid variant subtracts 10 dp on each side before applying the same 3/5
				// ratio; if dip2px(10) returned 30 on a 1080 screen, the image would be 1020 x
				// 612.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						XinHuaApplication.SCREEN_WIDTH - XinHuaApplication.dip2px(10)*2, 
														(XinHuaApplication.SCREEN_WIDTH - XinHuaApplication.dip2px(10)*2)*3/5);
				imgChildThumb.setLayoutParams(lp);
				tvChildTitle.setText(childItem.strImageTitle);
			}
			view.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The tag is set on this same row view right after the listener is attached,
					// before any click can happen, so getTag holds the child index; the unboxing
					// cast needs that Integer to be there.
					int iIndex = (Integer)v.getTag();
					ChildItemDataStruct childItem = pageData.getChildItem(iIndex);
					// Opens another SubPageContentActivity for the child channel, passing its
					// title and channel id as the "title" and "channel" extras.
					Intent intent = new Intent();
					intent.setClass(mContext, SubPageContentActivity.class);
					intent.putExtra("title", childItem.strImageTitle);
					intent.putExtra("channel", childItem.iChannelId);
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
				
			});
			view.setTag(position - iBannerCount);
		}else if(iType == 2){
			// Same news index that getType computed for this position.
			NewsItemDataStruct newsItem = pageData.getNewsItemData(position - iBannerCount - iChildCount);
			view = renderSingleNewsItem(convertView, newsItem);
		}else{
			NewsItemDataStruct newsItem = pageData.getNewsItemData(position - iBannerCount - iChildCount);
			// The news index is passed too, so checkIsFirst can compare this item with the one
			// before it.
			view = renderGroupView(convertView, newsItem, position - iBannerCount - iChildCount);
		}
		
		return view;
	}
	
	/**
	 * Chooses a layout by newsItem.iType: 0 and 3 are text-only rows, 1 and 2 show one thumbnail
	 * (small beside the text when strShowType is "normal", otherwise a full-width highlight), and
	 * 4 shows up to three album thumbnails. For any other iType the convertView passed in is
	 * returned unchanged.
	 */
	private View renderSingleNewsItem(View convertView, NewsItemDataStruct newsItem){
		switch(newsItem.iType){
		case 0:
			convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
			
			ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
			// With the thumbnail gone, the text block takes the 10 dp left, top and bottom margins
			// itself so it keeps the same inset.
			imgNewsThumb.setVisibility(View.GONE);
			
			LinearLayout linearNewsAbstract = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_news_abstract);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = XinHuaApplication.dip2px(10);
			lp.topMargin = XinHuaApplication.dip2px(10);
			lp.bottomMargin = XinHuaApplication.dip2px(10);
			linearNewsAbstract.setLayoutParams(lp);
			
			TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
			tvTitle.setText(newsItem.strTitle);
			
			TextView tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
			tvDesc.setText(newsItem.strDescription);
			break;
		case 1:
			// strShowType must be non-null here; any value other than "normal" takes the highlight
			// layout.
			if(newsItem.strShowType.equals("normal")){
				convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);

				imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
				// Width 2/7 and height 6/35 of the screen keep the same 5:3 shape as the large
				// images: on 1080 pixels, 2160/7 gives 308 and 6480/35 gives 185 after integer
				// division.
				lp = new LinearLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH*2/7, XinHuaApplication.SCREEN_WIDTH*6/35);
				lp.leftMargin = XinHuaApplication.dip2px(10);
				lp.topMargin = XinHuaApplication.dip2px(10);
				lp.bottomMargin = XinHuaApplication.dip2px(10);
				imgNewsThumb.setScaleType(ScaleType.CENTER_CROP);
				// The params type follows the layout: LinearLayout params for this row,
				// RelativeLayout params for the highlight row, where the title is placed with a
				// RelativeLayout rule.
				imgNewsThumb.setLayoutParams(lp);
				XinHuaApplication.imageLoader.displayImage(newsItem.strNewsThumbUrl, imgNewsThumb, options);
				
				tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
				tvTitle.setText(newsItem.strTitle);
				
				tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
				tvDesc.setText(newsItem.strDescription);
			}else{
				convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_highlight, null);
				
				imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
				// The highlight image spans the screen width at 3/5 height with 2 dp margins on
				// every side, e.g. 1080 x 648 on a 1080-pixel screen.
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH, XinHuaApplication.SCREEN_WIDTH*3/5);
				rp.leftMargin = XinHuaApplication.dip2px(2);
				rp.topMargin = XinHuaApplication.dip2px(2);
				rp.bottomMargin = XinHuaApplication.dip2px(2);
				rp.rightMargin = XinHuaApplication.dip2px(2);
				imgNewsThumb.setScaleType(ScaleType.CENTER_CROP);
				imgNewsThumb.setLayoutParams(rp);
				XinHuaApplication.imageLoader.displayImage(newsItem.strNewsThumbUrl, imgNewsThumb, options);
				
				tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
				tvTitle.setText(newsItem.strTitle);
				// Full-width title with the same 2 dp margins as the image.
				RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH, LayoutParams.WRAP_CONTENT);
				lpTitle.leftMargin = XinHuaApplication.dip2px(2);
				lpTitle.topMargin = XinHuaApplication.dip2px(2);
				lpTitle.bottomMargin = XinHuaApplication.dip2px(2);
				lpTitle.rightMargin = XinHuaApplication.dip2px(2);
				// Pins the title to the bottom edge of the parent.
				lpTitle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				tvTitle.setLayoutParams(lpTitle);
				
			}
			
			break;
		case 2:
			if(newsItem.strShowType.equals("normal")){
				convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
				
				imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
				lp = new LinearLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH*2/7, XinHuaApplication.SCREEN_WIDTH*6/35);
				lp.leftMargin = XinHuaApplication.dip2px(10);
				lp.topMargin = XinHuaApplication.dip2px(10);
				lp.bottomMargin = XinHuaApplication.dip2px(10);
				imgNewsThumb.setScaleType(ScaleType.CENTER_CROP);
				imgNewsThumb.setLayoutParams(lp);
				// Video rows load strVideoThumbUrl in the normal branch; the highlight branch
				// below loads strNewsThumbUrl.
				XinHuaApplication.imageLoader.displayImage(newsItem.strVideoThumbUrl, imgNewsThumb, options);
				
				tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
				tvTitle.setText(newsItem.strTitle);
				
				tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
				tvDesc.setText(newsItem.strDescription);
			}else{
				convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_highlight, null);

				imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH, XinHuaApplication.SCREEN_WIDTH*3/5);
				rp.leftMargin = XinHuaApplication.dip2px(2);
				rp.topMargin = XinHuaApplication.dip2px(2);
				rp.bottomMargin = XinHuaApplication.dip2px(2);
				rp.rightMargin = XinHuaApplication.dip2px(2);
				imgNewsThumb.setScaleType(ScaleType.CENTER_CROP);
				imgNewsThumb.setLayoutParams(rp);
				XinHuaApplication.imageLoader.displayImage(newsItem.strNewsThumbUrl, imgNewsThumb, options);
				
				tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
				tvTitle.setText(newsItem.strTitle);
				RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH, LayoutParams.WRAP_CONTENT);
				lpTitle.leftMargin = XinHuaApplication.dip2px(2);
				lpTitle.topMargin = XinHuaApplication.dip2px(2);
				lpTitle.bottomMargin = XinHuaApplication.dip2px(2);
				lpTitle.rightMargin = XinHuaApplication.dip2px(2);
				lpTitle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				tvTitle.setLayoutParams(lpTitle);
			}
			break;
		case 4:
			convertView = mInflater.inflate(R.layout.sub_page_content_list_item_album, null);
			LinearLayout linearImageContent = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_album_images);
			tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_album_title);
			tvTitle.setText(newsItem.strTitle);
			// strNewsThumb must be non-null; only the first three entries are shown, further URLs
			// are skipped, and an empty array leaves the image strip empty.
			for(int i=0; i<newsItem.strNewsThumb.length; i++){
				if(i >= 3)
					break;
				ImageView imgView = new ImageView(mContext);
				// Width is a third of the screen after subtracting dip2px(60) and 20 pixels;
				// height is a fifth after subtracting 100 pixels. On a 1080 screen with dip2px(60)
				// = 180: (1080 - 180 - 20) / 3 = 293 wide and (1080 - 100) / 5 = 196 tall.
				lp = new LinearLayout.LayoutParams(((XinHuaApplication.SCREEN_WIDTH - XinHuaApplication.dip2px(60) - 20)/3 ) ,  (XinHuaApplication.SCREEN_WIDTH - 100)*1/5);
				// Every thumbnail, the first included, gets a 10 dp left margin.
				lp.leftMargin = XinHuaApplication.dip2px(10);
				imgView.setScaleType(ScaleType.CENTER_CROP);
				XinHuaApplication.imageLoader.displayImage(newsItem.strNewsThumb[i], imgView, options);
				imgView.setLayoutParams(lp);
				linearImageContent.addView(imgView);
			}
			break;
		case 3:
			// Same text-only row as case 0.
			convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
			
			imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
			imgNewsThumb.setVisibility(View.GONE);
			
			linearNewsAbstract = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_news_abstract);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = XinHuaApplication.dip2px(10);
			lp.topMargin = XinHuaApplication.dip2px(10);
			lp.bottomMargin = XinHuaApplication.dip2px(10);
			linearNewsAbstract.setLayoutParams(lp);
			
			tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
			tvTitle.setText(newsItem.strTitle);
			
			tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
			tvDesc.setText(newsItem.strDescription);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * True when this news item starts a group: index 0 always does, otherwise it does when the
	 * previous news item's iGroup differs. For iGroup values 0, 5, 5, 7 at indexes 0 to 3, indexes
	 * 0, 1 and 3 are first and index 2 is not. Only the direct neighbour is checked, so a group
	 * value that comes back after a different one starts a new run.
	 */
	private Boolean checkIsFirst(int iNewsIndex, NewsItemDataStruct newsItem){
		if(iNewsIndex == 0)
			return true;
		NewsItemDataStruct lastNewsItem = pageData.getNewsItemData(iNewsIndex - 1);
		if(lastNewsItem.iGroup == newsItem.iGroup)
			return false;
		return true;
	}
	
	/**
	 * Mirrors renderSingleNewsItem's iType cases but inflates the group layouts, then sets margins
	 * on the row's content view depending on whether the item opens its group.
	 */
	private View renderGroupView(View convertView, NewsItemDataStruct newsItem, int iNewsIndex){
		
		Boolean bIsFirst = false;
		// Computed before the switch; it reads only pageData, not the new view.
		bIsFirst = checkIsFirst(iNewsIndex, newsItem);
		
		switch(newsItem.iType){
		case 0:
			convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_group, null);
			
			ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
			imgNewsThumb.setVisibility(View.GONE);
			
			LinearLayout linearNewsAbstract = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_news_abstract);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = XinHuaApplication.dip2px(10);
			lp.topMargin = XinHuaApplication.dip2px(10);
			lp.bottomMargin = XinHuaApplication.dip2px(10);
			linearNewsAbstract.setLayoutParams(lp);
			
			TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
			tvTitle.setText(newsItem.strTitle);
			
			TextView tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
			tvDesc.setText(newsItem.strDescription);
			break;
		case 1:
			// Group rows use the same thumbnail sizes and layout-param types as single rows.
			if(newsItem.strShowType.equals("normal")){
				convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_group, null);

				imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
				lp = new LinearLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH*2/7, XinHuaApplication.SCREEN_WIDTH*6/35);
				lp.leftMargin = XinHuaApplication.dip2px(10);
				lp.topMargin = XinHuaApplication.dip2px(10);
				lp.bottomMargin = XinHuaApplication.dip2px(10);
				imgNewsThumb.setScaleType(ScaleType.CENTER_CROP);
				imgNewsThumb.setLayoutParams(lp);
				XinHuaApplication.imageLoader.displayImage(newsItem.strNewsThumbUrl, imgNewsThumb, options);
				
				tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
				tvTitle.setText(newsItem.strTitle);
				
				tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
				tvDesc.setText(newsItem.strDescription);
			}else{
				convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_group_highlight, null);

				imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH, XinHuaApplication.SCREEN_WIDTH*3/5);
				rp.leftMargin = XinHuaApplication.dip2px(2);
				rp.topMargin = XinHuaApplication.dip2px(2);
				rp.bottomMargin = XinHuaApplication.dip2px(2);
				rp.rightMargin = XinHuaApplication.dip2px(2);
				imgNewsThumb.setScaleType(ScaleType.CENTER_CROP);
				imgNewsThumb.setLayoutParams(rp);
				XinHuaApplication.imageLoader.displayImage(newsItem.strNewsThumbUrl, imgNewsThumb, options);
				
				tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
				tvTitle.setText(newsItem.strTitle);
				RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH, LayoutParams.WRAP_CONTENT);
				lpTitle.leftMargin = XinHuaApplication.dip2px(2);
				lpTitle.topMargin = XinHuaApplication.dip2px(2);
				lpTitle.bottomMargin = XinHuaApplication.dip2px(2);
				lpTitle.rightMargin = XinHuaApplication.dip2px(2);
				lpTitle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				tvTitle.setLayoutParams(lpTitle);
			}
			
			break;
		case 2:
			if(newsItem.strShowType.equals("normal")){
				convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_group, null);
				
				imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
				lp = new LinearLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH*2/7, XinHuaApplication.SCREEN_WIDTH*6/35);
				lp.leftMargin = XinHuaApplication.dip2px(10);
				lp.topMargin = XinHuaApplication.dip2px(10);
				lp.bottomMargin = XinHuaApplication.dip2px(10);
				imgNewsThumb.setScaleType(ScaleType.CENTER_CROP);
				imgNewsThumb.setLayoutParams(lp);
				// As in the single-row renderer, the normal video branch loads strVideoThumbUrl
				// and the highlight branch loads strNewsThumbUrl.
				XinHuaApplication.imageLoader.displayImage(newsItem.strVideoThumbUrl, imgNewsThumb, options);
				
				tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
				tvTitle.setText(newsItem.strTitle);
				
				tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
				tvDesc.setText(newsItem.strDescription);
			}else{
				convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_group_highlight, null);

				imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH, XinHuaApplication.SCREEN_WIDTH*3/5);
				rp.leftMargin = XinHuaApplication.dip2px(2);
				rp.topMargin = XinHuaApplication.dip2px(2);
				rp.bottomMargin = XinHuaApplication.dip2px(2);
				rp.rightMargin = XinHuaApplication.dip2px(2);
				imgNewsThumb.setScaleType(ScaleType.CENTER_CROP);
				imgNewsThumb.setLayoutParams(rp);
				XinHuaApplication.imageLoader.displayImage(newsItem.strNewsThumbUrl, imgNewsThumb, options);
				
				tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
				tvTitle.setText(newsItem.strTitle);
				RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH, LayoutParams.WRAP_CONTENT);
				lpTitle.leftMargin = XinHuaApplication.dip2px(2);
				lpTitle.topMargin = XinHuaApplication.dip2px(2);
				lpTitle.bottomMargin = XinHuaApplication.dip2px(2);
				lpTitle.rightMargin = XinHuaApplication.dip2px(2);
				lpTitle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				tvTitle.setLayoutParams(lpTitle);
			}
			break;
		case 4:
			// Album rows use the album_group layout but the same three-thumbnail sizing as single
			// album rows.
			convertView = mInflater.inflate(R.layout.sub_page_content_list_item_album_group, null);
			LinearLayout linearImageContent = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_album_images);
			tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_album_title);
			tvTitle.setText(newsItem.strTitle);
			for(int i=0; i<newsItem.strNewsThumb.length; i++){
				if(i >= 3)
					break;
				ImageView imgView = new ImageView(mContext);
				lp = new LinearLayout.LayoutParams(((XinHuaApplication.SCREEN_WIDTH - XinHuaApplication.dip2px(60) - 20)/3 ) ,  (XinHuaApplication.SCREEN_WIDTH - 100)*1/5);
				lp.leftMargin = XinHuaApplication.dip2px(10);
				imgView.setScaleType(ScaleType.CENTER_CROP);
				XinHuaApplication.imageLoader.displayImage(newsItem.strNewsThumb[i], imgView, options);
				imgView.setLayoutParams(lp);
				linearImageContent.addView(imgView);
			}
			break;
		case 3:
			convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news_group, null);
			
			imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
			imgNewsThumb.setVisibility(View.GONE);
			
			linearNewsAbstract = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_news_abstract);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = XinHuaApplication.dip2px(10);
			lp.topMargin = XinHuaApplication.dip2px(10);
			lp.bottomMargin = XinHuaApplication.dip2px(10);
			linearNewsAbstract.setLayoutParams(lp);
			
			tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
			tvTitle.setText(newsItem.strTitle);
			
			tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
			tvDesc.setText(newsItem.strDescription);
			break;
		default:
			break;
		}
		
		// The first row of a group gets an extra 10 dp top margin and its divider hidden, which
		// sets each group apart; later rows keep the divider and get only the side margins.
		if(bIsFirst){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = XinHuaApplication.dip2px(10);
			lp.rightMargin = XinHuaApplication.dip2px(10);
			lp.topMargin = XinHuaApplication.dip2px(10);
			// Each group layout inflated above must contain the content and divider ids, since
			// findViewById would return null and the calls on the result would throw.
			View contentView = convertView.findViewById(R.id.gov_main_content_open_list_item_content);
			contentView.setLayoutParams(lp);
			
			View divider = convertView.findViewById(R.id.gov_main_content_open_list_item_divider);
			divider.setVisibility(View.GONE);
		}
		else
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = XinHuaApplication.dip2px(10);
			lp.rightMargin = XinHuaApplication.dip2px(10);
			View contentView = convertView.findViewById(R.id.gov_main_content_open_list_item_content);
			contentView.setLayoutParams(lp);
		}
		
		View view= new View(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinHuaApplication.dip2px(1.5f));
		view.setLayoutParams(lp);
		view.setBackgroundColor(mContext.getResources().getColor(R.color.app_divider));
		return convertView;
	}
}
