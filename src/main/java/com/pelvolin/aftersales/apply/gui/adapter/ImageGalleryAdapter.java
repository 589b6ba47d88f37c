/*
 * Backs a grid of uploaded images that ends with an add tile while fewer than five images are
 * present. getCount and getItemViewType together set the layout: below five items the count is one
 * more than the list size, and the position past the last item is type 0, the add tile, while type
 * 1 is an image. An image row shows a placeholder and a progress bar while its status is 0, and
 * otherwise loads its url and shows a delete icon. Confirming in the delete dialog reports the
 * position and bean through ImgDeleteInterface. refresh swaps in a new list and redraws the grid.
 */
package com.pelvolin.aftersales.apply.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.ImgItemBean;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialog;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialogInterface;

import java.util.List;

public class ImageGalleryAdapter extends BaseAdapter {

    private Context context;
    private List<ImgItemBean> items;
    /**
     * When null, getView never attaches a delete click listener.
     */
    ImgDeleteInterface imgDeleteInterface;

    public ImageGalleryAdapter(Context context, List<ImgItemBean> items, ImgDeleteInterface imgDeleteInterface) {
        this.context = context;
        this.items = items;
        this.imgDeleteInterface = imgDeleteInterface;
    }

    /**
     * Worked cases: a null or empty list gives 1 (only the add tile), 3 images give 4, and 5 or
     * more give exactly the list size, so the add tile disappears once five images exist.
     */
    @Override
    public int getCount() {
        if(items == null || items.isEmpty())
            return 1;
        if(items.size() < 5)
            return  items.size()+1;
        else
            return items.size();
    }

    /**
     * The add tile has no bean behind it, so its position returns null.
     */
    @Override
    public Object getItem(int i) {
        if(items == null || items.isEmpty() || i>=items.size())
            return null;
        return items.get(i);
    }

    /**
     * The id is the view type, so it is 0 for the add tile and 1 for every image rather than a
     * value unique to each row.
     */
    @Override
    public long getItemId(int i) {
        return getItemViewType(i);
    }

    @Override
    public View getView(final int pos, View v, ViewGroup vg) {
        Holder holder = null;
        if (v==null){
            v = LayoutInflater.from(context).inflate(R.layout.aftersales_imgs_grid_item, null);
            holder = new Holder();
            holder.sell_image_grid = (FrameLayout)v.findViewById(R.id.sell_image_grid);
            holder.imageView = (ImageView)v.findViewById(R.id.imageView1);
            holder.delImg = (ImageView)v.findViewById(R.id.del);
            holder.pb = (ProgressBar)v.findViewById(R.id.progress);
            v.setTag(holder);
        } else {
            holder = (Holder)v.getTag();
        }

        if(getItemViewType(pos)==0) {
            holder.pb.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.sell_upload_max);
            holder.delImg.setVisibility(View.GONE);
        }else {
            // Type 1 only occurs for a pos below items.size(), so this index is within the list.
            final ImgItemBean img = items.get(pos);
            if (img.getStatus() == 0) {//图片上传中
                holder.imageView.setImageResource(R.drawable.evaluate_upload_bg);
                holder.delImg.setVisibility(View.GONE);
                holder.pb.setVisibility(View.VISIBLE);
            } else {
                displayImageView(holder.imageView, img);
                holder.delImg.setVisibility(View.VISIBLE);
                holder.pb.setVisibility(View.GONE);
                //删除图片功能是否开启的接口，开启则设置监听
                if (imgDeleteInterface != null) {
                    // The listener captures this pos and img, so a tap reports the values from
                    // when the row was last bound.
                    holder.delImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDelDialog(img, pos);
                        }
                    });
                }
            }
        }
        return v;
    }
    /*显示图片*/
    private void displayImageView(ImageView holder, ImgItemBean img){
        GlideImageManager.getInstance().loadImage(context, img.getUrl(),0,holder);
    }

    /**
     * Replaces the list reference instead of copying it, then notifies so that getCount and the
     * view types are worked out again.
     */
    public void refresh(List<ImgItemBean> items){
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Two types let the list view keep recycled add-tile rows apart from image rows.
     */
    @Override
    public int getViewTypeCount() {//返回view类型的数量
        return  2;
    }

    /**
     * A position at or beyond the item count is the add tile only while fewer than five items
     * exist; with five or more, every position is an image.
     */
    @Override
    public int getItemViewType(int position) {
        if(items == null || items.isEmpty() || (items.size() < 5 && position >= items.size()))
            return 0;
        return 1;
    }

    /**
     * The confirm button dismisses the dialog before calling onDelete. It calls imgDeleteInterface
     * without a check, which holds because getView only wires this dialog when that field is
     * non-null.
     */
    public void showDelDialog(final ImgItemBean img, final int pos){
        AftersalesDialog.Builder builder = new AftersalesDialog.Builder(context);
        builder.setMessage("确定要删除此图片吗？");
        builder.setLeftButton("取消", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (null != dialog){
                    dialog.dismiss();
                }
            }
        });
        builder.setRightButton("删除", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (null != dialog){
                    dialog.dismiss();
                }
                imgDeleteInterface.onDelete(pos,img);
            }
        });
        AftersalesDialog dialog = builder.create();
        dialog.show();
    }

    //内部类
    class Holder {
        FrameLayout sell_image_grid;
        ImageView imageView;
        ImageView delImg;
        ProgressBar pb;
    }
}
