/*
 * Adds two actions to the inherited title bar: a "more" button inflated into rightContainer and a
 * share image placed in customContainer. Both route clicks through onClick, which turns the
 * clicked view's id into a flag string and passes it to an optional OnTitleClickListener.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goodsdetail.view.JPMoreButton;

public class JPBrandTitle extends JPBaseTitle implements View.OnClickListener{
    private OnTitleClickListener titleClickListener;
    private JPMoreButton moreButton;
    private ImageView shareImage;
    private View lineView;

    public JPBrandTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        lineView = findViewById(R.id.lineView);

        // Clears what the base title put in the right container before inflating this layout,
        // which has to contain R.id.title_right_more.
        rightContainer.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.jp_brandtitle_right_layout, rightContainer, true);
        moreButton = (JPMoreButton) findViewById(R.id.title_right_more);

        moreButton.initStyle();
        moreButton.setIconSize(MiscUtils.dpToPx(10.0F), MiscUtils.dpToPx(10.0F));
        moreButton.setOnClickListener(this);

        shareImage = new ImageView(context);
        shareImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        shareImage.setImageResource(R.drawable.top_share_blackbtn);
        // The click listener goes on the container, not the image, so taps on the share icon reach
        // onClick as R.id.custom_container.
        customContainer.setVisibility(View.VISIBLE);
        customContainer.addView(shareImage);
        customContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two handled ones pass an empty flag, and clicks are dropped while no
        // listener is set.
        String type = "";
        switch (v.getId()) {
            case R.id.title_right_more:
                type = "more";
                break;
            case R.id.custom_container:
                type = "share";
                break;
            default:
                break;
        }
        if (titleClickListener != null)
            titleClickListener.onClick(v, type);
    }

    @Override
    public void showCenterText(String showStr) {
        centerText.setText(showStr);
    }

    public void setTitleClick(OnTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    ////////////////////////////////////// 小红点  /////////////////////////////////////

    /**
     * 更新红版小点数据
     *
     * @param type 更新类型
     */
    public void showRedDot(int type) {
        // The red dot state is kept by the more button; this only forwards the type.
        moreButton.showRedDot(type);
    }

    /**
     * 更多按钮
     */
    public View getMoreButton() {
        return moreButton;
    }

    ////////////////////////////////////// 右边分享按钮  /////////////////////////////////////

    /**
     * 隐藏/显示分享按钮
     */
    public void setShareVisible(int visible) {
        // Takes a View visibility constant such as View.GONE; hiding the container also removes
        // the share tap target.
        customContainer.setVisibility(visible);
    }

    /**
     * 显示分享图片
     *
     * @param image 图片
     */
    public void setShareImgRes(int image) {
        shareImage.setImageResource(image);
    }

    /**
     * The flag is "more", "share" or empty, as chosen in onClick.
     */
    public interface OnTitleClickListener {

        /**
         * 点击事件
         *
         * @param view 对应View
         * @param flag 类型标志
         */
        void onClick(View view, String flag);
    }
}
