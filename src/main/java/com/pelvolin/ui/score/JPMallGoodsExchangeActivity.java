/*
 * Shows the detail page for one points-mall goods item and starts its exchange flow. onCreate
 * reads the goods id from the launching intent and requests the goods data; the ContentCallBack
 * response fills the header, the price and stock labels, the status button and two WebViews
 * (detail and rules) behind a two-tab switcher. A scroll listener shows a floating copy of the tab
 * bar once the details section reaches the top. Tapping the status button runs a chain of calls:
 * user points request, points check, default address request, then the trade detail screen. The
 * title bar's right icon opens a share popup, which the back key dismisses first.
 */
package com.pelvolin.ui.score;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.bean.JPMallGoodsBean;
import com.base.http.MapBean;
import com.pelvolin.manager.JPIntegralMallManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.score.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.JPShareDialog;
import com.base.ib.view.MyScrollView;

public class JPMallGoodsExchangeActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener {

    /**
     * Page name reported to the statistics helper in onResume and onPause.
     */
    private String page_name = "page_exchange_details";
    private Context mContext;
    private WebView detailWeb;
    private WebView ruleWeb;
    private TextView goodsTitle;
    private TextView goodsJifen;
    private TextView goodsValue;
    private TextView goodsFormat;
    private TextView goodsNum;
    private TextView goodsStatus;
    private RelativeLayout bottomLy;
    private ImageView goodsImg;
    private TextView detailTab;
    private TextView ruleTab;
    private TextView tabline;
    private TextView detailfloatViewTab;
    private TextView rulefloatViewTab;
    private TextView tabfloatLine;
    /**
     * Selected tab index, 0 for detail and 1 for rules; it starts at 0, so the detail tab is shown
     * first.
     */
    private int mCurrentTab;
    /**
     * Half the screen width; used as the width of each tab and of the underline, and as the
     * underline's left offset for the rules tab.
     */
    private int lineWidth;
    private LinearLayout detailsLy;
    private LinearLayout floatView;
    private MyScrollView scroll;
    private RelativeLayout mainLy;
    private ContentLayout content_layout;
    private ContentCallBack callBack;
    /**
     * Null until a successful response arrives; the status click, the share dialog and both later
     * callbacks read it.
     */
    private JPMallGoodsBean goodsBean;   //商品详情对象
    private View shadow;
    private String goods_id;
    /**
     * Kept so the back key can dismiss the share popup before leaving the page.
     */
    private PopupWindow sharePopupWin;
    private TextView scoreNoticeText;

    /**** 显示商品兑换详情页
     * @param activity   Activity
     * @param goods_id   商品ID
     */
    public static void startGoodsExchangeAct(Activity activity, String goods_id) {
        Intent intent = new Intent(activity, JPMallGoodsExchangeActivity.class);
        intent.putExtra("goods_id", goods_id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_goodsinfo_exchange);
        getTitleBar().setRightIcon(R.drawable.sell_temai_detail_sharebtn);
        getTitleBar().showCenterText(R.string.goodsinfo);
        mContext = this;
        scroll = (MyScrollView) findViewById(R.id.goods_exchange_content);
        mainLy = (RelativeLayout) findViewById(R.id.my_content_view);
        // The scroll view and the bottom bar stay hidden here, but initViews makes them visible
        // again straight away.
        Utils.getInstance().setOverScrollMode(scroll);
        shadow = findViewById(R.id.goods_shadow);
        bottomLy = (RelativeLayout) findViewById(R.id.goods_exchange_bottom);
        scroll.setVisibility(View.GONE);
        bottomLy.setVisibility(View.GONE);

        // initViews must run after bottomLy and shadow are looked up above, because it changes
        // their visibility. initCallBack must run before any request so that callBack is not null
        // when getGoodsInfo passes it.
        initViews();
        initCallBack();
        addListener();

        goods_id = getIntent().getStringExtra("goods_id");
        // With no goods id, no request is sent and the page shows only a toast.
        if (!TextUtils.isEmpty(goods_id)) {
            getGoodsInfo(goods_id);
        } else {
            Utils.getInstance().showShort("参数错误，请稍后重试", this);
        }

    }

