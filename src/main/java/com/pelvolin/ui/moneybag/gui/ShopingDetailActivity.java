/*
 * Shows the details of one wallet purchase. onCreate builds a BalanceDetailPresenter2 from the
 * type and trade_no extras with this activity as its view. showDetail fills the amount, goods
 * description, payment type, creation time and balance from a BalanceDetailBean, adding a
 * cash-plus-fund breakdown for cash payments. The content layout's reload and the title bar's
 * right text both call into the same presenter.
 */
package com.pelvolin.ui.moneybag.gui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.base.ib.gui.TitleBar;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.TimeUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.moneybag.bean.BalanceDetailBean;
import com.pelvolin.ui.moneybag.request.BalanceDetailPresenter2;
import com.pelvolin.ui.moneybag.view.BalanceDetailView2;

public class ShopingDetailActivity extends RxActivity implements TitleBar.OnTitleBarClickListener, ContentLayout.OnReloadListener, BalanceDetailView2{

    private ContentLayout contentLayout;
    private BalanceDetailPresenter2 loader;

    private String type;
    private TextView shoppingNumText;
    private TextView shoppingDetailText;
    private TextView payTypeText;
    private TextView goodsDescText;
    private TextView createTimeText;

    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybag_shopping_detail);
        type = getIntent().getStringExtra("type");

        initViews();
        // initViews runs first so the views and contentLayout are set before the presenter holds
        // this view.
        loader = new BalanceDetailPresenter2(this, getIntent().getStringExtra("type"), getIntent().getStringExtra("trade_no"));
    }

    @Override
    public Object getDependType() {
        return asRxActivity();
    }

    private void initViews() {
        getTitleBar().setTitle("消费详情");

        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        shoppingNumText = (TextView) findViewById(R.id.shopping_num);
        shoppingDetailText = (TextView) findViewById(R.id.shopping_detial);
        payTypeText = (TextView) findViewById(R.id.pay_type_txt);
        goodsDescText = (TextView) findViewById(R.id.goods_desc_txt);
        createTimeText = (TextView) findViewById(R.id.create_time_txt);

        balanceText = (TextView) findViewById(R.id.balance_txt);

        contentLayout.setOnReloadListener(this);
    }

    @Override
    public void disposeTitleBarBtn(int id) {
        switch (id) {
            case R.id.jp_title_right_text:
                // Delegates the right title text tap to the presenter's backToBalance.
                loader.backToBalance();
                break;
        }
    }

    @Override
    public void showDetail(BalanceDetailBean list) {

        // An in/out type of "0" is shown as money leaving, e.g. amount "12.50" becomes "-12.50";
        // any other value gets a "+" prefix.
        if (list.getInOutType().equals("0")){
            shoppingNumText.setText("-"+list.getAmount());
        } else {
            shoppingNumText.setText("+"+list.getAmount());
        }

        // An empty description or payment text leaves whatever the layout already shows.
        if (!TextUtils.isEmpty(list.getGoodsDesc())){
            goodsDescText.setText(list.getGoodsDesc());
        }

        if (!TextUtils.isEmpty(list.getPayTypeText())){
            payTypeText.setText(list.getPayTypeText());
        }

        // Only pay type "3" shows the cash breakdown line. Other non-empty types hide it but keep
        // its space with INVISIBLE, and an empty type leaves its visibility untouched.
        if (!TextUtils.isEmpty(list.getPayType())){
            if (list.getPayType().equals("3")){
                //现金
                showCashDetail(list);
                shoppingDetailText.setVisibility(View.VISIBLE);
            } else{
                shoppingDetailText.setVisibility(View.INVISIBLE);
            }
        }

        // createTime is in seconds and is converted to milliseconds before formatting.
        createTimeText.setText(TimeUtil.formatDateTime(TimeUtil.parseSecondsToMillis(list.getCreateTime())));

        balanceText.setText(list.getBalance());
    }

    public void showCashDetail(BalanceDetailBean bean){
        // For cash 10 and fund 5 the text is "现金:10 + 购物基金: 5"; indexOf finds the first plus sign,
        // the separator here, and only that one character is tinted grey.
        String content = "现金:"+bean.getCashAmount()+" + 购物基金: "+bean.getFundAmount();
        try {
            int num = content.indexOf("+");
            if (num > 0) {
                SpannableString spanStr = new SpannableString(content);
                spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_grey)), num, num + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                shoppingDetailText.setText(spanStr);
            }else {
                shoppingDetailText.setText(content);
            }
        } catch (Exception e) {
            // Any failure while building the span falls back to the plain, uncoloured text.
            shoppingDetailText.setText(content);
        }

    }


    @Override
    public void setNowContentViewLayer(int view) {
        // Forwards the requested layer to the content layout.
        contentLayout.setViewLayer(view);
    }

    public RxActivity asRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reload calls loadBalance on the same presenter.
        loader.loadBalance();
    }

}
