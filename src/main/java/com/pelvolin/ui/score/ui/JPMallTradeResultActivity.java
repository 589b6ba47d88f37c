/*
 * Shows the outcome of a points exchange (type 0) or a lottery entry (type 1) for one goods item.
 * onCreate reads the trade bean, the delivery info and the type from the launching intent, builds
 * the matching LayoutCallback, then sends one request through JPIntegralMallManager. The callback
 * stores the response code in resultCode, fills msgText and calls showReuslt, and on success
 * deducts the item's points from the cached balance. resultCode then decides the button label,
 * whether page tracking records anything, and which screen onBackPressed opens. If no trade bean
 * was passed, the failure view is shown and no request is sent.
 */
package com.pelvolin.ui.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.score.bean.TradeInfoBean;
import com.pelvolin.ui.score.manager.JPIntegralMallManager;

import org.simple.eventbus.EventBus;

/**
 * 积分兑换和参与抽奖的结果页面或其他
 */
public class JPMallTradeResultActivity extends SwipeBackActivity {
    /**
     * Holds this activity itself, used for resources and preferences.
     */
    private Context mContext;
    private TradeInfoBean tradeInfo;
    private JPDeliverInfo info;
    /**
     * Default tracking name; showReuslt overwrites it on success so tracking matches the flow
     * type.
     */
    private String page_name = "page_exchange_suc";
    private ScrollView contentView;
    private TextView statusView;
    private TextView msgView;
    private TextView noteView;
    private TextView resultBtn;
    private TextView trade_gift_btn;
    private String goods_id;
    private int type;//0表示兑换，1表示抽奖

    private ContentLayout content_layout;
    private LayoutCallback doexchangeCallback;
    private LayoutCallback dolotteryCallback;

    /**
     * Stays null until a response arrives; the callbacks treat "1000" as success.
     */
    private String resultCode;//抽奖或者兑换结果返回code

    /**
     * Detail text: the draw number on lottery success, or the server message or a default text on
     * failure.
     */
    private String msgText = "";
    /**
     * Set only when back navigation starts from resultBtn; some redirects in onBackPressed require
     * it.
     */
    private boolean clickBtn = false;

    /**
     * The extra keys must match those read in onCreate, and both beans are read back with
     * getSerializableExtra.
     */
    public static void startMallTradeResultAct(Activity context, TradeInfoBean info
            , JPDeliverInfo deliverInfo, int type) {
        Intent intent = new Intent(context, JPMallTradeResultActivity.class);
        intent.putExtra("tradeInfo", info);
        intent.putExtra("info", deliverInfo);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_trade_result);
        mContext = this;

        Intent intent = getIntent();
        tradeInfo = (TradeInfoBean) intent.getSerializableExtra("tradeInfo");
        info = (JPDeliverInfo) intent.getSerializableExtra("info");
        type = intent.getIntExtra("type", 0);

