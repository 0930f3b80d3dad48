/*
 * Banner carousel: showContent takes a screen width, a channel id, a banner list and a comment
 * flag. It builds one ImageView per banner in a ViewPager sized to three fifths of the width,
 * loads each image through the application's image loader, and shows a row of indicator dots and
 * the current banner's title. Page changes move the focused dot and swap the title. Tapping an
 * image finds its banner by the index stored in the view's tag and opens a detail screen chosen by
 * the banner's news type.
 */
package com.sydevo.xinhua.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sydevo.lechang.R;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.bean.BannerImageDataStruct;
import com.sydevo.xinhua.index.adapter.IndexImageViewAdapter;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The context passed in is later cast to Activity for the slide transitions, so it must be an
 * Activity.
 */
public class ScrollImageView extends FrameLayout
{
	private Context mContext;
	// 屏幕宽度
	private int iWidth;
	// 显示图片用
	private DisplayImageOptions options;
	// 页面指示点
	private List<View> dots; 
	private String[] titles;
	/**
	 * Index of the page whose dot is currently focused, so the next page change can set that dot
	 * back to normal.
	 */
	private int iLastSelect = 0;
	private FrameLayout frameContent;
	
	private int iChannelId;
	// 图片滚动数据列表
	private List<BannerImageDataStruct> lBannerData;
	
	private TextView tvImageTitle;
	private Boolean bComment=false;
	
