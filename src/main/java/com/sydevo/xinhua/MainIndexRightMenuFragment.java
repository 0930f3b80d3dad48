/*
 * Builds the right-hand side menu of the main screen: a three-entry list that opens feedback,
 * favorites and settings screens, a user avatar and name area, and a weather strip. onCreateView
 * inflates the layout and registers a receiver for login and logout broadcasts. onActivityCreated
 * wires the list, avatar and weather clicks, renders the login state and starts an asynchronous
 * weather fetch. The weather callback stores its result both in todayItem and in
 * XinHuaApplication.todayItem, and the weather click later passes todayItem on. Login state is
 * redrawn from the UserInfoDataStruct singleton at setup, on either broadcast, and when the login
 * screen returns a non-cancelled result; the receiver is unregistered in onDestroy.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sydevo.lechang.R;
import com.sydevo.xinhua.right.activity.FeedbackActivity;
import com.sydevo.xinhua.right.activity.CollectActivity;
import com.sydevo.xinhua.right.activity.SystemSettingActivity;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.activity.UserCenterActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.weather.activity.SmartWeatherActivity;
import com.sydevo.xinhua.weather.asynctask.GetSmartWeatherTodayTask;
import com.sydevo.xinhua.weather.bean.TodayWeatherDataStruct;
import com.sydevo.xinhua.weather.interfaces.INotifySmartWeatherToday;

/**
 * 主页右侧菜单
 *
 */
public class MainIndexRightMenuFragment extends Fragment {
	 /**
	  * Kept so onActivityCreated can look up child views in the layout that onCreateView returned.
	  */
	 private View rootView;
	 private UpdateUserStateReceiver updateUserReceiver;

	 private TextView tvUserName;
	 private TextView tvWeather;
	 private ImageView mUserPhoto; 
	 
	 /**
	  * The hosting Activity, captured in onCreateView; click handlers cast it to Activity for
	  * overridePendingTransition, and it owns the receiver registration that onDestroy undoes.
	  */
	 private Context mContext;
	 
	 /**
	  * Latest weather result, null until the weather task reports success.
	  */
	 private TodayWeatherDataStruct todayItem;
	 
	 /**
	  * Handed to GetSmartWeatherTodayTask; only resultCode 1 with a non-null item updates the
	  * view, so any other result leaves the previous weather text in place.
	  */
	 private INotifySmartWeatherToday notifyWeather = new INotifySmartWeatherToday() {
		
		@Override
		public void notifyChange(TodayWeatherDataStruct wItem, int resultCode) {
			if (resultCode == 1 && wItem != null) {
				renderRightWeatherView(wItem);
			}
		}
	};
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        // Inflated with a null parent, so the root's layout params are not resolved against
	        // the container.
	        rootView = inflater.inflate(R.layout.main_index_right_menu_layout, null);
	        mContext = this.getActivity();
	        
	        // Registered here and unregistered in onDestroy, so the receiver stays active for the
	        // fragment's whole lifetime, not only while it is visible.
	        initReceiver();
	        
