/*
 * Keeps up to five detail Activities in a stack and finishes the oldest one when a sixth is added.
 * The stack is created lazily by addActivity. Every other method reads it directly, so calling any
 * of them before the first add throws, and exit swallows that exception.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.app.Activity;

import com.pelvolin.lib.Logger;

import java.util.ArrayList;
import java.util.Stack;

public class TemaiDetailActivityManager {
    private static final String TAG = "TemaiDetailActivityManager";
    /**最大活动数量**/
    private static final int MAX_CACHE_ACTIVITY = 5;
    /**防止创建多次**/
    private static volatile TemaiDetailActivityManager instance = new TemaiDetailActivityManager();

    /**
     * 装载activity的数组
     */
    private volatile Stack<Activity> activityStack;
    

    private TemaiDetailActivityManager() {
    }

    public static TemaiDetailActivityManager getInstance() {
    	return instance;
    }
    

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
        Logger.debug(TAG, "addActivity# class =" + activity.getClass() + ",stacksize=" + activityStack.size());
        // Adding a sixth activity makes the size 6, which is over 5, so the first-pushed one is
        // finished and removed and the size is back to 5.
        if (activityStack.size() > MAX_CACHE_ACTIVITY) {
            finishFirstActivity();
        }

    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        Logger.debug(TAG, "currentActivity");
        // Stack.lastElement throws NoSuchElementException on an empty stack.
        return activityStack.lastElement();
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        Logger.debug(TAG, "finishActivity");
        Activity activity = activityStack.lastElement();

        finishActivity(activity);
    }

    /**
     * 结束第一个Activity（堆栈中第一个压入的）
     */
    private void finishFirstActivity() {
        Logger.debug(TAG, "finishFirstActivity");
        Activity activity = activityStack.firstElement();
        finishActivity(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removes the first equal entry; finish is called even if the activity was not in the
            // stack.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // 遍历副本，避免遍历时从堆栈中移除元素
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Exact class match only, so subclasses of cls are left running.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        Logger.debug(TAG, "finishAllActivity");
        int size = activityStack.size();
        // Each entry is only finished here, not removed one by one; the stack is emptied once
        // afterwards by clear.
        for (int i = 0; i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 结束所有Activity，忽略异常
     */
    public void exit() {
        try {
            finishAllActivity();
        } catch (Exception e) {
        }
    }

}
