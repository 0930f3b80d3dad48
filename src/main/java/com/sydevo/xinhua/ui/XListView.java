/*
 * Tracks raw vertical finger movement in onTouchEvent and adds it to fPull only while the list
 * sits at the edge being pulled. On release it starts a refresh or a load. updateState re-derives
 * the header and footer text and visibility from the flags every time one changes. The caller ends
 * each operation with stopRefresh or stopLoadMore, and marks the end of the data with
 * setNoMoreData.
 */
package com.sydevo.xinhua.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.lechang.R;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 位置0是下拉刷新的头部，列表末尾是加载更多的尾部：在顶部下拉松开后回调onRefresh，
 * 在末尾上拉松开或点击尾部回调onLoadMore
 */
public class XListView extends ListView {
	// 松开后触发的拉动距离（像素）
	private static final int PULL_DELTA = 100;

	private IXListViewListener mListener;
	private TextView tvHeader;
	private View vFooter;
	private TextView tvFooter;
	/**
	 * Guards against adding the footer a second time when setAdapter is called again.
	 */
	private boolean bFooterAdded = false;
	private boolean bEnablePullRefresh = true;
	private boolean bEnablePullLoad = false;
	private boolean bNoMoreData = false;
	private boolean bRefreshing = false;
	private boolean bLoadingMore = false;
	private float fLastY;
	// 本次拉动的距离：大于0为顶部下拉，小于0为末尾上拉
	private float fPull = 0;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View vHeader = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		tvHeader = (TextView) vHeader.findViewById(R.id.xlistview_header_text);
		// The header is not selectable, so data item n is at position n+1.
		addHeaderView(vHeader, null, false);

		vFooter = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		tvFooter = (TextView) vFooter.findViewById(R.id.xlistview_footer_text);
		vFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bEnablePullLoad) {
					startLoadMore();
				}
			}
		});
		// At construction nothing is refreshing, fPull is 0 and pull-load is off, so both the
		// header text and the footer text start out hidden.
		updateState();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部放在最后，只添加一次
		if (!bFooterAdded) {
			bFooterAdded = true;
			// The footer is added before super.setAdapter so that the adapter the list wraps
			// already includes it.
			addFooterView(vFooter, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean bEnable) {
		bEnablePullRefresh = bEnable;
		updateState();
	}

	public void setPullLoadEnable(boolean bEnable) {
		bEnablePullLoad = bEnable;
		if (bEnable) {
			// Turning loading back on clears the no-more-data state; turning it off leaves that
			// state as it is.
			bNoMoreData = false;
		}
		updateState();
	}

	/**
	 * 数据已全部加载：尾部显示没有更多数据
	 */
	public void setNoMoreData() {
		bNoMoreData = true;
		updateState();
	}

	public void stopRefresh() {
		bRefreshing = false;
		updateState();
	}

	public void stopLoadMore() {
		bLoadingMore = false;
		updateState();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	private void startLoadMore() {
		// The flag is set and the footer shows its loading text before the listener runs, so a
		// listener that calls stopLoadMore straight away still ends in the right state.
		bLoadingMore = true;
		updateState();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used, so each delta is finger movement on screen and not
			// relative to the list.
			fLastY = ev.getRawY();
			fPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float fDelta = ev.getRawY() - fLastY;
			fLastY = ev.getRawY();
			// The first movement at an edge fixes the direction. After a pull down has started,
			// only movement while the first row is visible counts, and the total can fall back
			// toward 0. For example, moves of +30 and +80 at the top give fPull = 110, which is
			// past PULL_DELTA.
			if ((bEnablePullRefresh && getFirstVisiblePosition() == 0 && (fPull > 0 || (fPull == 0 && fDelta > 0)))
					|| (bEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && (fPull < 0 || (fPull == 0 && fDelta < 0)))) {
				fPull += fDelta;
				updateState();
			}
			break;
		default:
			// This branch also covers ACTION_UP and ACTION_CANCEL. A refresh starts only if none
			// is running, and bRefreshing stays true until stopRefresh is called.
			if (fPull > PULL_DELTA && !bRefreshing) {
				bRefreshing = true;
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (fPull < -PULL_DELTA) {
				startLoadMore();
			}
			// Every gesture that is not a move ends the pull, which hides the pull texts again
			// unless a refresh is running.
			fPull = 0;
			updateState();
			break;
		}
		// The event always goes on to ListView, so normal scrolling continues during a pull.
		return super.onTouchEvent(ev);
	}

	private void updateState() {
		// The header shows while a refresh runs or while the user pulls down. Its text changes to
		// the release prompt once fPull goes past 100.
		tvHeader.setVisibility(bRefreshing || fPull > 0 ? View.VISIBLE : View.GONE);
		tvHeader.setText(bRefreshing ? "正在刷新..." : (fPull > PULL_DELTA ? "松开刷新数据" : "下拉刷新"));
		// The footer also stays visible after loading is turned off, if the no-more-data message
		// is showing. The no-more-data text takes priority over the loading text.
		tvFooter.setVisibility(bEnablePullLoad || bNoMoreData ? View.VISIBLE : View.GONE);
		if (bNoMoreData) {
			tvFooter.setText("没有更多数据了");
		} else if (bLoadingMore) {
			tvFooter.setText("正在加载...");
		} else {
			tvFooter.setText(fPull < -PULL_DELTA ? "松开加载更多" : "查看更多");
		}
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
