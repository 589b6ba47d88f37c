/*
 * Feeds a grid with one cell per photo in the list given at construction, and inflates a cell only
 * when no recycled view is handed in. Each cell's box is set from whether PhotoManager's shared
 * selectedPhotos holds the photo, compared by Uri through Photo.equals. Glide loads the picture
 * from its Uri string. The adapter does not change the pick itself: a tap only reports to the
 * listener, which must update selectedPhotos and the box.
 */
package com.pelvolin.im.photo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvolin.im.ResourceIds;
import com.pelvolin.im.photo.manager.PhotoManager;
import com.pelvolin.im.photo.model.Photo;

import java.util.List;

/**
 * The gallery grid: each cell shows a picture and a check box that is ticked while the picture is
 * picked. A tap on the box goes to the listener, which decides the box's state.
 */
public class PhotoListAdapter extends BaseAdapter {

    public interface OnPhotoCheckListener {
        /**
         * @param isChecked whether the picture was picked before the tap
         */
        void onPhotoCheck(int position, boolean isChecked, CheckBox checkBox);
    }

    private final List<Photo> photos;
    private final Activity activity;
    private OnPhotoCheckListener listener;

    public PhotoListAdapter(List<Photo> photos, Activity activity) {
        this.photos = photos;
        this.activity = activity;
    }

    public void setOnPhotoCheckListener(OnPhotoCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView still need a non-null list.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Photo getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow positions, not photos.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(ResourceIds.LayoutRes.im_photo_item, parent, false);
        }
        ImageView image = (ImageView) view.findViewById(ResourceIds.Id.photo_img);
        final CheckBox checkBox = (CheckBox) view.findViewById(ResourceIds.Id.photo_check);
        Photo photo = photos.get(position);
        // Read again on each bind, so a recycled cell shows this photo's pick, not the one it last
        // held.
        final boolean picked = PhotoManager.getInstance().selectedPhotos.contains(photo);
        checkBox.setChecked(picked);
        Glide.with(activity).load(photo.uri).into(image);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The pick is read again at tap time, so it is current even if it changed
                    // after the bind.
                    listener.onPhotoCheck(position, PhotoManager.getInstance().selectedPhotos.contains(photos.get(position)), checkBox);
                }
            }
        });
        return view;
    }
}
