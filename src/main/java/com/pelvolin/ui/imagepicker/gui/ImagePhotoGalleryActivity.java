/*
 * Shows the images chosen in ImageScanner.cachedImages full size in a swipeable pager. It has one
 * dot for each image and a checkbox that drops or restores the current image. Every image starts
 * ticked. The choice is kept locally in two places: selected, and a flag array checked indexed by
 * pager position. The pager keeps paging over the full shared list. Submit calls
 * EvaluateRefreshManager.finishPhotoListActivity, uploads the kept files through
 * ImageUploadManager and finishes. Leaving any other way lets syncSelection write the reduced
 * choice back to the shared list and ask for a list refresh.
 */
package com.pelvolin.ui.imagepicker.gui;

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
import com.base.http.utils.MiscUtils;
import com.base.ib.view.HackyViewPager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.imagepicker.ImageScanner;
import com.pelvolin.ui.imagepicker.adapter.GalleryAdapter;
import com.pelvolin.ui.imagepicker.bean.ImageItem;
import com.pelvolin.ui.imagepicker.manager.ImageUploadManager;
import com.pelvolin.ui.order.evaluate.manager.EvaluateRefreshManager;

import java.util.ArrayList;

/**
 * 放大图片页面
 */
public class ImagePhotoGalleryActivity extends SwipeBackActivity {

    private View currentDot;
    private HackyViewPager pager;
    private LinearLayout dots;
    private ImageView backButton;
    private TextView submitButton;
    private CheckBox okCheck;
    private ImageScanner picker;
    /**
     * Filled with every shared image on open. It shrinks or grows as the checkbox is toggled and
     * reaches the shared list only through syncSelection.
     */
    public ArrayList<ImageItem> selected;
    private ImageItem current;
    /**
     * Set by submit so that onDestroy empties the shared list instead of syncing it.
     */
    public boolean submitted;
    /**
     * One flag for each pager position, read and written at currentIndex, recording whether that
     * page's image is kept.
     */
    private boolean[] checked;
    private int currentIndex;
    /**
     * Image count at open. It stays fixed and is the denominator of the submit label.
     */
    private int total;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ImagePhotoGalleryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_gallery);
        initViews();
    }

    /**
     * 初始画页面
     */
    public void initViews() {
        picker = ImageScanner.getInstance();
        checked = new boolean[picker.cachedImages.size()];
        total = picker.cachedImages.size();
        pager = (HackyViewPager) findViewById(R.id.pager);
        dots = (LinearLayout) findViewById(R.id.dots);
        submitButton = (TextView) findViewById(R.id.submit);
        // The activity handles clicks for the submit, back and keep controls itself; onClick tells
        // them apart by view id.
        submitButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.gallery_back);
        backButton.setOnClickListener(this);
        okCheck = (CheckBox) findViewById(R.id.gallery_ok);
        okCheck.setOnClickListener(this);
        okCheck.setChecked(true);
        selected = new ArrayList<ImageItem>();
        for (int i = 0; i < checked.length; i++) {
            checked[i] = true;
            selected.add(picker.cachedImages.get(i));
        }
        updateSubmitText();
        addDots();
        // The adapter pages over ImageScanner.cachedImages rather than selected, so an unticked
        // image stays visible and can be ticked again.
        pager.setAdapter(new GalleryAdapter(this));
        setPageListener();

        // With an empty shared list, current stays null and the pager has no pages.
        if (selected.size() > 0) {
            current = selected.get(0);
        }
    }

    /**
     * 非选中状态显示空心点
     */
    public void addDots() {
        // Clears the dots first so the method can run again. The first dot is marked selected to
        // match page 0 and becomes currentDot.
        dots.removeAllViews();
        int width = MiscUtils.dpToPx(6.0F);
        int margin = MiscUtils.dpToPx(7.0F);
        View view;
        for (int i = 0; i < picker.cachedImages.size(); i++) {
            view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(margin, 0, margin, 0);
            view.setBackgroundResource(R.drawable.dot_bg);
            view.setLayoutParams(params);
            if (i == 0) {
                view.setSelected(true);
                currentDot = view;
            } else {
                view.setSelected(false);
            }
            dots.addView(view);
        }
    }

    /**
     * 监听页面滑动切换选中的状态点
     */
    public void setPageListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                current = picker.cachedImages.get(position);
                currentIndex = position;
                okCheck.setChecked(checked[currentIndex]);
                // The old dot is unselected before the new one is lit, so only one dot shows as
                // current.
                currentDot.setSelected(false);
                dots.getChildAt(position).setSelected(true);
                currentDot = dots.getChildAt(position);
                // Swipe-back is enabled only while the first page is showing.
                setSwipeBackEnable(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.gallery_back) {
            onBackPressed();
        } else if (view.getId() == R.id.gallery_ok) {
            // The CheckBox has already toggled itself by the time this click arrives, so isChecked
            // is the new state. Unchecked removes current from selected; checked appends it to the
            // end again.
            if (!okCheck.isChecked()) {
                okCheck.setChecked(false);
                selected.remove(current);
                checked[currentIndex] = false;
            } else {
                okCheck.setChecked(true);
                selected.add(current);
                checked[currentIndex] = true;
            }
            updateSubmitText();
            // Submit is disabled while nothing is kept.
            if (selected.size() == 0) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        } else if (view.getId() == R.id.submit) {
            EvaluateRefreshManager.getInstance().finishPhotoListActivity();
            submitted = true;
            ArrayList<String> photoList = new ArrayList();
            if (!MiscUtils.isEmpty(selected)) {
                for (int i = 0; i < selected.size(); i++) {
                    // The upload list follows the order of selected, so an image that was unticked
                    // and then ticked again comes last.
                    photoList.add(!TextUtils.isEmpty(selected.get(i).getPathValue()) ? selected.get(i).getPathValue() : selected.get(i).getPathString());
                }
                //上传图片
                ImageUploadManager.getInstance().upload(photoList);
            }
            // The screen closes after submit even when selected is empty and nothing was uploaded.
            finish();
        }
    }

    /**
     * Writes back only when the count changed. For example, with 3 images on open and 1 unticked,
     * 2 differs from 3, so the shared field is replaced by selected. From then on both names refer
     * to the same list object.
     */
    public void syncSelection() {
        if (selected.size() != picker.cachedImages.size()) {
            picker.cachedImages = selected;
            EvaluateRefreshManager.getInstance().updatePhotoListActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the selection is synced.
        super.onBackPressed();
        syncSelection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without a submit, syncSelection runs again here; after a back press it has already run
        // once. After a submit, the shared list is emptied and the flag reset.
        if (!submitted) {
            syncSelection();
        } else {
            if (!MiscUtils.isEmpty(picker.cachedImages)) {
                picker.cachedImages.clear();
            }
            submitted = false;
        }
    }

    private void updateSubmitText() {
        // With 2 of 3 images kept, the label reads 发送2/3.
        submitButton.setText("发送" + selected.size() + "/" + total);
    }
}
