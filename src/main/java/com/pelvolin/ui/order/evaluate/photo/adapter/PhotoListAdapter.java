/*
 * List adapter for picking photos. Each cell shows an ImageBean's thumbnail in a square sized for
 * four columns, and its CheckBox is ticked when the bean is in AlbumUtils' shared selectImgList. A
 * tap on the cell layout is passed to the registered OnItemClickListener. The adapter never
 * changes the selection itself; the checkbox only mirrors the shared list at bind time.
 */
package com.pelvolin.ui.order.evaluate.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.photo.bean.ImageBean;
import com.pelvolin.ui.order.evaluate.photo.utils.AlbumUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class PhotoListAdapter extends BaseAdapter {
    private List<ImageBean> dataList;
    private Context mContext;
    private int imgWidth, imgHeight;
    /**
     * Reassigned on every getView call, so it holds the current cell's views only during that
     * call.
     */
    private ViewHolder holder;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Set this before any cell can be tapped, because OnLayoutClick calls the listener directly.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * checked is the checkbox state at the moment of the tap, before the listener changes
         * anything.
         */
        void onItemClick(int position, boolean checked, CheckBox checkBox);
    }

    /**
     * Captures the checkbox and position at bind time, and a new instance replaces it on each
     * bind.
     */
    class OnLayoutClick implements View.OnClickListener {
        private CheckBox checkBox;
        private int position;

        public OnLayoutClick(CheckBox checkBox, int position) {
            this.checkBox = checkBox;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            mOnItemClickListener.onItemClick(position, checkBox.isChecked(), checkBox);
        }
    }

    public PhotoListAdapter(List<ImageBean> dataList, Context mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
        // The screen width minus five 5dp gaps, divided into four columns. For example, on a 1080
        // px screen where 5dp is 15 px, (1080 - 75) / 4 = 251 px after integer division.
        imgWidth = (Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext, 5) * 5) / 4;
        imgHeight = imgWidth;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Only a freshly inflated view gets its size set and a holder stored in its tag, and
        // recycled views reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.img_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.item_layout = (FrameLayout) convertView.findViewById(R.id.item_layout);
            ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();
            layoutParams.width = imgWidth;
            layoutParams.height = imgHeight;
            holder.img.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String thumbnailPath = dataList.get(i).thumbnailPath;
        // Entries without a thumbnail fall back to the full image path.
        if (thumbnailPath == null) {
            thumbnailPath = dataList.get(i).path;
        }

        GlideImageManager.getInstance().displayImage(mContext, thumbnailPath, 0, holder.img);

        // The state is set both ways because recycled views keep the previous row's check. The
        // contains call relies on ImageBean equality.
        if (!Utils.getInstance().isEmpty(AlbumUtils.getInstance().selectImgList) && AlbumUtils.getInstance().selectImgList.contains(dataList.get(i))) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }

        // A new listener is attached on every bind so that a recycled cell reports its current
        // position.
        holder.item_layout.setOnClickListener(new OnLayoutClick(holder.checkbox, i));

        return convertView;
    }

    /**
     * Caches the three child views of a cell, stored as the convertView tag.
     */
    class ViewHolder {
        private ImageView img;
        private CheckBox checkbox;
        private FrameLayout item_layout;
    }
}
