/*
 * Previews the images already selected in the shared ImageManager as a swipeable pager with one
 * indicator dot per image, and lets the user uncheck or recheck each one. On open every image
 * starts checked and is copied into selectedItems. The page listener keeps currentItem,
 * currentPosition, the check box and the selected dot in step with the visible page. Tapping
 * submit publishes the checked paths to ImageResultHolder and finishes; leaving any other way
 * writes the edited list back to ImageManager through commitSelection, which notifies listeners
 * through ImageEventBus.
 */
package com.base.ib.imagepicker.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.imagepicker.ImageManager;
import com.base.ib.imagepicker.adapter.GalleryAdapter;
import com.base.ib.imagepicker.model.ImageItem;
import com.base.ib.imagepicker.core.ImageEventBus;
import com.base.ib.imagepicker.core.ImageResultHolder;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.HackyViewPager;
import com.pelvolin.res.AppResources;

import java.util.ArrayList;

public class ImagePhotoGalleryActivity extends SwipeBackActivity {

    private HackyViewPager viewPager;
    private LinearLayout dotsContainer;

    private TextView submitButton;
    private CheckBox checkBox;
    private ImageView backButton;

    /**
     * Parallel by index to imageManager.selectedImages, so each page can restore its check box; it
     * is sized once in initViews and never resized, while selectedItems grows and shrinks.
     */
    private boolean[] checkedStates;
    public ArrayList<ImageItem> selectedItems;

    private ImageManager imageManager;

    /**
     * Set by submit and read in onDestroy to choose between clearing the shared selection and
     * committing the edited one.
     */
    public boolean submitted;

    private ImageItem currentItem;
    private View currentDot;
    private int currentPosition;
    private int totalCount;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ImagePhotoGalleryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.AppLayouts.photo_gallery);
        initViews();
    }

    public void initViews() {
        imageManager = ImageManager.getInstance();

        // Both counts are taken before any unchecking, so totalCount stays the denominator of the
        // submit label.
        checkedStates = new boolean[imageManager.selectedImages.size()];
        totalCount = imageManager.selectedImages.size();
        viewPager = (HackyViewPager) findViewById(AppResources.AppIds.pager);
        dotsContainer = (LinearLayout) findViewById(AppResources.AppIds.dots);

        submitButton = (TextView) findViewById(AppResources.AppIds.submit);
        submitButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(AppResources.AppIds.gallery_back);
        backButton.setOnClickListener(this);

        checkBox = (CheckBox) findViewById(AppResources.AppIds.gallery_ok);
        checkBox.setOnClickListener(this);
        checkBox.setChecked(true);

        selectedItems = new ArrayList<>();

        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = true;
            selectedItems.add(imageManager.selectedImages.get(i));
        }

        updateSubmitText();
        initDots();
        viewPager.setAdapter(new GalleryAdapter(ImagePhotoGalleryActivity.this));

        setPageListener();
        // With no selected images there are no pages, and currentItem stays null.
        if (selectedItems.size() > 0) {
            currentItem = selectedItems.get(0);
        }
    }


    public void initDots() {
        dotsContainer.removeAllViews();
        int dotHorizontalSpace = MiscUtils.dpToPx(7);
        int dotWidthAndHeight = MiscUtils.dpToPx(6);
        // One dot per image; the first starts selected and becomes currentDot, which
        // onPageSelected later deselects.
        for (int i = 0; i < imageManager.selectedImages.size(); i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotWidthAndHeight, dotWidthAndHeight);
            lp.setMargins(dotHorizontalSpace, 0, dotHorizontalSpace, 0);
            dot.setBackgroundResource(AppResources.AppDrawables.dot_bg);
            dot.setLayoutParams(lp);

            if (i == 0) {
                dot.setSelected(true);
                currentDot = dot;
            } else {
                dot.setSelected(false);
            }
            dotsContainer.addView(dot);
        }
    }

    public void setPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position indexes the manager's list, not selectedItems, because pages stay
                // in place when an item is unchecked.
                currentItem = imageManager.selectedImages.get(position);
                currentPosition = position;
                checkBox.setChecked(checkedStates[currentPosition]);

                currentDot.setSelected(false);
                dotsContainer.getChildAt(position).setSelected(true);
                currentDot = dotsContainer.getChildAt(position);

                // The swipe-back gesture is enabled only on the first page, where there is no
                // earlier page for the pager to swipe to.
                if (position == 0) {
                    setSwipeBackEnable(true);
                } else {
                    setSwipeBackEnable(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResources.AppIds.gallery_back) {
            onBackPressed();
        } else if (view.getId() == AppResources.AppIds.gallery_ok) {
            // The click has already toggled the box, so its new state decides: unchecked removes
            // the current item and clears its flag, checked appends it again at the end of
            // selectedItems.
            if (!checkBox.isChecked()) {
                checkBox.setChecked(false);
                selectedItems.remove(currentItem);
                checkedStates[currentPosition] = false;
            } else {
                checkBox.setChecked(true);
                selectedItems.add(currentItem);
                checkedStates[currentPosition] = true;
            }
            updateSubmitText();
            // Submit is disabled while nothing is checked.
            if (selectedItems.size() == 0) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        } else if (view.getId() == AppResources.AppIds.submit) {
            ImageEventBus.getInstance().notifySubmitted();
            submitted = true;
            ArrayList<String> images = new ArrayList<>();
            // Each path is the primary path when non-empty, else the fallback path; nothing is
            // stored when the manager's list is empty.
            if (!MiscUtils.isEmpty(imageManager.selectedImages)) {
                for (int i = 0; i < selectedItems.size(); i++) {
                    images.add(!TextUtils.isEmpty(selectedItems.get(i).getPrimaryPath()) ? selectedItems.get(i).getPrimaryPath() : selectedItems.get(i).getFallbackPath());
                }
                ImageResultHolder.getInstance().setImageList(images);
            }
            finish();
        }
    }

    public void commitSelection() {
        // Only the counts are compared: the manager's list is replaced by selectedItems when some
        // images were left unchecked. This runs from both onBackPressed and onDestroy; after the
        // first call the sizes match, so the second call does nothing.
        if (selectedItems.size() != imageManager.selectedImages.size()) {
            imageManager.selectedImages = selectedItems;
            ImageEventBus.getInstance().notifySelectionChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        commitSelection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without a submit the edits are committed; after a submit the shared selection is emptied
        // and the flag is reset.
        if (!submitted) {
            commitSelection();
        } else {
            if (!MiscUtils.isEmpty(imageManager.selectedImages)) {
                imageManager.selectedImages.clear();
            }
            submitted = false;
        }
    }

    private void updateSubmitText() {
        // For example, three images with one unchecked reads 发送2/3.
        submitButton.setText("发送" + selectedItems.size() + "/" + totalCount);
    }
}
