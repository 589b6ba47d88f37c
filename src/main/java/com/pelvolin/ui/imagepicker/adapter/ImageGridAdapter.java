/*
 * Feeds a grid of square image cells, one for each ImageItem in the list it is given. Each cell
 * loads its picture through GlideImageManager. It ticks its checkbox when the shared
 * ImageScanner.cachedImages list contains that item. A tap does not toggle the box itself. Instead
 * it passes the position, the box's state before the tap and the box to the registered
 * ItemSelectListener, which decides the new state and sets it.
 */
package com.pelvolin.ui.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.imagepicker.ImageScanner;
import com.pelvolin.ui.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * 图片选择列表适配器
 */
public class ImageGridAdapter extends BaseAdapter {
    private List<ImageItem> items;
    private Context context;
    /**
     * Holds only the holder from the latest getView call; each cell's own holder lives in its view
     * tag.
     */
    private ViewHolder holder;
    private int itemWidth;
    private int itemHeight;
    private ItemSelectListener listener;

    //初始化绑定数据
    public ImageGridAdapter(List<ImageItem> items, Context context) {
        this.items = items;
        this.context = context;
        // Four columns with five 5dp gaps across the screen's short side. With 5dp as 15px on a
        // 1080px side, (1080 - 75) / 4 gives 251px per cell. Setting height equal to width makes
        // the cells square.
        itemWidth = (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(5.0F) * 5) / 4;
        itemHeight = itemWidth;
    }

    /**
     * 设置回调监听
     *
     * @param listener
     */
    public void setOnItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        // New cells are inflated and sized once; recycled cells reuse the holder stored in their
        // tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.img_item, null);
            holder.image = (ImageView) view.findViewById(R.id.img);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.itemLayout = (FrameLayout) view.findViewById(R.id.item_layout);
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.image.setLayoutParams(layoutParams);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Prefers the thumbnail and falls back to the full image file when there is none.
        String path = items.get(position).path;
        if (path == null)
            path = items.get(position).getPath;
        String getUrl = path;
        GlideImageManager.getInstance().loadImage(context, getUrl, 0, holder.image);

        // The tick is recomputed on every bind from membership in the shared selection, so a
        // recycled view never keeps the tick of its previous item.
        if (!MiscUtils.isEmpty(ImageScanner.getInstance().cachedImages) && ImageScanner.getInstance().cachedImages.contains(items.get(position))) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // A new listener is set on each bind so the click carries this cell's current position and
        // checkbox.
        holder.itemLayout.setOnClickListener(new ItemClickListener(holder.checkBox, position));
        return view;
    }

    /**
     * 监听选中或取消选中
     */
    class ItemClickListener implements View.OnClickListener {

        private CheckBox checkBox;
        private int position;

        public ItemClickListener(CheckBox checkBox, int position) {
            this.checkBox = checkBox;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Requires setOnItemSelectListener to have been called before the first click.
            listener.onItemClick(position, checkBox.isChecked(), checkBox);
        }
    }
    class ViewHolder {
        private ImageView image;
        private CheckBox checkBox;
        private FrameLayout itemLayout;
    }

    /**
     * 通过此接口监听选中或取消选中
     */
    public interface ItemSelectListener {
        /**
         * id is the item's position in the adapter's list; isChecked is the box state before the
         * tap.
         */
        void onItemClick(int id, boolean isChecked, CheckBox checkBox);
    }
}
