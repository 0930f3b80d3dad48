/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity
 * (com.jeremyfeinstein.slidingmenu.lib.app), outside UI code that cannot be had here. A small working
 * replacement: a support FragmentActivity whose window content is one SlidingMenu holding the
 * content (setContentView) and the menu (setBehindContentView), so that findViewById and fragment
 * transactions reach both.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Unlike the library, whose onPostCreate throws an IllegalStateException when setBehindContentView
 * was not called in onCreate, this stub does not require a setBehindContentView call.
 */
public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
        super.setContentView(mSlidingMenu);
    }

    @Override
    public void setContentView(int iLayoutResId) {
        mSlidingMenu.setContent(getLayoutInflater().inflate(iLayoutResId, mSlidingMenu, false));
    }

    public void setBehindContentView(int iLayoutResId) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(iLayoutResId, mSlidingMenu, false));
    }

    /** Returns a View, as the library does: the window content holds both the content and the menu. */
    @Override
    public View findViewById(int iId) {
        return super.findViewById(iId);
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }
}
