/*
 * Supplies one ImageView per pager position for a list of SlideBean. Each view loads its slide's
 * pic through GlideImageManager and opens the slide's jump_url on click. In infinite mode with two
 * or more slides the count is Integer.MAX_VALUE and every position maps back onto the list by
 * modulo, so the pager can be swiped both ways from a middle start. Each view carries its
 * SlideBean as a tag, which onClick reads to report analytics and to navigate.
 */
package com.base.ib.banner;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.ib.bean.SlideBean;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.res.AppResources;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements OnClickListener {
    /**
     * Read in instantiateItem, so only pages created after setPadding use a new value.
     */
    private int padding = 0;
    private List<SlideBean> slides;
    private boolean infinite = true;
    private boolean refreshAll;

    public BannerPagerAdapter(List<SlideBean> slides,
                              boolean infinite) {
        super();
        this.infinite = infinite;
        this.slides = slides;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public int getCount() {
        if(infinite) {
            // With zero or one slide the count is the list size and nothing loops.
            return slides.size() <= 1 ? slides.size() : Integer.MAX_VALUE;
        }
        else {
            return slides.size();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    public void setRefreshAll(boolean refreshAll) {
        this.refreshAll = refreshAll;
    }

    @Override
    public int getItemPosition(Object object) {
        // When set, every page reports POSITION_NONE, so notifyDataSetChanged rebuilds every page
        // instead of keeping the existing ones.
        if (refreshAll) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: position 1007 with 5 slides maps to 1007 % 5 = 2, the third slide.
        int actualPos = infinite ? position % slides.size() : position;

        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ScaleType.FIT_XY);
        imageView.setPadding(padding, 0, padding, 0);
        String url = slides.get(actualPos).pic;
        // A failed image load is printed and the page is still added, only without an image.
        try {
            GlideImageManager.getInstance().loadImageNoAnimate(container.getContext(), url, 17, imageView);
        } catch (Exception e){
            e.printStackTrace();
        }
        // The tag is the only link from a clicked view back to its slide.
        imageView.setTag(AppResources.id.image, slides.get(actualPos));
        imageView.setOnClickListener(BannerPagerAdapter.this);
        container.addView(imageView);

        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }

    @Override
    public Parcelable saveState() {
        // 不保存ViewPager的状态
        return null;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(v.getContext(), "banner");
        SlideBean img = (SlideBean)v.getTag(AppResources.id.image);
        String jump_url = img.jump_url;
        StatistFacade.logTimedEvent(img.activityname, jump_url, img.server_jsonstr);
        ZhugeManager.trackEventWithJson(img.zg_event, img.zg_json);
        LogUtils.logVerbose("imagepageradapter", "jump_url=" + jump_url);
        // An empty jump_url still sends the analytics events but opens nothing.
        if(!TextUtils.isEmpty(jump_url))
            Controller.openUrl(jump_url);
    }
}
