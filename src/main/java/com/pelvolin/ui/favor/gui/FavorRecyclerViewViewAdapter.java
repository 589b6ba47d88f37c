/*
 * Adapter for a favourites grid that shows favourite goods followed by a tail of recommended
 * goods. It picks a view holder per item, binds click and long-click handlers, and colours each
 * favourite's selection icon from delList. When isDel is true, tapping a favourite toggles it in
 * delList and reports whether anything is selected; when false, the same tap opens the item's jump
 * URL. The favourites part and the recommended tail are rebuilt through setFavorList and
 * addFavorMore, which track the tail length in mRecommendCount. A span lookup makes most item
 * types fill a whole grid row.
 */
package com.pelvolin.ui.favor.gui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.view.FavorGoodsViewHolder;
import com.pelvolin.ui.favor.view.FavorHeaderViewHolder;
import com.pelvolin.ui.favor.view.SlidingButtonView;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.newblock.BlockDetailHolder;
import com.pelvolin.ui.goodslist.view.newblock.BlockViewHolder;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the sliding-menu callbacks of SlidingButtonView rows so that only one row menu is
 * treated as open at a time.
 */
public class FavorRecyclerViewViewAdapter extends BlockAdapter implements SlidingButtonView.IonSlidingButtonListener {

    /**
     * The same number is returned by getViewType for block_type "7", so a bean whose inner type is
     * 7 also gets the favourite holder.
     */
    public static final int TYPE_FAVOR = 7;

    /**
     * The row whose menu was last reported open; onDownOrMove compares it by reference.
     */
    private SlidingButtonView mMenu = null;
    /* 是否可以滑动 */
    private boolean canSlideOpen = false;
    /* 是否处于 删除 状态 */
    protected boolean isDel;
    /* 此次准备删除的数据集合 */
    protected List<JPGoodsBean> delList = new ArrayList<>();

    private OnDelListChangedListener mListener;

    public FavorRecyclerViewViewAdapter(Context context, List<JPGoodsBean> list) {
        super(context, list);
    }

    public interface OnDelListChangedListener {
        void onDelListChanged(boolean isDelClick);

        void onCancelClick(JPGoodsBean goods);
    }

    public void setCanSlideOpen(boolean canSlideOpen) {
        this.canSlideOpen = canSlideOpen;
    }

    public void clearDelList() {
        delList.clear();
    }

    public void setDel(boolean isDel) {
        this.isDel = isDel;
    }

    public boolean isDel() {
        return isDel;
    }

    public List<JPGoodsBean> getDelList() {
        return delList;
    }

