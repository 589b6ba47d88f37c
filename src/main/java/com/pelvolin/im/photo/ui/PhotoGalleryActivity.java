/*
 * Preview screen for the photos already picked in PhotoManager, where the user can drop or restore
 * each one before sending. It copies the shared selection into its own selectedPhotos list plus
 * one flag per index, and shows a pager and one dot per photo. Toggling the check box edits only
 * that copy. Sending posts the chosen paths on the "im_sendImage" EventBus tag and opens
 * IMActivity. Leaving without sending writes the copy back to PhotoManager and posts "refreshData"
 * so the picking screen can redraw.
 */
package com.pelvolin.im.photo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.im.ResourceIds;
import com.pelvolin.im.chat.gui.IMActivity;
import com.pelvolin.im.common.gui.swipebacklayout.IMSwipeBackActivity;
import com.pelvolin.im.common.util.CommonUtil;
import com.base.ib.view.HackyViewPager;
import com.pelvolin.im.photo.model.Photo;
import com.pelvolin.im.photo.adapter.GalleryAdapter;
import com.pelvolin.im.photo.manager.PhotoManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class PhotoGalleryActivity extends IMSwipeBackActivity {

    private HackyViewPager viewPager;
    LinearLayout dotsLayout;
    View currentDot;
    CheckBox okCheckBox;
    /**
     * currentIndex and currentPhoto are package-visible. The check box handler treats them as the
     * page being toggled, and the PageChangeListener built in setupPageListener receives this
     * activity.
     */
    int currentIndex;
    Photo currentPhoto;
    private TextView submitButton;
    private ImageView backButton;
    public ArrayList<Photo> selectedPhotos;
    /**
     * Set once a send happens. onDestroy uses it to choose between clearing the shared selection
     * and syncing it.
     */
    public boolean submitted;
    PhotoManager photoManager;
    /**
     * Holds one flag per photo in the shared list at open time, indexed like the pager pages
     * rather than like selectedPhotos.
     */
    boolean[] selectedFlags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_photo_gallery);
        initViews();
    }

    public void initViews() {
        photoManager = PhotoManager.getInstance();
        selectedFlags = new boolean[photoManager.selectedPhotos.size()];
        viewPager = (HackyViewPager) findViewById(ResourceIds.Id.pager);
        dotsLayout = (LinearLayout) findViewById(ResourceIds.Id.dots);
        submitButton = (TextView) findViewById(ResourceIds.Id.submit);
        submitButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(ResourceIds.Id.gallery_back);
        backButton.setOnClickListener(this);
        okCheckBox = (CheckBox) findViewById(ResourceIds.Id.gallery_ok);
        okCheckBox.setOnClickListener(this);
        okCheckBox.setChecked(true);
        // The label shows the count out of a limit of 3, starting from the full shared selection.
        submitButton.setText("发送" + photoManager.selectedPhotos.size() + "/3");
        // A separate list, so deselecting here leaves PhotoManager untouched until
        // syncSelectedPhotos runs.
        selectedPhotos = new ArrayList<>();
        for (int i = 0; i < selectedFlags.length; i++) {
            selectedFlags[i] = true;
            selectedPhotos.add(photoManager.selectedPhotos.get(i));
        }
        initDots();
        viewPager.setAdapter(new GalleryAdapter(this));
        setupPageListener();
        // With an empty selection, currentPhoto stays null.
        if (selectedPhotos.size() > 0)
            currentPhoto = selectedPhotos.get(0);
    }

    public void initDots() {
        dotsLayout.removeAllViews();
        // Dots are 6dp squares with a 7dp margin on each side. The first dot is selected and
        // remembered in currentDot.
        int size = CommonUtil.getInstance().dpToPx(this, 6.0F);
        int margin = CommonUtil.getInstance().dpToPx(this, 7.0F);
        for (int i = 0; i < photoManager.selectedPhotos.size(); i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setBackgroundResource(ResourceIds.Drawable2.dot_bg);
            dot.setLayoutParams(params);
            if (i == 0) {
                dot.setSelected(true);
                currentDot = dot;
            } else {
                dot.setSelected(false);
            }
            dotsLayout.addView(dot);
        }
    }

    public void setupPageListener() {
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.gallery_back) {
            onBackPressed();
        } else if (v.getId() == ResourceIds.Id.gallery_ok) {
            // The check box has already toggled when the click arrives, so unchecked here means
            // the user just deselected the current photo.
            if (!okCheckBox.isChecked()) {
                okCheckBox.setChecked(false);
                selectedPhotos.remove(currentPhoto);
                selectedFlags[currentIndex] = false;
            } else {
                okCheckBox.setChecked(true);
                // Re-checking appends the photo, so a restored photo moves to the end of the send
                // order.
                selectedPhotos.add(currentPhoto);
                selectedFlags[currentIndex] = true;
            }
            submitButton.setText("发送" + selectedPhotos.size() + "/3");
            // With nothing left the send button is disabled, so this screen cannot start an empty
            // send.
            if (selectedPhotos.size() == 0) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        } else if (v.getId() == ResourceIds.Id.submit) {
            List<String> filePaths = new ArrayList<>();
            if(!CommonUtil.getInstance().isEmpty(selectedPhotos)){
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    // Each photo contributes its file path, or its URI when the path is empty, in
                    // list order.
                    if(!TextUtils.isEmpty(selectedPhotos.get(i).getPath())){
                        filePaths.add(selectedPhotos.get(i).getPath());
                    }else{
                        filePaths.add(selectedPhotos.get(i).getUri());
                    }
                }
            }
            EventBus.getDefault().post(filePaths,"im_sendImage");
            finish();
            startActivity(new Intent(this, IMActivity.class));
            // Setting the flag after finish() still counts, because onDestroy runs only after this
            // handler returns.
            submitted = true;
        }
    }

    public void syncSelectedPhotos() {
        // Only a different size counts as a change. A photo removed and then restored keeps the
        // same size with a new order, and is not written back.
        if (selectedPhotos.size() != photoManager.selectedPhotos.size()) {
            // The shared list is replaced by this activity's copy rather than edited in place.
            photoManager.selectedPhotos = selectedPhotos;
            EventBus.getDefault().post("refreshData","refreshData");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back syncs here and onDestroy syncs again when nothing was sent. The second call finds
        // the lists identical and does nothing.
        syncSelectedPhotos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!submitted) {
            syncSelectedPhotos();
        } else {
            // After a send, the shared selection is emptied and the flag reset.
            if (!CommonUtil.getInstance().isEmpty(photoManager.selectedPhotos)) {
                photoManager.selectedPhotos.clear();
            }
            submitted = false;
        }
    }
}
