/*
 * Builds one cell of a horizontal scroller as a vertical stack: an image box, optionally with a
 * corner badge, and for most types a text strip below it. setData clears previous children, picks
 * the layout from the bean's type, tags itself with the bean and registers itself as click
 * listener. onClick reads that tag back to send analytics and follow the jump URL. Types 1, 2 and
 * 4 size their square images from fixed fractions of the screen short edge, so only type 3 uses
 * the size passed in by the caller.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.ui.goodslist.bean.ScrollItemBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

/**
 * 主要负责单个item的显示
 */
public class HScrollMultiItemView extends LinearLayout implements View.OnClickListener {

    private GlobalScrollSmallSingleBottomView smallBottomView;
    private GlobalScrollSingleBottomView singleBottomView;
    private ScrollItemBlockBottomView blockBottomView;

    public HScrollMultiItemView(Context context) {
        super(context);
        init();
    }

    public HScrollMultiItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HScrollMultiItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * 横向滑动模块的 图片+文字
     * 类型1：图片+售价+原价+商品标题  type == 1
     * 类型2：图片+标题+售价+原价  type == 2
     * 类型3：仅图片  type == 3
     * 类型4：图片+售价  type == 4
     */
    public void setData(ScrollItemBean itemBean, int defaultWidth, int defaultHeight) {
        // Clearing first lets a reused cell be rebound without stacking the old image and strip
        // under the new ones.
        removeAllViews();
        // Any other type adds no children, but the cell is still tagged and made clickable below.
        switch (itemBean.getType()) {
            case 3:
                addView(createImageLayout(itemBean, defaultWidth, defaultHeight));
                break;
            case 1:
                // Type 1 uses a square 24% of the short edge, matching the width
                // GlobalScrollSingleBottomView draws in; e.g. 1080px gives 259 x 259.
                int width = (int) (GoodsListUtils.getShortEdgePx() * 0.24f);
                singleBottomView = createSingleView(itemBean.getTitle(), itemBean.getCprice(), itemBean.getOprice());
                addView(createImageLayout(itemBean, width, width));
                addView(singleBottomView);
                break;
            case 4:
                // Type 4 uses 19%, matching GlobalScrollSmallSingleBottomView; e.g. 1080px gives
                // 205 x 205.
                int widthSmall = (int) (GoodsListUtils.getShortEdgePx() * 0.19f);
                smallBottomView = createSmallView(itemBean.getCprice());
                addView(createImageLayout(itemBean, widthSmall, widthSmall));
                addView(smallBottomView);
                break;
            case 2:
                // Type 2 uses 35%, e.g. 1080px gives 378 x 378; the block strip gets no explicit
                // layout params, so addView gives it this layout's defaults.
                int widthLarge = (int) (GoodsListUtils.getShortEdgePx() * 0.35f);
                blockBottomView = createBlockView(itemBean.getTitle(), itemBean.getCprice(), itemBean.getOprice());
                addView(createImageLayout(itemBean, widthLarge, widthLarge));
                addView(blockBottomView);
                break;
        }
        // onClick reads this tag; the listener is set on this view, so the clicked v is this view.
        setTag(itemBean);
        setOnClickListener(this);
    }

    /**
     * 图片以及角标icon的显示
     *
     * @param itemBean           图片bean
     */
    public RelativeLayout createImageLayout(ScrollItemBean itemBean, int imageWidth, int imageHeight) {
        // 顶部图片布局
        RelativeLayout rl = new RelativeLayout(getContext());
        // 图片主体
        ImageView imageView = new ImageView(getContext());
        // The image takes exactly the requested size, and FIT_XY stretches the picture to it
        // whatever its aspect ratio.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(imageWidth,
                imageHeight);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(param);
        rl.addView(imageView);
        // 加载顶部图片
        GlideImageManager.getInstance().loadImage(getContext(), itemBean.getPic_url(), 20, imageView);
        // A badge is added only when a corner image URL is present. It is a 30dp square at the
        // top-left of the image box, moved to the top-right only when position is exactly "right".
        if (!TextUtils.isEmpty(itemBean.getCorner()) ) {
            //角标图标存在
            ImageView cornerView = new ImageView(getContext());
            cornerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(GoodsListUtils.dpToPx(30),GoodsListUtils.dpToPx(30));
            if ("right".equals(itemBean.getPosition())) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            cornerView.setLayoutParams(rlParams);
            rl.addView(cornerView);
            GlideImageManager.getInstance().loadImage(getContext(), itemBean.getCorner(), 20, cornerView);
        }

        return rl;
    }

    /**
     * The strip's layout width equals its internal drawing width, 24% of the short edge, while its
     * height is 40dp.
     */
    public GlobalScrollSingleBottomView createSingleView(String title, String salePrice, String retailPrice) {
        GlobalScrollSingleBottomView view = new GlobalScrollSingleBottomView(getContext());
        int width = (int) (GoodsListUtils.getShortEdgePx() * 0.24f);
        LayoutParams param = new LayoutParams(width, GoodsListUtils.dpToPx(40));
        view.setLayoutParams(param);
        // Argument order is title, sale price, original price, matching setPrices; every item
        // passes the same color string.
        view.setPrices(title, salePrice, retailPrice, "#ff464e");
        return view;
    }

    public GlobalScrollSmallSingleBottomView createSmallView(String salePrice) {
        GlobalScrollSmallSingleBottomView view = new GlobalScrollSmallSingleBottomView(getContext());
        int width = (int) (GoodsListUtils.getShortEdgePx() * 0.19f);
        LayoutParams param = new LayoutParams(width, GoodsListUtils.dpToPx(35));
        view.setLayoutParams(param);
        // The sale price goes into the view's title slot, so it is the only text drawn.
        view.setData(salePrice, "#ff464e");
        return view;
    }

    public ScrollItemBlockBottomView createBlockView(String title, String salePrice, String retailPrice) {
        ScrollItemBlockBottomView view = new ScrollItemBlockBottomView(getContext());
        view.bindData(title, salePrice, retailPrice, "#ff464e");
        return view;
    }

    @Override
    public void onClick(View v) {
        // A cell with no bean or an empty jump URL ignores the click and sends no analytics.
        ScrollItemBean itemBean = (ScrollItemBean) v.getTag();
        if(itemBean != null && !TextUtils.isEmpty(itemBean.getJump_url())){
            //数据分析
            StatistFacade.logTimedEvent(itemBean.activityname, "", itemBean.server_jsonstr);
            ZhugeManager.trackEventWithJson(itemBean.zg_event, itemBean.zg_json);
            Controller.jumpByUrl(itemBean.getJump_url());
        }
    }
}
