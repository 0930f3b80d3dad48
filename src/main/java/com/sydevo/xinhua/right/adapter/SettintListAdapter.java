/*
 * Binds a list of SettingItemDataStruct entries to settings rows. getView inflates or reuses the
 * row layout and fills its icon and title from the item. It then picks the right-hand image and
 * the description's visibility from iType. Type 0 rows show one of two toggle images, chosen from
 * PushUtils.isPushEnabled on each bind.
 */
package com.sydevo.xinhua.right.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.right.bean.SettingItemDataStruct;
import com.sydevo.xinhua.utils.PushUtils;

import java.util.List;

/**
 * 系统设置列表适配器
 */
public class SettintListAdapter extends BaseAdapter {

    private Context         mContext;
    private LayoutInflater  mInflater;
    private List<SettingItemDataStruct>      lSettingData;

    /**
     * 构造函数
     * 
     * @param lData 数据条目
     */
    public SettintListAdapter(Context context, List<SettingItemDataStruct> lData) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The caller's list is kept by reference, so getCount and getView read whatever it holds
        // when they are called.
        lSettingData = lData;
    }

    /**
     * 获取长度
     */
    @Override
    public int getCount() {

        return lSettingData.size();
    }

    /**
     * 获取项目
     */
    @Override
    public Object getItem(int position) {
        return lSettingData.get(position);
    }

    /**
     * 获取项目ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获得视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A recycled convertView is reused as is; only a null one is inflated, with no parent
            // attached.
            convertView = mInflater.inflate(R.layout.system_setting_activity_list_item, null);
        }
        ImageView imgThumb = (ImageView) convertView.findViewById(R.id.system_setting_activity_list_item_img);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.system_setting_activity_list_item_title);
        ImageView imgArrow = (ImageView) convertView.findViewById(R.id.system_setting_activity_list_item_arrow);
        TextView tvDesc = (TextView) convertView.findViewById(R.id.system_setting_activity_list_item_desc);

        SettingItemDataStruct setItem = lSettingData.get(position);

        imgThumb.setImageResource(setItem.iResourceId);
        tvTitle.setText(setItem.strTitle);
        // Each branch sets both the arrow image and tvDesc visibility, because a recycled row may
        // still carry the previous row's state. An iType outside 0 to 2 sets neither, leaving them
        // as the reused view had them.
        if (setItem.iType == 0) {
            // The push state is read on every bind, so calling notifyDataSetChanged after toggling
            // push redraws the switch image.
            if (PushUtils.isPushEnabled(mContext)) {
                imgArrow.setImageResource(R.drawable.but_tuisong1);
            } else {
                imgArrow.setImageResource(R.drawable.but_tuisong);
            }
            tvDesc.setVisibility(View.GONE);
        }
        else if (setItem.iType == 1) {
            imgArrow.setImageResource(R.drawable.arrow_right);
            tvDesc.setVisibility(View.GONE);
        }
        else if (setItem.iType == 2) {
            imgArrow.setImageResource(R.drawable.arrow_right);
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(setItem.strDesc);
        }

        return convertView;
    }

}
