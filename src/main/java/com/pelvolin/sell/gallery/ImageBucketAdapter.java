/*
 * A grid adapter over a list of ImageItem that draws each item from its local file. Tapping an
 * item that has an imagePath opens a confirm dialog. Confirming removes the item from the list,
 * redraws the grid and passes the list to the ImageBucketOnClickListener. The list is held by
 * reference, so a removal also changes the caller's list.
 */
package com.pelvolin.sell.gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvolin.sell.R;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.CustomDialog;

import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {

    private Context context;
    /**
     * The same list object the caller passed in, or the one given to refresh; it is never copied.
     */
    List<ImageItem> items;

    /**
     * Must be set through setMInterface before any deletion is confirmed, because the confirm
     * button calls it without a null check.
     */
    private ImageBucketOnClickListener mInterface;

    public void setMInterface(ImageBucketOnClickListener mInterface) {
        this.mInterface = mInterface;
    }

    public ImageBucketAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows zero cells.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        Holder holder;

        // A Holder is created only for new views and cached in the view's tag, so recycled views
        // skip the findViewById lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.sell_imgs_grid_item, null);

            holder = new Holder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.delImg = (ImageView) convertView.findViewById(R.id.del);
            convertView.setTag(holder);
        } else {

            holder = (Holder) convertView.getTag();
        }

        ImageItem ii = items.get(position);

        displayImageView(holder.imageView, ii.thumbnailPath, ii.imagePath);

        // A new listener is set on every bind, because a recycled view may now show a different
        // item. It captures the item itself rather than only its position.
        convertView.setOnClickListener(new OnPhotoClick(position, holder.delImg, items.get(position)));

        return convertView;
    }

    class Holder {
        ImageView imageView;
        ImageView delImg;
    }

    private void displayImageView(ImageView imageView, String thumbnailPath, String imagePath) {

        String imageUrl = "";

        if (!TextUtils.isEmpty(thumbnailPath)) {

            imageUrl = thumbnailPath;
        } else if (!TextUtils.isEmpty(imagePath)) {

            imageUrl = imagePath;
        }

        GlideImageManager.getInstance().displayImage(context, "file://" + imageUrl, 0, imageView);

    }

    class OnPhotoClick implements View.OnClickListener {

        int position;
        ImageView delImg;
        ImageItem item;

        public OnPhotoClick(int position, ImageView delImg, ImageItem item) {
            this.position = position;
            this.delImg = delImg;
            this.item = item;
        }

        @Override
        public void onClick(View v) {

            // Only items with a non-empty imagePath can be deleted. Other taps do nothing.
            if (items != null) {

                if (item != null) {

                    if (!TextUtils.isEmpty(item.imagePath)) {

                        showDelDialog(item);
                    }
                }
            }
        }
    }

    public void showDelDialog(final ImageItem item) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("确定要删除此图片吗？").setTitleVisible(false);
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
        );
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // List.remove(Object) removes the first element equal to this item, then
                        // the grid redraws from the same list.
                        items.remove(item);
                        notifyDataSetChanged();
                        // Passes the same list object, already without the removed item.
                        mInterface.refreshImage(items);
                    }
                }
        );
        builder.create().show();
    }

    public void refresh(List<ImageItem> list) {
        // Swaps the reference without copying, so later deletions change the new list.
        items = list;
        notifyDataSetChanged();
    }


    public interface ImageBucketOnClickListener {
        public void refreshImage(List<ImageItem> items);
    }

}
