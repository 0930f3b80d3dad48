/*
 * Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), outside
 * UI code that cannot be had here. A small working replacement: it holds the content view and the
 * menu view, and toggle() really shows the menu on its side (setMode), sliding the content aside so
 * that the behind offset of it stays in view. Shadow, fade and touch modes are only kept.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private View vContent;
    private View vMenu;
    // 0: menu on the left, RIGHT: on the right
    private int iMode = 0;
    private int iBehindOffset = 0;
    private int iShadowWidth;
    private int iShadowDrawable;
    private float fFadeDegree;
    private int iTouchModeAbove = TOUCHMODE_MARGIN;
    private boolean bMenuShowing = false;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (vContent != null) {
            removeView(vContent);
        }
        vContent = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (vMenu != null) {
            removeView(vMenu);
        }
        vMenu = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showMenu(bMenuShowing);
    }

    /**
     * Switches at once, with no sliding animation, unlike the library's toggle(), which animates
     * the content aside.
     */
    public void toggle() {
        showMenu(!bMenuShowing);
    }

    public boolean isMenuShowing() {
        return bMenuShowing;
    }

    public void setMode(int iMode) {
        this.iMode = iMode;
        showMenu(bMenuShowing);
    }

    public void setBehindOffsetRes(int iResId) {
        iBehindOffset = getResources().getDimensionPixelSize(iResId);
        showMenu(bMenuShowing);
    }

    public void setShadowWidth(int iWidth) {
        iShadowWidth = iWidth;
    }

    public void setShadowWidthRes(int iResId) {
        iShadowWidth = getResources().getDimensionPixelSize(iResId);
    }

    public void setShadowDrawable(int iResId) {
        iShadowDrawable = iResId;
    }

    public void setFadeDegree(float fDegree) {
        fFadeDegree = fDegree;
    }

    public void setTouchModeAbove(int iMode) {
        iTouchModeAbove = iMode;
    }

    /** The menu covers its side but the behind offset; the content slides over by the menu's width. */
    private void showMenu(boolean bShow) {
        bMenuShowing = bShow;
        if (vMenu != null) {
            LayoutParams lp = (LayoutParams) vMenu.getLayoutParams();
            lp.gravity = iMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
            lp.leftMargin = iMode == RIGHT ? iBehindOffset : 0;
            lp.rightMargin = iMode == RIGHT ? 0 : iBehindOffset;
            vMenu.setLayoutParams(lp);
            vMenu.setVisibility(bShow ? View.VISIBLE : View.GONE);
        }
        if (vContent != null) {
            int iSlide = bShow ? Math.max(getWidth() - iBehindOffset, 0) : 0;
            vContent.setTranslationX(iMode == RIGHT ? -iSlide : iSlide);
        }
    }
}