        // Order matters: init looks up content_layout, which initcallback passes into each
        // LayoutCallback. The request methods then pass the callback field, so both calls must run
        // before dolottery or doexchange.
        init();
        initcallback();
        if (tradeInfo != null) {
            goods_id = tradeInfo.getGoods_id();
            if (type == 1) {
                getTitleBar().setTitle(R.string.integral_draw);
                dolottery();
            } else {
                getTitleBar().setTitle(R.string.integral_exchange);
                doexchange();
            }
        } else {
            // With no trade bean, resultCode is still null, so the failure view gets the default
            // button label and back leads to the list screen.
            showReuslt(false);
        }

    }

    private void init() {
        contentView = (ScrollView) findViewById(R.id.trade_result_content);
        statusView = (TextView) findViewById(R.id.trade_result_status);
        msgView = (TextView) findViewById(R.id.trade_result_success_msg);
        noteView = (TextView) findViewById(R.id.trade_result_note);
        resultBtn = (TextView) findViewById(R.id.trade_result_btn);
        trade_gift_btn = (TextView) findViewById(R.id.trade_gift_btn);
        // The result area stays hidden while the request runs; showReuslt makes it visible.
        contentView.setVisibility(View.GONE);


        // The activity is the click listener for both buttons; onClick tells them apart by view
        // id.
        resultBtn.setOnClickListener(this);
        trade_gift_btn.setOnClickListener(this);

        content_layout = (ContentLayout) findViewById(R.id.content_layout);
    }

    private void showReuslt(boolean success) {
        contentView.setVisibility(View.VISIBLE);
        trade_gift_btn.setVisibility(View.VISIBLE);
        if (success) {
            noteView.setVisibility(View.VISIBLE);
            msgView.setVisibility(View.GONE);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.sell_ic_code_success);
            // setCompoundDrawables uses the drawable's own bounds, so they are set first or the
            // icon would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusView.setCompoundDrawables(drawable, null, null, null);
            if (type == 1) {
                // For a lottery, msgText already holds the draw number text set by the callback.
                statusView.setText("参与成功! " + msgText);
                noteView.setText(getResources().getString(R.string.lucky_draw_success));
                // The tracking name switches here so onPageStart and onPageEnd record the raffle
                // page.
                page_name = "page_raffle_suc";
            } else {
                statusView.setText("兑换成功! 恭喜您成功参与积分兑换");
                noteView.setText(getResources().getString(R.string.exchange_success));
                page_name = "page_exchange_suc";
            }
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_luckydraw_fail);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusView.setCompoundDrawables(drawable, null, null, null);
            noteView.setVisibility(View.GONE);
            if (type == 1) {
                // The default text is used only when no server message was stored.
                if (TextUtils.isEmpty(msgText)) {
                    msgText = "参与失败";
                }
                statusView.setText("参与抽奖失败！");
            } else {
                if (TextUtils.isEmpty(msgText)) {
                    msgText = "兑换失败";
                }
                statusView.setText("兑换失败");
            }

            msgView.setText(msgText);

            // The gift-list button, shown at the top of this method, is hidden again on failure.
            trade_gift_btn.setVisibility(View.GONE);
        }

        // The label depends on both type and code. For example, a lottery "1007" gives the bind
        // label, while an exchange "1007" gives the earn-points label. These pairs match the
        // branches in onBackPressed.
        if (type == 1) {
            if ("1005".equals(resultCode)) {
                resultBtn.setText("去赚积分");
            } else if ("1007".equals(resultCode)) {
                resultBtn.setText("马上去绑定");
            } else {
                resultBtn.setText("更多商品");
            }
        } else {
            if ("1007".equals(resultCode)) {
                resultBtn.setText("去赚积分");
            } else if ("1009".equals(resultCode)) {
                resultBtn.setText("马上去绑定");
            } else {
                resultBtn.setText("更多商品");
            }
        }


    }

    @Override
    public void onClick(View v) {
        if (R.id.trade_result_btn == v.getId()) {
            // Marks the button as the source, then follows the same path as the back key.
            clickBtn = true;
            onBackPressed();
        } else if (R.id.trade_gift_btn == v.getId()) {
            // Maps type to a tab index string: exchange (0) opens tab "1" and lottery opens tab
            // "0". JPMyGiftListActivity parses this into currentTab, and its tabs put the lottery
            // first.
            JPMyGiftListActivity.startJPMyGiftListActivity(this, type == 0 ? "1" : "0", false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Swipe-back is turned off on every resume, so the page is not dismissed by a swipe.
        setSwipeBackEnable(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Nothing is recorded before a successful response, since resultCode is still null or not
        // "1000".
        if ("1000".equals(resultCode)) {
            PageTrackManager.getInstance().recordPage(true, page_name, "");
        }
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if ("1000".equals(resultCode)) {
            PageTrackManager.getInstance().recordPage(true, page_name, "");
            StatistFacade.logEvent(starttime, endtime);
            PageTrackManager.getInstance().recordPage(false, page_name, "");
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first, then another screen opens. For a lottery with "1005", the
        // sign screen opens only after a button click. The back key with the same code leads to
        // the lucky draw instead. Lottery "1007" and exchange "1009" open phone verification with
        // type 2, whether or not the button was clicked.
        super.onBackPressed();
        if (type == 1) {
            if (clickBtn && "1005".equals(resultCode)) {
                Controller.startActivityByName("com.pelvolin.ui.activitycenter.gui.JPSignActivity");
            } else if ("1007".equals(resultCode)) {
                Intent intent = Controller.createIntent("com.pelvolin.ui.register.gui.JPUserVerifyPhoneActivity");
                intent.putExtra("type", 2);
                Controller.startIntent(intent);
            } else {
                JPLuckDrawActivity.startLuckDrawAct(this);
            }
        } else {
            if (clickBtn && "1007".equals(resultCode)) {
                Controller.startActivityByName("com.pelvolin.ui.activitycenter.gui.JPSignActivity");
            } else if ("1009".equals(resultCode)) {
                Intent intent = Controller.createIntent("com.pelvolin.ui.register.gui.JPUserVerifyPhoneActivity");
                intent.putExtra("type", 2);
                Controller.startIntent(intent);
            } else {
                JPPointsMallActivity.startPointsMallAct(this);
            }
        }
    }


    /**
     * Only the callback that matches type is created. The other callback field stays null.
     */
    public void initcallback() {
        if (type == 0) {
            doexchangeCallback = new LayoutCallback(content_layout) {

                @Override
                public void handleResponse(String code, MapBean mapBean) {
                    // Switches away from layer 0, which was set when the request started.
                    content_layout.setViewLayer(1);
                    // Stored before showReuslt runs, because it reads resultCode to pick the
                    // button label.
                    resultCode = code;
                    if ("1000".equals(code)) {
                        showReuslt(true);
                        if (tradeInfo != null) {
                            // Points are deducted only on success and only when a trade bean
                            // exists.
                            reduceJifen(tradeInfo.getPoint());
                        }
                    } else if (!TextUtils.isEmpty(mapBean.getMsg())) {
                        msgText = mapBean.getMsg();
                        showReuslt(false);
                    } else {
                        // With no server message, a toast appears only when the network is down.
                        // The failure view is shown either way.
                        if (!MiscUtils.isNetworkAvailable()) {
                            ToastUtil.showToastRes(R.string.network_error);
                        }
                        showReuslt(false);
                    }
                }
            };
        } else {
            dolotteryCallback = new LayoutCallback(content_layout) {

                @Override
                public void handleResponse(String code, MapBean mapBean) {
                    content_layout.setViewLayer(1);
                    resultCode = code;
                    if ("1000".equals(code)) {
                        // A lottery counts as successful only if it also returns a draw number. A
                        // "1000" response without a number is shown as a failure.
                        String number = (String) mapBean.getOfType("number");
                        if (!TextUtils.isEmpty(number)) {
                            msgText = "您的抽奖号：" + number;
                            showReuslt(true);
                            if (tradeInfo != null) {
                                reduceJifen(tradeInfo.getPoint());
                            }
                        } else {
                            showReuslt(false);
                        }
                    } else if (!TextUtils.isEmpty(mapBean.getMsg())) {
                        msgText = mapBean.getMsg();
                        showReuslt(false);
                    } else {
                        if (!MiscUtils.isNetworkAvailable()) {
                            ToastUtil.showToastRes(R.string.network_error2);
                        }
                        showReuslt(false);
                    }
                }
            };
        }

    }

    /**
     * 兑换商品
     */
    private void doexchange() {
        // The address is joined with no separators, and empty parts are skipped. For example,
        // province "A", city "B", an empty town and addr "C" give "ABC".
        String address = "";
        if (!TextUtils.isEmpty(info.getProvince())) {
            address += info.getProvince();
        }
        if (!TextUtils.isEmpty(info.getCity())) {
            address += info.getCity();
        }
        if (!TextUtils.isEmpty(info.getTown())) {
            address += info.getTown();
        }
        if (!TextUtils.isEmpty(info.getAddr())) {
            address += info.getAddr();
        }
        // If every part is empty, a toast and the failure view appear and no request is sent, so
        // resultCode stays null.
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showShortToast("地址不能为空！");
            showReuslt(false);
            return;
        }
        // Layer 0 shows while loading; the callback resets it to layer 1.
        content_layout.setViewLayer(0);
        JPIntegralMallManager.requestExchangeOrLottery(ApiUrls.buildUrl("mall/doexchange")
                , UserPrefs.getInstance(mContext).getUid(), goods_id
                , address, info.getMobile(), info.getUsername()
                , info.getPostcode(), doexchangeCallback);
    }

    /**
     * 抽奖
     */
    private void dolottery() {
        content_layout.setViewLayer(0);
        // A lottery sends no address, mobile or postcode. The username comes from preferences, not
        // from delivery info.
        JPIntegralMallManager.requestExchangeOrLottery(ApiUrls.buildUrl("mall/dolottery")
                , UserPrefs.getInstance(mContext).getUid(), goods_id
                , null, null, UserPrefs.getInstance(mContext).getUsername()
                , null, dolotteryCallback);
    }

    /**
     * 减掉积分
     */
    private void reduceJifen(int count) {
        // Parses the cached balance string; an unparsable value leaves jdCount at 0. Any positive
        // cost then takes the else branch and the balance is not changed.
        String s = UserPrefs.getInstance(getApplicationContext()).getPoints();
        int jdCount = 0;
        try {
            jdCount = Integer.parseInt(s);
        } catch (Exception e) {
        }
        if (jdCount >= count) {
            // For example, "500" minus 200 gives "300". It is saved to preferences and posted on
            // the "pointsHeader" tag for other listeners.
            String value = jdCount - count + "";
            UserPrefs.getInstance(getApplicationContext()).setPoints(value);
            EventBus.getDefault().post(value, "pointsHeader");
            LogUtils.logVerbose("", "operate success, JPAPP.jdCount current = " + value);
        } else {
            LogUtils.logVerbose("", "operate failed, JPAPP.jdCount=" + s + ", reduce=" + count);
        }
    }

}
