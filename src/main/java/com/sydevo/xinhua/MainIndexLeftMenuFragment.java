/*
 * Builds the main screen's left slide menu: a header with the user's avatar and name, a weather
 * label, shortcut links to collected items, settings and feedback, and a grid of section entries.
 * onCreateView inflates and wires the views, shows the current login state and registers a
 * receiver for login and logout broadcasts, and onActivityCreated then fills the grid and starts
 * the weather fetch. A grid tap asks the host MainActivity to show that section and stores the
 * position in iCurrentItem, which the adapter reads to highlight one row. A successful weather
 * result is kept in todayItem and passed on to the weather screen, and the receiver is
 * unregistered in onDestroyView.
 */
package com.sydevo.xinhua;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sydevo.lechang.R;
import com.sydevo.xinhua.right.activity.FeedbackActivity;
import com.sydevo.xinhua.right.activity.CollectActivity;
import com.sydevo.xinhua.right.activity.SystemSettingActivity;
import com.sydevo.xinhua.ui.CircleImageView;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.activity.UserCenterActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.weather.activity.SmartWeatherActivity;
import com.sydevo.xinhua.weather.asynctask.GetSmartWeatherTodayTask;
import com.sydevo.xinhua.weather.bean.TodayWeatherDataStruct;
import com.sydevo.xinhua.weather.interfaces.INotifySmartWeatherToday;

import java.util.ArrayList;
import java.util.List;

public class MainIndexLeftMenuFragment extends Fragment {
	/**
	 * Host activity, set in onCreateView; it is cast to Activity for slide transitions and to
	 * MainActivity on grid taps, so the host must be a MainActivity.
	 */
	private Context mContext;
	/**
	 * Grid position drawn as selected; it starts at 0, so the first entry is highlighted before
	 * any tap.
	 */
	private int iCurrentItem = 0;
	private TextView tvWeather;
	private TextView tvUserName;
	private CircleImageView imgUserHead;
	private UpdateUserStateReceiver updateUserReceiver;
	/**
	 * Last weather result, null until the task reports success; it is sent as the "today" extra
	 * when the weather screen opens.
	 */
	private TodayWeatherDataStruct todayItem;
	private SampleAdapter sampleAdapter;
	/**
	 * Grid entries in display order; a position in this list is the index passed to showPage.
	 */
	private List<SampleItem> lMenuData;

	private View rootView;

	/**
	 * Puts the height in the fragment arguments under the key "height" so it survives fragment
	 * re-creation.
	 */
	public static MainIndexLeftMenuFragment newInstance(int iHeight) {

		MainIndexLeftMenuFragment fm = new MainIndexLeftMenuFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("height", iHeight);
		fm.setArguments(bundle);
		return fm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so nothing is attached here; the returned view is attached by
		// the fragment manager.
		rootView = inflater
				.inflate(R.layout.main_index_left_menu_layout, null);
		mContext = getActivity();
		// Must run before renderUserLoginState, which writes to the tvUserName and imgUserHead
		// fields set here.
		initView();
		renderUserLoginState();
		// Registers on the activity context; onDestroyView removes it again, so each created view
		// holds one registration.
		initReceiver();
		return rootView;
	}

