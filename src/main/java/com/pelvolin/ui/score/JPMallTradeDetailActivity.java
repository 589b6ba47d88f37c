/*
 * Shows a confirmation screen for exchanging goods for points (type 0) or entering a points draw
 * (type 1), built from a delivery address, a goods item and the type passed as intent extras.
 * onCreate reads the extras, binds the views in initViews and fills them in initData; onNewIntent
 * refills them from a new intent. Tapping the address row opens an address editor or list with
 * request code 8, and onActivityResult writes the chosen address back into info. The confirm
 * button opens the result screen only when info is set and otherwise shows a dialog asking for an
 * address. onResume and onPause report page_name to the statistics helpers.
 */
package com.pelvolin.ui.score;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.bean.JPMallGoodsBean;
import com.pelvolin.score.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.JPMallAddressListActivity;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.CustomDialog;

/**
 * 确认兑换
 */
public class JPMallTradeDetailActivity extends BaseSwipeBackActivity {

    /**
     * Reported on resume and pause; initData overwrites it to match type before either can run.
     */
    private String page_name = "page_exchange_iwant";//页面标识

    private LinearLayout contactLy;
    private TextView nameView, telView, addrView, streetView, noAddrView;
    private ImageView noLocationView, goodsImg;
    private TextView goodsTitle, goodsFormat, goodsJifen, goodsValue, goodsNum, goodsTotalNum, goodsTotalJifen, goodsNote, totalJifenView, goodsStatus;
    /**
     * Null means no address yet; the address row, the confirm button and the result handler all
     * branch on this.
     */
    private JPDeliverInfo info;//用户收货地址信息实体类
    private JPMallGoodsBean goods;
    private int type;//0:提交兑换;1:提交抽奖.

    private Context mContext;

    /**
     * 兑换流程
     *
     * @param fromact
     * @param info
     * @param type    0:提交兑换;1:提交抽奖.
     */
    public static void startMallTradeDetail(Activity fromact, JPDeliverInfo info, JPMallGoodsBean goods, int type) {
        // Extra keys "info", "goods" and "type" must match the reads in onCreate and onNewIntent.
        Intent intent = new Intent(fromact, JPMallTradeDetailActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("goods", goods);
        intent.putExtra("type", type);
        fromact.startActivity(intent);
    }

    public static void startMallTradeDetail(Context context, JPDeliverInfo info, JPMallGoodsBean goods, int type) {
        Intent intent = new Intent(context, JPMallTradeDetailActivity.class);
        // A non-Activity Context has no task of its own, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("info", info);
        intent.putExtra("goods", goods);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_mall_trade_detail);

        getTitleBar().showCenterText("兑换详情页");

        mContext = this;

        Intent intent = getIntent();
        info = (JPDeliverInfo) intent.getSerializableExtra("info");
        goods = (JPMallGoodsBean) intent.getSerializableExtra("goods");
        // A missing type extra falls back to 0, the exchange mode.
        type = intent.getIntExtra("type", 0);

        // Views must be bound before initData, which writes into them, and before the listeners
        // below are set.
        initViews();
        initData();

        contactLy.setOnClickListener(this);
        goodsStatus.setOnClickListener(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only info and goods are replaced; type keeps the value from the first intent, and a
            // new intent without these extras leaves them null.
            info = (JPDeliverInfo) intent.getSerializableExtra("info");
            goods = (JPMallGoodsBean) intent.getSerializableExtra("goods");
        }
        initData();
    }

