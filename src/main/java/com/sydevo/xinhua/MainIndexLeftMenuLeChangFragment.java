/*
 * A side-menu variant with a search box that filters a fixed list of three channel entries by
 * title substring and opens a sub-page screen for channel 1. lTotalContent holds every entry, and
 * lFilterContent is the list behind the SimpleAdapter. On each text change lFilterContent is
 * cleared and refilled in place, and the adapter is notified. A tap reads the channel number from
 * the filtered entry at that position.
 */
package com.sydevo.xinhua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.base.activity.SubPageContentActivity2;
import com.sydevo.xinhua.base.bean.SubChannelDataStruct;
import com.sydevo.xinhua.ui.CircleImageView;
import com.sydevo.xinhua.weather.bean.TodayWeatherDataStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainIndexLeftMenuLeChangFragment extends Fragment {
	private Context mContext;
	private TextView tvWeather;
	private TextView tvUserName;
	private CircleImageView imgUserHead;
	private TodayWeatherDataStruct todayItem;
	private SimpleAdapter smAdapter;
	private ListView listContent;
	/**
	 * Full menu entries, each a map with "title" (shown text) and "channel" (integer id).
	 */
	private List<Map<String, Object>> lTotalContent;
	/**
	 * The SimpleAdapter's backing list; it is only changed in place and never reassigned, so the
	 * adapter keeps seeing its contents.
	 */
	private List<Map<String, Object>> lFilterContent;
	private int iCurrentItem = 0;
	private View rootView;

	public static MainIndexLeftMenuLeChangFragment newInstance(int iHeight) {

		MainIndexLeftMenuLeChangFragment fm = new MainIndexLeftMenuLeChangFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("height", iHeight);
		fm.setArguments(bundle);
		return fm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.main_index_left_menu_dongguan_layout, null);
		mContext = getActivity();
		initView();
		return rootView;
	}

	private void initView() {
		final EditText editSearchContent = (EditText) rootView
				.findViewById(R.id.left_menu_town_search);
		editSearchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable edit) {
				// Reads the field itself, which holds the same text as the Editable argument.
				String strText = editSearchContent.getText().toString();
				filterContent(strText);
				// Needed after filtering because the adapter's list was changed directly.
				smAdapter.notifyDataSetChanged();

			}
		});
		// Must run before the adapter is created, since the adapter is given lFilterContent.
		formTotalContent();
		listContent = (ListView) rootView
				.findViewById(R.id.left_menu_town_content);
		smAdapter = new SimpleAdapter(mContext, lFilterContent,
				R.layout.main_index_left_menu_dongguan_list_item,
				new String[] { "title" },
				new int[] { R.id.main_index_left_menu_list_item_title });
		listContent.setAdapter(smAdapter);
		listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int index, long section) {
				// The index refers to the filtered list, so the channel matches the visible row.
				// Typing "讲" leaves only the third entry at index 0, which gives channel 3.
				int iChannel = Integer.parseInt(lFilterContent.get(index)
						.get("channel").toString());
				showSubPageContent(iChannel);
			}
		});
	}

	private void formTotalContent() {
		lTotalContent = new ArrayList<Map<String, Object>>();
		Map<String, Object> mItem = new HashMap<String, Object>();
		mItem.put("title", "图说");
		mItem.put("channel", 1);
		lTotalContent.add(mItem);

		mItem = new HashMap<String, Object>();
		mItem.put("title", "专题");
		mItem.put("channel", 2);
		lTotalContent.add(mItem);

		mItem = new HashMap<String, Object>();
		mItem.put("title", "讲堂");
		mItem.put("channel", 3);
		lTotalContent.add(mItem);

		// The filter list is created and filled only on the first call; a later call leaves its
		// contents as they are.
		if (lFilterContent == null) {
			lFilterContent = new ArrayList<Map<String, Object>>();
			lFilterContent.addAll(lTotalContent);
		}
	}

	private void filterContent(String strFilter) {
		lFilterContent.clear();
		for (int i = 0; i < lTotalContent.size(); i++) {
			Map<String, Object> mItem = lTotalContent.get(i);
			String strTitle = mItem.get("title").toString();
			// An empty filter is contained in every title, so clearing the box restores all three
			// entries.
			if (strTitle.contains(strFilter)) {
				lFilterContent.add(mItem);
			}
		}

	}

	/**
	 * Only channel 1 opens a screen; any other channel returns without doing anything.
	 */
	private void showSubPageContent(int iChannel) {
		SubChannelDataStruct[] sItem1;
		if (iChannel == 1) {// 图说
			List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String, Object>>();
			Map<String, Object> mData = new HashMap<String, Object>();
			sItem1 = new SubChannelDataStruct[3];
			sItem1[0] = new SubChannelDataStruct(
					"图说", 1, 287);
			sItem1[1] = new SubChannelDataStruct("民族风情",
					1, 288);
			sItem1[2] = new SubChannelDataStruct("乐昌风采",
					1, 289);
			mData.put("title", "图说乐昌");
			// The "data" extra is text, not objects: the array goes through deepToString and the
			// list through toString, so the receiving activity gets their string forms.
			mData.put("data", Arrays.deepToString(sItem1));
			lChannelInfo.add(mData);
			String strData = lChannelInfo.toString();
			Intent intent = new Intent();
			intent.setClass(mContext, SubPageContentActivity2.class);
			intent.putExtra("title", "图说乐昌");
			intent.putExtra("data", strData);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
}
