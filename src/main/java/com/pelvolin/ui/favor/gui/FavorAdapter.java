/*
 * Adapts favorite goods for the favorites page, choosing per row between a tab explanation header,
 * a plain goods block and favor blocks, where block type "7" rows also get a shopping bag entry. A
 * block is created only when there is no recycled view; it is stored as the row view's tag, and
 * every call rebinds the list item to it. A delete-mode flag makes favor rows selectable, backed
 * by delList. The favor click listener toggles items in delList and reports through
 * OnDelListChangedListener; outside delete mode the same click opens the item's jump target
 * instead.
 */
package com.pelvolin.ui.favor.gui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.gui.GoodsListAdapter;
import com.pelvolin.ui.goodslist.helper.GoodsFavorHelper;
import com.pelvolin.ui.goodslist.view.block.BaseBlock;
import com.pelvolin.ui.goodslist.view.block.FavorBlock;
import com.pelvolin.ui.goodslist.view.block.GoodsBlock;
import com.pelvolin.ui.goodslist.view.block.TabExplainBlock;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import com.pelvolin.ui.Controller;

/**
 * 收藏商品列表页面GoodsAdapter
 */
public class FavorAdapter extends GoodsListAdapter {

    /**
     * When true, favor rows show a selection state and taps toggle membership in delList instead
     * of navigating; both getView and mFavorClick read it.
     */
    protected boolean isDel;

    //收藏商品删除数据列表
    protected List<JPGoodsBean> delList = new ArrayList<>();

    /**
     * Optional, may be null; after each delete-mode toggle it is told whether any item is still
     * selected.
     */
    OnDelListChangedListener mListener;

    public FavorAdapter(Activity context, List<AdapterGoodsBean> arr) {
        super(context, arr);
    }

    /**
     * Empties the selection without calling mListener; rows already drawn keep their checked look
     * until they are rebound.
     */
    public void clearDelList() {
        delList.clear();
    }

    public void setDel(boolean isDel) {
        this.isDel = isDel;
    }

    public boolean isDel() {
        return this.isDel;
    }

    /**
     * Returns the field itself, so a caller that changes it also changes which rows getView draws
     * as selected.
     */
    public List<JPGoodsBean> getDelList() {
        return delList;
    }

