/*
 * Shows a points-mall lottery goods page. onCreate reads goods_id from the launching intent and
 * keeps the content hidden until getGoodsInfo's request succeeds; then initViews binds the widgets
 * and setGoodsInfo fills them and loads three WebViews. Two rows of three tabs exist: one in the
 * page, and a floating copy shown once the scroll passes the details block. Both rows route
 * through onClick to initDetailTab, which keeps their selection, the indicator offset and the
 * visible WebView in step through mCurrentTab and lineWidth. Tapping the status button while the
 * goods status is 2 queries the user's points. Enough points, the failure callback and most other
 * replies open the trade detail screen, while too few points grey the button and animate a notice.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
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
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.JPShareDialog;
import com.pelvolin.view.LazyImageView;
import com.base.ib.view.MyScrollView;
import com.umeng.socialize.sso.UMSsoHandler;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.Map;

/**
 * Implements the title bar's item click listener, so disposeTitleBarBtn handles the right share
 * icon. The tabs and buttons register this same instance, and onClick below dispatches their
 * clicks by view id.
 */
public class JPMallGoodsDrawActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener {
    
    /**
     * Popup returned by the share dialog in disposeTitleBarBtn. onKeyDown checks it so that the
     * back key closes an open popup before leaving the screen.
     */
    private PopupWindow sharePopupWin;
    private RelativeLayout mainLy;
    
    /**
     * Scrolling container whose scroll position decides whether floatView is shown. It is hidden
     * together with bottomLy and shadow until the goods data arrives.
     */
    private MyScrollView scroll;
    private RelativeLayout bottomLy;
    private View shadow;
    
    /**
     * Block holding the in-page tab row. Its top edge is the scroll threshold at which floatView
     * appears.
     */
    private LinearLayout detailsLy;
    private LazyImageView goodsImg;
    private TextView  goodsTitle;
    private TextView  goodsJifen;
    private TextView  goodsValue;
    private TextView  goodsNum;
    
    /**
     * In-page tab row. The floating row below mirrors it, and initDetailTab always sets both rows
     * to the same selection.
     */
    private TextView detailTab;
    private TextView ruleTab;
    private TextView recordTab;
    private ImageView lotteryIcon;
    private TextView tabline;
    
    /**
     * One WebView per tab, loaded with the goods' detail, rule and record URLs. initDetailTab
     * leaves only the current tab's WebView visible.
     */
    private WebView detailWeb;
    private WebView ruleWeb;
    private WebView recordWeb;
    
    /**
     * Floating copy of the tab row, visible while the page is scrolled at or past detailsLy's top.
     */
    private LinearLayout floatView;
    private TextView detailfloatViewTab;
    private TextView rulefloatViewTab;
    private TextView recordfloatViewTab;
    private ImageView lotteryfloatIcon;
    private TextView tabfloatLine;
    
    private TextView goodsFormat;
    private TextView goodsStatus;
    private TextView scoreNoticeText;//不能兑换抽奖提示
    
    /**
     * Set from the detail response and null until then. onClick and disposeTitleBarBtn check it
     * before use.
     */
    private JPMallGoodsBean goodsBean;
    
    private String goods_id;
    
    private Context mContext;
    /**
     * Starts at 0, so the first initDetailTab call in initViews shows the detail tab.
     */
    private int mCurrentTab;//0:商品详情，1:抽奖规则 2:参与记录
    /**
     * Set to a third of the screen width, e.g. 1080 px gives 360. It serves both as each tab's
     * width and as the step of the indicator's left margin.
     */
    private int lineWidth;//指示线的宽度
    
    /**
     * Reset to true on each successful detail load. The failure callback passes its negation to
     * the base handler and then clears it, so the first failure after a success passes showTips
     * false and later failures pass true.
     */
    private boolean isShowTips=true;
    /**
     * Launches this screen with the goods id under the goods_id extra, the key onCreate reads
     * back.
     */
    public static void startMallGoodsDrawAct(Activity activity, String goods_id) {
        Intent intent = new Intent(activity, JPMallGoodsDrawActivity.class);
        intent.putExtra("goods_id", goods_id);
        activity.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_goodsinfo_draw);
        // The right title icon is the share button, which disposeTitleBarBtn handles.
        getTitleBar().setRightIcon(R.drawable.jp_top_sharebtn);
        getTitleBar().showCenterText(R.string.goodsinfo);
        mContext = this;
        
