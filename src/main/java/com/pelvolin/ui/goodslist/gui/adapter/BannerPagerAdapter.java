/*
 * Feeds a ViewPager with banner images that loop: each page is a new ImageView that loads one
 * slide's picture and carries that slide as a tag. Positions beyond the list wrap by modulo, so
 * page 7 of a 3-slide list shows slide 1. A click on any page reads the tagged slide, sends a
 * tracking event and statistics, then opens the slide's jump URL if it is set. With
 * setNeedRefresh(true), notifyDataSetChanged makes the pager recreate its existing pages.
 */
package com.pelvolin.ui.goodslist.gui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tracker.event.ClickTracker;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.SlideBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements android.view.View.OnClickListener {
    private boolean needRefresh;
    private List<SlideBean> slides;
    private SparseArray<ImageView> viewCache;

    public BannerPagerAdapter(List<SlideBean> slides) {
        this.slides = slides;
        this.viewCache = new SparseArray<>();
    }

    public void setSlides(List<SlideBean> slides) {
        this.viewCache.clear();
        this.slides = slides;
        notifyDataSetChanged();
    }

    public int getCount() {
        // No slide gives no page and one slide exactly one. Otherwise the count is effectively
        // unbounded so the pager can keep scrolling, and instantiateItem wraps positions back into
        // the list. The list must be non-null.
        return this.slides.size() <= 1 ? this.slides.size() : Integer.MAX_VALUE;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setNeedRefresh(boolean need) {
        this.needRefresh = need;
    }

    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE: while needRefresh is set every existing page is
        // treated as gone and rebuilt, e.g. after setSlides changes the pictures.
        return this.needRefresh ? -2 : super.getItemPosition(object);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the large virtual position back into the list, e.g. position 10 with 4 slides gives
        // index 2; an empty list has a count of 0, so no page is requested.
        int index = position % this.slides.size();
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        String url = this.slides.get(index).pic;
        // A loading failure is only printed, so the page is still added and clickable without a
        // picture.
        try {
            GlideImageManager.getInstance().displayImageWithNoFade(container.getContext(), url, 17, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onClick reads the slide back from this tag, so every page needs it.
        view.setTag(R.id.image, this.slides.get(index));
        view.setOnClickListener(this);
        container.addView(view);
        return view;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * Returning null means the adapter keeps no state across a pager save and restore.
     */
    public Parcelable saveState() {
        return null;
    }

    public void onClick(View v) {
        ClickTracker.track(v.getContext(), "banner");
        SlideBean bean = (SlideBean) v.getTag(R.id.image);
        String x_record_param = bean.x_record;
        String g_from = bean.activityname;
        String server_jsonstr = bean.server_jsonstr;
        String url = bean.jump_url;
        // Statistics are sent before the URL check, so a slide with an empty jump URL still
        // records its click.
        StatisticAgent.onEvent(g_from, url, server_jsonstr);
        Logger.info("imagepageradapter", "jump_url=" + url);
        if (!TextUtils.isEmpty(url)) {
            Controller.startActivityFromUri(url);
        }
    }
}