	        return rootView;
	    }
	 
	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        
	        // The click switch maps list positions 0, 1 and 2 to screens, so it depends on the
	        // order items are added here.
	        SampleAdapter adapter = new SampleAdapter(this.getActivity());
	        adapter.add(new SampleItem("爆    料", R.drawable.baoliao_03));
	        adapter.add(new SampleItem("收藏夹", R.drawable.user_shoucang_03));
	        adapter.add(new SampleItem("设    置", R.drawable.user_setting_03));
	        ListView lstView = (ListView)rootView.findViewById(R.id.main_index_right_menu_layout_menu_content);
	        lstView.setAdapter(adapter);
	        lstView.setOnItemClickListener(new ListView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					// Position 0 opens FeedbackActivity, 1 CollectActivity and 2
					// SystemSettingActivity; any other position does nothing.
					switch (index) {
					case 0:
						//爆料
						Intent intent = new Intent();
						intent.setClass(mContext, FeedbackActivity.class);
						startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						break;
					case 1:
						//收藏夹
						intent = new Intent();
						intent.setClass(mContext, CollectActivity.class);
						startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						break;
					case 2:
						//设置
						intent = new Intent();
						intent.setClass(mContext, SystemSettingActivity.class);
						startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						break;
					default:
						break;
					}
				}
	        	
	        });
	        
	        mUserPhoto = (ImageView)rootView.findViewById(R.id.right_menu_user_photo);
	        mUserPhoto.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Login is checked at tap time, so the destination follows the current state
					// rather than the state when the view was drawn.
					UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
					if (!userInfo.isLogin()) {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						// Request code 0 lets onActivityResult redraw the name and avatar once the
						// login screen returns.
						startActivityForResult(intent, 0);
						((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, UserCenterActivity.class);
						startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}
	        	
	        });
	        tvUserName = (TextView)rootView.findViewById(R.id.right_menu_user_name);
	        // Called only after tvUserName and mUserPhoto are bound, since it writes to both.
	        renderUserLoginState();
	        
	        LinearLayout linearWeather = (LinearLayout)rootView.findViewById(R.id.main_index_right_temp);
	        linearWeather.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext, SmartWeatherActivity.class);
					// Carries whatever the last successful weather fetch stored, or null if none
					// has arrived yet.
					intent.putExtra("today", todayItem);
					startActivity(intent);
					((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
	        	
	        });
	        tvWeather = (TextView)rootView.findViewById(R.id.main_index_right_menu_weather_value);
	        
	        // Started after tvWeather is bound because the success callback writes to it.
	        loadWeather();
	    }
	 
	 /**
	  * Built with resource id 0 because getView inflates its own row layout; rows are reused
	  * through convertView when one is supplied.
	  */
	 public class SampleAdapter extends ArrayAdapter<SampleItem> {
		 private Context mContext;
		 
	        public SampleAdapter(Context context) {
	            super(context, 0);
	            mContext = context;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            if (convertView == null) {
	                convertView = LayoutInflater.from(getContext()).inflate(R.layout.main_index_right_menu_list_item, null);
	            }
	            ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
	            // Icon and title come from the row's SampleItem, and the title color from the
	            // app_bgwhite resource.
	            icon.setImageResource(getItem(position).iconRes);
	            TextView title = (TextView) convertView.findViewById(R.id.row_title);
	            title.setText(getItem(position).tag);
	            title.setTextColor(mContext.getResources().getColor(R.color.app_bgwhite));
	            
	            return convertView;
	        }
	    }
	 
	 /**
	  * One menu row: its title text and drawable resource id.
	  */
	 private class SampleItem {
	        public String tag;
	        public int iconRes;

	        public SampleItem(String tag, int iconRes) {
	            this.tag = tag;
	            this.iconRes = iconRes;
	        }
	    }
	 
	 /**
	  * Shows the nickname and avatar when logged in, else the login prompt and default head. Runs
	  * at setup, on login/logout broadcasts and after the login screen returns.
	  */
	 private void renderUserLoginState() {
		  UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
	      if (userInfo.isLogin()) {
	    	  tvUserName.setText(userInfo.strNickName);
	    	  
	    	  // Loading, empty URI and failure all fall back to the default head; the fetched
	    	  // avatar is cached in memory and on disk.
	    	  DisplayImageOptions options = new DisplayImageOptions.Builder()
	 	      .showImageOnLoading(R.drawable.user_center_default_head)
	 	      .showImageForEmptyUri(R.drawable.user_center_default_head)
	 	      .cacheInMemory(true)
	 	      .cacheOnDisc(true)
	 	      .considerExifParams(true)
	 	      .showImageForEmptyUri(R.drawable.user_center_default_head)
	 	      .showImageOnFail(R.drawable.user_center_default_head)
	 	      .build();
	 	      
	 	     // strUserHead is the image URI; an empty one shows the empty-URI placeholder.
	 	     XinHuaApplication.imageLoader.displayImage(userInfo.strUserHead, mUserPhoto, options);
	    	  
	      } else {
	    	  // Logged out: show the login prompt and the default head.
	    	  tvUserName.setText("立即登录");
	    	  mUserPhoto.setImageResource(R.drawable.user_center_default_head);
	      }
	  }
	 
	 /**
	  * Redraws the login area when either action registered in initReceiver arrives.
	  */
	 private class UpdateUserStateReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					String action = intent.getAction();
					if (action.equals("com.sydevo.xinhua.logout") || action.equals("com.sydevo.xinhua.login")) {
						renderUserLoginState();
					} 
				}
			}
		}
	 
	 private void initReceiver() {
			// 注册广播
			IntentFilter ifi = new IntentFilter();
			ifi.addAction("com.sydevo.xinhua.login");
			ifi.addAction("com.sydevo.xinhua.logout");
			updateUserReceiver = new UpdateUserStateReceiver();
			mContext.registerReceiver(updateUserReceiver, ifi);
		}
	 
	 /**
	  * A cancelled result is ignored, including the super call; any other result for request code
	  * 0, the login screen, redraws the login state.
	  */
	 @Override
	 public void onActivityResult (int requestCode, int resultCode, Intent data) {
			if (resultCode != Activity.RESULT_CANCELED) {
				switch (requestCode) {
				case 0: 
					renderUserLoginState();
					break;
				default: 
					break;
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	 
	 
	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // Only unregisters when initReceiver created a receiver.
	        if (updateUserReceiver != null) {
	        	mContext.unregisterReceiver(updateUserReceiver);
	        }
	    }
	 
	 private void loadWeather() {
		 // Each call starts a new background task that reports through notifyWeather.
		 GetSmartWeatherTodayTask weatherTask = new GetSmartWeatherTodayTask(notifyWeather);
		 weatherTask.execute();
	 }
	 
	 /**
	  * Storing in both fields lets the weather click here and any screen reading
	  * XinHuaApplication.todayItem see the same latest value.
	  */
	 private void renderRightWeatherView(TodayWeatherDataStruct wItem) {
		 todayItem = wItem;
		 XinHuaApplication.todayItem = wItem;
		 tvWeather.setText(wItem.getWeather());
	 }
	    
}
