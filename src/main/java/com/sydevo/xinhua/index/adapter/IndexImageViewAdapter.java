/*
 * Pager adapter over a fixed list of ImageViews, showing one per page.
 */
package com.sydevo.xinhua.index.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片翻页的Adapter：按列表顺序每页显示一张图片
 */
public class IndexImageViewAdapter extends PagerAdapter {
	private List<ImageView> lImageViews;

	public IndexImageViewAdapter(List<ImageView> lImageViews) {
		this.lImageViews = lImageViews;
	}

	@Override
	public int getCount() {
		return lImageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so identity decides the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = lImageViews.get(position);
		// The list's own view is attached, so destroyItem must detach it before the pager can show
		// the same position again, because a view cannot have two parents.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
