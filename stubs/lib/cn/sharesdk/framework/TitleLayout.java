/*
 * Stand-in for ShareSDK's TitleLayout (cn.sharesdk.framework), the title bar of the SDK's
 * authorisation page, a sign-in service that cannot be had here: a back button and a title.
 * The stand-in shows no authorisation page, so nothing puts one on screen.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {
    private final ImageView btnBack;

    public TitleLayout(Context context) {
        super(context);
        btnBack = new ImageView(context);
        addView(btnBack);
        addView(new TextView(context));
    }

    public ImageView getBtnBack() {
        return btnBack;
    }
}
