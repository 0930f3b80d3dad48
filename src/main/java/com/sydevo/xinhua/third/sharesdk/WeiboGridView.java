/*
 * Fills a grid with one cell per share platform from three parallel constant arrays. A tap opens
 * the share editing page with that platform's name and the text taken from the intent given to
 * showData. The grid's context must be an Activity, because the tap handler casts it in order to
 * start the page for a result.
 */
package com.sydevo.xinhua.third.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.sydevo.lechang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享平台宫格：显示可分享的平台，点击后打开该平台的分享编辑页（SharePageActivity，请求码0），
 * 结果由宿主页面的onActivityResult带回
 */
public class WeiboGridView extends GridView {
    // 平台编号即下标：0新浪微博、1腾讯微博
    private static final String[] PLATFORMS = {SinaWeibo.NAME, TencentWeibo.NAME};
    /**
     * NAMES and ICONS must stay the same length and order as PLATFORMS, because one index i reads
     * all three arrays.
     */
    private static final String[] NAMES = {"新浪微博", "腾讯微博"};
    private static final int[] ICONS = {R.drawable.third_share_sina, R.drawable.third_share_tencent};

    public WeiboGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示平台，分享内容取自intent的"text"
     *
     * @param callback 直接分享的结果回调；各平台都经分享编辑页分享，此处不直接分享
     */
    public void showData(final Intent intent, ShareResultCallback callback) {
        // Each map holds a drawable id under "icon" and a label under "name". The adapter below
        // binds those keys, in the same order, to the image and text views of the item layout.
        List<Map<String, Object>> lData = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < PLATFORMS.length; i++) {
            Map<String, Object> mItem = new HashMap<String, Object>();
            mItem.put("icon", ICONS[i]);
            mItem.put("name", NAMES[i]);
            lData.add(mItem);
        }
        setAdapter(new SimpleAdapter(getContext(), lData, R.layout.third_share_grid_item, new String[] {"icon", "name"},
                new int[] {R.id.third_share_grid_item_img, R.id.third_share_grid_item_name}));

        // The grid has no header, so position is used directly as the index into PLATFORMS; a tap
        // on cell 1 sends TencentWeibo.NAME.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent shareIntent = new Intent(getContext(), SharePageActivity.class);
                shareIntent.putExtra("platform", PLATFORMS[position]);
                // The text is read from the captured intent at tap time, so a missing "text" extra
                // is passed on as null.
                shareIntent.putExtra("text", intent.getStringExtra("text"));
                ((Activity) getContext()).startActivityForResult(shareIntent, 0);
            }
        });
    }

    /**
     * 分享结果回调
     */
    public interface ShareResultCallback {
        /**
         * @param iPlatform 平台编号
         * @param bResult   是否分享成功
         */
        void shareResult(int iPlatform, boolean bResult);
    }
}
