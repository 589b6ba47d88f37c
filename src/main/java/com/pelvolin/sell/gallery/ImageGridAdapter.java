/*
 * Binds a list of gallery images to grid cells and keeps a second list, items, of the images the
 * user has picked, allowing at most five picks. getView draws each cell with a picked or unpicked
 * marker, using isSelect to match against items by imagePath, and attaches a click listener that
 * toggles the cell. Picking appends the dataList entry to items; unpicking removes the matching
 * entry that getItemByPath finds. Both lists are held by reference, so the caller sees every
 * change.
 */
package com.pelvolin.sell.gallery;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvolin.sell.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    List<ImageItem> dataList;
    Activity act;
    List<ImageItem> items;

    public ImageGridAdapter(Activity act, List<ImageItem> dataList, List<ImageItem> items) {
        this.act = act;
        this.dataList = dataList;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null dataList shows an empty grid instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A cell is inflated and its Holder built only when no recycled view is offered; a
        // recycled view brings its Holder back through its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(act, R.layout.sell_item_image_grid, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        // The listener needs a final reference. Because a new listener is set on every bind, it
        // always points at the Holder of the cell as currently bound.
        final Holder capturedHolder = holder;
        ImageItem mItem = dataList.get(position);

        // Copies membership in items onto the dataList entry's flag, so images that were already
        // picked when the screen opened also count as picked. The else branch leaves the flag as
        // it is.
        if (isSelect(mItem)) {
            dataList.get(position).isSelected = true;
            holder.selected.setBackgroundResource(R.drawable.sell_coupon_red_dot);
        }
        else {
            holder.selected.setBackgroundResource(R.drawable.sell_cancel_gallery);
        }
        displayImageView(holder.iv, mItem.thumbnailPath, mItem.imagePath);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With five flagged picks, a click can only unpick. Example: with four picks the
                // count is 4, which is under 5, so a fifth pick is added; after that, clicking an
                // unpicked cell shows the limit toast.
                if (moreThanMaxLength()) {
                    if (dataList.get(position).isSelected) {
                        // items can hold a different object with the same imagePath, so removal
                        // goes through the entry found by path rather than through dataList's own
                        // object.
                        ImageItem mImageItem = getItemByPath(dataList.get(position));
                        if (mImageItem != null) {
                            items.remove(mImageItem);
                        }
                        dataList.get(position).isSelected = false;
                        capturedHolder.selected.setBackgroundResource(R.drawable.sell_cancel_gallery);
                    }
                    else {
                        Utils.getInstance().showShort("图片数量已达到上限", act);
                    }
                }
                else {
                    if (dataList.get(position).isSelected) {
                        ImageItem mImageItem = getItemByPath(dataList.get(position));
                        if (mImageItem != null) {
                            items.remove(mImageItem);
                        }
                        dataList.get(position).isSelected = false;
                        capturedHolder.selected.setBackgroundResource(R.drawable.sell_cancel_gallery);
                    }
                    else {
                        dataList.get(position).isSelected = true;
                        // The object added has isSelected set to true, so moreThanMaxLength counts
                        // it.
                        items.add(dataList.get(position));
                        capturedHolder.selected.setBackgroundResource(R.drawable.sell_coupon_red_dot);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the thumbnail view and the marker view of one cell.
     */
    class Holder {
        private ImageView iv;
        private ImageView selected;
    }

    /**
     * Matches on imagePath only. Entries with an empty path never match, and a null item or a null
     * list gives false.
     */
    public boolean isSelect(ImageItem mItem) {
        if (mItem == null || items == null) {
            return false;
        }
        for (ImageItem temp : items) {
            if (!TextUtils.isEmpty(temp.imagePath) && temp.imagePath.equals(mItem.imagePath)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Counts only entries whose isSelected flag is true, so an entry in items with the flag false
     * does not count toward the limit of five.
     */
    public boolean moreThanMaxLength() {
        if (items == null || items.isEmpty()) {
            return false;
        }
        int length = 0;
        for (ImageItem mImageItem : items) {
            if (mImageItem != null && mImageItem.isSelected) {
                length++;
            }
        }
        if (length >= 5) {
            return true;
        }
        return false;
    }

    private void displayImageView(ImageView view, String thumbnailPath, String path) {
        String showPath = "";
        if (!TextUtils.isEmpty(path)) {
            showPath = path;
        }
        else if (!TextUtils.isEmpty(thumbnailPath)) {
            showPath = thumbnailPath;
        }
        GlideImageManager.getInstance().displayImage(act, "file://"+showPath, 0, view);
    }

    /**
     * Returns the first entry in items whose non-empty imagePath equals the given item's path, or
     * null if none matches.
     */
    public ImageItem getItemByPath(ImageItem item) {
        if (item == null || items == null || items.isEmpty()) {
            return null;
        }
        for (ImageItem temp : items) {
            if (temp != null && !TextUtils.isEmpty(temp.imagePath) && temp.imagePath.equals(item.imagePath)) {
                return temp;
            }
        }
        return null;
    }
}
