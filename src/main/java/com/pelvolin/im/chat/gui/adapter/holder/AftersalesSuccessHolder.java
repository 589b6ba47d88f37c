/*
 * Draws one of two result panels in the chat, chosen by the message's flow. One is a
 * cancelled-order panel with a capped row of thumbnails, a count and a description. The other is
 * an after-sales panel with product details, refund facts and optional progress text. bindData
 * stores the flow in a field and toggles the two containers so only one shows. The click listener
 * from setListeners reads that same field, so a click acts on the most recently bound flow.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.FlowInfo;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;

import java.util.List;

import org.simple.eventbus.EventBus;

public class AftersalesSuccessHolder implements ItemHolder<Message> {
    private ImageView goodsIcon;
    private TextView goodsName;    //商品名称
    private TextView goodsParams;
    private TextView goodsPrice;
    private TextView goodsNum;
    private TextView reasonView;    //售后原因
    private TextView typeView;      //售后类型
    private TextView dateView;      //申请时间
    private TextView moneyView;     //应退金额
    private TextView progressButton; //查看进度
    private Context context;
    private TextView speedDesc;
    private TextView speedTips;
    private LinearLayout speedInfo;
    private LinearLayout successContainer;
    private LinearLayout cancelContainer;
    /**
     * Set by bindData and read on click; null before the first bind and whenever the message
     * carries no flow.
     */
    private FlowInfo flow;
    private TextView countView;
    private TextView descView;
    private LinearLayout goodsContainer;
    /**
     * Not the full width: 70% of the screen's short side, the band the thumbnail row is sized to.
     */
    private int screenWidth;
    /**
     * The number of 70dp slots (60dp image plus 10dp margin) that fit in that band. At 3x density
     * a 1080px short side gives 756 / 210 = 3.
     */
    private int maxImagesPerRow;
    private LinearLayout.LayoutParams imageParams;

    public AftersalesSuccessHolder(Context context) {
        this.context = context;
        screenWidth = (int) (MiscUtils.getScreenShortSide() * 0.7f);
        maxImagesPerRow = screenWidth / MiscUtils.dpToPx(70);
        imageParams = new LinearLayout.LayoutParams(MiscUtils.dpToPx(60), MiscUtils.dpToPx(60));
        imageParams.rightMargin = MiscUtils.dpToPx(10);
    }

    @Override
    public int getLayoutId() {
        return ChatResources.layout.aftersales_success_view;
    }

    @Override
    public void initViews(View itemView) {
        goodsName = (TextView) itemView.findViewById(ChatResources.id.goods_name);
        goodsParams = (TextView) itemView.findViewById(ChatResources.id.goods_params);
        goodsPrice = (TextView) itemView.findViewById(ChatResources.id.goods_price);
        goodsNum = (TextView) itemView.findViewById(ChatResources.id.goods_num);
        goodsIcon = (ImageView) itemView.findViewById(ChatResources.id.goods_icon);
        reasonView = (TextView) itemView.findViewById(ChatResources.id.aftersales_reason);
        typeView = (TextView) itemView.findViewById(ChatResources.id.aftersales_type);
        dateView = (TextView) itemView.findViewById(ChatResources.id.aftersales_date);
        moneyView = (TextView) itemView.findViewById(ChatResources.id.aftersales_money);
        progressButton = (TextView) itemView.findViewById(ChatResources.id.look_for_progress);
        goodsContainer = (LinearLayout) itemView.findViewById(ChatResources.id.goods_container);
        countView = (TextView) itemView.findViewById(ChatResources.id.goods_count);
        descView = (TextView) itemView.findViewById(ChatResources.id.desc);
        speedDesc = (TextView) itemView.findViewById(ChatResources.id.speed_desc);
        speedTips = (TextView) itemView.findViewById(ChatResources.id.speed_tips);
        speedInfo = (LinearLayout) itemView.findViewById(ChatResources.id.speed_info);
        successContainer = (LinearLayout) itemView.findViewById(ChatResources.id.aftersales_success_container);
        cancelContainer = (LinearLayout) itemView.findViewById(ChatResources.id.cancel_order_container);
    }

    @Override
    public void setListeners() {
        // Branches on the flow type. A cancel_order flow opens OrderDetailActivity with the flow
        // content. Otherwise, when both goods and after-sales data are present, it copies the
        // goods fields into a new after-sales bean, serialises it with fastjson and opens
        // AftersalesRefundInfoActivity with it plus the boid and sgid values.
        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flow != null) {
                    if ("cancel_order".equals(flow.getType())) {
                        Controller.startActivityByName("com.pelvolin.ui.order.gui.OrderDetailActivity", "content", flow.getContent());
                    } else {
                        if (flow.getGoods() != null && flow.getAftersales() != null) {
                            IMAftersalesBean bean = new IMAftersalesBean();
                            bean.setSgid(flow.getGoods().getSgid());
                            bean.setAv_fvalue(flow.getGoods().getAvFvalue());
                            bean.setAv_zvalue(flow.getGoods().getAvZvalue());
                            bean.setCprice(flow.getGoods().getCprice());
                            bean.setImages(flow.getGoods().getImages());
                            bean.setTitle(flow.getGoods().getTitle());
                            bean.setGoods_id(flow.getGoods().getGoodsId());
                            bean.setNum(flow.getGoods().getNum());

                            Controller.startActivityByName("com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity",
                                    "goodsStr", JSON.toJSONString(bean),
                                    "boid", flow.getAftersales().getBoid(),
                                    "sgid", flow.getGoods().getSgid());
                        }
                    }

                    // Posted for every non-null flow after the navigation attempt, even when
                    // missing goods or after-sales data skipped the screen; the second argument is
                    // the tag that subscribers match on.
                    EventBus.getDefault().post("", "im_cancel_order_exit");
                }
            }
        });
    }

    @Override
    public void bindData(Message dataBean, int position) {
        // With no flow, every view keeps its previous state and the click does nothing.
        flow = dataBean.getFlowBean();
        if (flow != null) {
            if ("cancel_order".equals(flow.getType())) { //取消订单面板
                cancelContainer.setVisibility(View.VISIBLE);
                successContainer.setVisibility(View.GONE);
                // Clears the thumbnails first so a recycled panel does not keep images from its
                // previous bind.
                goodsContainer.removeAllViews();
                List<IMAftersalesBean> goods = flow.getGoodsList();
                if (!MiscUtils.isEmpty(goods)) {
                    // Caps the row at maxImagesPerRow. The count text below comes from
                    // getGoodsCount, not the list size, so it can exceed the number of images
                    // shown.
                    if (goods.size() > maxImagesPerRow) {
                        goods = goods.subList(0, maxImagesPerRow);
                    }
                    for (int i = 0; i < goods.size(); i++) {
                        ImageView image = new ImageView(context);
                        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        GlideImageManager.getInstance().loadImage(context, goods.get(i).getImages(), 0, image);
                        goodsContainer.addView(image, imageParams);
                    }
                }
                countView.setText("共" + flow.getGoodsCount() + "件");
                descView.setText(flow.getDesc());
                progressButton.setText("查看订单");
            } else { //售后面板
                cancelContainer.setVisibility(View.GONE);
                successContainer.setVisibility(View.VISIBLE);

                // The progress block needs both the description and the tips; if either is empty,
                // the whole block is hidden.
                if (!TextUtils.isEmpty(flow.getDesc()) &&
                        !TextUtils.isEmpty(flow.getTips())) {
                    speedInfo.setVisibility(View.VISIBLE);
                    speedDesc.setText(flow.getDesc());
                    speedTips.setText(flow.getTips());
                } else {
                    speedInfo.setVisibility(View.GONE);
                }

                // Without goods data the product views keep whatever an earlier bind left. The
                // quantity comes from the after-sales block, not from goods.
                if (flow.getGoods() != null) {
                    FlowInfo.FlowGoods goods = flow.getGoods();
                    goodsName.setText(goods.getTitle());
                    // This panel prints the z value then the f value with two spaces between.
                    goodsParams.setText(goods.getAvZvalue() + "  " + goods.getAvFvalue());
                    goodsPrice.setText("¥" + goods.getCprice());
                    GlideImageManager.getInstance().loadImage(context, goods.getImages(), 0, goodsIcon);
                }

                FlowInfo.FlowAftersales aftersales = flow.getAftersales();
                if (aftersales != null) {
                    goodsNum.setText("x" + aftersales.getNum());
                    reasonView.setText("售后原因：" + aftersales.getReason());
                    typeView.setText("售后类型：" + aftersales.getType());
                    dateView.setText("申请时间：" + aftersales.getApplyTime());

                    // The label before the amount is five characters long, so the span from index
                    // 5 to the end colours only the amount and the trailing yuan character. For an
                    // amount of 12.5, "12.5元" is coloured.
                    SpannableString spannableString = new SpannableString("应退金额：" + aftersales.getRefundMoney() + "元");
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(ChatResources.color.common_app)),
                            5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    moneyView.setText(spannableString);
                    progressButton.setText("查看进度");
                } else {
                    goodsNum.setText("");
                    reasonView.setText("");
                    typeView.setText("");
                    dateView.setText("");
                    moneyView.setText("");
                    progressButton.setText("");
                }
            }
        }
    }
}
