/*
 * Shows the wallet balance screen: BalancePresenter loads the balance and calls back showBalance,
 * which fills in the amounts, the wallet item rows and the notice bar, and may raise one prompt
 * dialog per load. The balance is reloaded on a new intent, on the content layout's reload button
 * and on two EventBus tags. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, so the subscribers only fire while the screen exists. The title bar's right text,
 * shown only when the balance says a pay password exists, starts a check request whose answer
 * routes the user into a password or phone-verification flow.
 */
package com.pelvolin.ui.moneybag.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.ib.gui.TitleBar;
import com.base.http.PreferenceUtils;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.AccountUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.gui.JPUserScoreActivity;
import com.pelvolin.ui.moneybag.contract.MoneyBagBalanceView;
import com.pelvolin.ui.moneybag.bean.BalanceBean;
import com.pelvolin.ui.moneybag.bean.BalanceItemBean;
import com.pelvolin.ui.moneybag.bean.RealNameAuthBean;
import com.pelvolin.ui.moneybag.request.BalancePresenter;
import com.pelvolin.ui.moneybag.request2.CheckInfoRequest;
import com.pelvolin.ui.moneybag.view.WalletItemView;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;
import com.pelvolin.ui.start.view.NoticeView;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as the MoneyBagBalanceView for BalancePresenter and as its own title-bar, click and reload
 * listener.
 */
