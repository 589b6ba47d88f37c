/*
 * Shows the detail screen for one points-mall lottery or exchange order and lets the user claim,
 * re-draw or follow the delivery. The static starter packs the order, goods and log ids plus a
 * type into the intent; onCreate reads them, binds the views, builds the LayoutCallback and
 * requests the detail. A successful response is stored in giftDetailBean and drawn by
 * initViewDate, which in turn runs the countdown, the draw-record list, the address block and a
 * separate logistics request. Claiming a prize goes out to an address screen, comes back through
 * onActivityResult with request code 7, and is sent by getPrizeData; prizeDatacallback handles the
 * reply.
 */
package com.pelvolin.ui.score.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPListView;
import com.base.ib.view.MyScrollView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.gui.JPMallAddressListActivity;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.delivery.bean.JPLogisticsBean;
import com.pelvolin.ui.pintuan.timer.CountDownHelper;
import com.pelvolin.ui.score.bean.JPGiftDetailBean;
import com.pelvolin.ui.score.bean.JPLotteryListBean;
import com.pelvolin.ui.score.bean.TradeInfoBean;
import com.pelvolin.ui.score.manager.JPIntegralMallManager;
import com.pelvolin.ui.score.ui.adapter.ExchangeDeliveryViewAdapter;

import java.util.Map;

public class JPMyGiftDetailActivity extends SwipeBackActivity implements CountDownHelper.CountDownListener {

    private Context mContext;
    /**
     * Read from the intent with a default of 0; 0 selects the exchange-record page name, and any
     * other value selects the raffle-record page name and hides tv_time.
     */
    private int type;
    private String morder_id;
    private String goodsId;
    private String logId;
    private String page_name;

    /**
     * Only one countdown exists at a time: showYjz cancels the previous helper before making a new
     * one, and onDestroy cancels whatever is left.
     */
    private CountDownHelper timer;

    private RelativeLayout rl_state;
    private RelativeLayout rl_draw;
    private RelativeLayout rl_record;
    private TextView tvEventCost;
    private RelativeLayout rl_top;
    private TextView tv_state;
    private TextView tv_time;
    private TextView tv_title;
    private TextView tv_price;
    private TextView draw_gift_attribute;
    private TextView gift_num;
    private ImageView im_image;

    private LinearLayout drawAgain;
    private TextView sell_order_no_copy;
    private TextView drawAgainScore;
    private TextView drawAgainStatus;

    private TextView tv_draw_num;
    private TextView tv_draw_get_btn;
    private LinearLayout lv_record_list;
    private TextView record_account;// 抽奖记录 条数
    private LinearLayout record_details;

    private TextView logistics_progress;// 物流进度
    private TextView logistics_company;// 物流公司
    private TextView logistics_no;// 运单编号
    private TextView logistics_tel;// 查询电话
    private JPListView jp_delivery_list;// 物流详情列表
    private ExchangeDeliveryViewAdapter deliveryAdapter;
    private TextView defaultTrace;

    private RelativeLayout rl_gift_address;
    private TextView gift_address_name;
    private TextView gift_address_phone;
    private TextView gift_address_detail;

    private LinearLayout ll_logistics_info;

    private LayoutInflater layoutInflater;
    private ContentLayout content_layout;
    private MyScrollView goods_exchange_content;
    private boolean isShowTips = true;
    private TextView tv_event_type;
    private LinearLayout contact;

