/*
 * Fills a four-column grid of square cells from the list it is given, building each cell in code
 * and reusing recycled cells through a ViewHolder tag. Each bind loads the image and sets the
 * check box from ImageManager's selection. A tap on the cell passes its position, its current
 * checked state and the box to the listener, which is left to change the selection and the box.
 */
package com.base.ib.imagepicker.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.http.utils.MiscUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.imagepicker.ImageManager;
import com.base.ib.imagepicker.model.ImageItem;

import java.util.List;

/**
 * The picker grid: four square cells a row, each image with a check box that shows whether it is
 * in ImageManager's selection. A tap is reported with the state before the tap; the listener
 * decides.
 */
public class ImageGridAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, boolean checked, CheckBox checkBox);
    }

    private static final int COLUMNS = 4;

    private final List<ImageItem> items;
    private final Context context;
    private final int itemSize;
    private OnItemClickListener listener;

    /**
     * Worked example of the size: with a short side of 1080 px and 5dp giving 15 px, (1080 - 15 *
     * 5) / 4 = 1005 / 4 = 251 px per cell after integer division.
     */
    public ImageGridAdapter(List<ImageItem> items, Context context) {
        this.items = items;
        this.context = context;
        // Four columns with five 5dp gaps.
        itemSize = (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(5.0F) * (COLUMNS + 1)) / COLUMNS;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            holder.image = new ImageView(context);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.image, new FrameLayout.LayoutParams(itemSize, itemSize));
            holder.checkBox = new CheckBox(context);
            // The box takes no touches or focus, so a tap reaches the cell's click listener
            // instead.
            holder.checkBox.setClickable(false);
            holder.checkBox.setFocusable(false);
            cell.addView(holder.checkBox, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            convertView = cell;
            // The holder rides on the cell so that a recycled cell skips the building above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = items.get(position);
        GlideImageManager.getInstance().loadImage(context, item.getDisplayPath(), 0, holder.image);
        // contains uses ImageItem.equals, which compares ids (or paths when the id is null), so an
        // item from a fresh scan matches the same image picked before.
        holder.checkBox.setChecked(ImageManager.getInstance().selectedImages.contains(item));
        final CheckBox checkBox = holder.checkBox;
        // The listener is set again on each bind, so a recycled cell reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // isChecked is read at tap time, before anything changes it, so it is the
                    // state before the tap.
                    listener.onItemClick(position, checkBox.isChecked(), checkBox);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        CheckBox checkBox;
    }
}
