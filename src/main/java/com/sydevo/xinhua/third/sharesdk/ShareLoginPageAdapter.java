/*
 * Customises the ShareSDK authorisation page and hides the ShareSDK logo. On creation it restyles
 * the title bar with a back icon, a hidden second child, the app's main colour and a 50 dp height.
 */
package com.sydevo.xinhua.third.sharesdk;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.XinHuaApplication;

public class ShareLoginPageAdapter extends AuthorizeAdapter {

    /** 标题 */
    @Override
    public void onCreate() {
        super.onCreate();
        TitleLayout title = getTitleLayout();
        updateTitleStyle(title);
        hideShareSDKLogo();
    }

    private void updateTitleStyle(TitleLayout title) {
        title.getBtnBack().setImageResource(R.drawable.back_png);
        title.getChildAt(1).setVisibility(View.GONE);
        title.setBackgroundColor(XinHuaApplication.mContext.getResources().getColor(R.color.app_color_main));
        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(XinHuaApplication.mContext, 50.0F)));
    }

    /** 像素密度计算 */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel; at density
        // 1.5, 33 dp gives 49.5 + 0.5 = 50.
        return (int) (dpValue * scale + 0.5f);
    }

}
