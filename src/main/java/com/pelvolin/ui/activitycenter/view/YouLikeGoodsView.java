/*
 * Shows two goods blocks side by side, separated by a thin divider, built once from
 * new_block_view. setInfo fills the left block and fills or hides the right one. A tap on either
 * block logs statistics and an analytics event for that block's goods bean, then navigates to the
 * bean's jump URL.
 */
package com.pelvolin.ui.activitycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.http.Controller;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.newblock.NewGoodsBlockHolder;

/**
 * Java类描述：你可能还需要
 */
public class YouLikeGoodsView extends LinearLayout {

    private NewGoodsBlockHolder mLeftBlock;
    private NewGoodsBlockHolder mRightBlock;

    public YouLikeGoodsView(Context context) {
        this(context, null);
    }

    public YouLikeGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouLikeGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        this.setOrientation(HORIZONTAL);
        View v = new View(getContext());
        v.setBackgroundResource(R.color.common_bgcolor);
        // The divider is 2dp wide and as tall as half the short edge less 2dp, plus 56dp. For
        // example, 1080px with 2dp = 6px and 56dp = 168px gives 537 + 168 = 705px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(GoodsListUtils.dpToPx(2.0F), (GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(2.0F)) / 2 + GoodsListUtils.dpToPx(56.0F));
        mLeftBlock = new NewGoodsBlockHolder(inflate(getContext(), R.layout.new_block_view, null));
        mRightBlock = new NewGoodsBlockHolder(inflate(getContext(), R.layout.new_block_view, null));
        // Both blocks share one listener, which reads the clicked block's bean from its view tag.
        mLeftBlock.setClick(mClick);
        mRightBlock.setClick(mClick);
        addView(mLeftBlock.itemView);
        addView(v, params);
        addView(mRightBlock.itemView);
    }

    /**
     * Field initializers run before the constructor body calls init(), so this listener already
     * exists when init passes it to the blocks.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects a JPGoodsBean stored under tag block_goods on the clicked view. The
            // statistic and analytics events are sent before navigating to its jump URL.
            JPGoodsBean blockBean = (JPGoodsBean) v.getTag(R.id.block_goods);
            StatistFacade.logTimedEventWithTag(blockBean.activityname, blockBean.server_jsonstr, blockBean.x_record);
            ZhugeManager.trackEventWithJson(blockBean.zg_event, blockBean.zg_json);
            Controller.jumpByUrl(blockBean.getGoods_jump_url());
        }
    };

    public void setInfo(JPGoodsBean bean, JPGoodsBean bean1) {
        mLeftBlock.setData(bean);
        // A null second bean hides the right block, and a later non-null bean makes it visible
        // again, so the same view can show one or two goods.
        if (bean1 == null) {
            mRightBlock.itemView.setVisibility(GONE);
        } else {
            mRightBlock.itemView.setVisibility(VISIBLE);
            mRightBlock.setData(bean1);
        }
    }

}