    private void initViews() {
        scoreNoticeText = (TextView) findViewById(R.id.jp_exchange_noticeText);
        scroll = (MyScrollView) findViewById(R.id.goods_exchange_content);
        Utils.getInstance().setOverScrollMode(scroll);
        goodsImg = (ImageView) findViewById(R.id.goods_exchange_img);
        goodsTitle = (TextView) findViewById(R.id.goods_exchange_title);
        goodsJifen = (TextView) findViewById(R.id.goods_exchange_jifen);
        goodsValue = (TextView) findViewById(R.id.goods_exchange_value);
        goodsFormat = (TextView) findViewById(R.id.goods_exchange_format);
        goodsNum = (TextView) findViewById(R.id.goods_exchange_num);
        detailsLy = (LinearLayout) findViewById(R.id.goods_exchange_detailsLy);
        detailTab = (TextView) findViewById(R.id.goods_exchange_detailTab);
        ruleTab = (TextView) findViewById(R.id.goods_exchange_ruleTab);
        tabline = (TextView) findViewById(R.id.goods_exchange_tabline);
        detailWeb = (WebView) findViewById(R.id.goods_exchange_detailWeb);
        ruleWeb = (WebView) findViewById(R.id.goods_exchange_ruleWeb);
        floatView = (LinearLayout) findViewById(R.id.goods_exchange_floatView);
        detailfloatViewTab = (TextView) findViewById(R.id.goods_exchange_floatView_detailTab);
        rulefloatViewTab = (TextView) findViewById(R.id.goods_exchange_floatView_ruleTab);
        tabfloatLine = (TextView) findViewById(R.id.goods_exchange_floatView_tabline);
        goodsStatus = (TextView) findViewById(R.id.goods_exchange_status);
        content_layout = (ContentLayout) findViewById(R.id.content_layout);


        scroll.setVisibility(View.VISIBLE);
        bottomLy.setVisibility(View.VISIBLE);
        shadow.setVisibility(View.VISIBLE);

        initWebViewSetting(detailWeb);
        initWebViewSetting(ruleWeb);


        // Example: on a 1080 px wide screen each tab and the underline are 540 px wide. The image
        // is made square at full screen width.
        lineWidth = Utils.getInstance().getWidth(mContext) / 2;
        RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
        imgParam.width = Utils.getInstance().getWidth(mContext);
        imgParam.height = imgParam.width;
        goodsImg.setLayoutParams(imgParam);

        // A single LayoutParams object is shared by all four tab views, so a width change here
        // applies to both the inline and the floating tab bars.
        LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams) detailTab.getLayoutParams();
        paramsImg.width = lineWidth;
        detailTab.setLayoutParams(paramsImg);
        ruleTab.setLayoutParams(paramsImg);
        detailfloatViewTab.setLayoutParams(paramsImg);
        rulefloatViewTab.setLayoutParams(paramsImg);
        initDetailTab(mCurrentTab);


        detailTab.setOnClickListener(this);
        ruleTab.setOnClickListener(this);
        detailfloatViewTab.setOnClickListener(this);
        rulefloatViewTab.setOnClickListener(this);

        goodsValue.setOnClickListener(this);
        goodsStatus.setOnClickListener(this);

