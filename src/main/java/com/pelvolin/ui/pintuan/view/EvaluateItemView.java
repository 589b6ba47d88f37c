/*
 * Renders one group-buy review: a circular avatar, an optional member badge scaled to 14dp height,
 * nickname, content, a reusable thumbnail strip and star rating. When showExtraInfo has been
 * called first, binding also fills time, attribute text (width-limited), merchant reply, the
 * follow-up comment and a "useful" like button. Thumbnail taps report this row's position and the
 * image index. The follow-up comment gets the same listener, with its indexes offset by the main
 * image count. A like tap requires login; otherwise it updates the bound bean, the label and the
 * enabled state, then reports the review's id.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;

import java.util.List;

/**
 * 拼团评价条目
 */
public class EvaluateItemView extends LinearLayout {

    private ImageView avatarView;
    private TextView nicknameText;
    private ImageView levelIcon;
    private TextView contentText;
    private RatingBar ratingBar;
    private TextView attributeText;
    private TextView usefulText;
    private TextView timeText;

    private View infoLayout;
    private HorizontalScrollView imageScrollView;
    private LinearLayout imageContainer;
    private TextView replyText;

    private EvaluateAddCommentView addCommentView;//追加评论
    private View lineView;

    private int position;//订单中评价在列表中的位置
    private OnImageItemClickListener imageItemClickListener;
    private boolean expanded;//是否显示时间、属性、回复等附加信息

    private OnLikeClickListener likeClickListener;

    /**
     * Receives the id from getGcId of the liked review.
     */
    public interface OnLikeClickListener {
        void onLikeClick(String id);
    }

    /**
     * cmtIndex is the position given to bindData; imageIndex counts main images first, then
     * follow-up images.
     */
    public interface OnImageItemClickListener {
        void onItemClick(int cmtIndex, int imageIndex);
    }

    public EvaluateItemView(Context context) {
        super(context);
        initView(context);
    }

