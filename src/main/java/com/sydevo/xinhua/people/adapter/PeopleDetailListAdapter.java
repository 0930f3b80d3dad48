/*
 * Feeds rows to the people detail list straight from a SubPageContentDataStruct, with no copy of
 * its own. Count and items are read from that object on every call, so rows appended to it appear
 * after notifyDataSetChanged. getView reuses a recycled row when one is given and fills its title
 * and description from the item at that position.
 */
package com.sydevo.xinhua.people.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;

public class PeopleDetailListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private SubPageContentDataStruct pageData;
	
	public PeopleDetailListAdapter(Context context, SubPageContentDataStruct pageData){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.pageData = pageData;
	}

	@Override
	public int getCount() {
		// Uses getNewsCount, the same count the activity compares with PAGE_SIZE.
		return pageData.getNewsCount();
	}

	@Override
	public Object getItem(int position) {
		return pageData.getNewsItemData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
		    // Inflated with no parent, so the root's layout_ attributes from the XML are not
		    // applied.
		    convertView = mInflater.inflate(R.layout.people_detail_content_list_item, null);
		}

		TextView tvTitle = (TextView) convertView.findViewById(R.id.people_detail_content_list_item_title);
		TextView tvDesc = (TextView) convertView.findViewById(R.id.people_detail_content_list_item_desc);
		
	    NewsItemDataStruct newsItem = pageData.getNewsItemData(position);
		tvTitle.setText(newsItem.strTitle);
		// This description is the value the activity dials when the row is tapped.
		tvDesc.setText(newsItem.strDescription);

		return convertView;
	}

}
