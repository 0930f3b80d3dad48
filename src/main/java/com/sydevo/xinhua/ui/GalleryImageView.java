/*
 * Reports the largest image size worth decoding for this view.
 */
package com.sydevo.xinhua.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图集中显示一张图片的控件，告诉图片加载器需要的最大尺寸：已布局时为控件大小，否则为屏幕大小
 */
public class GalleryImageView extends ImageView
{
	public GalleryImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public int getMaxRequiredWidth()
	{
		// getWidth() is 0 until the view has been laid out, so the screen width is used until
		// then.
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}
	
	public int getMaxRequiredHeight()
	{
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}
}
