/*
 * Full-size loading overlay that inflates the ui_loading layout into itself, starts a linear
 * spinning animation at once, and swallows touches while shown. Callers use loadSuccess to hide
 * it, or loadError and setNoData to swap the spinner for a message. Tapping that message calls the
 * registered OnLoadProgressListener's onRetry and brings the spinner back.
 */
package com.sydevo.xinhua.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydevo.lechang.R;

public class ProgressView extends RelativeLayout
{
	// 进度条
	private ImageView imgLoadding;
	// 错误信息显示
	private TextView tvError; 
	/**
	 * Set true when the layout is built and set false only by loadSuccess; loadError and setNoData
	 * leave it unchanged.
	 */
	private Boolean bShowing;
	
	// 动画
	private Animation loadAnim;
	// 内容布局文件
	private RelativeLayout relProgressContent;
	
	/**
	 * Only calls the superclass; the loading layout and animation are set up by the three-argument
	 * constructor.
	 */
	public ProgressView(Context context)
	{
		super(context);
	}
	
	public ProgressView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public ProgressView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		relProgressContent=(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.ui_loading, null);
		LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		relProgressContent.setLayoutParams(params);
		
		// initView must run before startAnim, which starts the animation on the image that
		// initView looks up.
		initView();
		addView(relProgressContent);
		
		// Returning true consumes every touch on the overlay, so views beneath it cannot be tapped
		// while it is visible.
		relProgressContent.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		
		startAnim(context);
	}
	
	private void initView()
	{
		imgLoadding=(ImageView)relProgressContent.findViewById(R.id.ui_loadding_state_progress);
		tvError=(TextView)relProgressContent.findViewById(R.id.ui_loadding_state_error);
		tvError.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Notifies the listener first, then restores the spinner with loadAnim, which
				// already exists by the time any tap can happen.
				if(loadListener!=null)
				{
					loadListener.onRetry();
				}
				tvError.setVisibility(View.GONE);
				imgLoadding.startAnimation(loadAnim);
				imgLoadding.setVisibility(View.VISIBLE);
			}
		}); 
		bShowing=true;
	}
	
	private void startAnim(Context context)
	{
		loadAnim=AnimationUtils.loadAnimation(context, R.anim.loading);
		LinearInterpolator lin =new LinearInterpolator();
		loadAnim.setInterpolator(lin); 
		imgLoadding.startAnimation(loadAnim); 
	}
	
	/**
	 * 加载成功,隐藏加载布局
	 */
	public void loadSuccess()
	{
		imgLoadding.clearAnimation();
		relProgressContent.setVisibility(View.GONE);
		bShowing=false;
	}
	
	/**
	 * 加载失败,显示错误信息
	 */
	public void loadError()
	{
		// Makes the overlay visible again, so this also works after loadSuccess has hidden it.
		relProgressContent.setVisibility(View.VISIBLE);
		imgLoadding.clearAnimation();
		imgLoadding.setVisibility(View.GONE);
		
		tvError.setVisibility(View.VISIBLE);
		tvError.setText(R.string.progress_view_error);
	}
	
	/**
	 * 无数据显示,显示错误信息
	 */
	public void setNoData()
	{
		relProgressContent.setVisibility(View.VISIBLE);
		imgLoadding.clearAnimation();
		imgLoadding.setVisibility(View.GONE);
		
		tvError.setVisibility(View.VISIBLE);
		tvError.setText(R.string.progress_view_nodata);
	}
	
	/**
	 * 无数据显示
	 * @param iResId 显示的文字资源
	 */
	public void setNoData(int iResId)
	{
		// Same steps as setNoData(), but shows the caller's string resource instead of the default
		// message.
		relProgressContent.setVisibility(View.VISIBLE);
		imgLoadding.clearAnimation();
		imgLoadding.setVisibility(View.GONE);
		
		tvError.setVisibility(View.VISIBLE);
		tvError.setText(iResId);
	}
	
	public Boolean isShowing()
	{
		return bShowing; 
	}
	
	// 加载监听
	private OnLoadProgressListener loadListener;
	// 加载过程监听
	public interface OnLoadProgressListener
	{
		void onRetry();
	}
	public void setOnLoadProgressListener(OnLoadProgressListener loadListener)
	{
		this.loadListener=loadListener;
	}
}
