/*
 * Shows favorited goods in a grid and adds a delete-selection mode on top of the inherited goods
 * cells. initShortBlocks inflates one extra overlay into each of the two cells of a row, and
 * setShortBlock switches each overlay between its tip and its delete marker according to the del
 * flag. Tapping a delete marker adds or removes that cell's goods in delList, redraws the icon and
 * tells the hosting JPFavorListActivity whether anything is selected. Callers read the selection
 * with getDelList and reset it with clearDelList.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.bean.AdapterGoodsBean;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.lib.R;
import com.pelvolin.ui.JPFavorListActivity;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.customViewPaint.CustomPaintAdapter;

import java.util.ArrayList;
import java.util.List;

public class JPFavorAdapter extends CustomPaintAdapter {

    /**
     * Selection mode flag. It is only read in setShortBlock, so a change from setDel shows once
     * rows are bound again.
     */
    private boolean del;
    /**
     * Goods picked for deletion. Membership uses List.contains, so it follows the goods object's
     * equals, and a goods appears at most once because a click either adds or removes it.
     */
    private List<JPGoodsBean3> delList = new ArrayList<JPGoodsBean3>();

    public JPFavorAdapter(Activity mContext, List<AdapterGoodsBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected Object initShortBlocks(View longBlock) {
        TestHolder[] shortBlocks = (TestHolder[]) super.initShortBlocks(longBlock);
        // ViewStub.inflate replaces the stub and can run only once, so this must run once per long
        // block. The left stub feeds holder 0 and the right stub feeds holder 1.
        ViewGroup favorSub = (ViewGroup) ((ViewStub) longBlock.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.favor_stub_left)).inflate();
        shortBlocks[0].goods_tip = (TextView) favorSub.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_zhe_good_tip);
        shortBlocks[0].del_view = favorSub.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.del_view);
        shortBlocks[0].del_icon = (ImageView) favorSub.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.del_icon);
        ViewGroup favorSub2 = (ViewGroup) ((ViewStub) longBlock.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.favor_stub_right)).inflate();
        shortBlocks[1].goods_tip = (TextView) favorSub2.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_zhe_good_tip);
        shortBlocks[1].del_view = favorSub2.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.del_view);
        shortBlocks[1].del_icon = (ImageView) favorSub2.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.del_icon);
        // Both overlays take the inherited cell width and height so they cover the whole cell.
        ViewGroup.LayoutParams lp1 = favorSub.getLayoutParams();
        lp1.width = width;
        lp1.height = height;
        ViewGroup.LayoutParams lp2 = favorSub2.getLayoutParams();
        lp2.width = width;
        lp2.height = height;
        favorSub.setLayoutParams(lp1);
        favorSub2.setLayoutParams(lp2);
        return shortBlocks;
    }

    @Override
    protected void setShortBlock(TestHolder holder, AdapterGoodsBean adapterGoodsBean) {
        super.setShortBlock(holder, adapterGoodsBean);
        if (null != adapterGoodsBean) {// 可能会出现空的data，不显示内容
            // In delete mode the icon shows the selected or unselected drawable according to
            // delList. The tip is hidden so it does not overlap the marker.
            if (del) {
                holder.del_icon.setVisibility(View.VISIBLE);
                setDelIconStyle(holder.del_icon, delList.contains(adapterGoodsBean.getGoods()));
                holder.del_view.setVisibility(View.VISIBLE);
                holder.goods_tip.setVisibility(View.GONE);
            } else {
                holder.del_icon.setVisibility(View.GONE);
                holder.del_view.setVisibility(View.GONE);
                // Outside delete mode the tip's visibility comes from the bean's own
                // getDelViewVisiable value.
                holder.goods_tip.setVisibility(adapterGoodsBean.getDelViewVisiable());
            }
            // 设置删除按钮的切换事件
            setDeleteClickEvent(holder, adapterGoodsBean);
        } else {
            // 没有商品的情况下隐藏删除按钮
            holder.del_icon.setVisibility(View.GONE);
            // An empty cell hides all three views, because a recycled holder may still show them
            // from earlier goods.
            holder.del_view.setVisibility(View.GONE);
            holder.goods_tip.setVisibility(View.GONE);
        }
    }

    private void setDeleteClickEvent(final TestHolder holder, final AdapterGoodsBean tempBean) {
        holder.del_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap toggles the goods. The first tap adds it and shows the selected icon,
                // and a second tap removes it.
                if (!delList.contains(tempBean.getGoods())) {
                    delList.add(tempBean.getGoods());
                    setDelIconStyle(holder.del_icon, true);
                } else {
                    delList.remove(tempBean.getGoods());
                    setDelIconStyle(holder.del_icon, false);
                }

                ((JPFavorListActivity) mContext).setBottomDelStyle(delList.size()==0 ? false : true);
            }
        });
    }

    public void setDelIconStyle(ImageView del_icon, boolean isDelete) {
        if (isDelete) {
            del_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.favor_good_del_s));
        } else {
            del_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.favor_good_del));
        }
    }

    public List<JPGoodsBean3> getDelList() {
        return delList;
    }

    public void clearDelList() {
        delList.clear();
    }

    @Override
    protected void clickEvent(JPGoodsBean3 goods, Object params) {

        if (null == goods) {
            return;
        }

        // Goods with status "1" and is_jump "0" ignore taps. Any other non-null goods opens its
        // jump URL and is then saved to the browse record.
        if ("1".equals(goods.getStatus()) && "0".equals(goods.getIs_jump())) {
            return;
        }

        ControllerUtil.startBlockJump(goods.getGoods_jump_url(), goods);

        JPUtils.getInstance().storageBrowsRecord(goods);
    }

    public void setDel(boolean del) {
        this.del = del;
    }
}
