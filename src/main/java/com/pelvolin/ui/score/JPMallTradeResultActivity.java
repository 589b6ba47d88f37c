/*
 * Shows the outcome of redeeming a points-mall item or entering a lottery for it. The starter
 * packs goods, delivery info and a type into the Intent. onCreate reads them, binds views, builds
 * the two response callbacks, then sends the matching request: type 1 for the lottery, any other
 * value for the exchange. The callback stores the server code in resultCode and the message in
 * msgText, then showReuslt renders the status, message and button label. On code "1000" the
 * locally cached points are reduced by the item's price, and onBackPressed and onPause reuse
 * resultCode to choose the next screen and whether to record page statistics.
 */
package com.pelvolin.ui.score;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.bean.JPMallGoodsBean;
import com.base.http.MapBean;
import com.pelvolin.manager.JPIntegralMallManager;
import com.pelvolin.score.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;

/**
 * 兑换/抽奖结果页面
 */
public class JPMallTradeResultActivity extends BaseSwipeBackActivity {
    /**
     * Extras use the keys "goods", "info" and "type", which onCreate reads back by the same keys;
     * type 1 selects the lottery flow and any other value the exchange flow.
     */
    public static void startMallTradeResultAct(Activity acticity, JPMallGoodsBean goods, JPDeliverInfo info, int type) {
        Intent intent = new Intent(acticity, JPMallTradeResultActivity.class);
        intent.putExtra("goods", goods);
        intent.putExtra("info", info);
        intent.putExtra("type", type);
        acticity.startActivity(intent);
    }

