/*
 * Shows the exchange detail page for one points-mall item: it fetches the item by the id passed in
 * the intent, fills in the image, title, points, value, attributes, stock and status button, and
 * loads a detail page and a rules page behind two tabs. onCreate hides the layout, and only
 * initViews, run after a successful "mall/exchange/detail" response, looks up the views, shows
 * them and registers click listeners, so setGoodsInfo, onClick and initDetailTab all depend on
 * that order. A second, floating tab strip appears once the page scrolls past the details section,
 * and initDetailTab keeps both strips and their underlines in step. Tapping the status button when
 * the item status is 2 checks the user's points through "member/point", then either plays a
 * shortage notice or passes the item to DeliverAddressUtil. The title bar's right icon opens a
 * share popup, which the back key closes first.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPMallGoodsBean;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.util.DeliverAddressUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.JPShareDialog;
import com.pelvolin.view.LazyImageView;
import com.base.ib.view.MyScrollView;
import com.umeng.socialize.sso.UMSsoHandler;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.Map;

/**
 * @Desc 积分商城商品兑换详情界面
 */
public class JPMallGoodsExchangeActivity extends BaseSwipeBackActivity implements
        TitleBar.TitleItemClickLinstener {


    private RelativeLayout mainLy; //主布局

    private TextView scoreNoticeText;   //积分不足提示

    private LazyImageView goodsImg; //商品图片
    private TextView goodsTitle;    //商品标题
    private TextView goodsJifen;    //商品积分
    private TextView goodsValue;    //商品价值
    private TextView goodsFormat;   //商品规格
    private TextView goodsNum;      //商品数量

    private LinearLayout detailsLy; //商品详情布局

    private TextView detailTab; //图文详情Tab
    private TextView ruleTab;   //兑换规则Tab
    private TextView tabline;   //tab 下面的切换线
    private WebView detailWeb;  //详情web
    private WebView ruleWeb;    //兑换规则web

    private RelativeLayout bottomLy;    //底部兑换布局
    private TextView goodsStatus;       //商品状态

    private MyScrollView scroll;
    private View shadow;    //阴影
    private LinearLayout floatView; //浮层
    private TextView detailfloatViewTab;    //图文详情浮层Tab

    private TextView rulefloatViewTab;  //兑换规则浮层Tab

    private TextView tabfloatLine;  //浮层下面的tab切换线

    /**
     * Starts at 0, so the first initDetailTab call in initViews selects the detail tab.
     */
    private int mCurrentTab;    //当前tab 0-图文详情，1-使用规则

    /**
     * Half the screen width, because the two tabs split the row evenly; the underline is this wide
     * and moves by this amount.
     */
    private int lineWidth;          //tab 及切换线宽度
    /**
     * Kept so onKeyDown can close the popup on back instead of leaving the page.
     */
    private PopupWindow sharePopupWin;  //分享弹窗

    private String goods_id;    //商品ID

    /**
     * Null until the detail request succeeds; onClick, the share button and getUserScore all read
     * it.
     */
    private JPMallGoodsBean goodsBean; //商品详情封装对象

    private Context mContext;

    /**
     * Reset to true on each successful detail load; onFailure passes its negation to the proxy and
     * then sets it false, so the first failure after a success passes false and later failures
     * pass true.
     */
    private boolean isShowTips=true;


    /**
     * Entry point for other screens; the id travels as the "goods_id" extra that onCreate reads
     * back.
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
        getTitleBar().setRightIcon(R.drawable.jp_top_sharebtn);
        getTitleBar().showCenterText(R.string.goodsinfo);
        mContext = this;

        scroll = (MyScrollView) findViewById(R.id.goods_exchange_content);
        shadow = findViewById(R.id.goods_shadow);
        bottomLy = (RelativeLayout) findViewById(R.id.goods_exchange_bottom);

        // These stay hidden until initViews runs after the detail data arrives, so the user does
        // not see an empty layout.
        scroll.setVisibility(View.GONE);
        bottomLy.setVisibility(View.GONE);
        shadow.setVisibility(View.GONE);
        
        goods_id = getIntent().getStringExtra("goods_id");
        // With no id there is nothing to request, so only a toast is shown and the page keeps its
        // hidden layout.
        if (!TextUtils.isEmpty(goods_id)) {
            getGoodsInfo(goods_id);
        } else {
            JPUtils.getInstance().showLong("参数错误，请稍后重试", this);
        }
       
    }

    /**
     * @Desc 初始化控件
     */
    private void initViews() {

        // Called only from the detail request's success path; fields such as tabline and detailWeb
        // stay null before this runs.
        mainLy = (RelativeLayout) findViewById(R.id.my_content_view);
        scoreNoticeText = (TextView) findViewById(R.id.jp_exchange_noticeText);
        goodsImg = (LazyImageView) findViewById(R.id.goods_exchange_img);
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

        scroll.setVisibility(View.VISIBLE);
        bottomLy.setVisibility(View.VISIBLE);
        shadow.setVisibility(View.VISIBLE);

        initWebViewSetting(detailWeb);
        initWebViewSetting(ruleWeb);

        // Example: on a 1080 px wide screen each tab and the underline are 540 px.
        lineWidth = JPUtils.getInstance().getWidth(mContext) / 2;

        // Makes the product image a square as wide as the screen.
        RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
        imgParam.width = JPUtils.getInstance().getWidth(mContext);
        imgParam.height = imgParam.width;
        goodsImg.setLayoutParams(imgParam);

        // One LayoutParams object is shared by all four tab views, so they all get the same
        // half-screen width.
        LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams) detailTab.getLayoutParams();
        paramsImg.width = lineWidth;
        detailTab.setLayoutParams(paramsImg);
        ruleTab.setLayoutParams(paramsImg);
        detailfloatViewTab.setLayoutParams(paramsImg);
        rulefloatViewTab.setLayoutParams(paramsImg);
        // Applies the initial selection, underline position and WebView visibility before any tab
        // is tapped.
        initDetailTab(mCurrentTab);

        detailTab.setOnClickListener(this);
        ruleTab.setOnClickListener(this);
        detailfloatViewTab.setOnClickListener(this);
        rulefloatViewTab.setOnClickListener(this);
        goodsValue.setOnClickListener(this);
        goodsStatus.setOnClickListener(this);

        // Asks the scroll view to treat the title as its focused child, so that the WebViews
        // (which request focus in initWebViewSetting) do not pull the page down on load; a
        // NullPointerException from this call is swallowed.
        try {
            scroll.requestChildFocus(goodsTitle, null);
        } catch (NullPointerException e) {
        }

        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {
                // The floating tab strip stands in for the in-page tabs once the details section's
                // top has scrolled to or past the top of the scroll view, and hides again when the
                // user scrolls back above it.
                if (scrollY >= detailsLy.getTop()) {
                    floatView.setVisibility(View.VISIBLE);
                } else {
                    floatView.setVisibility(View.GONE);
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSetting(WebView bodyView) {
        bodyView.getSettings().setJavaScriptEnabled(true);// 可用JS
        bodyView.getSettings().setSupportMultipleWindows(true);

        // 设置编码格式
        bodyView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 允许JS自动打开窗口
        bodyView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 默认缓存模式
        bodyView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 页面渲染优先级
        bodyView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        bodyView.getSettings().setBlockNetworkImage(false);

        bodyView.getSettings().setDomStorageEnabled(true);
        bodyView.getSettings().setDatabaseEnabled(true);
        bodyView.getSettings().setAppCacheEnabled(false);  //关闭AppCache
        // Focus is later removed with setFocusable(false) in setGoodsInfo once URLs are loaded.
        bodyView.requestFocus();

        bodyView.setWebViewClient(new WebViewClient() {
            //在当前WebView中打开链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        bodyView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * @param goods
     * @Desc 配置商品信息
     */
    private void setGoodsInfo(JPMallGoodsBean goods) {

        JPLog.i("", "goods_picurl=" + goods.getGoods_picurl());
        if (!TextUtils.isEmpty(goods.getGoods_picurl())) {
            goodsImg.autoDisplayImage(goods.getGoods_picurl(), JPUtils.getInstance().getGoodsInfoBigPicOptions());
        }

        if (!TextUtils.isEmpty(goods.getTitle())) {
            goodsTitle.setText(goods.getTitle());
        }

        String point = String.valueOf(goods.getPoint());
        if (!TextUtils.isEmpty(point)) {
            // The point value and the suffix make one string, and the spans cover only the digits;
            // for example, a point of 500 gives "500积分", and characters 0 to 3 are colored orange
            // at 24 dp.
            SpannableStringBuilder builder = new SpannableStringBuilder(goods.getPoint() + "积分");
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_orange)), 0, point.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(JPUtils.getInstance().dip2px(mContext, 24)), 0, point.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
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
            // The prefix "份数：" is three characters, so the spans start at index 3; for example,
            // stock "12" gives spans from 3 to 5 covering only the number.
            SpannableStringBuilder builder = new SpannableStringBuilder("份数：" + num);
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_orange)), 3,
                    (num.length() + 3), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(JPUtils.getInstance().dip2px(mContext, 14)), 3, (num.length() + 3),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsNum.setText(builder);
        } else {
            goodsNum.setText("份数：");
        }

        int status = goods.getStatus();
        // Picks the button background by status: 1 is green, 2 is orange, 3 and 4 are grey, and
        // any other value keeps the layout's default. Only status 2 makes the button act in
        // onClick.
        switch (status) {
            case 1:
                goodsStatus.setBackgroundResource(R.drawable.jp_status_green_btn);
                break;
            case 2:
                goodsStatus.setBackgroundResource(R.drawable.jp_status_orange_btn);
                break;
            case 3:
            case 4:
                goodsStatus.setBackgroundResource(R.drawable.jp_status_grey_btn);
                break;

            default:
                break;
        }

        String status_msg = goods.getStatus_msg();
        goodsStatus.setText(status_msg);

        JPLog.i("", "detail_url=" + goods.getDetail_url());
        // Each WebView loads its page only when the bean has a URL; otherwise it stays blank but
        // can still be shown by its tab.
        if (!TextUtils.isEmpty(goods.getDetail_url())) {
            detailWeb.loadUrl(goods.getDetail_url());
        }
        JPLog.i("", "rule_url=" + goods.getRule_url());
        if (!TextUtils.isEmpty(goods.getRule_url())) {
            ruleWeb.loadUrl(goods.getRule_url());
        }
        ruleWeb.setFocusable(false);
        detailWeb.setFocusable(false);
    }


    /**
     * @param id
     * @desc 获取商品信息
     */
    private void getGoodsInfo(final String id) {

        // Requests the item detail. The proxy is given the loading view, and on failure it is
        // handed a retry listener that calls this method again with the same id.
        HttpClientRequest client = getHttpParam().goodsExchangeDetial(id);
        client.request("mall/exchange/detail",
                new AjaxCallBackProxy<String>(findViewById(R.id.loading), true) {
                    @Override
                    public void onSuccess(String t) {
                        isShowTips=true;
                        loadSuccessed();
                        JPLog.i(TAG, "onSuccess MallGoods t = " + t);

                        // An empty body shows the failure view with a smile image rather than
                        // building the page.
                        if (TextUtils.isEmpty(t)) {
                            String mesage = "服务端返回数据为空";
                            loadFailed(mesage, null, R.drawable.smile, false);
                        } else {
                            // The parsed map is expected to hold "code", "info" and, on code
                            // "1000", a "data" map with a "goods" bean. An empty map falls through
                            // silently.
                            Map<String, Object> responseMap = JsonParser.parseMallGoodsInfo(t);

                            if (responseMap.size() > 0) {
                                String code = (String) responseMap.get("code");
                                String msg = (String) responseMap.get("info");
                                if ("1000".equals(code)) {
                                    Map<String, Object> codemap = (Map<String, Object>) responseMap.get("data");

                                    // With no data map the page stays hidden and no message is
                                    // shown.
                                    if (codemap == null || codemap.size() == 0) {
                                        return;
                                    }

                                    try {
                                        JPMallGoodsBean goods = (JPMallGoodsBean) codemap.get("goods");

                                        goodsBean = goods;

                                        // The views are bound even if the "goods" entry is null;
                                        // setGoodsInfo is then skipped, and the page shows the
                                        // layout's default content.
                                        initViews();

                                        if (goodsBean != null) {
                                            setGoodsInfo(goodsBean);
                                        }

                                    } catch (NullPointerException e) {
                                        JPUtils.getInstance().showLong("返回数据错误，请稍后重试！", JPMallGoodsExchangeActivity.this);
                                        onBackPressed();
                                        return;
                                    } catch (NumberFormatException e) {
                                        JPUtils.getInstance().showLong("返回数据错误，请稍后重试！", JPMallGoodsExchangeActivity.this);
                                        onBackPressed();
                                        return;
                                    }
                                } else {
                                    // Any other code shows the server's "info" text in a short
                                    // toast, and the layout stays hidden.
                                    JPUtils.getInstance().showShort("数据获取错误：" + msg, mContext);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener,
                                          int img, boolean showTips) {
                        JPLog.i(TAG, "onFailure strMsg = " + strMsg);
                        loadSuccessed();
                        // The retry listener reruns the same detail request; SingleClickEvent is
                        // used in place of a plain listener.
                        View.OnClickListener listener1 = new SingleClickEvent() {
                            @Override
                            public void singleClick(View v) {
                                getGoodsInfo(id);
                            }
                        };
                        // The last argument is the negation of isShowTips, computed before
                        // isShowTips is cleared.
                        super.onFailure(t, errorNo, strMsg, listener1, img, !isShowTips);
                        isShowTips = false;
                    }
                });

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.goods_exchange_status:

                // Only status 2 starts an exchange, and only once goodsBean is loaded.
                // getUserScore enables the button first, and the line after it disables it, so it
                // stays disabled until that request's failure callback re-enables it.
                if (goodsBean != null && goodsBean.getStatus() == 2) {
                    getUserScore();
                    goodsStatus.setEnabled(false);
                }
                break;
            case R.id.goods_exchange_detailTab:
            // The in-page tab and the floating tab with the same role share a case, so both strips
            // always switch together.
            case R.id.goods_exchange_floatView_detailTab:
                mCurrentTab = 0;
                initDetailTab(mCurrentTab);
                break;
            case R.id.goods_exchange_ruleTab:
            case R.id.goods_exchange_floatView_ruleTab:
                mCurrentTab = 1;
                initDetailTab(mCurrentTab);
                break;

            default:
                break;
        }

    }

    /**
     * Marks the selected tab in both strips, moves the underline to the left or right half, and
     * shows only the matching WebView. Values other than 0 and 1 leave the selection and
     * visibility unchanged but still apply the width.
     */
    private void initDetailTab(int tab) {

        // The same LayoutParams object is applied to both underlines, so they always share a width
        // and margin.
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
                // Moving the underline by one tab width puts it under the right-hand rules tab;
                // for example, 540 px on a 1080 px screen.
                paramsLine.leftMargin = lineWidth;

                detailWeb.setVisibility(View.GONE);
                ruleWeb.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        tabline.setLayoutParams(paramsLine);
        tabfloatLine.setLayoutParams(paramsLine);
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back first closes an open share popup. Otherwise it leaves the page. The method returns
        // false for every key.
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
        // finish() after super makes sure the activity closes.
        super.onBackPressed();
        finish();
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        JPShareDialog shareDialog = new JPShareDialog(this);
        if (goodsBean != null) {
            sharePopupWin = shareDialog.shareAct(goodsBean.getShareText(), goodsBean
                    .getShareContent(), "http://m.mall.example/apps", goodsBean.getGoods_picurl());
            shareDialog.showPopupWin(mainLy);
        } else {
            sharePopupWin = shareDialog.shareApp();
            shareDialog.showPopupWin(mainLy);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Social-login results are sent to the SSO handler that mController registered for this
        // request code; other request codes find no handler and are ignored here.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches the user's total points and decides whether the exchange can go ahead: most outcomes
     * go on to DeliverAddressUtil.getDefaultAddress with the current item, and only a parsed total
     * that is below the item's point cost shows the shortage notice instead.
     */
    private void getUserScore() {
        goodsStatus.setEnabled(true);
        HttpClientRequest client = getHttpParam().getCommentInfo();
        client.request("member/point",
                new AjaxCallBackProxy<String>(findViewById(R.id.loading), true) {
                    @Override
                    public void onSuccess(String t) {
                        JPLog.i("", "getUserScore onSuccess t = " + t);
                        loadSuccessed();
                        // An empty body still goes on to the address step. The network check does
                        // not change the outcome, because both branches make the same call.
                        if ("".equals(t.toString())) {
                            if (JPUtils.getInstance().isNetWorkAvailable(mContext)) {
                                DeliverAddressUtil.getInstance().getDefaultAddress(JPMallGoodsExchangeActivity.this, goodsBean);
                            } else {
                                DeliverAddressUtil.getInstance().getDefaultAddress(JPMallGoodsExchangeActivity.this, goodsBean);
                            }
                        } else {

                            Map<String, Object> responseMap = JsonParser.parseCommenJson(t.toString());

                            if (responseMap != null && responseMap.size() != 0) {

                                if (responseMap.size() > 0) {

                                    String code = (String) responseMap.get("code");
                                    // On code "1000" the total is read from data.total_points; for
                                    // example, "300" against an item costing 500 goes to
                                    // showunExchangeTips, while "800" goes on to the address step.
                                    if (code.equals("1000")) {
                                        Map<String, Object> datamap = (Map<String, Object>) responseMap.get("data");
                                        String totalStr = (String) datamap.get("total_points");
                                        int totalPoints = 0;
                                        try {
                                            totalPoints = Integer.parseInt(totalStr);
                                            if (totalPoints >= goodsBean.getPoint()) {
                                                DeliverAddressUtil.getInstance().getDefaultAddress(JPMallGoodsExchangeActivity.this, goodsBean);
                                            } else {
                                                showunExchangeTips();
                                            }
                                        } catch (Exception e) {
                                            DeliverAddressUtil.getInstance().getDefaultAddress(JPMallGoodsExchangeActivity.this, goodsBean);
                                        }
                                    } else {
                                        DeliverAddressUtil.getInstance().getDefaultAddress(JPMallGoodsExchangeActivity.this, goodsBean);
                                    }
                                }
                            } else {
                                DeliverAddressUtil.getInstance().getDefaultAddress(JPMallGoodsExchangeActivity.this, goodsBean);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener,
                                          int img, boolean showTips) {
                        JPLog.i(TAG, "onFailure strMsg = " + strMsg);
                        // Failure re-enables the status button and still goes on to the address
                        // step.
                        goodsStatus.setEnabled(true);
                        loadSuccessed();
                        DeliverAddressUtil.getInstance().getDefaultAddress(JPMallGoodsExchangeActivity.this, goodsBean);
                    }
                });
    }

    /**
     * 积分不足提示动画
     */

    private void showunExchangeTips() {
        // The button is disabled and greyed, and nothing in this method re-enables it.
        goodsStatus.setEnabled(false);
        goodsStatus.setBackgroundResource(R.drawable.jp_status_grey_btn);
        // Two animations are chained: the appear animation shows the notice, and its end listener
        // starts the hide animation.
        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.exchange_draw_appear);
        final Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.tab_footer_disappear);
        scoreNoticeText.setVisibility(View.VISIBLE);
        scoreNoticeText.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the appear animation ends, the hide animation plays on the tip, and the tip
                // is set GONE once it ends.
                hideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        scoreNoticeText.setVisibility(View.GONE);
                    }
                });
                scoreNoticeText.startAnimation(hideAnim);
            }
        });
    }
}