        try {
            //让标题获取焦点
            scroll.requestChildFocus(goodsTitle, null);
        } catch (NullPointerException e) {
        }
        // The floating tab bar appears once the scroll offset reaches the top of the details
        // section, and it hides again when the user scrolls back above it.
        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            public void onScroll(int scrollY) {
                if (scrollY >= detailsLy.getTop()) {
                    floatView.setVisibility(View.VISIBLE);
                } else {
                    floatView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Applies the same settings to both WebViews: JavaScript, DOM storage and databases on, app
     * cache off, default cache mode.
     */
    private void initWebViewSetting(WebView bodyView) {
        bodyView.getSettings().setJavaScriptEnabled(true);

        bodyView.getSettings().setSupportMultipleWindows(true);

        bodyView.getSettings().setDefaultTextEncodingName("UTF-8");

        bodyView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        bodyView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        bodyView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        bodyView.getSettings().setBlockNetworkImage(false);

        bodyView.getSettings().setDomStorageEnabled(true);

        bodyView.getSettings().setDatabaseEnabled(true);

        bodyView.getSettings().setAppCacheEnabled(false);
        bodyView.requestFocus();

        // Every link the page follows is loaded again in this same WebView through loadUrl.
        bodyView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        bodyView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Fills the visible fields from one goods record; it is called only from the success branch of
     * the goods callback.
     */
    private void setGoodsInfo(JPMallGoodsBean goods) {
        JPLog.i("", "goods_picurl=" + goods.getGoods_picurl());

        GlideImageManager.getInstance().displayImage(mContext, goods.getGoods_picurl(), 0, goodsImg);

        if (!TextUtils.isEmpty(goods.getTitle())) {
            goodsTitle.setText(goods.getTitle());
        }

        // Point labels are styled only on the digits. Example: point 500 gives "500积分", and
        // characters 0 to 3 get the app colour and a 24 dp size.
        String point = String.valueOf(goods.getPoint());
        if (!TextUtils.isEmpty(point)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(goods.getPoint() + "积分");
            ForegroundColorSpan foreSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app));
            builder.setSpan(foreSpan, 0, point.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(Utils.getInstance().dip2px(mContext, 24.0F)), 0, point.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsJifen.setText(builder);
        } else {
            goodsJifen.setText("积分");
        }

        if (!TextUtils.isEmpty(goods.getAmount())) {
            goodsValue.setText("价值：" + goods.getAmount() + "元");
        } else {
            goodsValue.setText("价值：");
        }

        if (!TextUtils.isEmpty(goods.getFormat())) {
            goodsFormat.setText("宝贝属性：" + goods.getFormat());
        } else {
            goodsFormat.setText("");
        }

        String num = goods.getStock();
        if (!TextUtils.isEmpty(num)) {

            // The prefix "份数：" is three characters long, so the stock digits start at offset 3.
            // Example: stock "12" spans offsets 3 to 5.
            SpannableStringBuilder builder = new SpannableStringBuilder("份数：" + num);
            ForegroundColorSpan foreSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app));
            builder.setSpan(foreSpan, 3, num.length() + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(Utils.getInstance().dip2px(mContext, 14.0F)), 3, num.length() + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsNum.setText(builder);
        } else {
            goodsNum.setText("份数：");
        }

        // Status picks the button background: 1 green, 2 the app colour, 3 and 4 grey. Any other
        // value leaves the current background. Only status 2 lets the button start an exchange in
        // onClick.
        int status = goods.getStatus();
        switch (status) {
            case 1:
                goodsStatus.setBackgroundResource(R.drawable.common_green_btn);
                break;
            case 2:   //可兑换
                goodsStatus.setBackgroundResource(R.drawable.common_app_btn);
                break;
            case 3:
            case 4:
                goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
                break;
            default:
                break;
        }

        String status_msg = goods.getStatus_msg();
        goodsStatus.setText(status_msg);

        JPLog.i("", "detail_url=" + goods.getDetail_url());
        // Each WebView loads only when its URL is non-empty, so an empty URL leaves that tab
        // blank.
        if (!TextUtils.isEmpty(goods.getDetail_url())) {
            detailWeb.loadUrl(goods.getDetail_url());
        }
        JPLog.i("", "rule_url=" + goods.getRule_url());
        if (!TextUtils.isEmpty(goods.getRule_url())) {
            ruleWeb.loadUrl(goods.getRule_url());
        }

        // Both WebViews lose focus after loading, which stops them from pulling focus away from
        // the title.
        ruleWeb.setFocusable(false);
        detailWeb.setFocusable(false);
    }


    /**
     * Builds the callback for the goods request and binds it to content_layout, so the empty and
     * error states show in that layout.
     */
    private void initCallBack() {
        callBack = new ContentCallBack(content_layout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                // If handleHttpCode reports that it has dealt with the response, nothing else
                // runs.
                if (handleHttpCode()) return;

                // Code "1000" with a goods object switches the layout to layer 1 and fills the
                // page. "1000" without goods, or code "2001", shows the empty state. Any other
                // code shows the error state.
                if ("1000".equals(code)) {
                    goodsBean = (JPMallGoodsBean) response.getOfType("goods");
                    if (goodsBean != null) {
                        content_layout.setViewLayer(1);
                        setGoodsInfo(goodsBean);
                    } else {
                        handleEmpty();
                    }

                } else if ("2001".equals(code)) {
                    handleEmpty();
                } else {
                    handleError();
                }

            }
        };
    }