    /**
     * The four extra keys written here are the same keys onCreate reads back, so a rename must
     * change both places; the slide animation runs right after the launch.
     */
    public static void startJPMyGiftDetailActivity(Activity act, String morder_id, String goodsId, String logId, int type) {
        Intent intent = new Intent(act, JPMyGiftDetailActivity.class);
        intent.putExtra("morder_id", morder_id);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("logId", logId);
        intent.putExtra("type", type);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        mContext = this;
        Intent mIntent = getIntent();
        morder_id = mIntent.getStringExtra("morder_id");
        goodsId = mIntent.getStringExtra("goodsId");
        logId = mIntent.getStringExtra("logId");
        type = mIntent.getIntExtra("type", 0);
        // For example, type 1 gives "page_raffle_record_details", and a missing extra falls back
        // to 0 and gives the exchange page name.
        if (type == 0) {
            page_name = "page_exchange_record_details";
        } else {
            page_name = "page_raffle_record_details";
        }
        getTitleBar().setTitle("抽奖详情");
        // initView has to run before showDate, because it binds content_layout and creates the
        // callback through initCallBack; without it showDate would hand a null callback to the
        // request.
        initView();
        showDate();
        // addRecords inflates its rows with this inflater, and it is assigned only at the very end
        // of onCreate.
        layoutInflater = this.getLayoutInflater();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the ids already held in the fields from onCreate; the extras of the new
        // intent are not read.
        showDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    /**
     * Reports the page under page_name as true, logs the starttime/endtime pair through
     * StatistFacade, then reports the same page as false.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    public void initCallBack() {
        // Turns the detail response into a screen state: code "1000" with a non-null "data" bean
        // switches to layer 1 and fills the views, while "1000" without data and "2001" both show
        // the empty view. Any other code shows the error view.
        callback = new LayoutCallback(content_layout) {

            @Override
            public void handleResponse(String resultcode, MapBean resultMap) {
                // When handleCode() returns true the base callback has already dealt with the
                // response, so nothing here runs.
                if (handleCode()) {
                    return;
                }
                if ("1000".equals(resultcode)) {
                    giftDetailBean = (JPGiftDetailBean) resultMap.getOfType("data");
                    if (giftDetailBean != null) {
                        content_layout.setViewLayer(1);
                        initViewDate(giftDetailBean);
                    } else {
                        handleEmpty();
                    }
                } else if ("2001".equals(resultcode)) {
                    handleEmpty();
                } else {
                    handleError();
                }
            }

            @Override
            public void handleEmpty() {
                super.handleEmpty();
                // The empty view always shows the my_gift_list_tip text, whichever of the two
                // empty cases led here.
                content_layout.getEmptyMainView().setText(R.string.my_gift_list_tip);
            }

        };
    }

    private void showDate() {
        // Puts content_layout back on layer 0 before each request; only the success branch of
        // callback moves it to layer 1.
        content_layout.setViewLayer(0);
        JPIntegralMallManager.requestGiftDetail(morder_id, goodsId, logId, callback);
    }

    private void addListener() {
        // The reload button of the error view sends the same request again through showDate.
        content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                showDate();
            }
        });
    }

    private void initView() {
        rl_state = (RelativeLayout) findViewById(R.id.rl_gift_detail_state);
        rl_top = (RelativeLayout) findViewById(R.id.rl_gift_detail_top);
        tv_state = (TextView) findViewById(R.id.tv_rl_gift_detail_state);
        tv_time = (TextView) findViewById(R.id.tv_rl_gift_detail_time);
        tvEventCost = (TextView) findViewById(R.id.tv_event_cost);
        tv_title = (TextView) findViewById(R.id.tv_gift_detail_title);
        tv_price = (TextView) findViewById(R.id.tv_gift_detail_pirce);
        draw_gift_attribute = (TextView) findViewById(R.id.draw_gift_attribute);
        gift_num = (TextView) findViewById(R.id.gift_num);
        im_image = (ImageView) findViewById(R.id.iv_gift_detail_image);
        drawAgain = (LinearLayout) findViewById(R.id.gift_details_draw_again);
        drawAgainScore = (TextView) findViewById(R.id.gift_draw_again_score);
        drawAgainStatus = (TextView) findViewById(R.id.gift_draw_again_status);
        rl_draw = (RelativeLayout) findViewById(R.id.rl_gift_detail_draw);
        tv_draw_num = (TextView) findViewById(R.id.tv_gift_detail_draw_num);
        tv_draw_get_btn = (TextView) findViewById(R.id.tv_gift_detail_draw_get);
        record_details = (LinearLayout) findViewById(R.id.record_details);
        rl_record = (RelativeLayout) findViewById(R.id.rl_gift_detail_draw_record);
        lv_record_list = (LinearLayout) findViewById(R.id.lv_gift_detail_draw_myrecord_list);
        record_account = (TextView) findViewById(R.id.record_account);
        // record_account, sell_order_no_copy, rl_top and contact all send their clicks to this
        // activity's onClick; drawAgainStatus is wired later, in initViewDate.
        record_account.setOnClickListener(this);
        rl_gift_address = (RelativeLayout) findViewById(R.id.rl_gift_address);
        gift_address_name = (TextView) findViewById(R.id.gift_address_name);
        gift_address_phone = (TextView) findViewById(R.id.gift_address_phone);
        gift_address_detail = (TextView) findViewById(R.id.gift_address_detail);

        ll_logistics_info = (LinearLayout) findViewById(R.id.ll_logistics_info);
        logistics_progress = (TextView) findViewById(R.id.logistics_progress);
        logistics_company = (TextView) findViewById(R.id.logistics_company);
        logistics_no = (TextView) findViewById(R.id.logistics_no);
        logistics_tel = (TextView) findViewById(R.id.logistics_tel);
        sell_order_no_copy = (TextView) findViewById(R.id.sell_order_no_copy);
        sell_order_no_copy.setOnClickListener(this);
        jp_delivery_list = (JPListView) findViewById(R.id.jp_delivery_list);
        defaultTrace = (TextView) findViewById(R.id.defaultTrace);
        goods_exchange_content = (MyScrollView) findViewById(R.id.goods_exchange_content);

        rl_top.setOnClickListener(this);
        MiscUtils.disableOverScroll(goods_exchange_content);
        content_layout = (ContentLayout) findViewById(R.id.content_layout);
        // The empty view shows a generic drawable and no tips line, and handleEmpty sets its text.
        content_layout.getEmptyMainView().setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_common, 0, 0);
        content_layout.getEmptyTipsView().setVisibility(View.GONE);
        tv_event_type = (TextView) findViewById(R.id.tv_event_type);
        contact = (LinearLayout) findViewById(R.id.contact);
        contact.setOnClickListener(this);
        // Creates the callback before the reload listener, so a reload after an error never runs
        // with a null callback.
        initCallBack();
        addListener();
    }

    @Override
    public void onClick(View v) {
        // contact has no case below, so its click is left to the superclass call.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_gift_detail_top:
                JPMallGoodsDrawActivity.startMallGoodsDrawAct(this, goodsId);
                break;
            case R.id.sell_order_no_copy:
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the tag of the copy button, which the logistics callback sets to the
                // express number.
                cmb.setText(String.valueOf(v.getTag()));
                ToastUtil.showShortToast("复制成功");
                break;
            case R.id.gift_draw_again_status:
                drawAgain();
                break;
            case R.id.record_account:
                // Toggles the record list. isShown is false whenever record_details or one of its
                // parents is not visible, so in that state a click expands the list.
                if (record_details.isShown()) {
                    hideRecodes();
                } else {
                    showRecodes();
                }
                break;
            default:
                break;
        }
    }

    private void drawAgain() {
        startMallTradeDetail();
    }

    private void startMallTradeDetail() {
        // Builds the trade input from goodsId and the loaded detail; the re-draw button is only
        // wired once the detail has arrived, so giftDetailBean is set by then.
        TradeInfoBean trader = new TradeInfoBean(goodsId, giftDetailBean);
        JPMallTradeDetailActivity.startMallTradeDetail(this, new JPDeliverInfo(), trader, 1);
    }

    /**
     * Written by the detail callback and read by the click handlers, the logistics request and the
     * record builders; it is null until the first successful response.
     */
    JPGiftDetailBean giftDetailBean;

    protected void initViewDate(final JPGiftDetailBean giftDetailBean) {
        //商品信息设置
        mMorder_id = giftDetailBean.getMorder_id();
        // Called before the getIs_* getters below, whose results go straight to setVisibility as
        // View visibility constants.
        giftDetailBean.setDrawPropers();

        tv_draw_num.setVisibility(giftDetailBean.getIs_show_morder_draw_no());
        tv_draw_get_btn.setVisibility(giftDetailBean.getIs_get_lottery_content());
        rl_record.setVisibility(giftDetailBean.getIs_show_lottery_list());
        rl_draw.setVisibility(giftDetailBean.getIs_show_rl_draw());
        rl_state.setVisibility(View.VISIBLE);
        rl_top.setVisibility(View.VISIBLE);

        if (type == 1) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
        }
        // Status code "2" colors the status text with common_app; the color is never set back, so
        // a later reload that shows another status keeps it.
        if ("2".equals(giftDetailBean.getMorder_status_code())) {
            tv_state.setTextColor(getResources().getColor(R.color.common_app));
        }
        tv_state.setText(giftDetailBean.getMorder_status());
        tv_title.setText(giftDetailBean.getMorder_title());
        tv_price.setText(giftDetailBean.getMorder_price());
        draw_gift_attribute.setText(giftDetailBean.getMorder_attribute());
        gift_num.setText("x" + giftDetailBean.getGoods_nums());
        tvEventCost.setText(giftDetailBean.getMorder_point() + "/次");
        GlideImageManager.getInstance().loadImage(mContext, giftDetailBean.getMorder_goods_pic(), 0, im_image);

        // The draw number is grey for status "1" and common_app for every other status.
        if ("1".equals(giftDetailBean.getMorder_status_code())) {
            tv_draw_num.setTextColor(getResources().getColor(R.color.common_grey));
        } else {
            tv_draw_num.setTextColor(getResources().getColor(R.color.common_app));
        }
        //抽奖码
        tv_draw_num.setText(giftDetailBean.getMorder_draw_no());
        //抽奖倒计时
        showYjz(giftDetailBean);
        //兑换
        if (!TextUtils.isEmpty(giftDetailBean.getGet_lottery_content())) {
            tv_draw_get_btn.setText(giftDetailBean.getGet_lottery_content());
        }

        // The user picks an address when has_address is "1" and creates one otherwise; both
        // screens are given the value 7, which is the request code onActivityResult checks.
        tv_draw_get_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(giftDetailBean.getHas_address())) {
                    //地址选择
                    JPMallAddressListActivity.startAddressListAct(JPMyGiftDetailActivity.this, null, false, 7, 3, 0);
                } else {
                    //新增收货地址
                    JPMallDeliverAddressActivity.startDeliverAddressAct(JPMyGiftDetailActivity.this, 1, false, null, 3, 7, 0);
                }
            }
        });
        // Re-drawing is offered only when goods_status is "2". For example, stored points "30"
        // against a cost of 50 disable the button, while points that do not parse leave it
        // enabled.
        if ("2".equals(giftDetailBean.getGoods_status())) {
            try {
                int myscore = Integer.parseInt(UserPrefs.getInstance(JPMyGiftDetailActivity.this).getPoints());
                if (myscore < giftDetailBean.getMorder_goods_point()) {
                    drawAgainStatus.setEnabled(false);
                }
            } catch (Exception e) {
                drawAgainStatus.setEnabled(true);
            }
            drawAgainStatus.setVisibility(View.VISIBLE);
            drawAgainStatus.setText("再抽一次");
            drawAgainStatus.setOnClickListener(this);
            // Also shows the drawAgain row with the user's current points.
            this.builderMyScore();

        } else {
            drawAgainStatus.setVisibility(View.GONE);
        }

        tv_event_type.setText(giftDetailBean.getType_name());
        record_account.setText("共" + giftDetailBean.getDraw_record_amount() + "次");
        //物流信息
        ll_logistics_info.setVisibility(View.GONE);

        this.builderRecords(giftDetailBean);
        this.builderUserData();
        this.builderLogisticsInfo();
    }

    /**
     * 物流信息展示
     */
    private void builderLogisticsInfo() {
        // The logistics request is made only when is_logistics is 1, using the order's logistics
        // company code and its waybill number.
        if (giftDetailBean.getIs_logistics() == 1) {
            requestLogisticsInfo(giftDetailBean.getMorder_logistics(), giftDetailBean.getMorder_ups_no());
        }
    }

    /**
     * 展示用户信息
     */
    private void builderUserData() {
        // The delivery address is shown only for status codes "3" to "6" and only when a recipient
        // name is present; the phone number goes through MiscUtils.maskPhone before display.
        if ("3".equals(giftDetailBean.getMorder_status_code()) || "4".equals(giftDetailBean.getMorder_status_code())
                || "5".equals(giftDetailBean.getMorder_status_code()) || "6".equals(giftDetailBean.getMorder_status_code())) {
            if (!TextUtils.isEmpty(giftDetailBean.getMorder_user())) {
                rl_gift_address.setVisibility(View.VISIBLE);
                gift_address_name.setText(giftDetailBean.getMorder_user());
                gift_address_phone.setText(MiscUtils.maskPhone(giftDetailBean.getMorder_mobile()));
                gift_address_detail.setText(giftDetailBean.getMorder_address());
            } else {
                rl_gift_address.setVisibility(View.GONE);
            }
        } else {
            rl_gift_address.setVisibility(View.GONE);
        }
    }

    private void showYjz(final JPGiftDetailBean giftDetailBean) {
        // Only status "0" parses open_time_status as a number: a positive value starts a
        // countdown, zero or less shows open_time_name, and text that is not a number is shown as
        // it is. Every other status shows open_time_status directly.
        if ("0".equals(giftDetailBean.getMorder_status_code())) {
            String open_time_status = giftDetailBean.getOpen_time_status();
            try {
                Long time = Long.parseLong(open_time_status);
                if (time > 0) {
                    // Cancels the old helper first, so a reload through onNewIntent or onReload
                    // does not leave two countdowns writing to tv_time.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The parsed value and 1000L go to CountDownHelper, and this activity receives
                    // its ticks through onDownTime and onDownFinish.
                    timer = new CountDownHelper(time, 1000L);
                    timer.setListener(this);
                    timer.start();
                } else {
                    tv_time.setText(giftDetailBean.getOpen_time_name());
                }
            } catch (Exception e) {
                tv_time.setText(giftDetailBean.getOpen_time_status());
            }

        } else {
            tv_time.setText(giftDetailBean.getOpen_time_status());
        }
    }

    private void addRecords() {
        // Clears the old rows first, so a reload rebuilds the list instead of adding to it.
        lv_record_list.removeAllViews();
        if (giftDetailBean.getLottery_list() == null || giftDetailBean.getLottery_list().size() < 0) {
            return;
        }
        for (JPLotteryListBean lottery_list : giftDetailBean.getLottery_list()) {
            View view = layoutInflater.inflate(R.layout.item_draw_record_list, null);
            TextView tv_no = (TextView) view.findViewById(R.id.tv_item_draw_record_no);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_item_draw_record_time);
            // The entry whose number equals morder_draw_no is marked with the "(中奖号)" suffix in
            // common_app color, and every other entry is grey.
            if (giftDetailBean.morder_draw_no.equals(lottery_list.getLottery_no())) {
                tv_no.setText(lottery_list.getLottery_no() + "(中奖号)");
                tv_no.setTextColor(getResources().getColor(R.color.common_app));
            } else {
                tv_no.setText(lottery_list.getLottery_no());
                tv_no.setTextColor(getResources().getColor(R.color.common_grey_66));
            }
            tv_time.setText(lottery_list.getLottery_create_time());
            // Each row is added full width with wrap-content height.
            lv_record_list.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
    }

    /**
     * 抽奖记录展示
     *
     * @param giftDetailBean
     */
    private void builderRecords(final JPGiftDetailBean giftDetailBean) {
        addRecords();
        // The record list starts expanded for status codes "0", "1" and "2" and collapsed for
        // every other status; record_account can then toggle it.
        if ("0".equals(giftDetailBean.getMorder_status_code()) || "1".equals(giftDetailBean.getMorder_status_code()) || "2".equals(giftDetailBean.getMorder_status_code())) {
            showRecodes();
        } else {
            hideRecodes();
        }

    }

    private void hideRecodes() {
        // The arrow drawable on record_account shows the state: a down arrow when collapsed and an
        // up arrow when expanded.
        record_account.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_branch_sort_down_default), null);
        record_details.setVisibility(View.GONE);
    }

    private void showRecodes() {
        record_account.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_brand_sort_up_default), null);
        record_details.setVisibility(View.VISIBLE);

    }

    /**
     * 我的积分信息赋值
     */

    public void builderMyScore() {
        String myScore;
        drawAgain.setVisibility(View.VISIBLE);
        myScore = UserPrefs.getInstance(JPMyGiftDetailActivity.this).getPoints();
        // The prefix "我的积分:" is five characters long, so the color span begins at index 5. For
        // example, points "120" give the text "我的积分:120" and a span over 5 to 8.
        SpannableStringBuilder ssbt = new SpannableStringBuilder("我的积分:" + myScore);
        ssbt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 5, myScore.length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        drawAgainScore.setText(ssbt);

    }

    /* android 版本兼容复制订单号 */

    public void copyOrderNumber(String orderNumber) {
        // Picks the clipboard class by API level: android.content.ClipboardManager from HONEYCOMB
        // on, and the older android.text one below it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager copy = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            copy.setText(orderNumber);
        } else {
            android.text.ClipboardManager copy = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            copy.setText(orderNumber);
        }
        ToastUtil.showShortToast("复制成功");
    }

    /**
     * Colors everything after the first ':' in msg. For example, "时间:12点" splits to "时间", so start
     * is 3 and the span covers 3 to 6. Null is returned for empty text, or when nothing follows
     * the first colon, such as "abc" with start 4.
     */
    private SpannableStringBuilder strToFormat(String msg) {
        SpannableStringBuilder builder = null;
        int start = 0;
        if (!TextUtils.isEmpty(msg)) {
            String[] time_msg = msg.split(":");
            start = time_msg[0].length() + 1;
            if (start < msg.length()) {
                builder = new SpannableStringBuilder(msg);
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), start, msg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        return builder;
    }

    public LayoutCallback callback;
    private MyAsyncTask<Void, Void, MapBean> logisticsTask;
    private BaseCallback logisticsCallback;
    /**
     * Set from the loaded detail; onActivityResult refuses to claim while it is empty or "0".
     */
    private String mMorder_id;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 is the value handed to both address screens from tv_draw_get_btn. A
        // result without data is ignored without any message.
        if (7 == requestCode && RESULT_OK == resultCode) {
            if (data != null) {
                String addressid = data.getStringExtra("addId");
                // The claim needs both a chosen address id and a real order id; otherwise the user
                // only sees the failure toast.
                if (!TextUtils.isEmpty(addressid) && !TextUtils.isEmpty(mMorder_id) && !"0".equals(mMorder_id)) {
                    getPrizeData(addressid, mMorder_id);
                } else {
                    ToastUtil.showShortToast("领取奖品失败，请稍后再试~");
                }
            }
        }
    }

    /**
     * Answers the claim request started by getPrizeData and first hides the loading view that
     * getPrizeData showed.
     */
    public ResultCallback2<MapBean> prizeDatacallback = new ResultCallback2<MapBean>() {
        @Override
        public void call(MapBean resultMap) {
            content_layout.getLoadingView().setVisibility(View.GONE);
            String code = resultMap.getCode();
            if ("1000".equals(code)) {
                String claim_status = (String) resultMap.getOfType("claim_status");
                // The result screen opens only when both the response code and claim_status are
                // "1000"; otherwise the server message is shown as a toast.
                if (!TextUtils.isEmpty(claim_status) && "1000".equals(claim_status)) {
                    JPPrizeResultActivity.startrizeResultActivity(JPMyGiftDetailActivity.this, (String) resultMap.get("claim_title"), (String) resultMap.get("claim_content"), type);
                } else {
                    ToastUtil.showShortToast(resultMap.getMsg());
                }
            } else if ("2001".equals(code)) {
                ToastUtil.showShortToast(resultMap.getMsg());
            } else {
                ToastUtil.showShortToast("领取奖品失败，请稍后再试");
            }
        }
    };

    public void getPrizeData(String addressid, String morderid) {
        // The loading view stays visible until prizeDatacallback hides it.
        content_layout.getLoadingView().setVisibility(View.VISIBLE);
        JPIntegralMallManager.requestPrizeData(addressid, morderid, prizeDatacallback);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that it does not keep calling onDownTime after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    /* 抽奖倒计时接口回调 */
    @Override
    public void onDownTime(String day, String hour, String minute, String second) {
        // Joins the parts with their unit characters. For example, "1", "02", "03", "04" give
        // "1天02时03分04秒".
        StringBuffer downMsg = new StringBuffer().append(day).append("天").append(hour).append("时").append(minute).append("分").append(second).append("秒");
        updateDrawOverTimeUI(downMsg.toString());
    }

    @Override
    public void onDownFinish() {
        // When the countdown ends the helper is cancelled, and tv_time keeps the last text written
        // by onDownTime.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void updateDrawOverTimeUI(String times) {
        // The prefix "距离抽奖结束：" is seven characters including the full-width colon, so the color
        // covers 7 to 7 + times.length(), which is the whole remaining time.
        SpannableStringBuilder builder = new SpannableStringBuilder("距离抽奖结束：" + times);
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 7, 7 + times.length(), 0);
        tv_time.setText(builder);
    }

    /**
     * 物流信息请求
     */
    private void requestLogisticsInfo(String company_code, String no) {
        // A new request starts only when the previous logistics task has finished; a call made
        // while one is still running is dropped.
        if (MyAsyncTask.isFinish(logisticsTask)) {
            logisticsCallback = new BaseCallback() {
                @Override
                public void handleResponse(String resultCode, MapBean resultMap) {
                    if (!handle()) {
                        if ("1000".equals(resultCode)) {
                            // Nothing is shown when handle() deals with the response, when the
                            // code is not "1000", or when the bean is null.
                            final JPLogisticsBean logisticsInfo = (JPLogisticsBean) resultMap.get("logistics");
                            if (logisticsInfo != null) {
                                ll_logistics_info.setVisibility(View.VISIBLE);
                                Map statusData = logisticsInfo.getStatus_data();
                                // The progress value is colored from index 5 to the end of the
                                // formatted text; the fallback label "物流进度：" is also five
                                // characters long.
                                if (!TextUtils.isEmpty((CharSequence) statusData.get("status_value"))) {
                                    String strValue = String.format(mContext.getString(R.string.sell_logistics_progress), statusData.get("status_value"));
                                    setupText(logistics_progress, strValue, 5, mContext.getResources().getColor(R.color.common_app));
                                } else {
                                    logistics_progress.setText("物流进度：");
                                }
                                logistics_company.setText("物流公司：" + logisticsInfo.getCompanyname());
                                logistics_no.setText("运单编号：" + logisticsInfo.getExpress_no());
                                // Stores the express number on the copy button so that its click
                                // in onClick copies it to the clipboard.
                                sell_order_no_copy.setTag(logisticsInfo.getExpress_no());
                                logistics_tel.setText("查询电话：" + logisticsInfo.getComcontact());
                                // The tracking list is shown when there are messages; otherwise
                                // defaultTrace shows the server's default trace, or a fixed "no
                                // records yet" text when that is empty too.
                                if (!MiscUtils.isEmpty(logisticsInfo.getMsgs())) {
                                    jp_delivery_list.setVisibility(View.VISIBLE);
                                    deliveryAdapter = new ExchangeDeliveryViewAdapter(mContext, logisticsInfo.getMsgs());
                                    jp_delivery_list.setAdapter(deliveryAdapter);
                                } else {
                                    defaultTrace.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(logisticsInfo.getDefaultTrace())) {
                                        defaultTrace.setText(logisticsInfo.getDefaultTrace());
                                    } else {
                                        defaultTrace.setText("暂时没有跟踪记录");
                                    }
                                }
                            }
                        }
                    }
                }
            };

            logisticsTask = JPIntegralMallManager.requestLogisticsInfo(company_code, no, logisticsCallback);
        }
    }

    // 设置TextView颜色
    public void setupText(TextView textView, String strValue, int start, int color) {
        // Does nothing for empty text or a null view. The span runs from start to the end of
        // strValue, so start must not be larger than the text length.
        if (!TextUtils.isEmpty(strValue) && textView != null) {
            SpannableString spanStringCode = new SpannableString(strValue);
            spanStringCode.setSpan(new ForegroundColorSpan(color), start, strValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanStringCode);
        }
    }

}