	private void initView() {
		imgUserHead = (CircleImageView) rootView
				.findViewById(R.id.left_menu_user_photo);
		tvUserName = (TextView) rootView
				.findViewById(R.id.left_menu_user_name);
		imgUserHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUserCenter();
			}
		});

		ImageView imgLeftSearch = (ImageView) rootView
				.findViewById(R.id.left_menu_search);
		imgLeftSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		ImageView imgLeftSetting = (ImageView) rootView
				.findViewById(R.id.left_menu_setting);
		imgLeftSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSetting();
			}
		});

		tvWeather = (TextView) rootView
				.findViewById(R.id.left_menu_weather);
		tvWeather.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWeather();
			}
		});

		TextView tvCollect = (TextView) rootView
				.findViewById(R.id.left_menu_collect);
		tvCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCollect();
			}
		});
		
		// The feedback entry opens FeedbackActivity with the same slide animation used by the
		// other shortcuts.
		TextView tvBroad = (TextView)rootView.findViewById(R.id.left_menu_broad);
		tvBroad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, FeedbackActivity.class);
				startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}

	/**
	 * Only these two action strings reach UpdateUserStateReceiver, and both lead to a header
	 * refresh.
	 */
	private void initReceiver() {
		IntentFilter ifi = new IntentFilter();
		ifi.addAction("com.sydevo.xinhua.login");
		ifi.addAction("com.sydevo.xinhua.logout");
		updateUserReceiver = new UpdateUserStateReceiver();
		mContext.registerReceiver(updateUserReceiver, ifi);
	}

	/**
	 * Builds a fresh list of nine entries, each with a label, a normal icon and a selected icon.
	 */
	private void getMenuData() {
		lMenuData = new ArrayList<SampleItem>();
		lMenuData.add(new SampleItem("首页", R.drawable.left_menu_1,
				R.drawable.left_menu_1_on));
		lMenuData.add(new SampleItem("开发区动态", R.drawable.left_menu_2,
				R.drawable.left_menu_2_on));
		lMenuData.add(new SampleItem("网上政务", R.drawable.left_menu_3,
				R.drawable.left_menu_3_on));
		lMenuData.add(new SampleItem("公务服务", R.drawable.left_menu_4,
				R.drawable.left_menu_4_on));
		lMenuData.add(new SampleItem("新华资讯", R.drawable.left_menu_5,
				R.drawable.left_menu_5_on));
		lMenuData.add(new SampleItem("广东发布", R.drawable.left_menu_6,
				R.drawable.left_menu_6_on));
		lMenuData.add(new SampleItem("招商动态", R.drawable.left_menu_7,
				R.drawable.left_menu_7_on));
		lMenuData.add(new SampleItem("走进湛江", R.drawable.left_menu_8,
				R.drawable.left_menu_8_on));
		lMenuData.add(new SampleItem("畅游湛江", R.drawable.left_menu_9,
				R.drawable.left_menu_9_on));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so rootView and mContext are already set when the grid is
		// looked up.
		sampleAdapter = new SampleAdapter(getActivity());
		getMenuData();
		sampleAdapter.addAll(lMenuData);
		GridView gvMenuContent = (GridView) rootView
				.findViewById(R.id.main_index_left_menu_layout_menu_content);
		gvMenuContent.setAdapter(sampleAdapter);
		gvMenuContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int index, long section) {
				// Only positions below 11 are forwarded, and all nine entries pass. Tapping the
				// third entry gives index 2: its tag and 2 go to showPage, iCurrentItem becomes 2,
				// and notifyDataSetChanged redraws the grid so row 2 gets menu_bg_on and its
				// selected icon.
				if (index < 11) {
					SampleItem simpleItem = lMenuData.get(index);
					((MainActivity) mContext).showPage(index, simpleItem.tag);
					iCurrentItem = index;
					sampleAdapter.notifyDataSetChanged();
				}
			}
		});
		// Started once the grid is set up; the result arrives later through notifyWeather.
		loadWeather();
	}

	private void showCollect() {
		Intent intent = new Intent();
		intent.setClass(mContext, CollectActivity.class);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	private void showSetting() {
		Intent intent = new Intent();
		intent.setClass(mContext, SystemSettingActivity.class);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	/**
	 * A user who is not logged in goes to LoginActivity with request code 0, and one who is goes
	 * to the user center. The header updates after login through the login broadcast, not here.
	 */
	private void showUserCenter() {
		UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
		if (!userInfo.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			startActivityForResult(intent, 0);
			((Activity) mContext).overridePendingTransition(
					R.anim.slide_in_left, R.anim.slide_out_right);
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, UserCenterActivity.class);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	private void showWeather() {
		Intent intent = new Intent();
		intent.setClass(mContext, SmartWeatherActivity.class);
		// If the weather has not loaded yet, todayItem is still null and the extra is null.
		intent.putExtra("today", todayItem);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	private void loadWeather() {
		// Each call builds a new task with notifyWeather as its callback.
		GetSmartWeatherTodayTask weatherTask = new GetSmartWeatherTodayTask(
				notifyWeather);
		weatherTask.execute();
	}

	/**
	 * Only resultCode 1 with a non-null item updates the label; any other result leaves the label
	 * and todayItem unchanged.
	 */
	private INotifySmartWeatherToday notifyWeather = new INotifySmartWeatherToday() {
		@Override
		public void notifyChange(TodayWeatherDataStruct wItem, int resultCode) {
			if (resultCode == 1) {
				if (wItem != null) {
					renderWeatherView(wItem);
				}
			}
		}
	};

	private void renderWeatherView(TodayWeatherDataStruct wItem) {
		// Stored first so a later tap on the label passes this same result to the weather screen;
		// the label shows a fixed prefix followed by getWeather().
		todayItem = wItem;
		tvWeather
				.setText((new StringBuilder("湛江"))
						.append(wItem.getWeather()));
	}

	/**
	 * 方法：更新登录状态，修改为个人中心
	 */
	private void renderUserLoginState() {
		// Reads the shared login singleton. When logged in, it shows the nickname and loads the
		// avatar URL through the app-wide image loader, using the default head image while
		// loading, for an empty URI and on failure. When logged out, it shows the login prompt and
		// the default head.
		UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
		if (userInfo.isLogin()) {
			tvUserName.setText(userInfo.strNickName);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(
							R.drawable.user_center_default_head)
					.showImageForEmptyUri(
							R.drawable.user_center_default_head)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.showImageForEmptyUri(R.drawable.user_center_default_head)
					.showImageOnFail(R.drawable.user_center_default_head)
					.build();
			XinHuaApplication.imageLoader.displayImage(userInfo.strUserHead, imgUserHead,
					options);
		} else {
			tvUserName.setText("立即登录");
			imgUserHead
					.setImageResource(R.drawable.user_center_default_head);
		}
	}

	/**
	 * 类:侧边栏listitem类
	 */
	private class SampleItem {
		/**
		 * Serves both as the row label and as the value passed to showPage.
		 */
		public String tag;
		public int iconRes;
		public int iconSelectRes;

		public SampleItem(String tag, int iconRes, int iconSelectRes) {
			this.tag = tag;
			this.iconRes = iconRes;
			this.iconSelectRes = iconSelectRes;
		}
	}

	/**
	 * Passes resource 0 to ArrayAdapter because getView inflates its own row layout.
	 */
	public class SampleAdapter extends ArrayAdapter<SampleItem> {
		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every branch below sets visibility, background and icon for
			// both cases; otherwise a reused row would keep the previous row's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.main_index_left_menu_list_item, null);
			}
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.row_icon);
			TextView title = (TextView) convertView
					.findViewById(R.id.row_title);
			// An iconRes of 0 hides the icon but keeps its space, because INVISIBLE still takes up
			// layout room.
			if (getItem(position).iconRes == 0) {
				icon.setVisibility(View.INVISIBLE);
			} else {
				icon.setVisibility(View.VISIBLE);
			}
			title.setText(getItem(position).tag);
			// Layout params are replaced on every bind so each row fills the width of its grid
			// cell.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			if (position == iCurrentItem) {
				convertView.setBackgroundResource(R.drawable.menu_bg_on);
				icon.setImageResource(getItem(position).iconSelectRes);
			} else {
				convertView.setBackgroundResource(R.drawable.menu_bg);
				icon.setImageResource(getItem(position).iconRes);
			}
			return convertView;
		}
	}

	/**
	 * 类：接收登录广播
	 * 
	 */
	private class UpdateUserStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions re-read the login state from the singleton; no intent extras are used.
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals("com.sydevo.xinhua.logout")
						|| action.equals("com.sydevo.xinhua.login")) {
					renderUserLoginState();
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check and reset tie the unregister to exactly one registration, because
		// unregistering a receiver that is not registered throws.
		if (updateUserReceiver != null) {
			mContext.unregisterReceiver(updateUserReceiver);
			updateUserReceiver = null;
		}
	}
}