    private void initViews() {

        contactLy = (LinearLayout) findViewById(R.id.trade_detail_contactLy);
        nameView = (TextView) findViewById(R.id.trade_detail_contact_name);
        telView = (TextView) findViewById(R.id.trade_detail_contact_tel);
        addrView = (TextView) findViewById(R.id.trade_detail_contact_addr);
        streetView = (TextView) findViewById(R.id.trade_detail_contact_street);

        noAddrView = (TextView) findViewById(R.id.trade_detail_no_addr);
        noLocationView = (ImageView) findViewById(R.id.trade_detail_no_location);

        goodsImg = (ImageView) findViewById(R.id.trade_detail_goods_img);
        goodsTitle = (TextView) findViewById(R.id.trade_detail_goods_title);
        goodsFormat = (TextView) findViewById(R.id.trade_detail_goods_fromat);
        goodsJifen = (TextView) findViewById(R.id.trade_detail_goods_jifen);
        goodsValue = (TextView) findViewById(R.id.trade_detail_goods_value);

        goodsNum = (TextView) findViewById(R.id.trade_detail_goods_num);
        goodsTotalNum = (TextView) findViewById(R.id.trade_detail_goods_total_num);
        goodsTotalJifen = (TextView) findViewById(R.id.trade_detail_goods_total_jifen);

        goodsNote = (TextView) findViewById(R.id.trade_detail_goods_note);
        goodsStatus = (TextView) findViewById(R.id.trade_detail_btn);
        totalJifenView = (TextView)findViewById(R.id.trade_detail_total_jifen);
        ScrollView sv = (ScrollView) findViewById(R.id.scroll_view);
        // Applies the shared over-scroll setting to the page's scroll view.
        Utils.getInstance().setOverScrollMode(sv);


    }

