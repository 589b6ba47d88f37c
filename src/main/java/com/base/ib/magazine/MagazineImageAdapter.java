/*
 * Supplies one ImageView per item to a ViewPager and loads each item's image with rounded corners
 * through Glide. Views taken out by destroyItem go onto a stack for instantiateItem to reuse,
 * while activeViews maps each attached position to its view for callers such as the gallery's page
 * scaling. A click reads the item stored in the view's tag, logs a timed event and opens the
 * item's URL.
 */
package com.base.ib.magazine;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.http.Controller;
import com.base.ib.bean.ActivityBean;
import com.base.image.imageLoader.RoundCornerTransformation;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pelvolin.res.AppResources;

import java.util.List;
import java.util.Stack;

/**
 * 杂志图片adapter
 */
public class MagazineImageAdapter extends PagerAdapter implements View.OnClickListener {

    private List<ActivityBean.ImageItemBean> items;

    /**
     * Holds views removed by destroyItem, which instantiateItem reuses last-in, first-out.
     */
    private Stack<View> recycledViews = new Stack<View>();
    /**
     * Holds only attached positions: instantiateItem adds them and destroyItem removes them, so
     * getActiveView returns null for any other position.
     */
    private SparseArray<View> activeViews = new SparseArray<View>();

    public void setItems(List<ActivityBean.ImageItemBean> items) {
        this.items = items;
    }

    public MagazineImageAdapter(List<ActivityBean.ImageItemBean> items) {
        this.items = items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public View getActiveView(int position) {
        return activeViews.get(position);
    }

    @Override
    public int getCount() {
        // Null items give 0, otherwise the list size; the one-item branch returns that same 1.
        return items == null ? 0 : items.size() == 1 ? 1 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        recycledViews.push((View) object);
        activeViews.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = null;

        if (!recycledViews.isEmpty())
            view = recycledViews.pop();

        // A new view is created only when none is recycled. Every view, new or recycled, loads the
        // image of its position, so a recycled view does not keep an earlier position's image.
        if (view == null){

            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(this);

            view = imageView;
        }

        // A failure while starting the load is printed, and the view is still tagged, added and
        // returned, so the page exists without an image.
        try {
            Glide.with(container.getContext()).load(items.get(position).getImage()).asBitmap().transform(new BitmapTransformation[]{new RoundCornerTransformation(container.getContext(), MiscUtils.dpToPx(6.0F))})
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) view);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // onClick reads back the item stored under this tag.
        view.setTag(AppResources.id.image, items.get(position));

        container.addView(view, 0);

        activeViews.put(position, view);

        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void onClick(View v) {
        ActivityBean.ImageItemBean bean = (ActivityBean.ImageItemBean) v.getTag(AppResources.id.image);
        final String json = bean.getActivityName();
        final String extra = bean.getServerJsonStr();
        final String url = bean.getUrl();

        // The event is logged even when the URL is empty; only opening the URL depends on it.
        StatistFacade.logTimedEvent(json, url, extra);

        if (!TextUtils.isEmpty(url)) {
            Controller.openUrl(url);
        }

    }
}