    private Context mContext;
    private JPDeliverInfo info;
    private int type;
    private ScrollView contentView;
    private TextView statusView, msgView;
    private ImageView noteView;
    private TextView resultBtn;
    private JPMallGoodsBean goods;
    /**
     * Server response code, null until a callback runs; it drives the button text, back navigation
     * and statistics.
     */
    private String resultCode;
    /**
     * Statistics page name; showReuslt switches it to the lottery name only on a successful type-1
     * result.
     */
    private String page_name = "page_exchange_suc";
    private TextView trade_gift_btn;
    private String goods_id;
    private ContentLayout content_layout;
    private ContentCallBack doexchangeCallback;
    private ContentCallBack dolotteryCallback;
    /**
     * Message body: the lottery number on success, the server message on failure, or a default
     * failure text filled in by showReuslt.
     */
    private String msgText = "";
    /**
     * Set only by the result button, so onBackPressed can tell a button tap from a system back
     * press.
     */
    private boolean clickBtn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_trade_result);
        this.mContext = this;

        Intent intent = getIntent();
        this.goods = (JPMallGoodsBean) intent.getSerializableExtra("goods");
        this.info = (JPDeliverInfo) intent.getSerializableExtra("info");
        this.type = intent.getIntExtra("type", 0);
        init();
        // The callbacks must exist before the request below, since the request methods hand them
        // to the manager.
        initcallback();

        // Without goods no request is made, and the failure page is shown directly with resultCode
        // still null.
        if (null != goods) {
            goods_id = goods.getGoods_id();
            if (type == 1) {
                getTitleBar().showCenterText(R.string.integral_draw);
                dolottery();
            } else {
                getTitleBar().showCenterText(R.string.integral_exchange);
                doexchange();
            }
        } else {
            showReuslt(false);
        }

    }

    private void init() {
        contentView = (ScrollView) findViewById(R.id.trade_result_content);
        statusView = (TextView) findViewById(R.id.trade_result_status);
        msgView = (TextView) findViewById(R.id.trade_result_success_msg);
        noteView = (ImageView) findViewById(R.id.trade_result_note);
        resultBtn = (TextView) findViewById(R.id.trade_result_btn);

        trade_gift_btn = (TextView) findViewById(R.id.trade_gift_btn);

        // Content stays hidden until showReuslt makes it visible, so only the loading layer shows
        // during the request.
        contentView.setVisibility(View.GONE);
        // The activity itself is the click listener; onClick dispatches by view id.
        resultBtn.setOnClickListener(this);
        trade_gift_btn.setOnClickListener(this);

        content_layout = (ContentLayout) findViewById(R.id.content_layout);

    }

    /**
     * Renders either outcome for the current type. The button label depends on resultCode, and the
     * two flows map codes differently: for type 1, "1005" gives the earn-points label and "1007"
     * the bind-phone label; for the exchange, the same labels come from "1007" and "1009".
     * Example: an exchange returning "1007" shows the earn-points label, while a lottery returning
     * "1007" shows the bind-phone label.
     */
    private void showReuslt(boolean success) {
        contentView.setVisibility(View.VISIBLE);
        trade_gift_btn.setVisibility(View.VISIBLE);
        if (success) {
            noteView.setVisibility(View.VISIBLE);
            if (type == 1) {
                statusView.setText("参与成功");
                msgView.setText(msgText);
                noteView.setImageResource(R.drawable.ic_mall_draw_success_note);
                page_name = "page_raffle_suc";
            } else {
                statusView.setText("兑换成功");
                msgView.setText(R.string.trade_success_msg);
                noteView.setImageResource(R.drawable.ic_mall_exchange_success_note);
                page_name = "page_exchange_suc";
            }
        } else {
            noteView.setVisibility(View.GONE);
            if (type == 1) {
                // Fills in a default so the message view is not left empty on failure; the default
                // is also stored in msgText.
                if (TextUtils.isEmpty(msgText)) {
                    msgText = "参与失败";
                }
                statusView.setText("参与失败");
            } else {
                if (TextUtils.isEmpty(msgText)) {
                    msgText = "兑换失败";
                }
                statusView.setText("兑换失败");
            }
            msgView.setText(msgText);
            // The gift list button is hidden on failure, since no new gift was obtained.
            trade_gift_btn.setVisibility(View.GONE);
        }

        if (type == 1) {
            if ("1005".equals(resultCode)) {
                resultBtn.setText("去赚积分");
            } else if ("1007".equals(resultCode)) {
                resultBtn.setText("马上去绑定手机");
            } else {
                resultBtn.setText("更多商品");
            }
        } else {
            if ("1007".equals(resultCode)) {
                resultBtn.setText("去赚积分");
            } else if ("1009".equals(resultCode)) {
                resultBtn.setText("马上去绑定手机");
            } else {
                resultBtn.setText("更多商品");
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (R.id.trade_result_btn == v.getId()) {
            // Marking the tap lets onBackPressed open the sign page for the earn-points code; a
            // plain back press with that code goes to the mall instead.
            clickBtn = true;
            onBackPressed();
        } else if (R.id.trade_gift_btn == v.getId()) {
            JPMyGiftListActivity.startJPMyGiftListActivity(this, type, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Swipe-back is disabled so leaving goes through onBackPressed and its follow-up
        // navigation.
        setSwipeBackEnable(false);

        // Page statistics are recorded only for a successful result ("1000").
        if ("1000".equals(resultCode)) {
            JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page is set active, the timed page event is sent, then the page is marked inactive
        // and source is cleared after sending.
        if ("1000".equals(resultCode)) {
            JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
            statistical.pageStatic(mContext, starttime, endtime, source);
            JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
            source = "";
        }
    }

    @Override
    public void onBackPressed() {
        // The next screen is launched after the base back handling, and the activity is finished
        // explicitly; the choice mirrors the code mapping in showReuslt. The bind-phone screen
        // opens with type 2 whether or not the button was tapped.
        super.onBackPressed();
        if (type == 1) {
            if (clickBtn && "1005".equals(resultCode)) {
                Controller.startActivity("com.pelvolin.ui.action.JPSignActivity");
            } else if ("1007".equals(resultCode)) {
                Intent mIntent = new Intent("com.pelvolin.ui.action.JPUserRegisterPhoneActivity");
                mIntent.putExtra("type", 2);
                Controller.startActivity(mIntent);
            } else {
                JPIntegralMallActivity.startIntegralMallAct(this, "" + type, false);
            }
        } else {
            if (clickBtn && "1007".equals(resultCode)) {
                Controller.startActivity("com.pelvolin.ui.action.JPSignActivity");
            } else if ("1009".equals(resultCode)) {
                Intent mIntent = new Intent("com.pelvolin.ui.action.JPUserRegisterPhoneActivity");
                mIntent.putExtra("type", 2);
                Controller.startActivity(mIntent);
            } else {
                JPIntegralMallActivity.startIntegralMallAct(this, "" + type, false);
            }
        }
        finish();
    }

    public void initcallback() {
        // Both callbacks switch content_layout to layer 1 before rendering, replacing the layer 0
        // set when the request started.
        doexchangeCallback = new ContentCallBack(content_layout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                content_layout.setViewLayer(1);
                resultCode = code;
                // Only code "1000" counts as success. Any other code shows the server message if
                // there is one; otherwise it shows a network toast when offline, then the failure
                // page.
                if ("1000".equals(code)) {
                    showReuslt(true);
                    if (goods != null) {
                        reduceJifen(goods.getPoint());
                    }
                } else if (!TextUtils.isEmpty(response.getMsg())) {
                    msgText = response.getMsg();
                    showReuslt(false);
                } else {
                    if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                        Utils.getInstance().showShort(R.string.network_error, mContext);
                    }
                    showReuslt(false);
                }
            }
        };

        dolotteryCallback = new ContentCallBack(content_layout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                content_layout.setViewLayer(1);
                resultCode = code;
                // A lottery with code "1000" still counts as a failure without a non-empty
                // "number" field. With number 123, the message becomes the prefix followed by 123
                // and the points are reduced.
                if ("1000".equals(code)) {
                    String number = (String) response.getOfType("number");
                    if (!TextUtils.isEmpty(number)) {
                        msgText = "您的抽奖号：" + number;
                        showReuslt(true);
                        if (goods != null) {
                            reduceJifen(goods.getPoint());
                        }
                    } else {
                        showReuslt(false);
                    }
                } else if (!TextUtils.isEmpty(response.getMsg())) {
                    msgText = response.getMsg();
                    showReuslt(false);
                } else {
                    if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                        Utils.getInstance().showShort(R.string.network_error2, mContext);
                    }
                    showReuslt(false);
                }
            }
        };
    }

    /**
     * Concatenates province, city, town and street address, skipping empty parts and adding no
     * separator; for example, parts A, B, empty and C give "ABC". If all parts are empty, a toast
     * is shown and the failure page is rendered without a request.
     */
    private void doexchange() {
        String address_detail = "";

        if (!TextUtils.isEmpty(info.getProvince())) {
            address_detail += info.getProvince();
        }
        if (!TextUtils.isEmpty(info.getCity())) {
            address_detail += info.getCity();
        }
        if (!TextUtils.isEmpty(info.getTown())) {
            address_detail += info.getTown();
        }
        if (!TextUtils.isEmpty(info.getAddr())) {
            address_detail += info.getAddr();
        }

        if (TextUtils.isEmpty(address_detail)) {
            Utils.getInstance().showShort("地址不能为空！", mContext);
            showReuslt(false);
        } else {
            content_layout.setViewLayer(0);
            JPIntegralMallManager.requestExchangeOrLottery("mall/doexchange", UserPrefs.getInstance(mContext).getUid(),
                    goods_id, address_detail, info.getMobile(),
                    info.getUsername(), info.getPostcode(), doexchangeCallback);
        }
    }

    private void dolottery() {
        // The lottery needs no address, so address, mobile and postcode are passed as null, and
        // the stored user name is sent in place of a delivery name.
        content_layout.setViewLayer(0);
        JPIntegralMallManager.requestExchangeOrLottery("mall/dolottery", UserPrefs.getInstance(mContext).getUid(),
                goods_id, null, null, UserPrefs.getInstance(mContext).getUserName(),
                null, dolotteryCallback);
    }

    /**
     * 减去自己的JD积分
     *
     * @param reduce 减去的积分
     */
    private void reduceJifen(int reduce) {
        // Cached points are stored as a string; an unparsable value leaves jd at 0.
        String points = UserPrefs.getInstance(getApplicationContext()).getJDcount();
        int jd = 0;
        try {
            jd = Integer.parseInt(points);
        } catch (Exception e) {
        }
        // Points are deducted only if enough remain. For example, 500 cached with reduce 200
        // stores "300", while 100 cached with reduce 200 leaves the cache unchanged and only logs.
        if (jd >= reduce) {
            points = String.valueOf(jd - reduce);
            UserPrefs.getInstance(getApplicationContext()).setJDcount(points);
            JPLog.i("", "operate success, JPAPP.jdCount current = " + points);
        } else {
            JPLog.i("", "operate failed, JPAPP.jdCount=" + points + ", reduce=" + reduce);
        }

    }

}
