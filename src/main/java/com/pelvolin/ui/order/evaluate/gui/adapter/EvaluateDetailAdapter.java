/*
 * Feeds a grid with one image cell per ImgItemBean, loading each item's URL through
 * GlideImageManager. It reuses the evaluate_apply_item layout and hides that layout's progress
 * view on every bind.
 */
package com.pelvolin.ui.order.evaluate.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;

import java.util.List;

/**
 * The pictures of a published evaluation (the detail's grid): one cell per picture, read only.
 */
public class EvaluateDetailAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImgItemBean> items;

    public EvaluateDetailAdapter(Context context, List<ImgItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView index the list directly, and the list
        // view calls them only for positions below getCount.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout params of the XML root are not applied;
            // recycled views skip inflation.
            convertView = LayoutInflater.from(context).inflate(R.layout.evaluate_apply_item, null);
        }
        // Reset on every bind, so a recycled cell never shows the progress view.
        convertView.findViewById(R.id.progress).setVisibility(View.GONE);
        ImageView image = (ImageView) convertView.findViewById(R.id.gallery_img);
        // Loads the item's URL into the cell's image view, passing the default_pic_blank and
        // load_failed drawables to the loader.
        GlideImageManager.getInstance().loadImage(context, items.get(position).getUrl(), R.drawable.default_pic_blank,
                R.drawable.load_failed, image);
        return convertView;
    }
}
