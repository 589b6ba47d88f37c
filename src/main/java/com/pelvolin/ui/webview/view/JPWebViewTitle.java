/*
 * Adapts the base title bar for the web page screen. On construction it swaps the left custom area
 * for the jp_tbtitle layout, sets the back and share icons and a loading caption, and adds an
 * image button to the custom container. Clicks from the back button, share icon and image
 * container all go through this view's onClick, which turns the view id into a TYPE_ constant for
 * the single TitleClick listener. Later setters switch between the plain centre caption and the
 * alternative centre title and text. The two animation methods show or hide the whole bar with a
 * transition.
 */
package com.pelvolin.ui.webview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.transitionseverywhere.TransitionManager;

public class JPWebViewTitle extends JPBaseTitle implements View.OnClickListener {

    /**
     * These are the values passed as the from argument of TitleClick.onClick; a click from any
     * other view id arrives as 0.
     */
    public static final int TYPE_BACK = 1;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_IMAGE_BUTTON = 3;

    private TitleClick mClickListener;

    private LinearLayout centerTBTitle;
    private TextView centerTBText;
    private ImageView rightImg;
    private TextView centerPXText;

    public JPWebViewTitle(Context context) {
        super(context);
        initView(context);
    }

    public JPWebViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Uses the containers and views set up by the base constructor, so it runs after super. The
     * share icon gets this view as its listener and is then hidden until setShareBtnVisible(true).
     */
    private void initView(Context context) {
        customLeftContainer.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.jp_tbtitle, customLeftContainer, true);

        centerTBTitle = (LinearLayout) findViewById(R.id.jp_tbtitle_center);
        centerTBText = (TextView) findViewById(R.id.jp_tbtitle_text);
        centerPXText = (TextView) findViewById(R.id.jp_title_paixia_text);

        setBackBtnImg(R.drawable.top_close_blackbtn);
        setBackBtnClick(this);
        showCenterText("加载中...");
        setRightIcon(R.drawable.top_share_blackbtn, this);
        setShareBtnVisible(false);
        // The extra right image is built in code and capped at 48dp high and 87dp wide, keeping
        // its aspect ratio. It shows nothing until setRightImg supplies a bitmap.
        rightImg = new ImageView(context);
        rightImg.setAdjustViewBounds(true);
        rightImg.setMaxHeight(MiscUtils.dpToPx(48f));
        rightImg.setMaxWidth(MiscUtils.dpToPx(87f));
        rightImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        customContainer.setVisibility(VISIBLE);
        customContainer.addView(rightImg);
        // The listener sits on the container rather than the image, so a tap on the image reaches
        // onClick with the container's id.
        customContainer.setOnClickListener(this);

        // Leaves room for three 44dp slots beside the caption. With a 1080px short edge at 3x
        // density, 44dp is 132px, so the caption is capped at 1080 - 396 = 684px.
        centerText.setMaxWidth(GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(44f) * 3);

    }

    @Override
    public void onClick(View v) {
        int from = 0;
        switch (v.getId()) {
            case R.id.jp_title_back:
                from = TYPE_BACK;
                break;
            case R.id.iv_right:
                from = TYPE_SHARE;
                break;
            case R.id.custom_container:
                from = TYPE_IMAGE_BUTTON;
                break;
            default:
                break;
        }

        // The listener is called for every click, including unmatched ids that leave from at 0.
        if (mClickListener != null) {
            mClickListener.onClick(v, from);
        }
    }

    @Override
    public void showCenterText(String title) {
        centerText.setText(title);
    }

    public void setTitleClick(TitleClick listener) {
        mClickListener = listener;
    }

    public void setShareBtnVisible(boolean isVisible) {
        if (isVisible) {
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.GONE);
        }
    }

    public void setRightIcon(int imgResource) {
        ivRight.setImageResource(imgResource);
    }

    public void setRightImg(Bitmap rightImg) {
        // A null bitmap is ignored, so the image already shown stays.
        if (rightImg != null) {
            this.rightImg.setImageBitmap(rightImg);
        }
    }

    public void setRightImgVisibility(boolean isVisible) {
        if (isVisible) {
            rightImg.setVisibility(VISIBLE);
        } else {
            rightImg.setVisibility(GONE);
        }
    }

    /**
     * Hides the plain caption and shows the alternative centre block; a null or empty string keeps
     * that block's previous text.
     */
    public void showTBCenterTitleText(String str) {

        centerText.setVisibility(GONE);
        centerTBTitle.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(str)) {
            centerTBText.setText(str);
        }
    }

    /**
     * Hides the plain caption but does not change the centre block's visibility. With no text it
     * hides the secondary line and sets the main text size to 20, in sp, the default unit of
     * setTextSize.
     */
    public void showTBCenterPxText(String str) {
        centerText.setVisibility(GONE);
        if (!TextUtils.isEmpty(str)) {
            centerPXText.setVisibility(VISIBLE);
            centerPXText.setText(str);
        } else {
            centerPXText.setVisibility(GONE);
            centerTBText.setTextSize(20);
        }
    }

    public void animationDownIn(ViewGroup child) {
        // The transition has to begin before the visibility change so that the change inside child
        // is animated; child needs to contain this bar.
        TransitionManager.beginDelayedTransition(child);
        setVisibility(VISIBLE);
    }

    public void animationUpOut(ViewGroup child) {
        TransitionManager.beginDelayedTransition(child);
        setVisibility(GONE);
    }

    public interface TitleClick {
        void onClick(View view, int from);
    }
}