        scroll=(MyScrollView) findViewById(R.id.goods_exchange_content);
        shadow=findViewById(R.id.goods_shadow);
        bottomLy=(RelativeLayout)findViewById(R.id.goods_exchange_bottom);
        // The content, bottom bar and shadow stay hidden until initViews shows them after a
        // successful load.
        scroll.setVisibility(View.GONE);
        bottomLy.setVisibility(View.GONE);
        shadow.setVisibility(View.GONE);
        
        goods_id = getIntent().getStringExtra("goods_id");
        // Without an id no request is made, the content stays hidden and only a toast is shown.
        if (!TextUtils.isEmpty(goods_id)) {
            getGoodsInfo(goods_id);
        } else {
            JPUtils.getInstance().showLong("参数错误，请稍后重试", this);
        }
    }
    
    /**初始化控件*/
    private void initViews(){
        
        // Called only from getGoodsInfo's success path, before setGoodsInfo, so every view field
        // set here is null until the first successful response.
        mainLy = (RelativeLayout) findViewById(R.id.my_content_view);
        scoreNoticeText=(TextView)findViewById(R.id.jp_draw_noticeText);
        goodsImg=(LazyImageView) findViewById(R.id.goods_exchange_img);
        
        goodsTitle=(TextView) findViewById(R.id.goods_exchange_title);
        goodsJifen=(TextView) findViewById(R.id.goods_exchange_jifen);
        goodsValue=(TextView) findViewById(R.id.goods_exchange_value);
        goodsFormat=(TextView) findViewById(R.id.goods_exchange_format);
        goodsNum=(TextView) findViewById(R.id.goods_exchange_num);
        detailsLy=(LinearLayout) findViewById(R.id.goods_exchange_detailsLy);
        detailTab=(TextView) findViewById(R.id.goods_exchange_detailTab);
        ruleTab=(TextView) findViewById(R.id.goods_exchange_ruleTab);
        recordTab=(TextView) findViewById(R.id.goods_exchange_record);
        lotteryIcon=(ImageView) findViewById(R.id.goods_draw_lottery);
        
        tabline=(TextView)findViewById(R.id.goods_exchange_tabline);
        detailWeb=(WebView) findViewById(R.id.goods_exchange_detailWeb);
        ruleWeb=(WebView) findViewById(R.id.goods_exchange_ruleWeb);
        recordWeb=(WebView) findViewById(R.id.goods_exchange_recordWeb);
        
        floatView=(LinearLayout) findViewById(R.id.goods_exchange_floatView);
        detailfloatViewTab=(TextView) findViewById(R.id.goods_exchange_floatView_detailTab);
        rulefloatViewTab=(TextView) findViewById(R.id.goods_exchange_floatView_ruleTab);
        recordfloatViewTab=(TextView) findViewById(R.id.goods_exchange_floatView_recordTab);
        lotteryfloatIcon=(ImageView) findViewById(R.id.goods_draw_floatView_lottery);
        tabfloatLine=(TextView) findViewById(R.id.goods_exchange_floatView_tabline);
        goodsStatus=(TextView)findViewById(R.id.goods_exchange_status);
        
        // Reveals the areas onCreate hid, now that goods data is available.
        scroll.setVisibility(View.VISIBLE);
        bottomLy.setVisibility(View.VISIBLE);
        shadow.setVisibility(View.VISIBLE);
        
        
        // Each of the three tab WebViews gets identical settings and clients.
        initWebViewSetting(detailWeb);
      
        initWebViewSetting(ruleWeb);
         
        initWebViewSetting(recordWeb);
        
        //设置tab
        int width=JPUtils.getInstance().getWidth(mContext);// 获取屏幕宽度
        // Three tabs share the screen width equally; integer division drops any remainder, e.g.
        // 1081 px still gives 360.
        lineWidth=width/3;
        
        // Makes the goods image square at full screen width, with height set equal to width.
        RelativeLayout. LayoutParams imgParam = (RelativeLayout. LayoutParams) goodsImg.getLayoutParams();
        imgParam.width=JPUtils.getInstance().getWidth(mContext);
        imgParam.height=imgParam.width;
        goodsImg.setLayoutParams(imgParam);
        
        // One LayoutParams object with width lineWidth is applied to all six tab views, so every
        // tab in both rows ends up a third of the screen wide.
        LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams) detailTab.getLayoutParams();
        paramsImg.width=lineWidth;
        detailTab.setLayoutParams(paramsImg);    
        ruleTab.setLayoutParams(paramsImg);
        recordTab.setLayoutParams(paramsImg);
        
        detailfloatViewTab.setLayoutParams(paramsImg);
        rulefloatViewTab.setLayoutParams(paramsImg);
        recordfloatViewTab.setLayoutParams(paramsImg);
        
        //默认详情
        initDetailTab(mCurrentTab);
        
        
        // Matching tabs of the two rows map to the same onClick case, so either row selects the
        // same tab.
        detailTab.setOnClickListener(this);
        ruleTab.setOnClickListener(this);
        recordTab.setOnClickListener(this);
        detailfloatViewTab.setOnClickListener(this);
        rulefloatViewTab.setOnClickListener(this);
        recordfloatViewTab.setOnClickListener(this);
        goodsValue.setOnClickListener(this);
        goodsStatus.setOnClickListener(this);
        
        try {
            // Requests focus for the title within the scroll view. Any NullPointerException from
            // this call is swallowed, so setup continues to the scroll listener.
            scroll.requestChildFocus(goodsTitle, null);//设置要获取的焦点
        } catch (NullPointerException mE) {
        }
        // On each scroll, floatView shows once scrollY reaches detailsLy's top and hides above it.
        // For example, with the block at 900 px, scrollY 899 hides it and 900 shows it.
        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (scrollY >= detailsLy.getTop()) {
                    floatView.setVisibility(View.VISIBLE);
                } else {
                    floatView.setVisibility(View.GONE);
                }
            }
            
        });
    }
    
    
    /**设置webview*/
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewSetting(WebView bodyView) {
		  // JavaScript, DOM storage and database support are on for the loaded pages. App cache is
		  // off and the default cache mode applies.
		  bodyView.getSettings().setJavaScriptEnabled(true);
		  // Pages may open extra windows, and script may open them without a user gesture.
		  bodyView.getSettings().setSupportMultipleWindows(true);
		  bodyView.getSettings().setDefaultTextEncodingName("UTF-8");
		  bodyView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		  bodyView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);   
		  bodyView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		  bodyView.getSettings().setBlockNetworkImage(false);
		  bodyView.getSettings().setDomStorageEnabled(true);
		  bodyView.getSettings().setDatabaseEnabled(true);
		  bodyView.getSettings().setAppCacheEnabled(false);
		  
		  // setGoodsInfo later marks all three WebViews as not focusable after their URLs start
		  // loading.
		  bodyView.requestFocus();
		  // A link clicked inside a page is loaded into the same WebView with loadUrl, and the
		  // default result of the super call is then returned.
		  bodyView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		      view.loadUrl(url);
		      return super.shouldOverrideUrlLoading(view, url);
		    }
		  });
		  
		  // A plain WebChromeClient with no overridden callbacks.
		  bodyView.setWebChromeClient(new WebChromeClient());
	}
    
    /**设置数据*/
    private void setGoodsInfo(JPMallGoodsBean goods){
        
        // 商品图片
        JPLog.i("", "goods_picurl="+goods.getGoods_picurl());
        // The image is requested only when a URL is present; otherwise the view keeps its current
        // content.
        if (!TextUtils.isEmpty(goods.getGoods_picurl())) {
            goodsImg.autoDisplayImage(goods.getGoods_picurl(),JPUtils.getInstance().getGoodsInfoBigPicOptions());
        }
        
        
        // 商品名称
        if (!TextUtils.isEmpty(goods.getTitle())) {
            // An empty title leaves the layout's text in place.
            goodsTitle.setText(goods.getTitle());
        }
        
        // 积分值
        String point = String.valueOf(goods.getPoint());
        if (!TextUtils.isEmpty(point)) {
        
            // Builds the number followed by the points suffix. Colour and the 24dp size cover only
            // the first point.length() characters, e.g. 0 to 3 for 120, so only the number is
            // styled.
            SpannableStringBuilder item_price = new SpannableStringBuilder(goods.getPoint()+"积分");
            item_price.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_orange)), 0, point.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            item_price.setSpan(new AbsoluteSizeSpan(JPUtils.getInstance().dip2px(mContext,24)), 0, point.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsJifen.setText(item_price);
        } else {
            goodsJifen.setText("积分");
        }
        
        // 价值
        String amount=goods.getAmount();
        // The amount is wrapped between the value prefix and the currency suffix; if it is empty,
        // only the prefix shows.
        if (!TextUtils.isEmpty(amount)) {
            goodsValue.setText("价值："+goods.getAmount()+"元");
        } else {
            goodsValue.setText("价值：");
        }
        
        // 份数
        String num  = goods.getInventory();
        if (!TextUtils.isEmpty(num)) {
            // The prefix is three characters long, so the span from 3 to 3+num.length() covers
            // just the count. For num "50" it styles characters 3 to 5 in orange at 14dp.
            SpannableStringBuilder item_price = new SpannableStringBuilder("份数：" + num);
            item_price.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_orange)), 3, 3+num.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            item_price.setSpan(new AbsoluteSizeSpan(JPUtils.getInstance().dip2px(mContext,14)), 3, 3+num.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsNum.setText(item_price);
        } else {
            goodsNum.setText("份数：");
        }
        
        // 默认隐藏抽奖图标
        lotteryIcon.setVisibility(View.GONE);
        // Both icons start hidden, and only status 4 shows them again below.
        lotteryfloatIcon.setVisibility(View.GONE);
        // 按抽奖状态设置按钮背景
        int status =goods.getStatus();
        // Status 2 gets the orange button, 1 and 3 get green, and 4 gets grey. Any other value
        // keeps the layout's background. Only status 2 lets onClick start an exchange.
        switch (status) {
            case 2:
                goodsStatus.setBackgroundResource(R.drawable.jp_status_orange_btn);
                break;
            case 1:
            case 3:
                goodsStatus.setBackgroundResource(R.drawable.jp_status_green_btn);
                break;
            case 4:
                goodsStatus.setBackgroundResource(R.drawable.jp_status_grey_btn);
                break;
            default:
                break;
        }
        
        // 抽奖状态及有几个人参加
        if (status == 4) {
            // Status 4 shows the lottery icon in both tab rows and uses the plain record label,
            // with no count.
            recordTab.setText("抽奖记录");
            recordfloatViewTab.setText("抽奖记录");
            lotteryIcon.setVisibility(View.VISIBLE);
            lotteryfloatIcon.setVisibility(View.VISIBLE);
        }  else if (!TextUtils.isEmpty(goods.getApply())&&!"0".equals(goods.getApply())) {
            recordTab.setText("抽奖记录(" + goods.getApply() + ")");
            recordfloatViewTab.setText("抽奖记录(" + goods.getApply() + ")");
        } else {
            recordTab.setText("抽奖记录");
            recordfloatViewTab.setText("抽奖记录");
        }
        
        // The button's text comes straight from the server's status message.
        String status_msg = goods.getStatus_msg();
        goodsStatus.setText(status_msg);
        
        // 商品详情
        JPLog.i("", "detail_url="+goods.getDetail_url());
        // Each tab's URL is loaded only if it is non-empty; otherwise that WebView stays blank.
        if (!TextUtils.isEmpty(goods.getDetail_url())){
            detailWeb.loadUrl(goods.getDetail_url());
        }
        // 规则详情
        JPLog.i("", "rule_url="+goods.getRule_url());
        if (!TextUtils.isEmpty(goods.getRule_url())){
            ruleWeb.loadUrl(goods.getRule_url());
        }
        // 记录详情
        JPLog.i("", "record_url="+goods.getRecord_url());
        if (!TextUtils.isEmpty(goods.getRecord_url())){
            recordWeb.loadUrl(goods.getRecord_url());
        }
        
        // 禁止web获取焦点
        detailWeb.setFocusable(false);
        // Clears focusability on all three WebViews after loading starts, undoing the requestFocus
        // made in initWebViewSetting.
        ruleWeb.setFocusable(false);
        recordWeb.setFocusable(false);
    }
    
    
    /**获取商品详情*/
    private void getGoodsInfo(final String id) {
        // Builds the request parameters for this id and sends them to the lottery detail endpoint.
        // The loading view is passed to the callback proxy.
        HttpClientRequest client = getHttpParam().goodsExchangeDetial(id);
        client.request("mall/lottery/detail", new AjaxCallBackProxy<String>(findViewById(R.id.loading), true) {
            @Override
            public void onSuccess(String t) {
                // A success resets isShowTips, so the next failure again passes showTips false.
                isShowTips=true;
                loadSuccessed();
                JPLog.i(TAG, "onSuccess lottery" + " t = " + t);
                // An empty body is reported as a load failure with no retry listener.
                if (TextUtils.isEmpty(t)) {
                    String mesage = "服务端返回数据为空";
                    loadFailed(mesage, null, R.drawable.smile, false);
                } else {
                    // The parsed map carries code, info and data. data's goods entry is cast to
                    // JPMallGoodsBean, and any code other than 1000 shows info in a short toast.
                    Map<String, Object> responseMap = JsonParser.parseMallGoodsInfo(t);
                    if (responseMap.size() > 0) {
                        String code = (String) responseMap.get("code");
                        String msg = (String) responseMap.get("info");
                        if ("1000".equals(code)) {
                            Map<String, Object> codemap = (Map<String, Object>) responseMap.get("data");
                            // Empty data ends silently; initViews never runs, so the content stays
                            // hidden.
                            if (codemap == null || codemap.size() == 0) {
                                return;
                            } else {
                                try {
                                    goodsBean = (JPMallGoodsBean) codemap.get("goods");
                                    // initViews runs before the null check, so the content is
                                    // revealed even when goods is missing. A NullPointerException
                                    // or NumberFormatException during setup shows a toast and
                                    // leaves the screen.
                                    initViews();
                                    if(goodsBean!=null){
                                        setGoodsInfo(goodsBean);
                                    }
                                } catch (NullPointerException mE) {
                                    JPUtils.getInstance().showLong("返回数据错误，请稍后重试！",JPMallGoodsDrawActivity.this);
                                    onBackPressed();
                                } catch (NumberFormatException mE) {
                                    JPUtils.getInstance().showLong("返回数据错误，请稍后重试！", JPMallGoodsDrawActivity.this);
                                    onBackPressed();
                                }
                            }

                        } else {
                          JPUtils.getInstance().showShort("数据获取错误："+msg, mContext);
								
						}
                    }
                }
            }

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
					View.OnClickListener listener, int img,boolean showTips) {
                // Dismisses the loading state, then hands the base handler a retry listener in
                // place of the one it received.
                JPLog.i(TAG, "onFailure" + " strMsg = " + strMsg);
                loadSuccessed();

                // The retry listener re-issues the same request with the captured id.
                View.OnClickListener listener1 = new SingleClickEvent() {

                    @Override
                    public void singleClick(View v) {
                        getGoodsInfo(id);
                    }
                };
                // Passes the negation of isShowTips, then clears it, which gives the alternation
                // described at the field.
                super.onFailure(t, errorNo, strMsg, listener1, img,!isShowTips);
                isShowTips=false;
            }
        });
}
   
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_exchange_status: 
                // Only status 2 starts an exchange. The button stays disabled until the points
                // request answers, so a second tap cannot send another query meanwhile.
                if(goodsBean!=null&&goodsBean.getStatus()==2){//点击兑换
                    goodsStatus.setEnabled(false);
                    getUserScore();//查询用户积分
                }
                break;
            case R.id.goods_exchange_detailTab:
            case R.id.goods_exchange_floatView_detailTab:
                 // The tab index is stored so the selection persists; initDetailTab then syncs
                 // both rows and the WebViews.
                 mCurrentTab=0;
                 initDetailTab(mCurrentTab);
                 
                break;
                 
            case R.id.goods_exchange_ruleTab:
            case R.id.goods_exchange_floatView_ruleTab:
                 mCurrentTab=1;
                 initDetailTab(mCurrentTab);
               
                break;
                
            case R.id.goods_exchange_record:
            case R.id.goods_exchange_floatView_recordTab:
                 mCurrentTab=2;
                 initDetailTab(mCurrentTab);
                
                break;
                    
            default:
    
                break;
        }
    }
            
    /**选择内容*/
    private void initDetailTab(int tab) {
        // Width and left margin are set on one shared LayoutParams and applied to both indicator
        // lines. The margin is the tab index times lineWidth, e.g. 0, 360 and 720 on a 1080 px
        // screen.
        LinearLayout.LayoutParams paramsLine=(LinearLayout.LayoutParams) tabline.getLayoutParams();
        paramsLine.width=lineWidth;
        // Each case selects one tab in both rows and shows only its WebView. Values other than 0
        // to 2 change only the line width.
        switch (tab) {
            case 0:
                detailTab.setSelected(true);
                ruleTab.setSelected(false);
                recordTab.setSelected(false);
                detailfloatViewTab.setSelected(true);
                rulefloatViewTab.setSelected(false);
                recordfloatViewTab.setSelected(false);
                
                paramsLine.leftMargin=0;
                
                detailWeb.setVisibility(View.VISIBLE);
                ruleWeb.setVisibility(View.GONE);
                recordWeb.setVisibility(View.GONE);
                break;

            case 1:
                detailTab.setSelected(false);
                ruleTab.setSelected(true);
                recordTab.setSelected(false);
                detailfloatViewTab.setSelected(false);
                rulefloatViewTab.setSelected(true);
                recordfloatViewTab.setSelected(false);
                
                paramsLine.leftMargin=lineWidth;
                
                detailWeb.setVisibility(View.GONE);
                ruleWeb.setVisibility(View.VISIBLE);
                recordWeb.setVisibility(View.GONE);
                break;
            case 2:
                detailTab.setSelected(false);
                ruleTab.setSelected(false);
                recordTab.setSelected(true);
                detailfloatViewTab.setSelected(false);
                rulefloatViewTab.setSelected(false);
                recordfloatViewTab.setSelected(true);
                
                paramsLine.leftMargin=lineWidth*2;
               
                detailWeb.setVisibility(View.GONE);
                ruleWeb.setVisibility(View.GONE);
                recordWeb.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        tabline.setLayoutParams(paramsLine);
        tabfloatLine.setLayoutParams(paramsLine);
    }

    @Override
 	public boolean onKeyDown(int keyCoder, KeyEvent event) {
 		// The back key closes an open share popup first; otherwise it leaves the screen. false is
 		// returned for every key.
 		if (keyCoder == KeyEvent.KEYCODE_BACK) {
                 if(sharePopupWin!=null&&sharePopupWin.isShowing()){
                     sharePopupWin.dismiss();
                 } else{
     				onBackPressed();
                 }
 		}
 		return false;
 	}

 	@Override
 	public void onBackPressed() {
 		// Also reached from onKeyDown and from the detail request's error path.
 		super.onBackPressed();
 		finish();
 	}


 	@Override
 	public void disposeTitleBarBtn(int resId) {
         // With goods loaded, the popup shares the goods' share text, content and picture; before
         // that it falls back to the generic app share. Either popup is kept for onKeyDown.
         JPShareDialog shareDialog = new JPShareDialog(this);
         if (goodsBean != null) {
             sharePopupWin = shareDialog.shareAct(goodsBean.getShareText(), goodsBean.getShareContent(), "http://www.shop.example/apps", goodsBean.getGoods_picurl());
             shareDialog.showPopupWin(mainLy);
         } else {
             sharePopupWin = shareDialog.shareApp();
             shareDialog.showPopupWin(mainLy);
         }
 	}

 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		// Forwards the result to the social SDK's SSO handler registered for requestCode, if one
 		// exists, so its authorization flow can complete.
 		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
 		if (ssoHandler != null) {
 			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
 		}
 	}
 	/**查询积分*/
    private void getUserScore() {
        // Sends the request built by getCommentInfo to the member points endpoint. The reply
        // decides between opening the trade detail screen and showing the low-points notice.
        HttpClientRequest client = getHttpParam().getCommentInfo();
        client.request("member/point", new AjaxCallBackProxy<String>(findViewById(R.id.loading), true) {
           
            @Override
            public void onSuccess(String t) {
                JPLog.i("", "getUserScore onSuccess t = " + t);
                // The button is re-enabled first in both callbacks, since onClick disabled it
                // before the request.
                goodsStatus.setEnabled(true);
                loadSuccessed();
                // An empty reply opens the trade detail screen in either network state.
                if("".equals(t.toString())) {
                    if (JPUtils.getInstance().isNetWorkAvailable(mContext)) {
                        
                        JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsDrawActivity.this, new JPDeliverInfo(), goodsBean, 1);
                    } else {
                         
                        JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsDrawActivity.this, new JPDeliverInfo(), goodsBean, 1);
                    }
                    
                } else {
                    // A null or empty parse result opens the trade detail screen directly.
                    Map<String, Object> responseMap = JsonParser.parseCommenJson(t.toString());
                    if (responseMap == null||responseMap.size()==0) {
                        JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsDrawActivity.this, new JPDeliverInfo(), goodsBean, 1);
                           return;
                     }
                     if (responseMap.size() > 0) {
                         // Code 1000 reads data.total_points. For example, 300 points against
                         // goods costing 200 opens trade detail, while 150 shows the notice. A
                         // parse error, such as a non-numeric total, also opens trade detail.
                         if (((String) responseMap.get("code")).equals("1000")) {
                             String totalStr = (String) ((Map<String, String>) responseMap.get("data")).get("total_points");
                             try{
                            
                                 int totalPoints = Integer.parseInt(totalStr);
                            
                                 if (totalPoints >= goodsBean.getPoint()) {
                                    
                                     JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsDrawActivity.this, new JPDeliverInfo(), goodsBean, 1);
                                 } else {
                                     showunExchangeTips();
                                 }
                             }catch(Exception e){
                                
                                 JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsDrawActivity.this, new JPDeliverInfo(), goodsBean, 1);
                             }
                         } else {
                            
                            // Any code other than 1000 also opens the trade detail screen.
                            JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsDrawActivity.this, new JPDeliverInfo(), goodsBean, 1);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img,boolean showTips) {
                JPLog.i(TAG, "onFailure" + " strMsg = " + strMsg);
                goodsStatus.setEnabled(true);
                loadSuccessed();
             
                // On request failure the exchange still proceeds to the trade detail screen after
                // re-enabling the button.
                JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsDrawActivity.this, new JPDeliverInfo(), goodsBean, 1);
            }
        });
    }
    
    /**提示积分不足 不可兑换*/
    private void showunExchangeTips(){
        
      // Disables and greys the status button, so further taps no longer start an exchange.
      goodsStatus.setEnabled(false);
      goodsStatus.setBackgroundResource(R.drawable.jp_status_grey_btn);
      
      // The notice is made visible and plays the appear animation. When that animation ends, the
      // notice is set to GONE and the disappear animation runs on it.
      Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.exchange_draw_appear);
      final Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.tab_footer_disappear);
      scoreNoticeText.setVisibility(View.VISIBLE);
      scoreNoticeText.startAnimation(animation);
      animation.setAnimationListener(new Animation.AnimationListener() {

          @Override
          public void onAnimationEnd(Animation animation) {
              scoreNoticeText.setVisibility(View.GONE);
              scoreNoticeText.startAnimation(hideAnim);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationStart(Animation animation) {
          }
      });
  }
}
