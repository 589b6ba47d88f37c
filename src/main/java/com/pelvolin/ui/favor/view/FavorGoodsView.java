/*
 * Renders one favourite goods row: image, corner badge, title, price, VIP mark, status or stock
 * tip, group-buy icon, tag strip and up to two action buttons. setData stores the bean and fills
 * each part from it. The buttons' click handler reads that stored bean, so a click acts on the
 * last bean bound. Tags are added left to right until the next one would exceed a width budget
 * derived from the screen's short side.
 */
package com.pelvolin.ui.favor.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.view.IconView;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.pintuan.view.IconTextView;

import java.util.List;

/**
 * 类描述：收藏商品条目view
 */
public class FavorGoodsView extends RelativeLayout implements View.OnClickListener {

    private TextView mTitleText;
    private TextView mCpriceText;
    private IconTextView mVipMark;
    private LinearLayout mTagGroup;
    private ImageView mImgView;
    private TextView mStatusText;
    private TextView mStockText;
    private IconView mPinView;
    private TextView mPersonView;
    private ImageView mCornerView;
    private TextView mLeftBtn;
    private TextView mRightBtn;

    private JPGoodsBean goodsBean;

    public FavorGoodsView(Context context) {
        super(context);
        init();
    }

    public FavorGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FavorGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, and both action buttons report to this view's onClick.
     */
    private void init() {
        inflate(getContext(), R.layout.favor_goods_item, this);
        mImgView = (ImageView) findViewById(R.id.favor_goods_img);
        mStatusText =  findViewById(R.id.favor_goods_status);
        mStockText =  findViewById(R.id.favor_goods_stock_tips);
        mTitleText =  findViewById(R.id.favor_goods_title);
        mCpriceText =  findViewById(R.id.favor_goods_cprice);

        mTagGroup =  findViewById(R.id.favor_goods_manjian_area);
        mPinView =  findViewById(R.id.favor_goods_icon);
        mPersonView =  findViewById(R.id.favor_goods_pin_person);

        mLeftBtn =  findViewById(R.id.favor_goods_left_btn);
        mLeftBtn.setOnClickListener(this);
        mRightBtn =  findViewById(R.id.favor_goods_right_btn);
        mRightBtn.setOnClickListener(this);

        mCornerView = findViewById(R.id.favor_corner);
        mVipMark =  findViewById(R.id.favor_goods_vipmark);

    }

    public void setData(JPGoodsBean goodsBean, boolean isHidden) {
        this.goodsBean = goodsBean;
        // A null bean returns before any view is touched, so the row keeps showing the previous
        // bean while its button clicks do nothing.
        if (this.goodsBean == null) {
            return;
        }
        // The cast requires the view to have been created with an Activity context; otherwise it
        // throws here.
        GlideImageManager.getInstance().loadImage((Activity) getContext(),
                goodsBean.getPic_url(), 16, mImgView);

        GlideImageManager.getInstance().loadImageWithContext(getContext(),
                goodsBean.getCorner(), -1, mCornerView);
        mTitleText.setText(goodsBean.getTitle());
        setPrice(goodsBean);

        // vip mark
        if (goodsBean.getVip_mark() != null) {
            mVipMark.setData(goodsBean.getVip_mark());
            mVipMark.setTextSize(11f);
            mVipMark.setVisibility(View.VISIBLE);
        } else {
            mVipMark.setVisibility(View.GONE);
        }

        // status and stock tips
        String status = goodsBean.getStatus();
        // Codes 3, 4 and 5 show the status text even when it is empty, while 7 needs a non-empty
        // text. Codes 6, 8 and 9 with text use the stock tip instead. At most one of the two
        // labels is visible.
        if ("3".equals(status) || "4".equals(status) || "5".equals(status)
                || ("7".equals(status) && !TextUtils.isEmpty(goodsBean.getStatus_txt()))) {
            mStatusText.setText(goodsBean.getStatus_txt());
            mStatusText.setVisibility(VISIBLE);
            mStockText.setVisibility(GONE);
        } else if (("6".equals(status) || "8".equals(status) || "9".equals(status))
                && !TextUtils.isEmpty(goodsBean.getStatus_txt())) {
            mStockText.setText(goodsBean.getStatus_txt());
            mStockText.setVisibility(VISIBLE);
            mStatusText.setVisibility(GONE);
        } else {
            mStatusText.setVisibility(GONE);
            mStockText.setVisibility(GONE);
        }

        // pintuan iconViewData
        IconBean iconBean = goodsBean.getIconBean();
        if (iconBean != null) {
            mPinView.setVisibility(View.VISIBLE);
            mPinView.setIconStyle(iconBean.getText(), iconBean.getTextColor(),
                    iconBean.getBorderColor(), iconBean.getBgColor());
        } else {
            mPinView.setVisibility(GONE);
        }
        // Set in every case, even when the group-buy icon is hidden.
        mPersonView.setText(goodsBean.getPersonNum());

        // tagGroup
        List<IconBean> tagsData = goodsBean.getGroup_button();
        addTag(tagsData);

        // right btn
        IconBean favorRightButtonIcon = goodsBean.getFavorRightButtonIcon();
        // isHidden hides both buttons whatever the bean holds; the favourites holder passes its
        // edit-mode flag here.
        if (favorRightButtonIcon != null && !isHidden) {
            mRightBtn.setVisibility(VISIBLE);
            GoodsListUtils.applyIcon(mRightBtn, favorRightButtonIcon);
        } else {
            mRightBtn.setVisibility(GONE);
        }
        // left btn
        IconBean favorButtonIcon = goodsBean.getFavorButtonIcon();
        if (favorButtonIcon != null && !isHidden) {
            mLeftBtn.setVisibility(VISIBLE);
            GoodsListUtils.applyIcon(mLeftBtn, favorButtonIcon);
        } else {
            mLeftBtn.setVisibility(GONE);
        }


    }



