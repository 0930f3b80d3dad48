/*
 * Keeps one process-wide stack of every activity created through the base activity classes, so
 * that AppExit can finish them all at once. The single instance is created on the first call to
 * getAppManager.
 */
package com.sydevo.xinhua;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用的Activity管理：记录打开过的界面，退出程序时统一关闭
 */
public class AppManager {
    private static AppManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 退出应用程序：结束堆栈中所有的Activity
     */
    public void AppExit() {
        // Activities are popped newest first, and any that are already finishing are skipped. The
        // stack is empty when the loop ends.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
