/*
 * Shows a buyer's follow-up comment under a review: elapsed-days text, content, and a horizontal
 * strip of 104dp thumbnails. bindData records the review's list position and an image offset
 * before filling the views. Thumbnail taps then report that position together with the image index
 * shifted by the offset, so indexes continue after the main review's images. On each bind the
 * existing ImageViews are reused and their number is adjusted to match the new image list, so a
 * recycled view keeps its children.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;

import java.util.List;

/**
 * 追加评论
 */
public class EvaluateAddCommentView extends LinearLayout {

    private TextView dayText;
    private TextView contentText;
    private HorizontalScrollView imageScrollView;
    private LinearLayout imageContainer;
    private int position;//订单中评价在列表中的位置
    private int offset;//追加评论中的图片列表，保存大图时的序数，需要根据偏移量修正
    private EvaluateItemView.OnImageItemClickListener imageItemClickListener;//评价图片点击事件监听


    public void setOnImageItemClickListener(EvaluateItemView.OnImageItemClickListener listener) {
        imageItemClickListener = listener;
    }

    public EvaluateAddCommentView(Context context) {
        super(context);
        initView(context);
    }

    public EvaluateAddCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EvaluateAddCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.evaluate_addcomment_layout, this);

        dayText = (TextView) findViewById(R.id.evaluate_add_day);
        contentText = (TextView) findViewById(R.id.evaluate_add_content);
        imageScrollView = (HorizontalScrollView) findViewById(R.id.evaluateScrollView);
        imageContainer = (LinearLayout) findViewById(R.id.evaluateImages);
    }

    /**
     * position and offset must be set before the images, because the click listener reads them
     * when a thumbnail is tapped.
     */
    public void bindData(int position, int offset, ValuationInfoBean.AddComment data) {
        this.position = position;
        this.offset = offset;

        dayText.setText(data.getAddDayPass());
        contentText.setText(data.getContent());

        setEvaluationImages(data.getImages());
    }

    private void setEvaluationImages(List<ValuationInfoBean.ImageUrls> images) {
        // A null or empty list only hides the strip; the old children stay in place for later
        // reuse.
        if (images == null || images.size() <= 0) {
            imageScrollView.setVisibility(View.GONE);
            return;
        }

        int size = images.size();
        imageScrollView.setVisibility(View.VISIBLE);

        int childCount = imageContainer.getChildCount();
        // One LayoutParams instance is shared by every ImageView created in this call.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MiscUtils.dpToPx(104), MiscUtils.dpToPx(104));
        layoutParams.setMargins(0, 0, MiscUtils.dpToPx(5), 0);
        // First bind: create one view per image and load each one.
        if (childCount == 0) {
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(layoutParams);
                imageView.setTag(R.id.tag_0, i);
                imageView.setOnClickListener(imageClickListener);
                GlideImageManager.getInstance().loadImage(getContext(), images.get(i).getSmallImg(), 2 + 20, imageView);
                imageContainer.addView(imageView);
            }
        } else {
            // Later binds: grow or shrink to the image count. For example, 5 children and 3 images
            // remove the views at indexes 3 and 4.
            if (childCount < size) {
                int deltaSize = size - childCount;
                for (int i = 0; i < deltaSize; i++) {
                    // Newly added views get their tag, listener and image in the loop below.
                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(layoutParams);
                    imageContainer.addView(imageView);
                }
            } else if (childCount > size) {
                imageContainer.removeViews(size, childCount - size);
            }

            for (int i = 0; i < size; i++) {
                ImageView imageView = (ImageView) imageContainer.getChildAt(i);
                imageView.setTag(R.id.tag_0, i);
                imageView.setOnClickListener(imageClickListener);
                GlideImageManager.getInstance().loadImage(getContext(), images.get(i).getSmallImg(), 2 + 20, imageView);
            }
        }
    }

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Index of the tapped thumbnail. For example, with offset 3, tapping the second image
            // reports image index 4.
            int position = (Integer) view.getTag(R.id.tag_0);
            if (imageItemClickListener != null) {
                imageItemClickListener.onItemClick(EvaluateAddCommentView.this.position, position + offset);
            }
        }
    };
}
