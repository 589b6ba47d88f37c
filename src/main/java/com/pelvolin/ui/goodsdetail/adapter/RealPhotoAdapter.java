/*
 * Shows the small images of a list of real-photo entries in a RecyclerView and reports taps by
 * position. VHolder is an inner class, so it reaches the adapter's context and OnItemClick
 * listener directly. onBindViewHolder loads the image and stores the position as the item view's
 * tag, which VHolder.onClick reads back.
 */
package com.pelvolin.ui.goodsdetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.RealPhotoBean;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class RealPhotoAdapter extends RecyclerView.Adapter<RealPhotoAdapter.VHolder> {
    private Context mContext;
    private List<RealPhotoBean.ImgInfo> data;
    private OnItemClick mOnItemClick;

    public RealPhotoAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VHolder(LayoutInflater.from(mContext).inflate(R.layout.temai_real_photo_item_layout, null));
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        // Expects data to be set and the position to be valid, since the list is read without a
        // null check.
        holder.setItemData(data.get(position).small_img);
        holder.setItemTag(position);
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size(): 0;
    }

    public void setData(List<RealPhotoBean.ImgInfo> data) {
        // Stores the list without notifying observers.
        this.data = data;
    }

    public RealPhotoBean.ImgInfo getItem(int position) {
        // Returns null for a missing list or a position outside 0..size-1.
        return (data != null && (data.size() > position) && position >= 0) ? data.get(position) : null;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public class VHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;

        public VHolder(View itemView) {
            super(itemView);
            initView();
        }

        private void initView() {
            imageView = (ImageView) itemView.findViewById(R.id.real_photo_img);
            // The whole item view is the click target, and the position tag sits on that same
            // view.
            itemView.setOnClickListener(this);
        }

        public void setItemData(String imgUrl) {
            // The same drawable serves as the placeholder and as the image shown when loading
            // fails.
            GlideImageManager.getInstance().displayImage(mContext, imgUrl, R.drawable.default_pelvolin, R.drawable.default_pelvolin, imageView);
        }

        public void setItemTag(Object obj) {
            itemView.setTag(obj);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClick != null && v.getTag() != null) {
                mOnItemClick.onItemClick(v, (Integer) v.getTag());
            }
        }
    }

    public interface OnItemClick {

        public void onItemClick(View v, int position);
    }
}
