/*
 * Shows the user's bound bank card, or an empty page offering to bind one when the presenter
 * reports no bound card. The presenter delivers a BankcardInfo to showBankCard, which caches the
 * bind and modify URLs, bind status and tip in fields that later click handlers read; a click
 * before the first result finds them null. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, and a "bind_card_success" event reloads the card.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.distribution.withdraw.bean.BankcardInfo;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyBankcardActivity extends RxActivity implements BindBankCardContract.BindBankCardView {

    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private TextView bankTv;
    private TextView usernameTv;
    private TextView bankCardNumTv;
    private TextView modifyBankcardTv;  //修改银行卡
    private TextView emptyMainTv;//空view里的主文字
    private BindBankCardPresenter presenter;
    private String bindUrl;
    private String modifyUrl;
    private String bindStatus;
    private String bindTip;

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public RxActivity getDependType() {
        return asRxActivity();
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    public RxActivity asRxActivity() {
        return this;
    }

    /**
     * Navigates through Controller to a fixed in-app URL; it is static, so other screens can call
     * it without an instance.
     */
    public static void openCardPage() {
        Controller.jumpToUrl("qimi://pelvolin?type=115");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybankcard);
        EventBus.getDefault().register(this);
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText("我的银行卡");
        titleBar.hideMoreBtn();
        presenter = new BindBankCardPresenter(this);
        bindViews();
        loadCard();
        setListeners();
    }

    private void bindViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        bankTv = (TextView) findViewById(R.id.mybankcard_bank_tv);
        usernameTv = (TextView) findViewById(R.id.mybankcard_username_tv);
        bankCardNumTv = (TextView) findViewById(R.id.mybankcard_bankcardnum_tv);
        modifyBankcardTv = (TextView) findViewById(R.id.mybankcard_modify_bankcard_tv);
    }

    private void loadCard() {
        // Passes true here and on reload, while the event-driven refresh passes false.
        presenter.loadMyBankCard(true);
    }

    private void setListeners() {
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadCard();
            }
        });
        modifyBankcardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "1" opens the modify page and only "0" shows the cached tip; any other
                // status, including null before the card loads, does nothing.
                if ("1".equals(bindStatus)) {
                    openModify();
                } else if ("0".equals(bindStatus)) {
                    ToastUtil.showShortToast(bindTip);
                }
            }
        });
    }

    /**
     * 显示空白页，并设置之
     *
     * @param status
     */
    public void showEmptyView(String status) {
        // Switches the content layout to layer 2 and sets up its empty view on each call;
        // emptyMainTv is assigned only here.
        contentLayout.setViewLayer(2);
        View emptyView = contentLayout.getEmptyView();
        emptyMainTv = contentLayout.getEmptyMainView();
        Drawable drawable = getResources().getDrawable(R.drawable.mybank_card_empty_bg);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first; without this the top image would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        emptyMainTv.setCompoundDrawables(null, drawable, null, null);
        emptyMainTv.setText(status);
        TextView tipsTv = (TextView) emptyView.findViewById(com.pelvolin.ui.R.id.tv_tips);
        tipsTv.setVisibility(View.GONE);
        // The empty view's retry button is relabelled for binding and routed to this activity's
        // onClick, where its id opens bindUrl.
        TextView bindTv = (TextView) emptyView.findViewById(com.pelvolin.ui.R.id.refresh_try_again);
        bindTv.setText("立即绑定");
        bindTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.pelvolin.ui.R.id.refresh_try_again:
                openBind();
                break;
        }
    }

    private void openModify() {
        Controller.jumpToUrl(modifyUrl);
    }

    private void openBind() {
        Controller.jumpToUrl(bindUrl);
    }

    @Override
    public void showBankCard(BankcardInfo bankcardInfo, String status) {
        // A bound card fills the three text fields and shows the modify link only when
        // getModifyVisible is "1"; an unbound card shows the empty view with the status text.
        // bankcardInfo must be non-null.
        boolean isSuccess = bankcardInfo.isBound();
        bindUrl = bankcardInfo.getBindUrl();
        modifyUrl = bankcardInfo.getModifyUrl();
        String isValid = bankcardInfo.getModifyVisible();
        bindStatus = bankcardInfo.getBindStatus();
        bindTip = bankcardInfo.getBindTip();
        if (isSuccess) {
            bankTv.setText(bankcardInfo.getBankName());
            usernameTv.setText(bankcardInfo.getUserName());
            bankCardNumTv.setText(bankcardInfo.getCardNum());
            if ("1".equals(isValid)) {
                modifyBankcardTv.setVisibility(View.VISIBLE);
            } else {
                modifyBankcardTv.setVisibility(View.GONE);
            }
        } else {
            showEmptyView(status);
        }
    }

    /**
     * EventBus calls this for events tagged "bind_card_success"; the tag argument is unused and
     * the card is simply reloaded.
     */
    @Subscriber(tag = "bind_card_success")
    public void refresh(String tag) {
        presenter.loadMyBankCard(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