    public void setOnDelListChangeListener(OnDelListChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * Outside delete mode, a long press reports the bean to onCancelClick, the same call the
     * cancel button makes, and returns true to consume the press. In delete mode it returns false
     * so the normal click handling still applies.
     */
    private View.OnLongClickListener mOnLongClickListerer = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            //和点击一样
            if (!isDel) {
                JPGoodsBean bean = (JPGoodsBean) v.getTag(R.id.block_goods);
                if (bean != null && mListener != null) {
                    mListener.onCancelClick(bean);
                }
                return true;
            }
            return false;
        }

    };

    protected View.OnClickListener mCancelClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The bean is read from the cancel button's own tag, not the block_goods tag used by
            // the other handlers.
            JPGoodsBean bean = (JPGoodsBean) v.getTag(R.id.favor_cancel_btn);
            if (bean != null) {
                StatistFacade.logEventWithLabel("click_goods_collection_cancel", bean.getGoods_id());
                // menuIsOpen returns false in this class, so closeMenu runs only in a subclass
                // that overrides both.
                if (menuIsOpen()) {
                    closeMenu();
                }
                if (mListener != null) {
                    mListener.onCancelClick(bean);
                }
            }
        }
    };

    protected View.OnClickListener mFavorClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            JPGoodsBean bean = (JPGoodsBean) v.getTag(R.id.block_goods);
            ImageView selectView = (ImageView) v.getTag(R.id.block_favor_view);
            if (bean != null) {
                if (isDel) {
                    // Membership uses List.contains, which goes by the bean's equals. For example,
                    // selecting two items and then deselecting one reports true (size 1);
                    // deselecting the last reports false.
                    if (!delList.contains(bean)) {
                        delList.add(bean);
                        FavorGoodsViewHolder.setDelIconStyle(selectView, true);
                    } else {
                        delList.remove(bean);
                        FavorGoodsViewHolder.setDelIconStyle(selectView, false);
                    }
                    if (mListener != null) {
                        mListener.onDelListChanged(delList.size() > 0);
                    }
                } else {
                    // A null Is_jump is not equal to "0", so such beans still navigate; only an
                    // explicit "0" blocks the jump.
                    if (!"0".equals(bean.getIs_jump())) {
                        StatistFacade.logTimedEventWithTag(bean.activityname, bean.server_jsonstr, bean.x_record);
                        ZhugeManager.trackEventWithJson(bean.zg_event, bean.zg_json);
                        GoodsListUtils.openUrl(bean.getGoods_jump_url());
                    }
                }
            }
        }
    };

    protected View.OnClickListener mBlockClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            JPGoodsBean bean = (JPGoodsBean) v.getTag(R.id.block_goods);
            if (bean != null && !"0".equals(bean.getIs_jump())) {
                StatistFacade.logTimedEventWithTag(bean.activityname, bean.server_jsonstr, bean.x_record);
                ZhugeManager.trackEventWithJson(bean.zg_event, bean.zg_json);
                GoodsListUtils.openUrl(bean.getGoods_jump_url());
            }
        }
    };

    @Override
    public BlockViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        BlockViewHolder viewHolder;
        // Type 101 gets the header holder and TYPE_FAVOR the favourite holder. Every other type
        // gets a generic block holder whose click is set once here, because its handler does not
        // depend on delete mode.
        switch (viewType) {
            case 101:
                viewHolder = new FavorHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.favor_item_header, parent, false));
                break;
            case TYPE_FAVOR:
                viewHolder = new FavorGoodsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.favor_goods_layout, parent, false));
                break;
            default:
                viewHolder = new BlockDetailHolder(LayoutInflater.from(mContext).inflate(R.layout.block_view, parent, false));
                viewHolder.setClick(mBlockClick);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindHolder(BlockViewHolder holder, int position) {
        // Favourite holders are recycled, so listeners, the delete-mode layout and the selection
        // icon are reapplied on every bind instead of being kept from an earlier position.
        super.onBindHolder(holder, position);
        JPGoodsBean bean = mData.get(position);
        if (holder instanceof FavorGoodsViewHolder) {
            FavorGoodsViewHolder favorHolder = (FavorGoodsViewHolder) holder;
            favorHolder.setClick(mFavorClick);
            favorHolder.setCancelClick(mCancelClick);
            favorHolder.setOnLongClickListener(mOnLongClickListerer);
            favorHolder.setData(bean, isDel);
            favorHolder.setSelectViewStatus(delList.contains(bean));
        }
    }

    // 可以扩展的空函数
    public void closeMenu() {
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    /**
     * When a touch starts on a different row while a menu is open, the open menu is closed so two
     * menus never stay open together.
     */
    @Override   // 可以扩展的
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    public Boolean menuIsOpen() {
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only for a GridLayoutManager; other layout managers keep
        // their own sizing.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager mManager = (GridLayoutManager) layoutManager;
            mManager.setSpanSizeLookup(new BlockSpanSizeLookup(mManager));
        }
    }

    @Override
    public int getViewType(int position) {
        return "7".equals(mData.get(position).getBlock_type()) ? TYPE_FAVOR : mData.get(position).getBlock_inner_type();
    }

    private class BlockSpanSizeLookup extends BaseRecyclerViewViewAdapter<BlockViewHolder, JPGoodsBean>.HeaderFooterGridSizeLookup {

        public BlockSpanSizeLookup(GridLayoutManager manager) {
            super(manager);
        }

        @Override
        public int getSpanSize(int position) {
            // Positions at or past getItemCount() always take the full row.
            if (position >= getItemCount()) {
                return manager.getSpanCount();
            }

            int type = getItemViewType(position);
            // Only the listed types use the base class's sizing; all others, including TYPE_FAVOR
            // (7) and the header type 101, span the full row.
            if (type != 0 && type != 301 && type != 302 && type != 303 &&
                    type != 304 && type != 305 && type != 306 && type != 13 &&
                    type != 16 && type != 17 && type != 171 && type != 20 &&
                    type != 19) {
                return manager.getSpanCount();
            }
            return super.getSpanSize(position);
        }
    }

    /* 集合商品加更多 */
    public void setFavorList(List<JPGoodsBean> goods) {
        // Builds a fresh list of favourites followed by the current recommendGoods, so
        // setRecommendGoods must be called first for the tail to appear.
        List<JPGoodsBean> list = new ArrayList<>();

        if (goods != null && goods.size() > 0) {
            list.addAll(goods);
        }
        if (recommendGoods != null && recommendGoods.size() > 0) {
            list.addAll(recommendGoods);
        }
        // Remembers how many trailing items are recommendations, so addFavorMore can cut them off
        // before it appends the next page.
        mRecommendCount = recommendGoods != null ? recommendGoods.size() : 0;
        setList(list);
        notifyDataSetChanged();
    }

    public void addFavorMore(List<JPGoodsBean> goods) {
        // The new page is placed after the existing favourites, and recommendGoods follow once.
        List<JPGoodsBean> list = new ArrayList<>();
        if (mData != null) {
            // Example: 10 favourites plus 3 recommendations with mRecommendCount 3 keeps
            // subList(0, 10). Adding a 5-item page then gives 18 items, and the count stays 3.
            // Math.max keeps the end index at zero or above if the count exceeds the list size.
            list.addAll(mData.subList(0, Math.max(0, mData.size() - mRecommendCount)));
        }
        if (goods != null && goods.size() > 0) {
            list.addAll(goods);
        }
        if (recommendGoods != null && recommendGoods.size() > 0) {
            list.addAll(recommendGoods);
        }
        // The stored count is the size of the current recommendGoods. If setRecommendGoods
        // replaced the list since the last rebuild, the old count was used to strip the tail and
        // the new list is appended.
        mRecommendCount = recommendGoods != null ? recommendGoods.size() : 0;
        setList(list);
        notifyDataSetChanged();
    }

    // 列表末尾推荐商品的数量
    private int mRecommendCount;


    //推荐 商品组
    List<JPGoodsBean> recommendGoods;

    public void setRecommendGoods(List<JPGoodsBean> recommendGoods) {
        this.recommendGoods = recommendGoods;
    }

}
// Local Variables:
// tab-width: 4
// End:
