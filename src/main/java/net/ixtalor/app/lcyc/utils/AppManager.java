/*
 * Keeps a process-wide stack of open activities, so callers can find a live one by class or finish
 * one or all of them; getVerName reads the app's version name. The stack is static and shared by
 * every caller of getInstance. It grows only through addActivity and shrinks only through
 * finishActivity and finishAllActivity.
 */
package net.ixtalor.app.lcyc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 管理：记录打开的页面，用于关闭指定或全部页面
 */
public class AppManager {
    /**
     * An entry stays until finishActivity or finishAllActivity removes it; an activity that
     * finishes by itself stays listed, which is why getActivity also checks isFinishing.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getInstance() {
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
     * 结束指定的Activity并移出堆栈
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // An activity that is already finishing is only removed from the stack, not finished a
            // second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // Loops over a copy, so the stack can change during the loop without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 获取仍在运行的指定类的Activity，没有时返回null
     */
    public Activity getActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 获取版本名
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields an empty string rather than an exception.
            return "";
        }
    }
}
