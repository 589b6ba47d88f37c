/*
 * Cycles a single PinDanmuView through a list of beans: it fades the view in with the next bean,
 * holds it, fades it out, and repeats. Two runnables post each other on one Handler, so after
 * start the loop runs until stop removes both. setView and setData must both be called before
 * start. The view is clickable only while it is shown.
 */
package com.pelvolin.ui.pintuan.mvp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;

import com.pelvolin.ui.pintuan.bean.PinDanmuBean;
import com.pelvolin.ui.pintuan.view.PinDanmuView;

import java.util.List;

public class PinDanmuAnimator {
    private PinDanmuView danmuView;
    private List<PinDanmuBean> danmuList;
    /**
     * Bound to the looper of the thread that builds this object, so the runnables and animations
     * run on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Advanced before each read, so the first bean shown is index 1; with three beans the order is
     * 1, 2, 0, 1.
     */
    private int currentIndex = 0;
    private AnimatorListenerAdapter hideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (danmuView != null) {
                danmuView.setClickable(false);
            }
        }
    };

    private AnimatorListenerAdapter showListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (danmuView != null) {
                danmuView.setClickable(true);
            }
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(danmuView, "alpha", 0);
            hideAnimator.setDuration(500);
            hideAnimator.addListener(hideListener);
            hideAnimator.start();
            // Each phase lasts 6000 ms. A bean appears 6 seconds after start, stays for 6 seconds,
            // and the view then stays hidden for 6 seconds before the next bean.
            handler.postDelayed(showRunnable, 6000);
        }
    };

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            currentIndex = (currentIndex + 1) % danmuList.size();
            PinDanmuBean danmuBean = danmuList.get(currentIndex);
            danmuView.setData(danmuBean);
            ObjectAnimator showAnimator = ObjectAnimator.ofFloat(danmuView, "alpha", 1);
            showAnimator.setDuration(500);
            showAnimator.addListener(showListener);
            showAnimator.start();
            handler.postDelayed(hideRunnable, 6000);
        }
    };

    public void setView(PinDanmuView view) {
        this.danmuView = view;
        // Starting fully transparent lets the first show animation fade in from nothing.
        this.danmuView.setAlpha(0F);
    }

    public void setData(List<PinDanmuBean> beans) {
        this.danmuList = beans;
    }

    public void start() {
        // Clearing pending runnables first stops a repeated start from running two loops at once.
        stop();
        if (danmuList == null || danmuList.size() == 0) {
            return;
        }
        handler.postDelayed(showRunnable, 6000);
    }

    public void stop() {
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(showRunnable);
    }

    public void release() {
        danmuView = null;
    }
}