    public EvaluateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EvaluateItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.evaluate_item_layout, this);

        avatarView = (ImageView) findViewById(R.id.evaluate_avatar);
        nicknameText = (TextView) findViewById(R.id.evaluate_nickname);
        levelIcon = (ImageView) findViewById(R.id.evaluate_membership_level);
        contentText = (TextView) findViewById(R.id.evaluate_content);
        ratingBar = (RatingBar) findViewById(R.id.evaluate_ratingBar);
        attributeText = (TextView) findViewById(R.id.evaluate_attribute);
        usefulText = (TextView) findViewById(R.id.evaluate_used);
        timeText = (TextView) findViewById(R.id.evaluate_time);
        infoLayout = findViewById(R.id.evaluate_rl_layout);
        imageScrollView = (HorizontalScrollView) findViewById(R.id.evaluateScrollView);
        imageContainer = (LinearLayout) findViewById(R.id.evaluateImages);
        replyText = (TextView) findViewById(R.id.evaluate_merchant_reply);
        addCommentView = (EvaluateAddCommentView) findViewById(R.id.evaluate_add_comment);
        lineView = findViewById(R.id.evaluate_item_line);
    }

    /**
     * 展示附加信息（时间、属性、有用）
     */
    public void showExtraInfo() {
        // Must run before bindData for the extras to be filled. Nothing here resets the flag to
        // false.
        expanded = true;

        infoLayout.setVisibility(VISIBLE);
        attributeText.setVisibility(VISIBLE);
        timeText.setVisibility(VISIBLE);
        usefulText.setVisibility(VISIBLE);
    }

    /**
     * 设置横线（一个订单内评论间的横线显示）
     */
    public void setLineVisibility(int visibility) {
        lineView.setVisibility(visibility);
    }

    /**
     * 绑定评论数据
     */
    public void bindData(ValuationInfoBean.Valuation data, int position) {
        // Stored before binding, so the follow-up comment view and the image clicks both use this
        // position.
        this.position = position;

        setEvaluateData(data);
    }

    public void setEvaluateData(ValuationInfoBean.Valuation data) {
        loadAvatar(avatarView, data.getAvatar());

        // The level icon is driven by getVipPic(): it is shown and loaded at 14dp height only
        // when that value is non-empty.
        if (!TextUtils.isEmpty(data.getVipPic())) {
            levelIcon.setVisibility(VISIBLE);
            loadScaledImage(levelIcon, data.getVipPic());
        } else {
            levelIcon.setVisibility(GONE);
        }

        nicknameText.setText(data.getUsername());

        if (!TextUtils.isEmpty(data.getContent())) {
            contentText.setVisibility(VISIBLE);
            contentText.setText(data.getContent());
        } else {
            contentText.setVisibility(GONE);
        }

        setEvaluationImages(data.getImages());

        // The star rating comes from getScore().
        ratingBar.setRating(data.getScore());


        // When not expanded, time, attribute, reply, follow-up comment and like fields are left as
        // they were.
        if (expanded) {
            timeText.setText(data.getAddTime());

            if (!TextUtils.isEmpty(data.getSkuInfo())) {
                attributeText.setVisibility(VISIBLE);
                attributeText.setText(data.getSkuInfo());
                // Runs after the text is set, so the measurement uses the new attribute text.
                adjustAttributeWidth();
            } else {
                attributeText.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(data.getReplyContent())) {
                replyText.setVisibility(VISIBLE);
                replyText.setText(data.getReplyContent());
            } else {
                replyText.setVisibility(GONE);
            }

            // The added comment's offset is the main image count, so getImages() must be non-null
            // whenever getAddComment() is. The listener is passed on before binding.
            if (data.getAddComment() != null) {
                addCommentView.setVisibility(VISIBLE);
                addCommentView.setOnImageItemClickListener(imageItemClickListener);
                addCommentView.bindData(position, data.getImages().size(), data.getAddComment());
            } else {
                addCommentView.setVisibility(GONE);
            }

            // A value of 1 means the user already liked this review, so the button is disabled.
            if (1 == data.isLike()) {
                usefulText.setEnabled(false);
            } else {
                usefulText.setEnabled(true);

            }

            // For example, a count of 5 shows "有用5"; zero or less shows the bare label.
            if (data.getUseful() > 0) {
                usefulText.setText("有用" + data.getUseful());
            } else {
                usefulText.setText("有用");
            }

            // The bean is kept as the tag, so the click handler changes this same object.
            usefulText.setTag(data);
            usefulText.setOnClickListener(usefulClickListener);
        }
    }

    private void adjustAttributeWidth() {
        // 测量宽度
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        attributeText.measure(widthMeasureSpec, widthMeasureSpec);
        timeText.measure(widthMeasureSpec, widthMeasureSpec);

        // For example, a 1080px short side, 40dp = 120px and a 200px time give a limit of 760px,
        // so a 900px attribute is clamped to 760.
        int width = MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(40) - timeText.getMeasuredWidth();

        // The cast requires the attribute view to sit in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) attributeText.getLayoutParams();
        if (attributeText.getMeasuredWidth() > width) {
            layoutParams.width = width;
        } else {
            layoutParams.width = attributeText.getMeasuredWidth();
        }

        attributeText.setLayoutParams(layoutParams);
    }

    /**
     * Same reuse rules as in the follow-up comment view, without an index offset.
     */
    private void setEvaluationImages(List<ValuationInfoBean.ImageUrls> images) {
        if (images == null || images.size() <= 0) {
            imageScrollView.setVisibility(GONE);
            return;
        }

        int size = images.size();
        imageScrollView.setVisibility(VISIBLE);

        int childCount = imageContainer.getChildCount();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MiscUtils.dpToPx(104), MiscUtils.dpToPx(104));
        layoutParams.setMargins(0, 0, MiscUtils.dpToPx(5), 0);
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
            if (childCount < size) {
                int deltaSize = size - childCount;
                for (int i = 0; i < deltaSize; i++) {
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

    public void setLikeButtonOnClickListener(OnLikeClickListener listener) {
        likeClickListener = listener;
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        imageItemClickListener = listener;
    }

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Index set in setEvaluationImages, reported without any offset.
            int position = (Integer) view.getTag(R.id.tag_0);
            if (imageItemClickListener != null) {
                imageItemClickListener.onItemClick(EvaluateItemView.this.position, position);
            }
        }
    };

    private View.OnClickListener usefulClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A user who is not logged in is sent to the login screen, and nothing is changed.
            boolean isLogin = UserPrefs.getInstance(getContext().getApplicationContext()).isLoggedIn();
            if (!isLogin) {
                Controller.openActivityByName("com.pelvolin.ui.login.gui.JPLoginActivity");
                return;
            }
            ValuationInfoBean.Valuation temData = (ValuationInfoBean.Valuation) view.getTag();
            // Updating the bean means a later rebind of the same data shows the liked state and
            // the new count.
            temData.setLike(1);
            temData.setUseful(temData.getUseful() + 1);

            //修改显示
            usefulText.setText("有用" + temData.getUseful());
            // Disabled at once, so repeated taps cannot count the like twice in this view.
            view.setEnabled(false);

            if (likeClickListener != null) {
                likeClickListener.onLikeClick(temData.getGcId());
            }
        }
    };

    /**
     * Tags the ImageView with this load's target. Callbacks from an older load on a recycled view
     * see a different tag and do nothing, so a stale avatar never replaces a newer one.
     */
    public void loadAvatar(final ImageView imageView, String imgUrl) {
        final com.bumptech.glide.request.target.SimpleTarget target = new com.bumptech.glide.request.target.SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                if (imageView.getTag(R.id.tag_0) != this) {
                    return;
                }
                applyBitmap((Bitmap) resource, transition);
            }

            public void applyBitmap(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(EvaluateItemView.this.getContext().getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (imageView.getTag(R.id.tag_0) != this) {
                    return;
                }
                // A failed load shows the default avatar only if this is still the current load.
                imageView.setImageResource(R.drawable.realphoto_default_avatar);
            }
        };
        imageView.setTag(R.id.tag_0, target);
        GlideImageManager.getInstance().loadBitmap(getContext(), imgUrl, target);
    }

    /**
     * There is no tag check here, so an older badge load can still land on a recycled view.
     */
    public void loadScaledImage(final ImageView imageView, String url) {
        GlideImageManager.getInstance().loadBitmap(getContext(), url,
                new com.bumptech.glide.request.target.SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                        applyBitmap((Bitmap) resource, transition);
                    }

                    public void applyBitmap(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        // Keeps the aspect ratio at 14dp height. For example, a 120x40 bitmap
                        // gives a ratio of 3 and a width of dpToPx(42).
                        float ratio = resource.getWidth() * 1.0f / resource.getHeight();
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(resource,
                                MiscUtils.dpToPx(ratio * 14), MiscUtils.dpToPx(14), true);
                        imageView.setImageBitmap(scaledBitmap);
                    }
                });
    }
}
