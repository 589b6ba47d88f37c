/*
 * Binds a browse-history goods entry to a FavorGoodsView. On tap it logs the event to both
 * statistics services and opens the goods page.
 */
package com.pelvolin.ui.favor.view;

import android.text.TextUtils;
import android.view.View;

import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.newblock.BlockViewHolder;

/**
 * 类描述：浏览历史的GoodsViewholder
 */

public class BrowseRecodeViewHolder extends BlockViewHolder {


    private FavorGoodsView mGoodsView;

    public BrowseRecodeViewHolder(FavorGoodsView itemView) {
        super(itemView);
        mGoodsView = itemView;
    }

    /**
     * The listener passed in is ignored; taps always go to the holder's own listener, which
     * setData attaches.
     */
    @Override
    public void setClick(View.OnClickListener listener) {

    }

    protected View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            JPGoodsBean tag = (JPGoodsBean) v.getTag(R.id.block_goods);
            // Tapping a bean without a jump url does nothing, and nothing is logged.
            if (tag != null && !TextUtils.isEmpty(tag.getGoods_jump_url())) {
                StatistFacade.logTimedEventWithTag(tag.activityname, tag.server_jsonstr, tag.x_record);
                ZhugeManager.trackEventWithJson(tag.zg_event, tag.zg_json);
                GoodsListUtils.openUrl(tag.getGoods_jump_url());
            }
        }
    };

    @Override
    public void setData(JPGoodsBean goodsBean) {
        // Passing false keeps the bean's left and right buttons visible whenever the bean has
        // them.
        mGoodsView.setData(goodsBean, false);
        mGoodsView.setTag(R.id.block_goods, goodsBean);
        mGoodsView.setOnClickListener(listener);
    }
}
