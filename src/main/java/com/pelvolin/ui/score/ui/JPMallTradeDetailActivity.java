/*
 * Shows a confirmation screen for spending points on one item: either an exchange that ships to a
 * delivery address or, when type is 1, a raffle entry. Callers pass the address, item and mode as
 * intent extras; onCreate looks up the views and then fills them, and onNewIntent refills them
 * from new extras. Tapping the contact row opens an address screen, and its result comes back
 * through onActivityResult under request value 8 and replaces the stored address. The confirm
 * button needs a stored address: without one it shows a prompt dialog, and with one it opens the
 * result screen and leaves this one. page_name is set by mode and labels the page-tracking calls.
 */
package com.pelvolin.ui.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.ib.gui.SwipeBackActivity;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.gui.JPMallAddressListActivity;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.score.bean.TradeInfoBean;
import com.pelvolin.ui.score.view.scroreconfirm.ConfirmNoticeView;

public class JPMallTradeDetailActivity extends SwipeBackActivity {

    private LinearLayout contactLy;
    private TextView nameView;
    private TextView telView;
    private TextView addrView;
    private TextView streetView;
    private ConfirmNoticeView mNoticeView;

    private TextView goodsNum;
    private TextView goodsFormat;
    private TextView goodsTitle;
    private TextView goodsJifen;
    private TextView goodsValue;
    private TextView goodsTotalNum;
    private TextView goodsTotalJifen;
    private TextView goodsNote;
    private TextView goodsAttribute;
    private TextView goodsStatus;
    private TextView noAddrView;
    private ImageView noLocationView;

    /**
     * Current delivery address. Null means none has been chosen, which switches the contact area
     * to its empty state and makes confirm show the address dialog.
     */
    private JPDeliverInfo info;
    private TradeInfoBean tradeInfo;
    private Context mContext;
    /**
     * Mode from the launching intent: 1 selects the raffle layout and any other value the exchange
     * layout. It is read only in onCreate.
     */
    private int type;
    /**
     * Page name reported to PageTrackManager. initData overwrites this default according to type.
     */
    private String page_name = "page_exchange_iwant";