    /**
     * 动态添加标签
     */
    public void addTag(List<IconBean> list) {
        // An empty list only hides the strip. Old children stay attached but invisible until the
        // next non-empty call clears them.
        if (list == null || list.size() <= 0) {
            mTagGroup.setVisibility(GONE);
            return;
        }

        mTagGroup.setVisibility(View.VISIBLE);
        // Cleared on every bind, so tags from a previously bound bean do not pile up.
        mTagGroup.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null || TextUtils.isEmpty(list.get(i).getText())) {
                continue;
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margin test uses the index in the list, not among the tags added. If the first
            // entry is skipped, the first tag actually added still gets the 5dp gap.
            if (i != 0) {
                params.leftMargin = MiscUtils.dpToPx(5f);
            }
            IconTextView child = new IconTextView(getContext());
            child.setLayoutParams(params);
            child.setData(list.get(i));
            // Stops at the first tag that does not fit; later tags, even shorter ones, are not
            // tried.
            if (isOverWith(child)) {
                break;
            }
            mTagGroup.addView(child);
        }
    }

    /**
     * 判断是否超过标定宽度
     */
    private boolean isOverWith(View mMoreTv) {
        // UNSPECIFIED lets both the strip and the candidate report their natural widths. The
        // candidate's own left margin is not part of its measured width.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mTagGroup.measure(widthSpec, widthSpec);
        mMoreTv.measure(widthSpec, widthSpec);
        // Example: a 1080px short side at density 3 gives 1080 - 390 = 690px. A 600px strip plus a
        // 120px tag makes 720 > 690, so that tag is not added.
        int maxWidth = MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(130f);
        int totalWidth = mTagGroup.getMeasuredWidth() + mMoreTv.getMeasuredWidth();
        return totalWidth > maxWidth;
    }

    /**
     * 设置价格及颜色
     *
     * @param goodsBean cprice不为空且不以¥开头时，在cprice前加上¥
     */
    private void setPrice(JPGoodsBean goodsBean) {
        String cprice_vale = goodsBean.getCprice();
        // Example: "19.9" becomes "¥19.9"; a value that already starts with ¥ is left unchanged.
        if (!TextUtils.isEmpty(cprice_vale) && !cprice_vale.startsWith("\u00a5")) {
            cprice_vale = "\u00a5" + cprice_vale;
        }

        // After the prefixing step this holds for every non-empty price, so the else branch only
        // sees null or empty values.
        if (!TextUtils.isEmpty(cprice_vale) && cprice_vale.startsWith("\u00a5")) {
            SpannableStringBuilder span = new SpannableStringBuilder(cprice_vale);
            // Only the leading currency sign is resized to 12dp; the digits keep the TextView's
            // own size.
            span.setSpan(new AbsoluteSizeSpan(MiscUtils.dpToPx(12f)), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCpriceText.setText(span);
            String colorString = goodsBean.getcPriceColor();
            mCpriceText.setTextColor(GoodsListUtils.parseColorOrRed(colorString));
        } else {
            mCpriceText.setText(cprice_vale);
            mCpriceText.setTextColor(GoodsListUtils.parseColorOrRed(goodsBean.getcPriceColor()));
        }
    }


    @Override
    public void onClick(View v) {
        // The left button uses the favour icon's own jump url and activity name. The right button
        // uses the bean's quick-jump fields, not the right-button icon it was styled from.
        switch (v.getId()) {
            case R.id.favor_goods_left_btn:
                if (goodsBean == null || goodsBean.getFavorButtonIcon() == null ||
                        TextUtils.isEmpty(goodsBean.getFavorButtonIcon().getJump_url())) {
                    return;
                }
                // The event is logged before the jump and labelled with the goods id.
                StatistFacade.logEventWithLabel(goodsBean.getFavorButtonIcon().getActivityname(),
                        goodsBean.getGoods_id());

                Controller.jumpByUrl(goodsBean.getFavorButtonIcon().getJump_url());
                break;
            case R.id.favor_goods_right_btn:
                if (goodsBean == null || TextUtils.isEmpty(goodsBean.getQuick_jump_url())) {
                    return;
                }
                StatistFacade.logEventWithLabel(goodsBean.getQuick_btn_activity(),
                        goodsBean.getGoods_id());

                Controller.jumpByUrl(goodsBean.getQuick_jump_url());
                break;
        }
    }


}
