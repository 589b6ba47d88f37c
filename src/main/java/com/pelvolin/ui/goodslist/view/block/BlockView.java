package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * The drawn part of a goods cell: over the picture the corner marks (CustomBlockTop), under it
 * the price, title and brand line (NewBlockBottomView). Sized by setItemSize: item width,
 * picture height and info height. Subclasses may supply their own real view (setRealView).
 */
public class BlockView extends FrameLayout {

    protected Context mContext;
    protected View realView;
    protected CustomBlockTop topView;
    protected NewBlockBottomView bottomView;
    private int itemWidth;
    private int picHeight;
    private int infoHeight;

    public BlockView(Context context) {
        super(context);
        init(context);
    }

    public BlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        itemWidth = DisplayUtils.getScreenWidth() / 2;
        // by default a square picture (as the goods cells lay it out) and the info line under it
        picHeight = itemWidth;
        infoHeight = DisplayUtils.dp2px(56);
        setRealView();
        if (realView != null && realView.getParent() == null) {
            addView(realView);
        }
        // the corner marks' drawers exist from the start, so bind works before any setItemSize
        setItemSize(itemWidth, picHeight, infoHeight);
    }

    /** The default: corner marks and the info line. */
    protected void setRealView() {
        FrameLayout frame = new FrameLayout(mContext);
        topView = new CustomBlockTop(mContext);
        bottomView = new NewBlockBottomView(mContext);
        frame.addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        frame.addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, infoHeight));
        realView = frame;
    }

    public View getRealView() {
        return realView;
    }

    /** Width of the item, height of its picture (where the info line starts) and of the info line. */
    public void setItemSize(int width, int picHeight, int infoHeight) {
        this.itemWidth = width;
        this.picHeight = picHeight;
        this.infoHeight = infoHeight;
        if (topView != null) {
            topView.initSize(width, picHeight);
            LayoutParams tp = (LayoutParams) topView.getLayoutParams();
            tp.width = width;
            tp.height = picHeight;
        }
        if (bottomView != null) {
            LayoutParams bp = (LayoutParams) bottomView.getLayoutParams();
            bp.width = width;
            bp.height = infoHeight;
            bp.topMargin = picHeight;
        }
        requestLayout();
    }

    public void setSize(int width, int picHeight, int infoHeight) {
        setItemSize(width, picHeight, infoHeight);
    }

    /** Left margin of the info line's texts. */
    public void setCornerLeftPadding(int padding) {
        if (bottomView != null) {
            bottomView.setLeftMargin(padding);
        }
    }

    /** Space under the info line. */
    public void setBottomBasePadding(int padding) {
        if (bottomView != null) {
            bottomView.setPadding(bottomView.getPaddingLeft(), bottomView.getPaddingTop(), bottomView.getPaddingRight(), padding);
        }
    }

    /** The same padding on all sides. */
    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public int getInfoHeight() {
        return infoHeight;
    }

    public void setData(JPGoodsBean goods) {
        setData(goods == null ? null : new AdapterGoodsBean(goods));
    }

    /** Hidden without goods. */
    public void setData(AdapterGoodsBean data) {
        if (data == null || data.getGoods() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (topView != null) {
            topView.bind(false, data);
        }
        if (bottomView != null) {
            bottomView.bind(false, data);
        }
    }
}
