/*
 * Pager adapter that shows one stretched ImageView per SlideBean and opens the slide's jump URL on
 * tap. setData builds every image view up front, tags each with its bean and registers the adapter
 * as its click listener. instantiateItem later loads the picture into the matching view and
 * attaches it. onClick reads the bean back from the tag to record statistics and navigate. The
 * view list and data list stay index-aligned, so both must be replaced together through setData.
 */
package com.pelvolin.rn.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.analytics.event.ClickTracker;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.SlideBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

public class RNBannerPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private List<SlideBean> mData;
    /**
     * Index-aligned with mData, and reused across instantiateItem calls rather than created per
     * page.
     */
    private List<ImageView> mImageViews = new ArrayList<>();
    private Context context;

    static {
        // Never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public RNBannerPagerAdapter(List<SlideBean> data, Context context){
        this.context = context;
        setData(data);
    }

    /**
     * mData must be non-null, because this loop and getCount both dereference it.
     * notifyDataSetChanged lets the pager pick up a changed page count.
     */
    public void setData(List<SlideBean> mData) {
        mImageViews.clear();
        this.mData = mData;
        for (SlideBean bean:mData) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setTag(R.id.image, bean);
            imageView.setOnClickListener(this);
            mImageViews.add(imageView);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // The modulo maps a position onto the data, for example position 7 with 3 slides gives
        // slide 1. Since getCount equals the list size, positions normally pass through unchanged.
        int targetPosition = position%(mData.size());
        ImageView imageView = mImageViews.get(targetPosition);
        String pic = mData.get(targetPosition).pic;
        // A failed image request is only logged, and the view is still added so the page exists.
        try{
            GlideImageManager.getInstance().displayImageWithNoFade(viewGroup.getContext(), pic, 17, imageView);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Each ImageView is one reused instance, so it must have left its previous parent through
        // destroyItem before it can be added again.
        viewGroup.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view.equals(object);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v.getContext(),"banner");
        // setData stored the bean under R.id.image, so every view clicked here carries its
        // SlideBean.
        SlideBean slideBean = (SlideBean) v.getTag(R.id.image);
        String pageSourceName = slideBean.x_record;
        String activityName = slideBean.activityname;
        String server_jsonstr = slideBean.server_jsonstr;
        String jumpURI = slideBean.jump_url;
        StatisticAgent.onEvent(activityName, jumpURI, server_jsonstr);
        Logger.log("imagepageradapter", "jump_url=" + jumpURI);
        // Statistics are recorded even with no jump URL; only navigation is skipped when it is
        // null or empty.
        if (!TextUtils.isEmpty(jumpURI)) {
            Controller.startActivityFromUri(jumpURI);
        }
    }
}
