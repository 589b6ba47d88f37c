/*
 * Process-wide singleton that links pull-down ad data to the home activity and the category list
 * fragment, both held until clearReferences. setAdList stores the ads and flips the background
 * mode between 1 (ads present) and 2 (none), posting "event_bg_mode" only when the mode changes.
 * It also schedules a PullAdTask for each ad that has not yet started. findPullAd and isAdShowing
 * check an ad's window against server time, and a fired task loads the ad into both the activity
 * and the fragment. The simple UI calls do nothing while no activity is set.
 */
package com.pelvolin.ui.goodslist.helper;

import android.os.Handler;
import android.text.TextUtils;

import com.base.http.CacheManager2;
import com.base.http.LogUtils;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.category.JPSortListFragment;
import com.pelvolin.ui.goodslist.gui.main.NewMainActivity;
import com.pelvolin.ui.start.bean.PullAdBean;

import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.EventBus;

public class PullAdManager {

    private static final PullAdManager instance = new PullAdManager();

    public static PullAdManager getInstance() {
        return instance;
    }

    private NewMainActivity activity;
    private JPSortListFragment sortFragment;

    public void setActivity(NewMainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * Drops both UI references so the singleton no longer holds a destroyed activity or fragment;
     * tasks firing afterwards return early because both are null.
     */
    public void clearReferences() {
        activity = null;
        sortFragment = null;
    }

    public void setSortFragment(JPSortListFragment fragment) {
        sortFragment = fragment;
    }

    /**
     * 刷新动作即淡出底栏。
     */
    public void refreshGoods() {
        if (activity != null) {
            activity.fadeOutBottomBar();
        }
    }

    public void showLoading() {
        if (activity != null) {
            activity.slideInBars();
        }
    }

    public void hideLoading() {
        if (activity != null) {
            activity.removePullAdView();
        }
    }

    public void showPullAd(PullAdBean ad) {
        if (ad != null && activity != null) {
            activity.loadPullAd(ad.getJump_url());
        }
    }

    private List<PullAdBean> adList;
    private Handler handler = new Handler();
    /**
     * Starts at 1, so a first non-empty list posts nothing and a first empty list posts mode 2.
     */
    private int bgMode = 1;

    /**
     * A null or empty list switches to mode 2. With an activity set, it also removes the ad view,
     * fades the black view and restores the common background color.
     */
    public void setAdList(List<PullAdBean> list) {
        adList = list;
        if (adList != null && adList.size() > 0) {
            if (bgMode != 1) {
                EventBus.getDefault().post(Integer.valueOf(1), "event_bg_mode");
            }
            bgMode = 1;

            // 尚未开始的广告到开始时间再加载
            Iterator<PullAdBean> itr = adList.iterator();
            PullAdBean bean;
            while (itr.hasNext()) {
                bean = itr.next();
                if (!isStarted(bean.getStartTime())) {
                    // The delay is start minus server now, so an ad starting 10,000 ms ahead gets
                    // its task 10 s later; ads already started get no task here.
                    handler.postDelayed(new PullAdTask(bean.getItem()),
                            bean.getStartTime() - TimeUtil.getServerTimeMillis());
                }
            }

        } else {
            if (bgMode != 2) {
                EventBus.getDefault().post(Integer.valueOf(2), "event_bg_mode");
            }
            bgMode = 2;

            if (activity != null) {
                activity.removePullAdView();
                activity.fadeOutBlackView();
                activity.setRootBackground(R.color.common_bgcolor);
            }

        }
    }

    public int getBgMode() {
        return bgMode;
    }

    // 对应item的广告不在投放时间内时，移除广告位
    public boolean isAdShowing(String activeItem) {
        // Returns true, after removing the ad view, when an entry matching activeItem lies outside
        // its time window. An active match continues the scan, so a later duplicate that is out of
        // window still triggers removal.
        if (TextUtils.isEmpty(activeItem) || adList == null) {
            return false;
        }
        Iterator<PullAdBean> itr = adList.iterator();
        PullAdBean bean;
        while (itr.hasNext()) {
            bean = itr.next();
            if (activeItem.equals(bean.getItem())) {
                if (isAdActive(bean.getStartTime(), bean.getEndTime())) {
                    continue;
                }

                hideLoading();
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to the cached "pull_ads" list when none was set and the activity already has a
     * pull ad view. Only the first entry whose item equals url counts: it returns null when that
     * entry is outside its window and the bean otherwise.
     */
    public PullAdBean findPullAd(String url) {
        if (TextUtils.isEmpty(url) || activity == null) {
            return null;
        }
        if (adList == null && activity.getPullAdView() != null) {
            adList = (List<PullAdBean>) CacheManager2.get("pull_ads");
        }
        if (adList == null) {
            return null;
        }
        Iterator<PullAdBean> itr = adList.iterator();
        PullAdBean bean;
        while (itr.hasNext()) {
            bean = itr.next();
            if (url.equals(bean.getItem())) {
                if (!isAdActive(bean.getStartTime(), bean.getEndTime())) {
                    return null;
                }

                return bean;
            }
        }
        return null;
    }

    /**
     * Active means server time is past start and not past end.
     */
    private boolean isAdActive(long start, long end) {
        if (TimeUtil.isServerTimeAfter(start)) {
            if (!TimeUtil.isServerTimeAfter(end)) {
                return true;
            }
        }
        return false;
    }

    private boolean isStarted(long start) {
        return TimeUtil.isServerTimeAfter(start);
    }

    private class PullAdTask implements Runnable {

        private String itemId;

        public PullAdTask(String id) {
            itemId = id;
        }

        /**
         * Re-resolves the ad by item when the task fires, so an ad that has been replaced or has
         * timed out since scheduling yields nothing.
         */
        @Override
        public void run() {
            PullAdBean ad = findPullAd(itemId);
            if (ad == null || activity == null || sortFragment == null) {
                return;
            }

            LogUtils.logWarning("pulladmanager", "start task: add pull ad!!!!");
            activity.loadPullAd(ad.getJump_url());
            sortFragment.updatePullAd(ad);
        }
    }

}
