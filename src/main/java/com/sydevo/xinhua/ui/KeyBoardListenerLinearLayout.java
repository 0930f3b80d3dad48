/*
 * Turns a height-only change of this layout into a keyboard state code for the registered
 * listener.
 */
package com.sydevo.xinhua.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听软键盘的LinearLayout：软键盘弹出时本控件变矮，报告-3；收起时恢复高度，报告-2
 */
public class KeyBoardListenerLinearLayout extends LinearLayout
{
	private onKybdsChangeListener mListener;
	
	public interface onKybdsChangeListener
	{
		public void onKeyBoardStateChange(int state);
	}
	
	public KeyBoardListenerLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setOnkbdStateListener(onKybdsChangeListener listener)
	{
		mListener = listener;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh为0是第一次布局，宽度也变是屏幕旋转，都不是软键盘引起的
		if (mListener != null && oldh != 0 && w == oldw && h != oldh)
		{
			// For example, a height going from 1000 to 600 at an unchanged width reports -3, and
			// going back from 600 to 1000 reports -2.
			mListener.onKeyBoardStateChange(h < oldh ? -3 : -2);
		}
	}
}
