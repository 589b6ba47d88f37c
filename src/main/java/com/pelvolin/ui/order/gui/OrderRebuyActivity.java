/*
 * Shows a pay-again popup: opening it logs an event, inflates the layout, looks up its views, then
 * builds an OrderRebuyPresenter from the "info" intent extra and starts it. The presenter drives
 * the view through the IOrderRebuyView callbacks: showData fills titles, tips, amounts and goods
 * thumbnails, and the loading methods toggle the progress view. initView has to run before the
 * presenter starts, since every callback writes to the fields it fills. Close logs an event and
 * finishes, and confirm hands order creation to the presenter.
 */
package com.pelvolin.ui.order.gui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.rxHelper.SimpleRxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.OrderRebuyBean;
import com.pelvolin.ui.order.iView.IOrderRebuyView;
import com.pelvolin.ui.order.manager.IOrderRebuyPresenter;
import com.pelvolin.ui.order.manager.OrderRebuyPresenter;

public class OrderRebuyActivity extends SimpleRxActivity implements IOrderRebuyView {
    private IOrderRebuyPresenter mPresenter;
    private LinearLayout contentLl;
    private TextView titleTv, subTitleTv, tipsTv, cpriceTv, discountTv;
    private ImageView closeBtn;
    private LinearLayout goodsLayout;
    private View comfirmPay;
    private View sku_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatistFacade.logEventWithLabel("click_temai_pay_popup", "");
        setContentView(R.layout.order_repay_activity_layout);
        initView();
        // Passes this activity as the view; setPresenter can later replace the presenter held
        // here.
        mPresenter = new OrderRebuyPresenter(this, getIntent().getStringExtra("info"));
        mPresenter.start();
    }

    private void initView() {
        contentLl = (LinearLayout) findViewById(R.id.contentLl);
        titleTv = (TextView) findViewById(R.id.titleTv);
        closeBtn = (ImageView) findViewById(R.id.closeBtn);
        tipsTv = (TextView) findViewById(R.id.tipsTv);
        subTitleTv = (TextView) findViewById(R.id.subTitleTv);
        goodsLayout = (LinearLayout) findViewById(R.id.goodsLayout);
        comfirmPay = findViewById(R.id.comfirmPay);
        cpriceTv = (TextView) findViewById(R.id.cpriceTv);
        discountTv = (TextView) findViewById(R.id.discountTv);
        // Both buttons route to onClick, which tells them apart by view id.
        closeBtn.setOnClickListener(this);
        comfirmPay.setOnClickListener(this);
        sku_progress = findViewById(R.id.sku_progress);
    }

    @Override
    protected void startAnimation() {
        // The same fade pair is used for opening and closing, so the popup fades both ways.
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);

    }

    @Override
    protected void endAnimation() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    @Override
    public void setPresenter(IOrderRebuyPresenter iOrderDetailPresenter) {
        mPresenter = iOrderDetailPresenter;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.closeBtn) {
            StatistFacade.logEventWithLabel("click_temai_pay_popup_close", "");
            finish();
        } else if (view.getId() == R.id.comfirmPay) {
            mPresenter.createOrder();
        }
    }

    @Override
    public ContentLayout2 getContent() {
        return null;
    }

    @Override
    public void showData(OrderRebuyBean orderRebuyBean) {
        // Swaps the progress view for the content once data arrives.
        sku_progress.setVisibility(View.GONE);
        contentLl.setVisibility(View.VISIBLE);
        titleTv.setText(orderRebuyBean.title);
        subTitleTv.setText(orderRebuyBean.subTitle);
        // Tips are HTML; newlines are stripped with MiscUtils before parsing into styled text.
        tipsTv.setText(Html.fromHtml(MiscUtils.removeNewlines(orderRebuyBean.tips)));
        // The amounts fill format strings from resources, so currency and wording live in the
        // string resources.
        cpriceTv.setText(getString(R.string.sell_rebuy_cprice_format, orderRebuyBean.money.pay_amount));
        discountTv.setText(getString(R.string.sell_rebuy_discount_format, orderRebuyBean.money.discount));


        // A null or empty goods list leaves goodsLayout untouched.
        if (!MiscUtils.isEmpty(orderRebuyBean.goods)) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            for (int i = 0; i < orderRebuyBean.goods.size(); i++) {
                OrderRebuyBean.GoodInfo goodInfo = orderRebuyBean.goods.get(i);
                // Each good gets a fresh item view appended after whatever goodsLayout already
                // holds.
                View itemView = mInflater.inflate(R.layout.rebuy_goods_item_layout, null);
                ImageView goodsImg = (ImageView) itemView.findViewById(R.id.goodsImg);
                // This local shadows the cpriceTv field and refers to the item's own text view.
                TextView cpriceTv = (TextView) itemView.findViewById(R.id.cpriceTv);
                cpriceTv.setText(goodInfo.imagesTips);
                GlideImageManager.getInstance().loadImage(this, goodInfo.images, 16, goodsImg);
                // Each thumbnail is a fixed 76dp square, spaced by an 8dp right margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MiscUtils.dpToPx(76.0F), MiscUtils.dpToPx(76.0F));
                layoutParams.rightMargin = MiscUtils.dpToPx(8.0F);
                goodsLayout.addView(itemView, layoutParams);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Activity getView() {
        return this;
    }

    @Override
    public void showLoadingView() {
        sku_progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidenLoadingView() {
        sku_progress.setVisibility(View.GONE);
    }
}