public class MoneyBagBalanceActivity extends RxActivity implements View.OnClickListener, TitleBar.OnTitleBarClickListener,
        ContentLayout.OnReloadListener, MoneyBagBalanceView {
    private ContentLayout contentLayout;
    private TextView balanceText, balanceInfoView, balanceDetailView, cashNumView, fundNumView, fundTxtView;
    private LinearLayout walletItemsLayout;

    private BalancePresenter presenter;
    private RelativeLayout announcementLayout;
    private TextView otherInfoView;
    private NoticeView noticeView;

    /**
     * Read once from AccountUtil in onCreate and cleared after the intro dialog is shown, so that
     * dialog appears at most once per instance.
     */
    private boolean needIntroDialog;
    /**
     * Warning icon decoded once in onCreate and reused for the real-name notice in every
     * showBalance call.
     */
    private Bitmap warnBitmap;
    /**
     * Set in onCreate from the stored timestamp and cleared the first time showBalance shows the
     * real-name dialog, so one activity instance offers it at most once.
     */
    private boolean realNameDialogEnabled;
    /**
     * Page key passed to every PageTrackManager call from onPageStart and onPageEnd.
     */
    private String pageName = "page_wallet";

    @Override
    public Object getDependType() {
        return asActivity();
    }

    /**
     * Starts the activity with no extras; all data comes from the presenter.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MoneyBagBalanceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybag_balance);

        initViews();
        // Created after initViews, so the presenter can use the view fields when it calls back
        // into this activity.
        presenter = new BalancePresenter(this);
        needIntroDialog = AccountUtil.shouldShowPurseIntro();
        EventBus.getDefault().register(this);
        warnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sell_refund_notice_warn);
        // the real-name dialog is offered again after at least 7 days
        if (TimeUtil.getDaysFromNow(PreferenceUtils.getLong("real_name_auth_dialog")) >= 7) {
            realNameDialogEnabled = true;
        } else {
            realNameDialogEnabled = false;
        }
    }

    private void initViews() {
        getTitleBar().setTitle("余额·卷币");
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        balanceText = (TextView) findViewById(R.id.balanceTextView);

        balanceDetailView = (TextView) findViewById(R.id.balance_detail);
        walletItemsLayout = (LinearLayout) findViewById(R.id.wallet_items);
        balanceInfoView = (TextView) findViewById(R.id.balanceInfo);
        findViewById(R.id.myScore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StatistFacade.logPageView("click_wallet_score");
                JPUserScoreActivity.startScoreAct(MoneyBagBalanceActivity.this, "");
            }
        });

        cashNumView = (TextView) findViewById(R.id.cash_num);
        fundNumView = (TextView) findViewById(R.id.fund_num);
        fundTxtView = (TextView) findViewById(R.id.fund_txt);
        announcementLayout = (RelativeLayout) findViewById(R.id.announcement);
        otherInfoView = (TextView) findViewById(R.id.otherInfoView);
        noticeView = (NoticeView) findViewById(R.id.notice_view);

        // The content layout's reload button calls onReload, which asks the presenter for the
        // balance again.
        contentLayout.setOnReloadListener(this);
    }

    /**
     * Reuses the existing presenter to refresh the balance; the null check covers calls that
     * arrive before onCreate has created it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (presenter != null) {
            presenter.loadBalance();
        }
    }

    @Override
    public void disposeTitleBarBtn(int btnId) {
        // Only the right title text is handled; it is made visible by showBalance when the
        // pay-password flag is "1".
        if (btnId == R.id.jp_title_right_text) {
            // Switches to layer 0 while the check request runs; the callback sets layer 1 again
            // before any other handling.
            contentLayout.showLayer(0);
            // Bound to the activity lifecycle, so the callback does not run after the activity is
            // gone.
            CheckInfoRequest.checkInfo("1").compose(RxTransformers.bindLifecycle(this))
                    .subscribe(new rx.functions.Action1<MapBean>() {
                        @Override
                        public void call(MapBean result) {
                            handleCheckInfo(result);
                        }

                        public void handleCheckInfo(MapBean mapBean) {
                            contentLayout.setViewLayer(1);
                            // When toastOnError reports a failed HTTP code it has already shown
                            // the toast, so the method just returns.
                            if (LayoutStateHelper.toastOnError("获取信息失败", mapBean.getHttpCode())) {
                                return;
                            }
                            if (mapBean.getCode().equals("1000")) {
                                JSONObject jsonObject = mapBean.popJson().optJSONObject("data");
                                // A missing data object or an empty procedure means there is
                                // nowhere to route the user, so only the failure toast is shown.
                                if (jsonObject == null || TextUtils.isEmpty(jsonObject.optString("procedure"))) {
                                    ToastUtil.showShortToast("获取信息失败");
                                    return;
                                }
                                final String procedure = jsonObject.optString("procedure");
                                final String payType = jsonObject.optString("paytype");
                                final String paySign = jsonObject.optString("paysign");
                                // Procedure "0" goes straight to the password screen with the
                                // decrypted mobile; "3" first runs phone verification and opens
                                // the same screen with the phone it returns.
                                if (procedure.equals("0")) {
                                    ModifyRetrievePasswordActivity.start(MoneyBagBalanceActivity.this, MiscUtils.decrypt(jsonObject.optString("mobile")), paySign, payType);
                                } else if (procedure.equals("3")) {
                                    UserVerifyPhoneManager.getInstance().verifyPhone(21, payType, paySign).subscribe(new rx.functions.Action1<String>() {
                                        @Override
                                        public void call(String result) {
                                            handlePhone(result);
                                        }

                                        public void handlePhone(String phone) {
                                            ModifyRetrievePasswordActivity.start(MoneyBagBalanceActivity.this, phone, paySign, payType);
                                        }
                                    });
                                }

                                // A second, separate chain handles "1" and "2"; since procedure
                                // holds one value, at most one of the four branches runs. For
                                // example, procedure "2" skips the first chain and opens code
                                // verification with the decrypted mobile.
                                if (procedure.equals("1")) {
                                    UserVerifyPhoneManager.getInstance().verifyPhoneType20(MoneyBagBalanceActivity.this,
                                            payType, paySign, false);
                                } else if (procedure.equals("2")) {
                                    UserVerifyCodeManager.getInstance().verifyCodeType20(MoneyBagBalanceActivity.this
                                            , MiscUtils.decrypt(jsonObject.optString("mobile")), payType, paySign, false);
                                }
                            } else if (mapBean.getCode().equals("3010")) {
                                finish();
                            } else {
                                ToastUtil.showShortToast("获取信息失败");
                            }
                        }
                    });
        }

    }

    /**
     * 绘制UI
     */
    @Override
    public void showBalance(final BalanceBean balance) {
        // Read once and used both for choosing the dialog and for building the notice below.
        final RealNameAuthBean real_name_auth = balance.getReal_name_auth();
        // The first matching branch wins, so a load raises at most one of the real-name dialog,
        // the bind-mobile prompt or the intro dialog. The real-name dialog needs the flag from
        // onCreate plus a non-empty jump URL and popup text.
        if (realNameDialogEnabled && null != real_name_auth && !TextUtils.isEmpty(real_name_auth.getJump_url()) && !TextUtils.isEmpty(real_name_auth.getPoptxt())) {
            realNameDialogEnabled = false;
            // Stores the current server time, which onCreate compares against next time to decide
            // whether the dialog may be shown again.
            PreferenceUtils.saveLong("real_name_auth_dialog", TimeUtil.getServerTimeMillis());
            showRealNameDialog(real_name_auth);
        } else if (balance.getIsShowBindMobile() == 1) {
            presenter.showBindMobile();
        } else if (needIntroDialog) {
            showPurseIntroDialog();
            AccountUtil.setShowPurseIntro(false);
            needIntroDialog = false;
        }
        // The pay-settings entry in the title bar appears only when the pay-password flag is
        // exactly "1"; any other value hides it.
        if (balance != null && "1".equals(balance.getIs_paypass())) {
            getTitleBar().showRightText(true);
            getTitleBar().setRightText("支付设置", null, getResources().getColor(R.color.common_grey_33));
        } else {
            getTitleBar().showRightText(false);
        }

        // A real-name notice with a URL and text replaces the server notice map and gets the
        // warning icon; otherwise the notice map from the balance is shown with an empty
        // statistical mark.
        if (null != real_name_auth && !TextUtils.isEmpty(real_name_auth.getJump_url()) && !TextUtils.isEmpty(real_name_auth.getTxt())) {
            Map<String, String> noticeMap = new HashMap<>();
            noticeMap.put("txt", real_name_auth.getTxt());
            noticeMap.put("url", real_name_auth.getJump_url());
            noticeMap.put("event", "2");
            noticeView.setNoticeIcon(this.warnBitmap);
            noticeView.setStatisticalMark("click_wallet_popup");
            showNotice(noticeMap);
        } else {
            noticeView.setStatisticalMark("");
            showNotice(balance.getNotice_map());
        }
        balanceText.setText(balance.getAmount());
        cashNumView.setText(balance.getCash_balance());
        fundNumView.setText(balance.getConsume_balance());

        // Rebuilt on every load; showWalletItems clears the old rows first.
        showWalletItems(balance.getLists());

        // Hidden first so a later load with is_frozen no longer 1 removes a banner an earlier load
        // showed.
        announcementLayout.setVisibility(View.GONE);
        if (balance.getIs_frozen() == 1) {
            announcementLayout.setVisibility(View.VISIBLE);
            otherInfoView.setText(balance.getLock_msg());
        }
        // Both the info text and the fund block open the same URL; with an empty URL no listeners
        // are set here.
        if (!TextUtils.isEmpty(balance.getUrl())) {
            balanceInfoView.setVisibility(View.VISIBLE);
            balanceInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JPWebViewActivity.startWebViewAct(MoneyBagBalanceActivity.this, balance.getUrl());
                }
            });
            findViewById(R.id.fund).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JPWebViewActivity.startWebViewAct(MoneyBagBalanceActivity.this, balance.getUrl());
                }
            });
        }


        // Shown only when the flag is "1"; INVISIBLE rather than GONE keeps its space in the
        // layout.
        if ("1".equals(balance.getIs_balance_detail())) {
            balanceDetailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    presenter.openBalanceDetail();
                }
            });
            balanceDetailView.setVisibility(View.VISIBLE);
        } else {
            balanceDetailView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The notice bar is visible only when the map is non-null, non-empty and has a non-empty
     * "txt"; the map is then handed to the NoticeView as is.
     */
    public void showNotice(Map<String, String> map) {
        if (null != map && map.size() > 0) {
            if (!TextUtils.isEmpty(map.get("txt"))) {
                noticeView.setVisibility(View.VISIBLE);
                noticeView.setData(map);
            } else {
                noticeView.setVisibility(View.GONE);
            }
        } else {
            noticeView.setVisibility(View.GONE);
        }
    }

    /**
     * Removing all views first keeps repeated loads from stacking duplicate rows; a null or empty
     * list leaves the container empty.
     */
    private void showWalletItems(List<BalanceItemBean> walletItems) {
        walletItemsLayout.removeAllViews();
        if (walletItems == null || walletItems.size() < 1) {
            return;
        }

        for (int i = 0; i < walletItems.size(); i++) {
            WalletItemView view = new WalletItemView(this);
            // Each row gets the presenter, which handles that row's interactions.
            view.bind(walletItems.get(i), presenter);
            walletItemsLayout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Both this and showContentState pass the presenter's layer choice straight to the content
     * layout.
     */
    @Override
    public void setNowContentViewLayer(int nowContentViewLayer) {
        contentLayout.setViewLayer(nowContentViewLayer);
    }

    @Override
    public void showContentState(int state) {
        contentLayout.showLayer(state);
    }

    public RxActivity asActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Runs the base class handling first, then forwards every click to the presenter.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        presenter.onViewClick();
    }

    @Override
    public void onReload() {
        presenter.loadBalance();
    }

    /**
     * Both EventBus subscribers reload the balance after another screen posts its tag; the string
     * argument is not used.
     */
    @Subscriber(tag = "withdrawalSussessTag")
    private void withdrawalSussessTag(String tag) {
        presenter.loadBalance();
    }

    @Subscriber(tag = "realname_auth_success")
    private void realNameAuth(String tag) {
        presenter.loadBalance();
    }

    /**
     * Unregisters from EventBus so the subscribers above are not called after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Skipped while the activity is finishing, since a dialog cannot be shown then. Not
     * cancelable, so the user must pick one of the two buttons.
     */
    private void showRealNameDialog(final RealNameAuthBean real_name_auth) {
        if (isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setCancelable(false)
                .setMessage(real_name_auth.getPoptxt())
                .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatistFacade.logPageView("click_wallet_recognition");
                        // Opens the real-name jump URL through Controller.
                        Controller.openUrl(real_name_auth.getJump_url());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatistFacade.logPageView("click_wallet_close");
                        dialog.dismiss();
                    }
                });
        CustomDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * Uses a custom inflated layout; both the back and close views only dismiss the dialog.
     */
    private void showPurseIntroDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.purse_introduce_dialog,null);
        if (isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setCancelable(false).setContentView(view);
        final CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        view.findViewById(R.id.purse_introduce_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.purse_introduce_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Marks the page as started with PageTrackManager under pageName.
     */
    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, pageName, "");
    }

    /**
     * Tracks the page, logs the event with the base class's start and end times, then marks the
     * page as ended.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, pageName, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, "");
    }
}
