/*
 * SimpleAdapter that binds each row map's "title" value to the row's title TextView. Other keys in
 * the maps are ignored.
 */
package com.sydevo.xinhua.people.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.sydevo.lechang.R;

import java.util.List;
import java.util.Map;

/**
 * 办事分类列表，每行显示一项的"title"
 */
public class PeopleListAdapter extends SimpleAdapter {

	public PeopleListAdapter(Context context, List<Map<String, Object>> lData) {
		super(context, lData, R.layout.people_list_item, new String[] {"title"}, new int[] {R.id.people_list_item_title});
	}
}
