/*
 * Feeds a ViewPager with one ImageView per SlideBean. setData builds and caches the views,
 * instantiateItem loads a slide's picture into its cached view and attaches it, and destroyItem
 * only detaches it. Each view carries its SlideBean under the R.id.image tag, so the shared click
 * handler can read it back to report analytics and open the slide's jump_url.
 */
package com.pelvolin.rn.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.ib.bean.SlideBean;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RNBannerPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private List<SlideBean> mData;
    /**
     * Matches mData index for index and is rebuilt on every setData call.
     */
    private List<ImageView> mImageViews = new ArrayList<>();
    private Context context;

    public RNBannerPagerAdapter(List<SlideBean> data, Context context) {
        this.context = context;
        setData(data);
    }

    /**
     * data must be non-null because it is iterated directly; old views are dropped before new ones
     * are made, and notifyDataSetChanged makes the pager re-query its pages.
     */
    public void setData(List<SlideBean> data) {
        mImageViews.clear();
        mData = data;
        for (SlideBean slideBean : mData) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setTag(R.id.image, slideBean);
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
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo keeps the index inside the list: with 5 slides, position 7 maps to 2.
        int realPosition = position % mData.size();
        ImageView imageView = mImageViews.get(realPosition);
        String uri = mData.get(realPosition).pic;
        try {
            // A load error is only logged, and the view is still attached, so the page exists even
            // without a picture.
            GlideImageManager.getInstance().loadImageNoAnimate(container.getContext(), uri, 17, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.a(view.getContext(), "banner");

        SlideBean sb = (SlideBean) view.getTag(R.id.image);

        String jump_url = sb.jump_url;
        StatistFacade.logTimedEvent(sb.activityname, jump_url, sb.server_jsonstr);
        ZhugeManager.trackEventWithJson(sb.zg_event, sb.zg_json);

        LogUtils.logVerbose("imagepageradapter", "jump_url=" + jump_url);
        // Analytics run on every click, but navigation happens only when jump_url is non-empty.
        if (!TextUtils.isEmpty(jump_url))
            Controller.openUrl(jump_url);
    }

}
