/*
 * Shows the pictures of several photo shows in one full-screen pager. The static starters pack the
 * shows and options into the intent. onCreate flattens every show's pictures into images, computes
 * the pager position of the chosen picture, and binds the adapter, page listener and goods button.
 * showInfo fills the counter, user, tips and attribute texts for the picture at a position, at
 * start and on each page change. ImageAdapter builds one zoomable view per page from the same
 * images list, so pager positions and list indexes match.
 */
package com.pelvolin.ui.goodsdetail.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.RealPhotoBean;
import com.pelvolin.ui.goodsdetail.view.photoview.PhotoView;
import com.pelvolin.ui.goodsdetail.view.photoview.listener.OnViewTapListener;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of real photo shows, large: the pictures of all given shows in one pager, starting
 * at picture index of show listPosition; under them who showed the picture and what they wrote.
 * With canJump a button leads to the goods. A tap on a picture closes the page.
 */
public class RealPhotoDetailActivity extends SwipeBackActivity {

    /**
     * Every picture of every show, in order; a pager position is an index into this list. It is
     * filled once in onCreate, before the adapter is set.
     */
    private final List<RealPhotoBean.ImgInfo> images = new ArrayList<>();
    private ViewPager pager;
    private TextView indexView;
    private TextView userView;
    private TextView tipsView;
    private TextView attrView;
    private View goodsButton;

    public static void startActivity(Context context, int index, List<RealPhotoBean> list, int listPosition, boolean canJump) {
        Intent intent = new Intent(context, RealPhotoDetailActivity.class);
        intent.putExtra("index", index);
        // An ArrayList goes in as is and any other list is copied into one, so the whole list
        // travels as a Serializable extra.
        intent.putExtra("list", list instanceof ArrayList ? (ArrayList<RealPhotoBean>) list : new ArrayList<>(list));
        intent.putExtra("list_position", listPosition);
        intent.putExtra("can_jump", canJump);
        // Android needs a new task to start an activity from a context that is not an activity,
        // such as the application.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as startActivity; start and launch only forward to it.
     */
    public static void start(Context context, int index, List<RealPhotoBean> list, int listPosition, boolean canJump) {
        startActivity(context, index, list, listPosition, canJump);
    }

    public static void launch(Context context, int index, List<RealPhotoBean> list, int listPosition, boolean canJump) {
        startActivity(context, index, list, listPosition, canJump);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_photo_detail_layout);
        pager = (ViewPager) findViewById(R.id.real_photo_detail_pager);
        indexView = (TextView) findViewById(R.id.real_photo_detail_index);
        userView = (TextView) findViewById(R.id.real_photo_detail_user);
        tipsView = (TextView) findViewById(R.id.real_photo_detail_tips);
        attrView = (TextView) findViewById(R.id.real_photo_detail_attr);
        goodsButton = findViewById(R.id.real_photo_detail_goods);

        Intent intent = getIntent();
        List<RealPhotoBean> list = (List<RealPhotoBean>) intent.getSerializableExtra("list");
        int index = intent.getIntExtra("index", 0);
        int listPosition = intent.getIntExtra("list_position", 0);
        boolean canJump = intent.getBooleanExtra("can_jump", false);

        // Pager position of the first picture to show; it stays 0 when listPosition matches no
        // show with pictures.
        int start = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                RealPhotoBean bean = list.get(i);
                // Shows with no picture list add nothing and are skipped, but they still count for
                // listPosition, because i runs over the whole list.
                if (bean == null || bean.getImgs() == null) {
                    continue;
                }
                if (i == listPosition) {
                    // This show's first picture offset plus index, clamped to its pictures. With
                    // shows of 3, 2 and 4 pictures, listPosition 2 and index 1 give 5 + 1 = 6;
                    // index 9 is clamped to 3 for 8, and a negative index to 0 for 5.
                    start = images.size() + Math.max(0, Math.min(index, bean.getImgs().size() - 1));
                }
                for (RealPhotoBean.ImgInfo img : bean.getImgs()) {
                    // A picture without its own info takes its show's, so showInfo and the goods
                    // button can read the user, tips and goods id from the picture alone.
                    if (img.info == null) {
                        img.info = bean.getInfo();
                    }
                    images.add(img);
                }
            }
        }

        pager.setAdapter(new ImageAdapter());
        // Keeps the texts in step with the page the user swipes to.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showInfo(position);
            }
        });
        goodsButton.setVisibility(canJump ? View.VISIBLE : View.GONE);
        goodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the goods of the picture now on screen; with no pictures, a tap does
                // nothing.
                RealPhotoBean.ImgInfo img = images.isEmpty() ? null : images.get(pager.getCurrentItem());
                if (img != null && img.info != null && !TextUtils.isEmpty(img.info.goods_id)) {
                    // Only a non-empty goods id opens the goods page; the id is appended to the
                    // uri as the content parameter.
                    Controller.startActivityFromUri("qimi://pelvolin?type=22&content=" + img.info.goods_id);
                }
            }
        });
        if (!images.isEmpty()) {
            // Jumps straight to the chosen picture without the slide animation; this is skipped
            // when there are no pages.
            pager.setCurrentItem(start, false);
        }
        // Fills the texts for the first picture directly instead of waiting for the page listener.
        showInfo(start);
    }

    private void showInfo(int position) {
        // With no pictures, only the counter is cleared and the other texts keep the layout's
        // values.
        if (images.isEmpty()) {
            indexView.setText("");
            return;
        }
        // The counter is one-based, e.g. position 2 of 9 pictures shows 3/9.
        indexView.setText((position + 1) + "/" + images.size());
        RealPhotoBean.ImgInfo img = images.get(position);
        RealPhotoBean.BaseInfo info = img.info;
        userView.setText(info != null && info.user != null ? info.user.name : "");
        // A picture from an added comment shows its added text; other pictures show the show's
        // tips.
        tipsView.setText(img.isAddComment ? img.addContent : (info != null ? info.tips : ""));
        attrView.setText(info != null ? info.attr_text : "");
    }

    private class ImageAdapter extends PagerAdapter {

        /**
         * One listener is shared by every page: a tap anywhere on a picture closes the page.
         */
        private final OnViewTapListener closeOnTap = new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        };

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own PhotoView, as returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photo = new PhotoView(container.getContext());
            photo.setOnViewTapListener(closeOnTap);
            RealPhotoBean.ImgInfo img = images.get(position);
            // Loads the big image when there is one, else the small one, with the default drawable
            // passed for both fallback images.
            GlideImageManager.getInstance().displayImage(RealPhotoDetailActivity.this,
                    TextUtils.isEmpty(img.big_img) ? img.small_img : img.big_img,
                    R.drawable.default_pelvolin, R.drawable.default_pelvolin, photo);
            container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photo;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page view the pager no longer keeps; a new one is built if the user swipes
            // back to it.
            container.removeView((View) object);
        }
    }
}
