/*
 * Lists the goods of an order inside a chat card, showing at most two and revealing a more row
 * when there are more. bindData stores the full goods list in a field. The click listener on the
 * other-goods view reads that field and opens IntelligentEntryActivity with every good, not just
 * the two shown.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.IntelligentEntryActivity;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.view.ContainGoodsView;

import java.util.List;

/**
 * 订单包含所有的商品条目
 */

public class ContainGoodsHolder implements ItemHolder<Message> {

    private TextView orderTitle;
    private LinearLayout goodsContainer;
    private TextView otherGoods;
    private RelativeLayout moreLayout;
    private Context context;
    /**
     * The full list from the last bind, kept untrimmed for the click handler.
     */
    private List<IMAftersalesBean> goodsList;

    public ContainGoodsHolder(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return ChatResources.layout.order_contain_goods_view;
    }

    @Override
    public void initViews(View itemView) {
        orderTitle = (TextView) itemView.findViewById(ChatResources.id.order_contain_view_title);
        goodsContainer = (LinearLayout) itemView.findViewById(ChatResources.id.goods_container);
        otherGoods = (TextView) itemView.findViewById(ChatResources.id.other_goods);
        moreLayout = (RelativeLayout) itemView.findViewById(ChatResources.id.rl_click);
    }

    @Override
    public void setListeners() {
        // Uses the clickListener field; field initialisers run before the constructor body, so it
        // is already set here.
        otherGoods.setOnClickListener(clickListener);
    }

    @Override
    public void bindData(Message dataBean, int position) {
        goodsList = dataBean.getQueryGoods();
        orderTitle.setText("订单内包含以下商品");
        // A null or empty list clears the container and hides the more row.
        if (!MiscUtils.isEmpty(goodsList)) {
            List<IMAftersalesBean> displayData;
            // Two or fewer goods are all shown with the more row hidden; three or more show the
            // first two and the more row.
            if (goodsList.size() <= 2) {
                displayData = goodsList;
                moreLayout.setVisibility(View.GONE);
            } else {
                displayData = goodsList.subList(0, 2);
                moreLayout.setVisibility(View.VISIBLE);
            }

            // Rebuilt on each bind so a recycled card never keeps old rows.
            goodsContainer.removeAllViews();
            for (int i = 0; i < displayData.size(); i++) {
                ContainGoodsView goodsView = new ContainGoodsView(context, displayData.get(i));
                goodsContainer.addView(goodsView);
                // Hides the divider on the last item shown: item 0 when there is one item, item 1
                // when there are two. Only the first of two keeps its line.
                if (displayData.size() == 1 && i == 0) {
                    goodsView.setLine(View.GONE);
                } else if (displayData.size() == 2 && i == 1) {
                    goodsView.setLine(View.GONE);
                } else {
                    goodsView.setLine(View.VISIBLE);
                }
            }
        } else {
            goodsContainer.removeAllViews();
            moreLayout.setVisibility(View.GONE);
        }
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the screen only while the socket manager reports session state 0; in any other
            // state the tap does nothing.
            if (ChatSocketManager.getInstance().getSessionState() == 0) {
                // Passes the full untrimmed list, so an order with five goods sends all five even
                // though two are shown.
                IntelligentEntryActivity.startWithDatas(context, 1, goodsList);
            }
        }
    };
}