    private void initData() {

        // Only type 1 selects the draw layout; any other value, including a missing extra, gets
        // the exchange layout. The draw mode hides the address row, so the address is not shown
        // there.
        if (type == 1) {
            getTitleBar().showCenterText(R.string.integral_draw);
            contactLy.setVisibility(View.GONE);
            goodsNote.setText(R.string.trade_draw_note);
            goodsStatus.setText("确认抽奖");
            page_name = "page_raffle_iwant";
        } else {
            getTitleBar().showCenterText(R.string.integral_exchange);
            contactLy.setVisibility(View.VISIBLE);
            goodsNote.setText(R.string.trade_exchange_note);
            goodsStatus.setText("确认兑换");
            page_name = "page_exchange_iwant";
        }

        // Set after both branches so the button background is the same in either mode.
        goodsStatus.setBackgroundResource(R.drawable.common_app_btn);

        // With an address the contact fields are shown; without one the placeholder icon and text
        // are shown instead.
        if (info != null) {
            setDeliverInfo(info);
        } else {
            fillinAddrforUI();
        }

        if (goods != null) {
            //商品图片
            RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
            // Integer arithmetic runs left to right, so truncation happens at each step; for a
            // 1080 px wide screen: 1080*220/480 = 495, 495*190/290 = 324 px, and the height is set
            // equal to make a square.
            imgParam.width = Utils.getInstance().getWidth(mContext) * 220 / 480 * 190 / 290;
            imgParam.height = imgParam.width;
            goodsImg.setLayoutParams(imgParam);

            JPLog.i("", "goods_picurl=" + goods.getGoods_picurl());
            // No image is requested when the URL is empty, leaving the view's default content.
            if (!TextUtils.isEmpty(goods.getGoods_picurl())) {
                GlideImageManager.getInstance().displayImage(mContext, goods.getGoods_picurl(), 0, goodsImg);
            }

            //标题
            if (!TextUtils.isEmpty(goods.getTitle())) {
                goodsTitle.setText(goods.getTitle());
            }

            String point = String.valueOf(goods.getPoint());
            if (!TextUtils.isEmpty(point)) {
                // The span covers the first point.length() characters, the point value, so for a
                // point of 500 the text "500积分" has "500" enlarged to 18 dp and "积分" left at the
                // normal size.
                SpannableStringBuilder builder = new SpannableStringBuilder(goods.getPoint() + "积分");
                builder.setSpan(new AbsoluteSizeSpan(Utils.getInstance().dip2px(mContext, 18.0F)), 0, point.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                goodsJifen.setText(builder);
            } else {
                goodsJifen.setText("积分");
            }

            if (!TextUtils.isEmpty(goods.getAmount())) {
                goodsValue.setText("价格：" + goods.getAmount() + "元");
            } else {
                goodsValue.setText("价格：");
            }

            if (!TextUtils.isEmpty(goods.getFormat())) {
                goodsFormat.setText("规格：" + goods.getFormat());
            } else {
                goodsFormat.setText("");
            }

            // The screen always confirms exactly one item, so the count is fixed rather than read
            // from goods.
            goodsNum.setText("x1");

            SpannableStringBuilder numBuilder = new SpannableStringBuilder("共 1 件商品");
            // Characters 2 to 3 of "共 1 件商品" are the "1", which is enlarged to 18 dp.
            numBuilder.setSpan(new AbsoluteSizeSpan(Utils.getInstance().dip2px(mContext, 18.0F)), 2, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            goodsTotalNum.setText(numBuilder);

            SpannableStringBuilder jifenBuilder = new SpannableStringBuilder("合计：" + point + " 积分");
            // "合计：" is three characters, so the span starts at 3; for a point of 500 the text is
            // "合计：500 积分" and characters 3 to 6, "500", are enlarged.
            jifenBuilder.setSpan(new AbsoluteSizeSpan(Utils.getInstance().dip2px(mContext, 18.0F)), 3, point.length() + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            goodsTotalJifen.setText(jifenBuilder);
            // The same spannable is shown in both total views.
            totalJifenView.setText(jifenBuilder);
        }
    }

    private void setDeliverInfo(JPDeliverInfo deliverinfo) {
        // Switches the contact fields to visible before filling them, so a screen that was showing
        // the no-address placeholder flips over.
        AddrforUI();
        nameView.setText(deliverinfo.getUsername());
        telView.setText(deliverinfo.getMobile());
        // Province, city and town are joined with no separator into one line; the street address
        // goes on its own line.
        addrView.setText(deliverinfo.getProvince() + deliverinfo.getCity() + deliverinfo.getTown());
        streetView.setText(deliverinfo.getAddr());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 8 is the one passed to both address screens from onClick and from the
        // dialog.
        if (8 == requestCode) {//收货地址
            // Result code 1 marks the address as deleted, so info is cleared and the placeholder
            // comes back.
            if (1 == resultCode) {//已删除地址
                info = null;
                fillinAddrforUI();
            } else if (intent != null) {
                JPDeliverInfo deliverinfo = (JPDeliverInfo) intent.getSerializableExtra("JPDeliverInfo");
                // A result without a JPDeliverInfo extra leaves the current address unchanged.
                if (deliverinfo != null) {
                    info = deliverinfo;
                    setDeliverInfo(deliverinfo);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (R.id.trade_detail_contactLy == v.getId()) {
            if (info == null) {
                // With no address yet the editor is opened, otherwise the list of saved addresses;
                // both return through onActivityResult with request code 8.
                JPMallDeliverAddressActivity.startDeliverAddressAct(this, 1, false, info, 2, 8);
            } else {
                JPMallAddressListActivity.startAddressListAct(this, info, false, 8, 2);
            }
        } else if (R.id.trade_detail_btn == v.getId()) {
            if (info == null) {
                // The trade cannot go ahead without an address, so the user is asked to add one
                // instead.
                showDialog();
            } else {
                JPMallTradeResultActivity.startMallTradeResultAct(this, goods, info, type);
                // Closes this screen once the result screen is started, so going back skips the
                // confirmation.
                onBackPressed();
            }
        }
    }

    /**
     * Shows the no-address placeholder and hides the four contact fields; AddrforUI below does the
     * reverse.
     */
    private void fillinAddrforUI() {
        noLocationView.setVisibility(View.VISIBLE);
        noAddrView.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.GONE);
        telView.setVisibility(View.GONE);
        addrView.setVisibility(View.GONE);
        streetView.setVisibility(View.GONE);
    }

    private void AddrforUI() {
        noLocationView.setVisibility(View.GONE);
        noAddrView.setVisibility(View.GONE);
        nameView.setVisibility(View.VISIBLE);
        telView.setVisibility(View.VISIBLE);
        addrView.setVisibility(View.VISIBLE);
        streetView.setVisibility(View.VISIBLE);
    }

    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitleVisible(false).setMessage(
                R.string.fillin_addr).setPositiveButton(
                R.string.go_fillin_addr,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Uses the same arguments as the address-row tap with no address, so the
                        // result lands in onActivityResult under request code 8.
                        JPMallDeliverAddressActivity.startDeliverAddressAct(JPMallTradeDetailActivity.this, 1, false, info, 2, 8);
                    }
                })

                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        });

        CustomDialog alert = builder.create();
        // Touching outside the dialog dismisses it the same way as the negative button.
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Swipe-back is turned off each time this screen resumes.
        setSwipeBackEnable(false);
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page info is set active, the page statistic is sent with the inherited timing and
        // source fields, and then the page is marked inactive; source is cleared so it is not sent
        // again on the next pause.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        statistical.pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        source = "";
    }
}