	public ScrollImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	private void initView()
	{
		frameContent=(FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.image_scroll_widget,null);
		addView(frameContent);
		
		// Loading, an empty URI and a failed load all show the same placeholder, and images are
		// cached both in memory and on disc.
		options=new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.news_place_holder) 			
							.showImageForEmptyUri(R.drawable.news_place_holder) 		
							.cacheInMemory(true) 										
							.cacheOnDisc(true) 											
							.considerExifParams(true) 									
							.showImageForEmptyUri(R.drawable.news_place_holder) 		
							.showImageOnFail(R.drawable.news_place_holder)
							.build();
	}
	
	/**
	 * Must be called before the carousel is used; the click and page listeners read the fields set
	 * here.
	 */
	public void showContent(int iScreenWidth, int iChannelId, List<BannerImageDataStruct> lData,Boolean bComment)
	{ 
		iWidth=iScreenWidth;
		this.iChannelId=iChannelId;
		this.lBannerData=lData;
		this.bComment=bComment;
		showImageViewItem(frameContent); 
	}

	private void showImageViewItem(View rootView)
	{
		int i=0;

		// Height is width * 3 / 5 in integer math, so a width of 1080 gives 648.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWidth, iWidth * 3 / 5);
		frameContent.setLayoutParams(params);

		// The list must hold at least one banner, because titles[0] is read below.
		titles = new String[lBannerData.size()];
		
		String[] urls = new String[lBannerData.size()];
		for (i = 0; i < lBannerData.size(); i++)
		{
			titles[i] = lBannerData.get(i).strImageTitle;
			urls[i] = lBannerData.get(i).strImageUrl;
		}

		LinearLayout linearCursorContent = (LinearLayout) rootView.findViewById(R.id.image_cursor_content);
		linearCursorContent.removeAllViews();
		// The new pages start at the first one.
		iLastSelect = 0;
		// Dots are made only for two or more banners; with one banner there is nothing to page
		// through.
		if (lBannerData.size() > 1)
		{
			dots = new ArrayList<View>();
			for (i = 0; i < lBannerData.size(); i++)
			{
				View view = new View(mContext);
				// Each dot is 15 by 4 pixels with 5 pixels on each side, and only the first starts
				// focused, matching page 0.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 4);
				lp.leftMargin = 5;
				lp.rightMargin = 5;
				view.setLayoutParams(lp);
				if (i == 0)
				{
					view.setBackgroundResource(R.drawable.dot_focused);
				} else
				{
					view.setBackgroundResource(R.drawable.dot_normal);
				}
				linearCursorContent.addView(view);
				dots.add(view);
			}
		}

		tvImageTitle = (TextView) rootView.findViewById(R.id.image_title);
		tvImageTitle.setText(titles[0]);
		
		ViewPager imageViewPager = (ViewPager) rootView.findViewById(R.id.image_view_pager);
		List<ImageView> imageViewsList = new ArrayList<ImageView>();

		int iHeight = iWidth * 3 / 5;
		// Each image gets a 10 dp margin on the left, right and top, converted to pixels by the
		// application helper.
		for (i = 0; i < titles.length; i++)
		{
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iWidth, iHeight);
			lp.leftMargin = XinHuaApplication.dip2px(10);
			lp.rightMargin = XinHuaApplication.dip2px(10);
			lp.topMargin = XinHuaApplication.dip2px(10);
			imageView.setLayoutParams(lp);

			XinHuaApplication.imageLoader.displayImage(urls[i], imageView, options);
			// The index stored as the tag is how the click handler finds the banner for this
			// image.
			imageView.setTag(i);
			imageView.setOnClickListener(onClickIndexImage);
			imageViewsList.add(imageView);
		}

		IndexImageViewAdapter imageViewAdapter = new IndexImageViewAdapter(imageViewsList);
		imageViewPager.setAdapter(imageViewAdapter);
		imageViewPager.setOnPageChangeListener(new MyPageChangeListener());
	}
	
	private View.OnClickListener onClickIndexImage=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Recovers the banner index from the tag set in showImageViewItem.
			int iIndex=Integer.parseInt(v.getTag().toString());
			BannerImageDataStruct bItem=lBannerData.get(iIndex);
			
			// Types 0 and 1 open the text detail screen, 2 hands the image URL to any app that
			// plays video, 3 opens the link URL in the web screen, and 4 opens the album screen;
			// any other value does nothing.
			switch(bItem.iNewsType)
			{
				case 0:
				case 1:
					Intent intent = new Intent();
					intent.setClass(mContext, TextNewsDetailActivity.class);
					intent.putExtra("comment",bComment);
					intent.putExtra("channelId",iChannelId);
					intent.putExtra("articleId",bItem.iImageNewsId);
					intent.putExtra("thumb",bItem.strImageUrl);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					break;
				case 2:
					// 视频点击
					Intent intentVideo = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(bItem.strImageUrl);
					intentVideo.setDataAndType(uri, "video/*");
					mContext.startActivity(intentVideo);
					break;
				case 3:
					// 网页点击
					Intent intentWV = new Intent();
					intentWV.setClass(mContext, WebNewsDetailActivity.class);
					intentWV.putExtra("url",bItem.strLinkUrl);
					intentWV.putExtra("title",bItem.strImageTitle);
					mContext.startActivity(intentWV);
					((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					break;
				case 4:
					// 图集点击
					Intent intentPhoto = new Intent();
					intentPhoto.setClass(mContext, AlbumNewsDetailActivity.class);
					intentPhoto.putExtra("comment",bComment);
					intentPhoto.putExtra("channelId",iChannelId);
					intentPhoto.putExtra("articleId",bItem.iImageNewsId);
					intentPhoto.putExtra("thumb",bItem.strImageUrl);
					mContext.startActivity(intentPhoto);
					((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					break;
			}
		}
	};

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int index)
		{ 
		}

		@Override
		public void onPageScrolled(int index, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int index)
		{
			// dots is built only for more than one banner, so with a single banner this does
			// nothing, including the title update.
			if (dots != null && dots.size() > 0)
			{
				// Focuses the new dot before clearing the previous one, then records the new index
				// for the next change.
				dots.get(index).setBackgroundResource(R.drawable.dot_focused);
				dots.get(iLastSelect).setBackgroundResource(R.drawable.dot_normal);
				tvImageTitle.setText(titles[index]);
				iLastSelect = index;
			}
		}
	}
}