    /**
     * Reloading from the layout's retry view sends the request again with the stored goods id.
     */
    private void addListener() {
        content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getGoodsInfo(goods_id);
            }
        });
    }

    private void getGoodsInfo(String id) {
        // The layout switches to layer 0 before each request; a successful response moves it to
        // layer 1.
        content_layout.setViewLayer(0);
        JPIntegralMallManager.requestGoodsExchangeDetialData("mall/exchange/detail", id, callBack);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The inline tab and the floating tab of the same kind share one branch, so both bars
        // always show the same selection.
        if (R.id.goods_exchange_detailTab == id || R.id.goods_exchange_floatView_detailTab == id) {
            mCurrentTab = 0;
            initDetailTab(mCurrentTab);
        } else if (R.id.goods_exchange_ruleTab == id || R.id.goods_exchange_floatView_ruleTab == id) {
            mCurrentTab = 1;
            initDetailTab(mCurrentTab);
        } else if (R.id.goods_exchange_status == id) {
            // An exchange starts only for a logged-in user, after the goods have loaded, and when
            // the status is 2. The button is disabled until the points response enables it again,
            // which blocks repeated taps.
            if (isLogin() && goodsBean != null && goodsBean.getStatus()==2) {
                goodsStatus.setEnabled(false);
                getUserScore();
            }
        }
    }

    /**
     * Selects a tab on both tab bars, slides the underline (left margin 0 or lineWidth), and shows
     * only the matching WebView. Any index other than 0 or 1 changes only the underline width.
     */
    private void initDetailTab(int tab) {
        LinearLayout.LayoutParams paramsLine = (LinearLayout.LayoutParams) tabline.getLayoutParams();
        paramsLine.width = lineWidth;
        switch (tab) {
            case 0:
                detailTab.setSelected(true);
                ruleTab.setSelected(false);
                detailfloatViewTab.setSelected(true);
                rulefloatViewTab.setSelected(false);
                paramsLine.leftMargin = 0;
                detailWeb.setVisibility(View.VISIBLE);
                ruleWeb.setVisibility(View.GONE);
                break;
            case 1:
                detailTab.setSelected(false);
                ruleTab.setSelected(true);
                detailfloatViewTab.setSelected(false);
                rulefloatViewTab.setSelected(true);
                paramsLine.leftMargin = lineWidth;
                detailWeb.setVisibility(View.GONE);
                ruleWeb.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Both underlines take the same params object, so they stay in the same position.
        tabline.setLayoutParams(paramsLine);
        tabfloatLine.setLayoutParams(paramsLine);
    }


    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back first closes an open share popup; only when no popup is showing does it leave the
        // page. The method returns false for every key.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            if (sharePopupWin != null && sharePopupWin.isShowing()) {
                sharePopupWin.dismiss();
            } else {
                onBackPressed();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Handles the title bar's right icon, which onCreate sets to the share button.
     */
    @Override
    public void disposeTitleBarBtn(int resId) {
        JPShareDialog shareDialog = new JPShareDialog(this);
        // Refreshing from the share dialog reloads the goods, but only when an id is present.
        shareDialog.setShareRefreshListener(new JPShareDialog.onShareRefreshListener() {
            @Override
            public void onRefresh() {
                if (!TextUtils.isEmpty(goods_id)) {
                    getGoodsInfo(goods_id);
                }
            }
        });
        // Once goods have loaded, the share uses the goods' share text, content and picture.
        // Before that, a generic app share is shown instead.
        if(goodsBean!=null){
            sharePopupWin = shareDialog.shareExchange(goodsBean.getShareText(), goodsBean.getShareContent(), "http://m.mall.example/apps", goodsBean.getGoods_picurl());
            shareDialog.showPopupWin(mainLy);
        }else {
            sharePopupWin = shareDialog.shareApp();
            shareDialog.showPopupWin(mainLy);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes an extra true flag to the superclass overload of onActivityResult.
        super.onActivityResult(requestCode, resultCode, data, true);
    }



    /**
     * 获取用户当前积分
     */
    private void getUserScore() {
        // The loading view stays visible until userScoreCallback hides it.
        content_layout.getLoadingView().setVisibility(View.VISIBLE);
        JPIntegralMallManager.requestUserScoreData("member/point", userScoreCallback);
    }

    /**
     * 显示不可兑换提示信息
     */
    private void showunExchangeTips() {
        // Greys out and disables the status button, then fades in the notice text.
        goodsStatus.setEnabled(false);
        goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.exchange_draw_appear);
        final Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.tab_footer_disappear);
        scoreNoticeText.setVisibility(View.VISIBLE);
        scoreNoticeText.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // When the appear animation ends, the notice is hidden and the disappear animation
            // runs on it.
            @Override
            public void onAnimationEnd(Animation animation) {
                scoreNoticeText.setVisibility(View.GONE);
                scoreNoticeText.startAnimation(hideAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Handles the points response. It hides the loading view and enables the button again before
     * it checks the result.
     */
    CallBack<MapBean> userScoreCallback = new CallBack<MapBean>() {
        @Override
        public void callBack(MapBean response) {
            content_layout.getLoadingView().setVisibility(View.GONE);
            goodsStatus.setEnabled(true);
            if ("1000".equals(response.getCode())) {

                String totalStr = (String) response.getOfType("total_points");

                try {
                    // The exchange moves on only when the user's total points reach the goods'
                    // points. Example: total "300" against point 500 shows the tip; "800" goes on
                    // to the address step. A missing or non-numeric total lands in the catch block
                    // and still proceeds, as does a response code other than "1000".
                    int totalPoints = Integer.parseInt(totalStr);
                    if (totalPoints >= goodsBean.getPoint()) { //积分满足兑换条件
                        getDefaultAddress();
                    } else {
                        goodsStatus.setEnabled(false);
                        showunExchangeTips();
                    }
                } catch (Exception e) {
                    getDefaultAddress();
                }
            } else {
                goodsStatus.setEnabled(true);
                getDefaultAddress();
            }
        }
    };


    /**
     * Requests the default delivery address; the answer is handled by defaultAddressCallback.
     */
    public void getDefaultAddress() {
        JPIntegralMallManager.requestDefaultAddress(defaultAddressCallback);
    }

    CallBack<MapBean> defaultAddressCallback = new CallBack<MapBean>() {
        @Override
        public void callBack(MapBean response) {
            // Code "1000" opens the trade detail screen with the returned address, and "2001"
            // opens it with no address. Any other code shows a toast: a network error when no
            // network is available, or a data error otherwise.
            if ("1000".equals(response.getCode())) {
                JPDeliverInfo jpDeliverInfo = (JPDeliverInfo) response.getOfType("deliver");
                JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsExchangeActivity.this, jpDeliverInfo, goodsBean, 0);
            } else if ("2001".equals(response.getCode())) {
                JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsExchangeActivity.this, null, goodsBean, 0);
            } else {
                if (!Utils.getInstance().isNetWorkAvailable(JPMallGoodsExchangeActivity.this)) {
                    Utils.getInstance().showShort(R.string.network_error2,JPMallGoodsExchangeActivity.this);
                } else {
                    Utils.getInstance().showShort(R.string.data_error2,JPMallGoodsExchangeActivity.this);
                }
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //启动统计分析
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the page statistics, then marks the page as left and clears source, so the next
        // visit starts without the old source.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        statistical.pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        source = "";
    }
}
