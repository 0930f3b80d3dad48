/*
 * A ListView that measures to the full height of all its rows, so that a scroll container around
 * it does the scrolling.
 */
package com.sydevo.xinhua.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 放在ScrollView中的列表：按全部内容的高度测量，不自行滚动。
 * 首行（位置0）是一个空的头部，点击位置从1开始对应数据
 */
public class WrapContentListView extends ListView {

	public WrapContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The empty header is added with isSelectable false, so position 0 never takes a click and
		// data item n sits at position n+1.
		addHeaderView(new View(context), null, false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs keep the mode in the top two bits, so the largest usable size is
		// Integer.MAX_VALUE >> 2. With AT_MOST, the ListView measures every row and sums their
		// heights.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
