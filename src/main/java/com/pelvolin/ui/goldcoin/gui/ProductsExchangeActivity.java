/*
 * Shows one exchangeable goods item, loaded by goods id through ProductExchangePresenter, and
 * leads on to ExchangeConfirmActivity. The SKU id is known only after showProduct, and the
 * exchange button stays disabled until the loaded state allows it. Page start and end are reported
 * to page tracking and statistics.
 */
package com.pelvolin.ui.goldcoin.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goldcoin.bean.ExchangeProductBean;

public class ProductsExchangeActivity extends RxActivity implements ContentLayout.OnReloadListener, ProductExchangeContract.ProductExchangeView {
    private String goodsId;
    /**
     * Stays null until showProduct runs. The disabled button stops a click from passing a null SKU
     * before then.
     */
    private String skuId;

    private JPBaseTitle titleBar;
    private ImageView productImage;
    private TextView titleView;
    private TextView goldView;
    private TextView priceView;
    private TextView sizeView;
    private TextView numberView;
    private Button exchangeButton;
    private ProductExchangePresenter presenter;
    private ContentLayout contentLayout;

    /**
     * The page name used for every trackPage call on this screen.
     */
    private String pageName = "page_change_goods";

    @Override
    public RxActivity getDependType() {
        return getHostActivity();
    }

    public RxActivity getHostActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setNowContentViewLayer(int pos) {
        contentLayout.setViewLayer(pos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_exchange);
        readIntent();
        initViews();
        bindListeners();
        presenter = new ProductExchangePresenter(this);
        // The presenter is created after the views and listeners, so its callbacks can reach
        // contentLayout and the button.
        presenter.loadProduct(goodsId);
    }

    private void readIntent() {
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("goods_id");
    }

    private void initViews() {
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        productImage = (ImageView) findViewById(R.id.product_exchange_iv);
        exchangeButton = (Button) findViewById(R.id.product_exchange_bt);
        titleView = (TextView) findViewById(R.id.product_exchange_tv_title);
        goldView = (TextView) findViewById(R.id.product_exchange_tv_gold);
        priceView = (TextView) findViewById(R.id.product_exchange_tv_price);
        sizeView = (TextView) findViewById(R.id.product_exchange_tv_size);
        numberView = (TextView) findViewById(R.id.product_exchange_tv_number);

        titleBar.showCenterText("兑换商品");
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);

        adjustImageHeight();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Page end reports the page with true, logs the timed statistics event, and then closes
        // tracking with false, in that order.
        PageTrackManager.getInstance().trackPage(true, pageName, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, "");
    }

    private void adjustImageHeight() {
        ViewGroup.LayoutParams layoutParams = productImage.getLayoutParams();
        // The image height is set to the screen's shorter side, so it does not change between
        // portrait and landscape.
        layoutParams.height = MiscUtils.getScreenShortSide();
        productImage.setLayoutParams(layoutParams);
    }

    private void bindListeners() {
        exchangeButton.setOnClickListener(this);
        // Disabled until showProduct sees exchangeState "1".
        exchangeButton.setEnabled(false);
        contentLayout.setOnReloadListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.product_exchange_bt:
                // Sends the SKU received in showProduct along with the goods id, then logs the
                // click event.
                ExchangeConfirmActivity.start(this, goodsId, skuId);
                StatistFacade.logTimedEventWithTag("click_change_goods", "", "");
                break;
        }
    }

    @Override
    public void onReload() {
        presenter.loadProduct(goodsId);
    }

    @Override
    public void showProduct(ExchangeProductBean exchangeProductBean) {
        // This SKU is the one the confirm screen later exchanges.
        skuId = exchangeProductBean.skuId;
        GlideImageManager.getInstance().loadImage(this, exchangeProductBean.imageUrl, 0, productImage);
        titleView.setText(exchangeProductBean.title);
        goldView.setText(exchangeProductBean.gold);
        priceView.setText(exchangeProductBean.price);
        sizeView.setText(exchangeProductBean.size);
        numberView.setText(exchangeProductBean.number);
        String exchangeState = exchangeProductBean.exchangeState;
        // "1" enables the button and "2" disables it. Any other value leaves it as it was, which
        // is disabled on the first load.
        if ("1".equals(exchangeState)) { // 1- 按钮可点击
            exchangeButton.setEnabled(true);
        } else if ("2".equals(exchangeState)) { //2- 不可兑换
            exchangeButton.setEnabled(false);
        }
        exchangeButton.setText(exchangeProductBean.buttonText);
    }
}
