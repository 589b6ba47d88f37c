/*
 * Adapts favorite brand rows: items whose goods have g_type "5" render as brand blocks and others
 * as plain goods blocks, reusing blocks kept in the row view tags. Brand blocks get two listeners.
 * A body click logs a block event and opens the brand's jump url. A favor toggle, for a logged-in
 * user, adds or cancels the brand favorite through FavorManager and updates the favor view once
 * the request succeeds. Paging appends batches through addMore, which also grows realCount.
 */
package com.pelvolin.ui.favor.gui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.gui.GoodsListAdapter;
import com.pelvolin.ui.goodslist.view.JPFavorView;
import com.pelvolin.ui.goodslist.view.block.BaseBlock;
import com.pelvolin.ui.goodslist.view.block.BrandBlock;
import com.pelvolin.ui.goodslist.view.block.GoodsBlock;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;

import java.util.List;

public class FavorBrandAdapter extends GoodsListAdapter {

    public FavorBrandAdapter(Activity context, List<AdapterGoodsBean> list_) {
        super(context, list_);
    }

    /**
     * Each favor click replaces this with a new callback, so only the latest add request's
     * callback is referenced here; mCancelCallback works the same way.
     */
    FavorCallback mAddCallback;

    FavorCallback mCancelCallback;

    @Override
    public void addMore(List<AdapterGoodsBean> list_) {
        // realCount grows by the batch size before merging; for example, 20 plus a batch of 10
        // gives 30. When no list exists yet, the passed list becomes the backing list itself, so
        // later batches are added into the caller's list. A null batch throws on size().
        realCount = realCount + list_.size();
        if (list == null) {
            list = list_;
        } else {
            list.addAll(list_);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        AdapterGoodsBean adapterGoodsBean = null;
        if (list != null && list.size() > position) {
            adapterGoodsBean = list.get(position);
            if (adapterGoodsBean != null && adapterGoodsBean.getGoods() != null) {
                // Rows beyond the list or with null goods use the parent's type.
                if ("5".equals(adapterGoodsBean.getGoods().getG_type())) {
                    return 11;
                }
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseBlock blocks = null;

        int viewType = getItemViewType(position);

        // New blocks are built only for types 0 and 11 when there is no recycled view; otherwise
        // the block comes from the recycled view's tag.
        if (viewType == 0 && convertView == null) {
            GoodsBlock goodsBlock = new GoodsBlock(mContext);//单品款
            blocks = goodsBlock;
            goodsBlock.setData(list.get(position));//设置数据

            convertView = goodsBlock.getRealView();
            convertView.setTag(blocks);
        } else if (viewType == 11 && convertView == null) {
            BrandBlock goodsBlock = new BrandBlock(mContext);//品牌款
            blocks = goodsBlock;
            goodsBlock.setBrandClickListener(mBrandClick);
            goodsBlock.setFavorClickListener(mFavorClick);

            convertView = goodsBlock.getRealView();
            convertView.setTag(blocks);
        } else {
            blocks = (BaseBlock) convertView.getTag();
        }

        AdapterGoodsBean adapterGoodsBean = list.get(position);
        if (blocks instanceof GoodsBlock) {
            GoodsBlock goodsBlock = (GoodsBlock) blocks;
            goodsBlock.setData(adapterGoodsBean);
        } else if (blocks instanceof BrandBlock) {
            BrandBlock brandBlock = (BrandBlock) blocks;
            brandBlock.setData(adapterGoodsBean);
        }

        // Brand and goods rows alike get 10dp spacing converted to pixels.
        int dp = Utils.getInstance().dip2px(mContext, 10);
        setDividers(blocks, dp, position);

        return convertView;
    }

    private View.OnClickListener mBrandClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a bean tag on the clicked view the click is ignored.
            JPGoodsBean goodsBean = (JPGoodsBean) v.getTag(R.id.block_goods);
            if (goodsBean != null) {
                StatisticAgent.onBlockEvent(goodsBean.getActivityname(), goodsBean.getServer_jsonstr(), goodsBean.getX_record());
                ControllerUtil.startBlockJump(goodsBean.getGoods_jump_url(), goodsBean);
            }
        }
    };

    //收藏品牌点击事件监听器
    private View.OnClickListener mFavorClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A user who is not logged in is sent to the login screen and no request is made.
            if (InitManager.isLogin) {
                JPGoodsBean goodsBean = (JPGoodsBean) v.getTag(R.id.block_goods);
                final JPFavorView favorView = (JPFavorView) v;
                // The favorite key joins brand id and shop id with an underscore, for example
                // brand "12" and shop "34" give "12_34"; the current favorite state is looked up
                // under that key.
                String broadId = goodsBean.getBrand_id() + "_" + goodsBean.getShop_id();
                boolean isFavorSelected = FavorManager.isBrandFavorite(mContext, broadId);

                // Loading shows before the request; only onSucceed is overridden here, so the view
                // switches to added or removed only on success.
                favorView.setFavorLoading(true);
                if (!isFavorSelected) {
                    mAddCallback = new FavorCallback() {
                        @Override
                        public void onSucceed(String message) {
                            FavorUtil.showFavorBrandToast(mContext, true, message);
                            favorView.onFavorAdded();
                        }
                    };

                    // Adding also passes the bean's start and end time with the key; cancelling
                    // passes only the key.
                    FavorManager.requestAddFavorBrand(broadId, goodsBean.getStart_time(), goodsBean.getEnd_time(), mAddCallback);
                } else {
                    mCancelCallback = new FavorCallback() {
                        @Override
                        public void onSucceed(String message) {
                            FavorUtil.showFavorBrandToast(mContext, false, message);
                            favorView.onFavorRemoved();
                        }
                    };

                    FavorManager.requestCancelFavorBrand(broadId, mCancelCallback);

                }
            } else {
                JPUserLoginActivity.startUserLoginActivity(mContext);
            }
        }
    };


}