    /**
     * Launches from an Activity. Both bean extras travel as Serializable and are read back with
     * getSerializableExtra under the same keys.
     */
    public static void startMallTradeDetail(Activity act, JPDeliverInfo info, TradeInfoBean tradeInfo, int type) {
        Intent intent = new Intent(act, JPMallTradeDetailActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("tradeInfo", tradeInfo);
        intent.putExtra("type", type);
        act.startActivity(intent);
    }

    /**
     * Launches from any Context. FLAG_ACTIVITY_NEW_TASK is set because Android requires it when a
     * non-Activity context starts an activity.
     */
    public static void startMallTradeDetail(Context cxt, JPDeliverInfo info, TradeInfoBean tradeInfo, int type) {
        Intent intent = new Intent(cxt, JPMallTradeDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("info", info);
        intent.putExtra("tradeInfo", tradeInfo);
        intent.putExtra("type", type);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_mall_trade_detail);
        // initData replaces this literal title with the points_statement string in both modes.
        getTitleBar().setTitle("兑换详情页");
        mContext = this;
        Intent intent = getIntent();
        info = (JPDeliverInfo) intent.getSerializableExtra("info");
        tradeInfo = (TradeInfoBean) intent.getSerializableExtra("tradeInfo");
        type = intent.getIntExtra("type", 0);
        // initViews must run before initData, which writes into the views it looks up. The click
        // listeners below also need those fields to be set.
        initViews();
        initData();

        // The activity itself handles both clicks in onClick and tells them apart by view id.
        contactLy.setOnClickListener(this);
        goodsStatus.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only info and tradeInfo are reread here, so type keeps the value read in onCreate and
        // the mode does not change. A null intent keeps the old data and only redraws.
        if (intent != null) {
            info = (JPDeliverInfo) intent.getSerializableExtra("info");
            tradeInfo = (TradeInfoBean) intent.getSerializableExtra("tradeInfo");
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
        mNoticeView = (ConfirmNoticeView) findViewById(R.id.mNoticeView);

        goodsAttribute = (TextView) findViewById(R.id.goods_attribute);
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

        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        // Turns off the overscroll effect on the page's scroll container.
        MiscUtils.disableOverScroll(scrollView);
    }

    /**
     * Item picture, which initData loads through Glide from goods_picurl.
     */
    private ImageView goodsImg;

    private void initData() {
        // Mode 1 hides the address row and the note and shows the notice view with its tip; other
        // values show the address row. The else branch does not touch mNoticeView, so there its
        // visibility is whatever the layout gives.
        if (type == 1) {
            getTitleBar().setTitle(R.string.points_statement);
            contactLy.setVisibility(View.GONE);
            goodsNote.setVisibility(View.GONE);
            goodsStatus.setText("确认抽奖");
            page_name = "page_raffle_iwant";
            mNoticeView.setVisibility(View.VISIBLE);
            mNoticeView.setTips("友情提示：无论中奖与否，参与抽奖所花费的积分将不退回。祝您购物愉快！");
        } else {
            getTitleBar().setTitle(R.string.points_statement);
            contactLy.setVisibility(View.VISIBLE);
            goodsNote.setText(R.string.trade_exchange_note);
            goodsStatus.setText("确认兑换");
            page_name = "page_exchange_iwant";
        }
        goodsStatus.setBackgroundResource(R.drawable.common_app_2radius_btn);
        // Chooses between the filled and empty address layouts. Both helpers toggle the same six
        // views in opposite directions.
        if (info != null) {
            setDeliverInfo(info);
        } else {
            fillinAddrforUI();
        }
        if (tradeInfo != null) {
            LogUtils.logVerbose("", "goods_picurl=" + tradeInfo.getGoods_picurl());
            // An empty field leaves the layout's default text or image in place instead of
            // blanking it.
            if (!TextUtils.isEmpty(tradeInfo.getGoods_picurl())) {
                GlideImageManager.getInstance().loadImage(mContext, tradeInfo.getGoods_picurl(), 0, goodsImg);
            }
            if (!TextUtils.isEmpty(tradeInfo.getTitle())) {
                goodsTitle.setText(tradeInfo.getTitle());
            }
            // The points value is turned into text here so it can be used in the total line built
            // below.
            String jifen = String.valueOf(tradeInfo.getPoint());
            String value = tradeInfo.getAmount();
            if (!TextUtils.isEmpty(value)) {
                goodsValue.setText(value);
            } else {
                goodsValue.setText("价值：");
            }
            if (!TextUtils.isEmpty(tradeInfo.getFormat())) {
                goodsAttribute.setText(tradeInfo.getFormat());
            }
            goodsNum.setText("x1");
            // Character range 2 to 3 is the digit 1, so only the count is enlarged to 18dp. The
            // view is set GONE right after this.
            SpannableStringBuilder totalNum = new SpannableStringBuilder("共 1 件商品");
            totalNum.setSpan(new AbsoluteSizeSpan(MiscUtils.dpToPx(18.0F)), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsTotalNum.setText(totalNum);
            goodsTotalNum.setVisibility(View.GONE);
            // The prefix before the points is three characters long, so the color and 16dp size
            // spans run from index 3 to the end. For example, with 500 points both styles apply to
            // 500 and to the unit text after it.
            SpannableStringBuilder totalJifen = new SpannableStringBuilder("合计：" + jifen + "积分");
            totalJifen.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_app)), 3, totalJifen.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            totalJifen.setSpan(new AbsoluteSizeSpan(MiscUtils.dpToPx(16.0F)), 3, totalJifen.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsTotalJifen.setText(totalJifen);
        }
    }

    private void setDeliverInfo(JPDeliverInfo info) {
        AddrforUI();
        nameView.setText(info.getUsername());
        // The phone number is shown through MiscUtils.maskPhone. Province, city and town are
        // joined with no separator.
        telView.setText(MiscUtils.maskPhone(info.getMobile()));
        addrView.setText(info.getProvince() + info.getCity() + info.getTown());
        streetView.setText(info.getAddr());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8 is the value this screen passes when it opens the address screens. A result code of 1
        // clears the address and shows the empty state. Any other code updates the address only if
        // the returned intent carries a JPDeliverInfo extra; otherwise the current address stays.
        if (8 == requestCode) {
            if (1 == resultCode) {
                info = null;
                fillinAddrforUI();
            } else {
                if (data != null) {
                    JPDeliverInfo deliverInfo = (JPDeliverInfo) data.getSerializableExtra("JPDeliverInfo");
                    if (deliverInfo != null) {
                        info = deliverInfo;
                        setDeliverInfo(deliverInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // With no address the editor screen opens, and with one the address list opens with it
        // passed in. Both calls pass 8, the value onActivityResult checks.
        if (R.id.trade_detail_contactLy == view.getId()) {
            if (info == null) {
                JPMallDeliverAddressActivity.startDeliverAddressAct(this , 1, false, info, 2, 8, 0);
            } else {
                JPMallAddressListActivity.startAddressListAct(this, info, false, 8, 2, 0);
            }
        } else if (R.id.trade_detail_btn == view.getId()) {
            // A null address blocks confirmation in both modes, including raffle mode, where the
            // address row is hidden.
            if (info == null) {
                showDialog();
            } else {
                // Opens the result screen with the item, the address and the mode, then calls
                // onBackPressed to leave this screen.
                JPMallTradeResultActivity.startMallTradeResultAct(this, tradeInfo, info, type);
                onBackPressed();
            }
        }
    }

    /**
     * Empty-address state: shows the placeholder image and text and hides the four detail views.
     * AddrforUI does the exact inverse.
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

    /**
     * 确认地址Dialog
     */
    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        // The positive button opens the same address editor as the contact row and passes 8, so
        // onActivityResult picks up the address entered there.
        builder.setCancelable(false).setMessage(R.string.fillin_addr).setPositiveButton(R.string.go_fillin_addr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                JPMallDeliverAddressActivity.startDeliverAddressAct(JPMallTradeDetailActivity.this, 1, false, info, 2, 8, 0);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog commonDialog = builder.create();
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show();
    }

    @Override protected void onResume() {
        super.onResume();
        // Swipe-back is turned off again on every resume.
        setSwipeBackEnable(false);
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onPageStart() {
        super.onPageStart();
        // The name reported here is the page_name chosen in initData, so the mode decides which
        // page is logged.
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }
}
