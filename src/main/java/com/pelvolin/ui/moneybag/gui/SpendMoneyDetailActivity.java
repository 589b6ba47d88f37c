/*
 * Shows one refund or spending record from the wallet. The type extra picks the title, and a
 * BalanceDetailPresenter2 built from the type and trade_no extras gets this activity as its view.
 * showDetail fills the labels and values from a BalanceDetailBean. The title bar's right text
 * "我的钱包" and the content layout's reload both call into the same presenter.
 */
package com.pelvolin.ui.moneybag.gui;

import android.os.Bundle;
import android.widget.TextView;

import com.base.ib.gui.TitleBar;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.TimeUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.moneybag.bean.BalanceDetailBean;
import com.pelvolin.ui.moneybag.request.BalanceDetailPresenter2;
import com.pelvolin.ui.moneybag.view.BalanceDetailView2;

public class SpendMoneyDetailActivity extends RxActivity implements TitleBar.OnTitleBarClickListener, ContentLayout.OnReloadListener, BalanceDetailView2{

    private ContentLayout contentLayout;
    private BalanceDetailPresenter2 loader;
    private TextView tabOneText;
    private TextView tabTwoText;
    private TextView tabThreeText;
    private TextView tabFourText;
    private TextView tabFiveText;
    private TextView typeText;
    private TextView postagePriceText;
    private TextView spendTimeText;
    private TextView goodsNameText;
    private TextView lastMoneyText;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybag_spand_detail);

        type = getIntent().getStringExtra("type");
        initViews();
        // Built after initViews so the views exist before the presenter holds this view.
        loader = new BalanceDetailPresenter2(this, getIntent().getStringExtra("type"), getIntent().getStringExtra("trade_no"));
    }

    @Override
    public Object getDependType() {
        return asRxActivity();
    }

    private void initViews() {

        // Type "0" titles the page as a refund and "1" as a purchase; any other value leaves the
        // title unchanged.
        if (type.equals("0")) {
            getTitleBar().setTitle("退款详情");
        } else if (type.equals("1")) {
            getTitleBar().setTitle("消费详情");
        }

        // Tapping this right text reaches disposeTitleBarBtn and the presenter's backToBalance.
        getTitleBar().setRightText("我的钱包", null, getResources().getColor(R.color.common_grey_33));

        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        tabOneText = (TextView) findViewById(R.id.tab1);
        tabTwoText = (TextView) findViewById(R.id.tab2);
        tabThreeText = (TextView) findViewById(R.id.tab3);
        tabFourText = (TextView) findViewById(R.id.tab4);
        tabFiveText = (TextView) findViewById(R.id.tab5);

        typeText = (TextView) findViewById(R.id.typeTextView);
        postagePriceText = (TextView) findViewById(R.id.total_postage_price);
        spendTimeText = (TextView) findViewById(R.id.spendTimeTextView);
        goodsNameText = (TextView) findViewById(R.id.goodsNameTextView);
        lastMoneyText = (TextView) findViewById(R.id.moneylastTextView);

        contentLayout.setOnReloadListener(this);

    }

    @Override
    public void disposeTitleBarBtn(int id) {
        switch (id) {
            case R.id.jp_title_right_text:
                loader.backToBalance();
                break;
        }
    }

    @Override
    public void showDetail(BalanceDetailBean list) {
        typeText.setText(list.getTypeText());

        // In/out type "0" labels the record as an expense with a spending time; anything else
        // labels it as income with a refund time.
        if (list.getInOutType().equals("0")) {
            tabTwoText.setText("支出");
            tabThreeText.setText("消费时间");
        } else {
            tabTwoText.setText("收入");
            tabThreeText.setText("退款时间");
        }
        // Amounts get a ¥ prefix, e.g. "30.00" becomes "¥30.00", as does the remaining balance
        // below.
        postagePriceText.setText("¥" + list.getAmount());

        // createTime is in seconds and is converted to milliseconds for formatting.
        spendTimeText.setText(TimeUtil.formatDateTime(TimeUtil.parseSecondsToMillis(list.getCreateTime())));

        goodsNameText.setText(list.getGoodsDesc());

        lastMoneyText.setText("¥" + list.getLastMoney());

        typeText.setText(list.getTypeText());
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
