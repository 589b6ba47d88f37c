/*
 * Supplies image pages to a looping carousel. More than one slide is presented as an effectively
 * endless page range, and each page position maps back to a slide by taking it modulo the slide
 * count. Destroyed page views are ImageViews kept in a stack and reused by instantiateItem. Each
 * view carries its SlideBean in a tag, so the shared click handler can log the tap and open the
 * slide's jump URL. positionViews tracks the view currently showing each slide index.
 */
package com.pelvolin.ui.goodslist.view.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.ib.bean.SlideBean;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.util.List;
import java.util.Stack;

public class GalleryViewPagerAdapter extends PagerAdapter implements View.OnClickListener
{

    private Context context;
    private List<SlideBean> slides;
    private Stack<View> recycledViews;
    private SparseArray<View> positionViews;

    public GalleryViewPagerAdapter(Context context, List<SlideBean> slides) {
        this.context = context;
        recycledViews = new Stack<>();
        positionViews = new SparseArray<>();
        this.slides = slides;
    }

    /**
     * The true number of slides, unlike getCount, which is inflated for looping.
     */
    public int getRealCount() {
        return slides == null ? 0 : slides.size();
    }

    /**
     * A single slide gets a count of 1 so it cannot be swiped round in a loop; two or more slides
     * get Integer.MAX_VALUE pages.
     */
    @Override
    public int getCount() {
        if (slides == null || slides.isEmpty()) {
            return 0;
        }
        if (slides.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        recycledViews.push((View) object);
        // Two pages can show the same slide; with 3 slides, positions 4 and 7 both map to index 1.
        // The entry is therefore removed only while it still points at the view being destroyed.
        int index = position % slides.size();
        if (positionViews.get(index) == object) {
            positionViews.remove(index);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        position = position % slides.size();
        View view = null;
        // Popped views already have padding, scale type and this click listener from when they
        // were created; only the tag and image are set again below.
        if (!recycledViews.isEmpty()) {
            view = recycledViews.pop();
        }
        if (view == null) {
            ImageView imgView = new ImageView(context);
            view = imgView;
            imgView.setPadding(GoodsListUtils.dpToPx(5.0F), 0, GoodsListUtils.dpToPx(5.0F), 0);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgView.setOnClickListener(this);
        }
        // onClick reads this tag, so it must be reset on reused views as well as new ones.
        view.setTag(R.id.image, slides.get(position));
        GlideImageManager.getInstance().loadImage(context, slides.get(position).pic, 17, (ImageView) view);
        container.addView(view, 0);
        positionViews.put(position, view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void onClick(View v) {
        SlideBean slideBean = (SlideBean) v.getTag(R.id.image);
        String url = slideBean.jump_url;
        // Both analytics calls run before the URL check, so a tap on a slide with an empty
        // jump_url is still logged.
        StatistFacade.logTimedEvent(slideBean.activityname, url, slideBean.server_jsonstr);
        ZhugeManager.trackEventWithJson(slideBean.zg_event,slideBean.zg_json);
        LogUtils.logVerbose("galleryviewpageradapter", "jump_url=" + url);
        if(!TextUtils.isEmpty(url)){
            Controller.jumpByUrl(url);
        }
    }
}