    public void setOnDelListChangeListener(OnDelListChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Block type "7" is checked before the tab explain flag, so an item that is both gets type
        // 7. Example: block_type "7" gives 7, while isTabExplain true with any other block_type
        // gives 12. Out-of-range positions and null items fall through to the parent's type.
        AdapterGoodsBean adapterGoodsBean = null;
        if (list != null && list.size() > position) {
            adapterGoodsBean = list.get(position);
            if (adapterGoodsBean != null && adapterGoodsBean.getGoods() != null) {
                if ("7".equals(adapterGoodsBean.getGoods().getBlock_type())) {
                    return 7;
                }
            }
            // tab 推荐理由Item
            if (adapterGoodsBean != null && adapterGoodsBean.isTabExplain()) {
                return 12;
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseBlock blocks = null;

        // The type only picks which block to build when convertView is null; a recycled view is
        // expected to carry a block of the matching kind in its tag, since ListView recycles rows
        // per view type.
        int viewType = getItemViewType(position);

        if (viewType == 12 && convertView == null) {
            TabExplainBlock tabExplainBlock = new TabExplainBlock(mContext);
            blocks = tabExplainBlock;
            tabExplainBlock.setData(list.get(position));
            convertView = tabExplainBlock.getRealView();
            convertView.setTag(blocks);
        } else if (viewType == 0 && convertView == null) {
            GoodsBlock goodsBlock = new GoodsBlock(mContext);
            blocks = goodsBlock;
            goodsBlock.setData(list.get(position));//设置数据

            convertView = goodsBlock.getRealView();
            convertView.setTag(blocks);
        } else if (viewType == 7 && convertView == null) {
            FavorBlock scenfavorBlock = new FavorBlock(mContext);
            blocks = scenfavorBlock;
            // Only type 7 rows enable the shopping bag and receive mShoppingClick.
            scenfavorBlock.enableShoppingBag();
            scenfavorBlock.setFavorClickListener(mFavorClick);//设置固定数据
            scenfavorBlock.setShoppingClickListener(mShoppingClick);
            convertView = scenfavorBlock.getRealView();
            convertView.setTag(blocks);
        } else if (convertView == null) {
            FavorBlock favorBlock = new FavorBlock(mContext);
            blocks = favorBlock;
            favorBlock.setFavorClickListener(mFavorClick);//设置固定数据

            convertView = favorBlock.getRealView();
            convertView.setTag(blocks);
        } else {
            blocks = (BaseBlock) convertView.getTag();
        }

        // This binding runs for new and recycled rows alike, so freshly built goods and tab rows
        // are bound twice.
        AdapterGoodsBean adapterGoodsBean = list.get(position);
        if (blocks instanceof FavorBlock) {
            FavorBlock favorBlock = (FavorBlock) blocks;
            if (isDel) {
                // The checked state is recomputed from delList on every bind, so a recycled row
                // never keeps another item's selection; contains depends on JPGoodsBean equality.
                favorBlock.setSelectableData(adapterGoodsBean, delList.contains(adapterGoodsBean.getGoods()));//设置布局中变化的数据
            } else {
                favorBlock.setData(adapterGoodsBean);//设置数据
            }
        } else if (blocks instanceof GoodsBlock) {
            GoodsBlock goodsBlock = (GoodsBlock) blocks;
            goodsBlock.setData(adapterGoodsBean);
        } else if (blocks instanceof TabExplainBlock) {
            TabExplainBlock tabExplainBlock = (TabExplainBlock) blocks;
            tabExplainBlock.setData(adapterGoodsBean);
        }

        // Tab explain headers get no divider; every other row gets 4dp spacing converted to
        // pixels.
        if (!(blocks instanceof TabExplainBlock)) { // 不是 頭部说明view
            int dp = Utils.getInstance().dip2px(mContext, 4);
            setDividers(blocks, dp, position);
        }

        return convertView;
    }

    //收藏商品点击事件监听器
    protected View.OnClickListener mFavorClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Bean and selection icon come from keyed tags that the block set on the clicked view.
            JPGoodsBean goodsBean = (JPGoodsBean) v.getTag(R.id.block_goods);
            ImageView favorSelected_iv = (ImageView) v.getTag(R.id.block_favor_view);
            if (isDel) {
                if (!delList.contains(goodsBean)) {
                    delList.add(goodsBean);
                    FavorBlock.setFavorState(favorSelected_iv, true, mContext);//设置
                } else {
                    delList.remove(goodsBean);
                    FavorBlock.setFavorState(favorSelected_iv, false, mContext);//设置
                }
                // Reports true while at least one item stays selected; selecting one item and then
                // deselecting it reports true, then false.
                if (mListener != null) {
                    mListener.onDelListChanged(delList.size() > 0);
                }
            } else {
                // An is_jump of "0" disables navigation; any other value, including null, logs a
                // block event and jumps.
                if (!"0".equals(goodsBean.getIs_jump())) {
                    StatisticAgent.onBlockEvent(goodsBean.getActivityname(), goodsBean.getServer_jsonstr(), goodsBean.getX_record());
                    ControllerUtil.startBlockJump(goodsBean.getGoods_jump_url(), goodsBean);
                    try {
                        // The check works on a clone of the bean; when
                        // GoodsFavorHelper.isFavorChanged returns true for it, a Boolean true is
                        // posted to EventBus under the "favor" tag.
                        JPGoodsBean goodsBean_temp = (JPGoodsBean) goodsBean.clone();
                        if (GoodsFavorHelper.isFavorChanged(goodsBean_temp)) {
                            EventBus.getDefault().post(true, "favor");
                        }
                        GoodsFavorHelper.isFavorChanged(goodsBean_temp);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    //进入购物袋点击事件监听器
    protected View.OnClickListener mShoppingClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A view without a tag does nothing; otherwise the quick jump url is opened and the
            // click is logged with the goods id.
            if (null != v.getTag()) {
                JPGoodsBean goodsBean = (JPGoodsBean) v.getTag();
                Controller.jump(goodsBean.getQuick_jump_url());
                StatisticAgent.onEvent("click_collection_inpage", goodsBean.getGoods_id());
            }
        }
    };

    /**
     * The flag is true when delList is non-empty after a toggle.
     */
    public interface OnDelListChangedListener {
        void onDelListChanged(boolean delListChanged);
    }

}
