/*
 * Shows the detail page of one sale item, whose goods id comes from the launching intent. Each
 * load fires two requests in parallel: one for the main goods data and one for SKU and status
 * data. A SyncBean records when each request finishes and whether it succeeded, and draws only the
 * parts that both answers allow: first the upper page, then the SKU selector, countdown, favourite
 * button and bottom bar. The scroll offset fades the top bar and, together with the selected lower
 * tab, decides whether swipe-back is enabled. Adding to the cart broadcasts a refresh action,
 * which this activity's own receiver handles by reloading the page.
 */
package com.pelvolin.sell;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.base.http.AppEngine;
import com.pelvolin.bean.JPGoodsBean3;
import com.base.http.MapBean;
import com.pelvolin.bean.OfficialBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.sell.bean.JPGoodsSkuIncrease;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.sell.bean.JPTemaiGoodsBean;
import com.pelvolin.sell.bean.JPTemaiGoodsSku;
import com.pelvolin.sell.bean.JPTemaiSkuInfoBean;
import com.pelvolin.sell.bean.TabInfoBean;
import com.pelvolin.sell.fragment.TemaiBottomBar;
import com.pelvolin.sell.manager.TemaiDetailManager;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.sell.shoppingbag.manager.ShoppingBagManager;
import com.pelvolin.util.DateUtils;
import com.pelvolin.sell.view.SkuContentLayout;
import com.pelvolin.sell.view.SkuLayout;
import com.pelvolin.ui.goodsdetail.view.TemaiScrollView;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.fragment.JPWebViewFragment;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.CustomDialogUtils;
import com.pelvolin.util.FavorUtil;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.CustomViewPager;
import com.pelvolin.view.JPBrandViewPager;
import com.pelvolin.view.JPShareDialog;
import com.base.ib.view.MyScrollView;
import com.pelvolin.view.TabPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Bottom bar button taps arrive at disposeBottomBarBtn through the implemented listener. The
 * activity is also passed as the click listener of the back and share buttons, so those taps are
 * handled in onClick.
 */
public class JPTemaiDetailActivity extends SwipeBackActivity implements BaseFragment.OnBottomBarBtnListener {

    // 下拉刷新blockView,所有内容控件,详情容器
    private ContentLayout contentLayout;
    /**
     * Wraps the SKU area and switches it between loading, body and error states. Its reload action
     * repeats only the SKU request, not the goods request.
     */
    private SkuContentLayout skuContentLayout;
    /**
     * Anchor view that the share popup is shown against.
     */
    private RelativeLayout mainLy;
    /**
     * One scroll view holds both the upper goods section and the lower tabbed pages. Its bottom
     * scroll view is pointed at the body of the selected tab's fragment.
     */
    private TemaiScrollView scroll;

    // 导航栏
    private ImageView backBtn, shareBtn;

    // 顶部标题,二级标题,价格,库存,运费,限时抢购
    private JPGoodsBean3 goods;
    private TextView goodsTitle, goodsCprice, goodsOprice, goodsBaoyou, goodsLimitTime, goodsJifen;
    /**
     * Lower tab pager. Swiping is turned off in initSecondPage, so only the tab indicator changes
     * its page.
     */
    private CustomViewPager mViewPager;
    /**
     * Image gallery pager. initViews sets its height equal to the screen width, so it is square.
     */
    private JPBrandViewPager jp_temaidetail_pager;
    private LinearLayout jp_temaidetail_dots;
    /**
     * Countdown for an active sale. showLimitTime replaces it on every call, and onDestroy cancels
     * it.
     */
    private JPCountDownTimer timer;
    //favor
    private RelativeLayout favorBtn;
    private ImageView favorView, likeImg, unlikeLeft, unlikeRight;
    private ProgressBar favorProgress;
    private TextView favorText;
    // 店铺
    private TextView shop_name;
    private TextView tv_coupon;
    private TextView shop_more;
    private ImageView img_sale;
    private View rl_shop, rl_bag_tips, ll_temai_pinpai, ll_temai_pinpai_div, rl_shop_div;
    //规格选择控件
    private SkuLayout skuLayout;
    //底部控件
    private TemaiBottomBar temaiBottomBar;
    //品选带你逛
    private View pinxuan;
    private View topbar;
    private View mTopbarBottomDivider;
    /**
     * True when the scroll offset is within half of bottom_favor_main's height of the end of the
     * content; updateSwipeBack reads it.
     */
    private boolean isScrollBottom;


    // 图文详情数据
    private TabPagerIndicator mViewPagerIndicator;
    /**
     * Lower tab fragments. setSecondPage builds the list once; null means the tabs have not been
     * built yet.
     */
    private ArrayList<BaseFragment> mFragments;
    private View bottom_favor_main;
    /**
     * Index of the selected lower tab; updateSwipeBack reads it.
     */
    private int pageIndex;
    private View back_top;

    /**
     * Written by MypagerAdapter.getCount and used as the modulus in instantiateItem.
     */
    private int count;
    /**
     * Indexed by image position. The disabled dot marks the current image.
     */
    private ImageView[] _dots;                                // 小圆点

    /**
     * Read from the "content" extra. When it is empty, refresh shows a toast and sends no request.
     */
    private String goods_id;
    private String page_name = "page_temai_goods";
    private JPTemaiGoodsBean goodsBean;
    private JPTemaiSkuInfoBean skuInfoBean;

    private ArrayList<JPTemaiGoodsSku> goodsSkuList;
    /**
     * Read from the "push_noti" extra, default 0. A nonzero value turns off swipe-back and makes
     * back open the main activity first.
     */
    private int isPush;

    /**
     * Kept so that the back key can dismiss an open share popup before leaving the page.
     */
    private PopupWindow sharePopupWin;
    private Context mContext;
    /**
     * Index of the dot that is currently disabled, that is, the one shown as selected.
     */
    private          int      _currentIndex = 0;

    /**
     * The goods id goes under "content", which setIntent reads back. No push extras are set, so
     * isPush will be 0.
     */
    public static void startTemaiDetailAct(Activity activity, String goods_id) {
        Intent intent = new Intent(activity, JPTemaiDetailActivity.class);
        intent.putExtra("content", goods_id);
        activity.startActivity(intent);
    }

    /**
     * Variant for a Context that may not be an Activity. Android needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity from such a context, and newTask adds it.
     */
    public static void startTemaiDetailAct(Context context, String goods_id, boolean newTask) {
        Intent intent = new Intent(context, JPTemaiDetailActivity.class);
        intent.putExtra("content", goods_id);
        if (newTask)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the intent without starting it. The push flag, the extras and NEW_TASK are added only
     * when isPush is nonzero; otherwise setIntent later reads 0 for "push_noti" and null for
     * "source".
     */
    public static Intent getTemaiDetailAct(Context context, int isPush, String goods_id, String source) {
        Intent intent = new Intent(context, JPTemaiDetailActivity.class);
        if (isPush != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", isPush);
            intent.putExtra("source", source);
        }
        intent.putExtra("content", goods_id);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews looks up any view.
        setContentView(R.layout.sell_temai_detail);

        // Turns on window hardware acceleration on releases newer than Jelly Bean.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Assigned before initViews, because initViews uses mContext to size the gallery.
        mContext = this;
        // The order matters. initCallback needs contentLayout from initViews. setIntent must run
        // before refresh, because refresh checks goods_id.
        initViews();
        initCallback();
        addListener();
        setVisiGone();
        setIntent();
        // refresh(true) shows the loading layer and, through getGoodsInfo, creates a fresh
        // SyncBean and starts both requests.
        refresh(true);

        // A push launch turns off swipe-back.
        if (isPush > 0) {
            setSwipeBackEnable(false);
        }

        // One receiver is registered for two actions. The single unregisterReceiver call in
        // onDestroy removes both registrations.
        registerReceiver(refreshReciever, new IntentFilter("android.intent.aciton.detail.refresh_action"));
        registerReceiver(refreshReciever, new IntentFilter("android.intent.action.shopping.refresh_action"));

        // With a tint manager on KitKat and later, the status bar is transparent with dark icons,
        // and titlebgView is shown behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && this.mTintManager != null) {
            mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
            mTintManager.setStatusBarDarkMode(true, this);
            findViewById(R.id.titlebgView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.titlebgView).setVisibility(View.GONE);
        }

        syncBean = new SyncBean();
    }

    /**
     * A content reload repeats both requests. A SKU reload repeats only the SKU request, and the
     * goods-request flags in syncBean stay set, so its answer is drawn through the IS_SKU branch
     * of updateView.
     */
    private void addListener() {
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                refresh(true);
            }
        });

        skuContentLayout.setOnReloadListener(new SkuContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                skuContentLayout.showLoadingView();
                // Clears the SKU finish and success flags, so updateView cannot act on the
                // previous SKU result while the new request is running.
                syncBean.resetSku();
                requestSkuData(goods_id);
            }
        });
    }

    /**
     * Copies the three launch extras into fields; "push_noti" falls back to 0 when missing.
     */
    private void setIntent() {
        Intent in = getIntent();
        isPush = in.getIntExtra("push_noti", 0);
        goods_id = in.getStringExtra("content");
        source = in.getStringExtra("source");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page and goods id as the current page for statistics.
        JPStatistParams.getInstance().setPageInfo(true, page_name, goods_id, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, goods_id, "");
        // The push source is passed only when isPush is exactly 1; otherwise an empty string is
        // sent.
        statistical.pageStatic(mContext, starttime, endtime, isPush == 1 ? source : "");
        JPStatistParams.getInstance().setPageInfo(false, page_name, goods_id, "");
        // Clearing source means later pauses, and later click statistics, no longer report the
        // push source.
        source = "";
    }

    @Override
    public void onBackPressed() {
        // A push-launched page opens the main activity before finishing.
        if (isPush > 0) {
            ControllerUtil.startMainActivity();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both requests that may still be running, so their callbacks do not touch this
        // finished activity.
        cancelTask();
        unregisterReceiver(refreshReciever);
        if (timer != null) {
            timer.cancel();
        }
        // Stops any add-to-cart request that has not answered yet.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * With showprogress true the loading layer (layer 0) covers the content. Broadcast refreshes
     * pass false, so the current content stays visible while reloading.
     */
    public void refresh(boolean showprogress) {
        if (!TextUtils.isEmpty(goods_id)) {
            getGoodsInfo(goods_id);
            if (showprogress) {
                contentLayout.setViewLayer(0);
            }
        } else {
            Utils.getInstance().showShort("参数错误，请稍后重试", this);
        }

    }

    //    初始化view
    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        skuContentLayout = (SkuContentLayout) findViewById(R.id.vs_sku_content);

        mainLy = (RelativeLayout) findViewById(R.id.my_content_view);
        scroll = (TemaiScrollView) findViewById(R.id.temai_detail_content);
        Utils.getInstance().setOverScrollMode(scroll);
        backBtn = (ImageView) findViewById(R.id.temai_detail_backbtn);
        backBtn.setOnClickListener(this);
        shareBtn = (ImageView) findViewById(R.id.temai_detail_sharebtn);
        shareBtn.setOnClickListener(this);
        goodsTitle = (TextView) findViewById(R.id.temai_detail_title);
        goodsCprice = (TextView) findViewById(R.id.temai_detial_cprice);
        goodsOprice = (TextView) findViewById(R.id.temai_detail_oprice);
        goodsJifen = (TextView) findViewById(R.id.temai_detail_jifen);
        goodsBaoyou = (TextView) findViewById(R.id.temai_detail_baoyou);
        goodsLimitTime = (TextView) findViewById(R.id.temai_detail_limit_time);


        shop_name = (TextView) findViewById(R.id.shop_name);

        // 底部控制
        temaiBottomBar = (TemaiBottomBar) getSupportFragmentManager().findFragmentById(R.id.bottom);

        jp_temaidetail_pager = (JPBrandViewPager) findViewById(R.id.jp_temaidetail_pager);
        jp_temaidetail_dots = (LinearLayout) findViewById(R.id.jp_temaidetail_dots);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        favorBtn = (RelativeLayout) findViewById(R.id.jp_tbinfo_favor);
        favorView = (ImageView) findViewById(R.id.jp_tbinfo_set_noti2);
        favorProgress = (ProgressBar) findViewById(R.id.jp_tbinfo_progressBar);
        favorText = (TextView) findViewById(R.id.jp_tbinfo_favorText);
        likeImg = (ImageView) findViewById(R.id.jp_tbinfo_like);
        unlikeLeft = (ImageView) findViewById(R.id.jp_tbinfo_unlike_left);
        unlikeRight = (ImageView) findViewById(R.id.jp_tbinfo_unlike_right);
        skuLayout = (SkuLayout) findViewById(R.id.vs_sku);
        rl_shop = findViewById(R.id.rl_shop);
        shop_more = (TextView) findViewById(R.id.shop_more);
        rl_bag_tips = findViewById(R.id.rl_bag_tips);
        img_sale = (ImageView) findViewById(R.id.img_sale);
        ll_temai_pinpai = findViewById(R.id.ll_temai_pinpai);
        ll_temai_pinpai_div = findViewById(R.id.sell_temai_detail_pinpai_div);
        rl_shop_div = findViewById(R.id.rl_shop_div);

        // Width and height are both set to the screen width. For example, a 1080px-wide screen
        // gives a 1080x1080 gallery.
        RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) jp_temaidetail_pager.getLayoutParams();
        imgParam.width = Utils.getInstance().getWidth(mContext);
        imgParam.height = imgParam.width;
        jp_temaidetail_pager.setLayoutParams(imgParam);

        topbar = findViewById(R.id.temai_detail_topbar);
        mTopbarBottomDivider = findViewById(R.id.temai_detail_topbar_bottomline);
        // The back and share backgrounds start at 85% alpha (216); the scroll listener changes it
        // from there.
        backBtn.getBackground().setAlpha((int) (255 * 0.85f));
        shareBtn.getBackground().setAlpha((int) (255 * 0.85f));
        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // The fade runs over 80% of the gallery's height. Example: gallery 1000px, y=400
                // gives 0.5, so alpha is 127; at y=800 or more the bar is fully opaque.
                float alphaf = y * 1.25f / jp_temaidetail_pager.getHeight();
                if (alphaf > 1) {
                    alphaf = 1;
                }
                int alpha = (int) Math.min(255, 255 * alphaf);
                topbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                mTopbarBottomDivider.setBackgroundColor(Color.argb(alpha, 229, 229, 229));

                // The icon backgrounds fade the other way and never go above 216. Example: alphaf
                // 0.5 gives min(216.75, 127.5), which is 127; alphaf 1 gives 0.
                int ico_alpha = (int) Math.min(255 * 0.85f, 255 * (1 - alphaf));
                backBtn.getBackground().setAlpha(ico_alpha);
                shareBtn.getBackground().setAlpha(ico_alpha);

                // Example: content 5000px, viewport 1800px, lower section 1600px. The threshold is
                // 5000-1800-800 = 2400, so isScrollBottom is true from y=2400 on.
                isScrollBottom = (y >= (scroll.getChildAt(0).getHeight() - scroll.getHeight() - (bottom_favor_main.getHeight() / 2)));
                // scrollChangeIndex holds the opposite of the last state acted on, so
                // updateSwipeBack runs only when isScrollBottom changes. Since it starts true, the
                // first call happens when the bottom is first reached.
                if (isScrollBottom == scrollChangeIndex) {
                    scrollChangeIndex = !isScrollBottom;
                    updateSwipeBack();
                }
            }
        });

        // skuInfoBean is read when tapped. img_sale only becomes visible after the SKU request
        // succeeds and loadSaleImage loads the image.
        img_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControllerUtil.startWebViewActivity(skuInfoBean.getSale_url(), 0, false, 3);
            }
        });

        pinxuan = findViewById(R.id.temai_pinxuan);
        // refreshPopView enables this view only when the about URL is non-empty. The null check
        // covers taps before the goods data arrives.
        pinxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsBean != null) {
                    JPStatistical.getInstance().actionStatist(mContext, "click_temai_service", goodsBean.getGoods_id(), source);
                    ControllerUtil.startWebViewActivity(goodsBean.getAbout_pelvolin_url(), 0, false, -1);
                }
            }
        });

        initSecondPage();
    }

    /**
     * Sets up the lower section: the tab indicator, a pager that cannot be swiped, and the
     * back-to-top button.
     */
    private void initSecondPage() {
        bottom_favor_main = findViewById(R.id.bottom_favor_main);
        // tab
        mViewPagerIndicator = (TabPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
        mViewPager = (CustomViewPager) findViewById(R.id.jp_imgtext_detail_viewpager);
        mViewPager.setScroll(false);
        back_top = findViewById(R.id.back_top);
        back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the bottom scroll view set in onPageSelected is a WebView. Both
                // the inner web view and the outer scroll return to the top.
                WebView web = (WebView) scroll.getBottomScrollView();
                if (web != null) {
                    web.scrollTo(0, 0);
                }
                scroll.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * Binds the goods' tab names to mViewPager. Selecting tab 0 or 1 sends a Umeng event; other
     * tabs send none.
     */
    private void setTabInfoView() {
        mViewPagerIndicator.setTitles(goodsBean.getTabNames(), mViewPager, new TabPagerIndicator.OnVPICommonListener() {

            @Override
            public void refreshTabPosition(int position) {
                if (position == 0) {
                    // 商品详情
                    JPUmeng.getInstance().onEvent(mContext, "TeMai_ImgText_Detail_Detail");
                } else if (position == 1) {
                    // 参数说明
                    JPUmeng.getInstance().onEvent(mContext, "TeMai_ImgText_Detail_Params");
                }
            }

            @Override
            public void doStatisticalWhenClickTab(int position) {
            }

            @Override
            public void clickTab(int position, boolean currVS) {
            }

        });

        ViewPager.SimpleOnPageChangeListener lis = new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The selected page updates pageIndex before updateSwipeBack uses it.
                pageIndex = position;
                updateSwipeBack();
                View web = null;
                Fragment child = null;
                if (null != mFragments) {
                    child = mFragments.get(position);
                }
                // The fragment's jp_tbinfo_body becomes the scroll view's bottom scroll view. This
                // is skipped while the fragment has no view yet.
                if ((null != child) && (child.getView() != null)) {
                    web = child.getView().findViewById(R.id.jp_tbinfo_body);
                    scroll.setBottomScrollView(web);
                }

                // The back-to-top button is visible only on the first tab and is INVISIBLE on the
                // others, so it keeps its space.
                if (position == 0) {
                    back_top.setVisibility(View.VISIBLE);
                } else {
                    back_top.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Called by hand for tab 0, so that pageIndex, swipe-back and back_top are set before any
        // tab is tapped. At that point the fragment's view may not exist yet, and the bottom view
        // assignment is then skipped.
        lis.onPageSelected(0);
        mViewPagerIndicator.setOnPageChangeListener(lis);
    }

    //  图文详情
    private void setSecondPage() {
        // The tabs are built only once. Later refreshPopView calls, for example after a broadcast
        // refresh, keep the existing fragments even if the tab data changed.
        if (mFragments == null) {
            // Without tab data, bottom_favor_main keeps its visibility from the layout and no
            // pager is set up.
            if (hasTabInfo()) {
                {
                    // 显示第二页
                    bottom_favor_main.setVisibility(View.VISIBLE);
                    mFragments = new ArrayList<BaseFragment>();
                    // Null tab items are skipped, so the fragment count can be lower than
                    // getTab_tableSize.
                    for (int i = 0; i < goodsBean.getTab_tableSize(); i++) {
                        TabInfoBean item = goodsBean.getTabItem(i);
                        if (item != null) {
                            mFragments.add(JPWebViewFragment.newInstance(item.getTab_url(), item.getItem(), goods_id, false, false, false));
                        }
                    }
                    // The adapter reads mFragments when asked, so it sees exactly the list built
                    // above.
                    mViewPager.setAdapter(new JPMainFragmentAdapter(getSupportFragmentManager()));
                    // A limit of 2 keeps up to two pages on each side of the current one alive, so
                    // switching tabs does not recreate their web views.
                    mViewPager.setOffscreenPageLimit(2);
                    //重新设置高度
                    ViewGroup.LayoutParams params = bottom_favor_main.getLayoutParams();
                    // Example at density 3 without tint: getPaddingTop is 138-159 = -21px, so a
                    // 1800px content layout gives the lower section a height of 1821px.
                    int height = contentLayout.getMeasuredHeight() - getPaddingTop();
                    params.height = height;
                    bottom_favor_main.setLayoutParams(params);
                    setTabInfoView();
                }

            }
        }
    }

    /**
     * 获取topbar的高度
     */
    private int getPaddingTop() {
        // Returns the toolbar height (46dp, or 71dp with a tint manager on KitKat and later) minus
        // 53dp, that is -7dp or +18dp. Each value is converted separately by dip2px.
        int d = 0;
        d = 46; // toobar高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && this.mTintManager != null)
            d = 71;
        return Utils.getInstance().dip2px(this, d) - Utils.getInstance().dip2px(this, 53); // 53: dp
    }

    /**
     * Starts true so that the first change of isScrollBottom to true calls updateSwipeBack; see
     * the scroll listener.
     */
    private boolean scrollChangeIndex = true;

    /**
     * goodsBean must be non-null. It is called only from setSecondPage, which runs only after the
     * goods request has succeeded.
     */
    private boolean hasTabInfo() {
        return goodsBean.getTab_table() != null && goodsBean.getTab_table().size() > 0;
    }

    private void updateSwipeBack() {
        // Swipe-back is turned off only at the bottom of the page while a tab other than the first
        // is selected. Example: bottom reached and pageIndex 1 turns it off; back on tab 0 turns
        // it on again.
        setSwipeBackEnable(!isScrollBottom || pageIndex == 0);
    }

    /**
     * Shows the goods-level prices. The SKU selector listener later replaces them with the
     * selected SKU's prices.
     */
    private void showPrice(JPTemaiGoodsBean goods) {
        goodsTitle.setText(goods.getTitle());
        goodsCprice.setText("¥" + goods.getCprice());
        goodsOprice.setText("¥" + goods.getOprice());
        // Adds strike-through to the paint flags the view already has, so the original price
        // appears crossed out.
        goodsOprice.getPaint().setFlags(goodsOprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        goodsJifen.setText("+" + goods.getPoint() + "积分");
        goodsBaoyou.setText("包邮");
    }

    /**
     * The server times are in seconds and are turned into milliseconds. Status 1 shows a
     * start-time text; otherwise a countdown runs if the end time is still ahead; otherwise the
     * label is hidden.
     */
    private void showLimitTime(JPTemaiGoodsBean goods) {
        if (goods != null) {
            long dateline = 0, start = 0;
            try {
                // A value that cannot be parsed leaves dateline or start at 0. A dateline of 0
                // makes dateline-current negative, so the label is hidden.
                dateline = Long.parseLong(goods.getDateline()) * 1000;
                start = Long.parseLong(goods.getStarttime()) * 1000;
            } catch (NumberFormatException e2) {
            }

            long current = Utils.getInstance().getSystemCurrTimeTypeLong(AppEngine.getApplication());
            // Status 1 shows the text from DateUtils for the start time. When DateUtils returns an
            // empty value, the label is hidden.
            if (goods.getStatus() == 1) {
                goodsLimitTime.setVisibility(View.VISIBLE);

                String time = DateUtils.changeStartShoppingTime(start, current);
                if (!TextUtils.isEmpty(time)) {
                    goodsLimitTime.setText(time);
                    goodsLimitTime.setTextColor(getResources().getColor(R.color.common_app));
                    goodsLimitTime.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.sell_start_shopping_notify), null, null, null);
                } else {
                    // 返回NULL则不显示
                    goodsLimitTime.setVisibility(View.GONE);
                }

            } else if (dateline - current > 0) {
                goodsLimitTime.setVisibility(View.VISIBLE);
                // The old timer is cancelled first, so repeated refreshes do not leave two timers
                // writing to the same label.
                if (timer != null) {
                    timer.cancel();
                }
                // The countdown lasts dateline-current and ticks every second. Example: end 3600
                // seconds ahead gives 3,600,000 ms and 3600 ticks.
                timer = new JPCountDownTimer(mContext, dateline - current, 1 * 1000, goodsLimitTime);
                timer.setDownTimerListener(new JPCountDownTimer.OnDownTimerListener() {

                    @Override
                    public void onDownTime(String day, String hour, String minute, String second) {
                        // 显示剩余时间
                        String remainTime = "剩余" + day + "天" + hour + "时" + minute + "分" + second + "秒";
                        goodsLimitTime.setText(remainTime);
                        goodsLimitTime.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.sell_goup_item_clock), null, null, null);
                    }

                    @Override
                    public void onDownFinish() {
                        // 倒计时结束后隐藏
                        goodsLimitTime.setVisibility(View.INVISIBLE);
                    }
                });
                timer.start();
            } else {
                // The sale has ended or no time is known, so the label takes up no space.
                goodsLimitTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the first coupon's first text is shown. The dots padding is 10dp without a coupon label
     * and 30dp with one.
     */
    protected void showCouponInfo() {
        int paddingBottom = Utils.getInstance().dip2px(this, 10.0f);
        if (couponList != null && !couponList.isEmpty()) {
            List<String> list = couponList.get(0).list;
            if (list == null || list.isEmpty()) {
                tv_coupon.setVisibility(View.GONE);
                jp_temaidetail_dots.setPadding(0, 0, 0, paddingBottom);
            } else {
                tv_coupon.setVisibility(View.VISIBLE);
                tv_coupon.setText(list.get(0));
                jp_temaidetail_dots.setPadding(0, 0, 0, paddingBottom * 3);
            }
        } else {
            tv_coupon.setVisibility(View.GONE);
            jp_temaidetail_dots.setPadding(0, 0, 0, paddingBottom);
        }

    }

    /**
     * 显示品牌和购买列表
     */
    private void showTemaiPinpai(JPTemaiGoodsBean goods) {
        // The shop row and its dividers are shown even when the goods list below is empty.
        rl_shop.setVisibility(View.VISIBLE);
        ll_temai_pinpai_div.setVisibility(View.VISIBLE);
        rl_shop_div.setVisibility(View.VISIBLE);

        shop_name.setText(goods.getBrand_name());

        List<Pair<String, String>> goodsList = goods.getGoods_list();
        // Without a goods list, the list and the "more" text are hidden, and no click listeners
        // are attached to them in this call.
        if (goodsList == null || goodsList.isEmpty()) {
            ll_temai_pinpai.setVisibility(View.GONE);
            shop_more.setVisibility(View.GONE);
            return;
        }

        ll_temai_pinpai.setVisibility(View.VISIBLE);

        // There are four fixed slots in the layout.
        int[] pingpai_item_ids = {R.id.pingpai_item_1,
                R.id.pingpai_item_2,
                R.id.pingpai_item_3,
                R.id.pingpai_item_4};

        // Example: 6 goods fill slots 1 to 4; 2 goods fill slots 1 and 2, and slots 3 and 4 keep
        // whatever they already show.
        int length = Math.min(pingpai_item_ids.length, goodsList.size());

        for (int i = 0; i < length; i++) {
            Pair<String, String> good = goodsList.get(i);

            View item = ll_temai_pinpai.findViewById(pingpai_item_ids[i]);
            ImageView img = (ImageView) item.findViewById(R.id.iv_pinpai_img);
            // Four square images share the screen width minus 54dp. Example: 1080px at density 3
            // gives (1080-162)/4 = 229px.
            int width = getImageWidthForFitScreen();
            img.getLayoutParams().height = width;
            img.getLayoutParams().width = width;
            TextView text = (TextView) item.findViewById(R.id.tv_pinpai_text);

            // Pair.first is the image URL and Pair.second is the caption.
            GlideImageManager.getInstance().displayImage(mContext,good.first,R.drawable.default_pic_blank,R.drawable.load_failed,img);

            text.setText(good.second);
        }

        // The list and the shop row open the same URL.
        final String pinpaiJumpUrl = goods.getPinpai_jump_url();
        ll_temai_pinpai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPinpaiActivity(pinpaiJumpUrl);
            }
        });

        shop_more.setVisibility(View.VISIBLE);
        shop_more.setText(goods.getGoods_msg());

        rl_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPinpaiActivity(pinpaiJumpUrl);
            }
        });
    }

    /**
     * Builds the intent from the URL with CLEAR_TOP, starts it, and records the shop-area click.
     */
    private void toPinpaiActivity(String pinpaiJumpUrl) {
        Intent intent = Controller.createIntent(pinpaiJumpUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Controller.startActivity(intent);

        JPStatistical.getInstance().actionStatist(this,
                "click_temai_inpage_shoparea",
                goods_id,
                source);
    }

    /**
     * Returns the side length of one of the four brand images; see showTemaiPinpai.
     */
    private int getImageWidthForFitScreen() {
        int screenWith = Utils.getInstance().getWidth(this);
        int span = Utils.getInstance().dip2px(this, 54);
        return (screenWith - span) / 4;

    }

    /**
     * 隐藏品牌和购买列表
     */
    private void hiddenTemaiPinpai() {
        // Hides the shop row, the list and both dividers when the goods have no brand name.
        rl_shop.setVisibility(View.GONE);
        ll_temai_pinpai.setVisibility(View.GONE);
        ll_temai_pinpai_div.setVisibility(View.GONE);
        rl_shop_div.setVisibility(View.GONE);
    }

    /**
     * Set when there is one SKU without attribute values. addCart then uses it instead of asking
     * the selector.
     */
    private JPTemaiGoodsSku onlySku = null;

    /**
     * Shows the SKU body. The selector is hidden for a single SKU without zvalue or fvalue, and
     * also when the list is null or empty.
     */
    private void setSku() {
        skuContentLayout.showBody();
        if (goodsSkuList != null && !goodsSkuList.isEmpty()) {
            JPTemaiGoodsSku sku = goodsSkuList.get(0);
            // 如果只有一个，不显示列表
            if (goodsSkuList.size() <= 1 && TextUtils.isEmpty(sku.getAv_zvalue()) && TextUtils.isEmpty(sku.getAv_fvalue())) {
                skuLayout.setVisibility(View.GONE);
                onlySku = sku;
            } else {
                skuLayout.setVisibility(View.VISIBLE);
                skuLayout.setSkuList(goodsSkuList);
                // Choosing a SKU shows its cprice and price. Clearing the selection (null) goes
                // back to the goods-level prices.
                skuLayout.setOnSkuSelectChangeListener(new SkuLayout.OnSkuSelectChangeListener() {
                    @Override
                    public void onSelectChange(JPTemaiGoodsSku sku) {
                        if (sku != null) {
                            JPLog.i("skutrace", "onSelectChange sku.getCprice()=" + sku.getCprice());
                            goodsCprice.setText("¥" + sku.getCprice());
                            goodsOprice.setText("¥" + sku.getPrice());
                        } else {
                            JPLog.i("skutrace", "onSelectChange goodsBean.getCprice()=" + goodsBean.getCprice());
                            goodsCprice.setText("¥" + goodsBean.getCprice());
                            goodsOprice.setText("¥" + goodsBean.getOprice());
                        }
                    }
                });
            }

        } else {
            skuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels running requests and replaces syncBean, so the flags from an earlier load cannot mix
     * with this one. The two answers may arrive in either order.
     */
    public void getGoodsInfo(String id) {
        cancelTask();
        syncBean = new SyncBean();
        pop_requestTask = TemaiDetailManager.requestPopDetailData(id, callBack);

        requestSkuData(id);
    }

    private void requestSkuData(String id) {
        sku_requestTask = TemaiDetailManager.requestSkuData(id, new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                // When handleHttpCode returns true, the SKU request counts as finished but not
                // successful. updateView then shows the SKU error, provided the goods data is
                // already drawn.
                if (handleHttpCode()) {
                    syncBean.setSkuFinish(true);
                    syncBean.updateView(SyncBean.IS_SKU);
                } else if ("1000".equals(code)) {
                    // The response may carry an optional official-version dialog, shown on top of
                    // this page.
                    if (response.containsKey("open_tag_content")) {
                        OfficialBean bean = (OfficialBean) response.get("open_tag_content");
                        CustomDialogUtils.getInstance().showOpenOfficialVersionDialog(JPTemaiDetailActivity.this, bean);
                    }

                    skuInfoBean = (JPTemaiSkuInfoBean) response.getOfType("sku_info");
                    // If the goods answer came first, the favour bean takes its status from the
                    // SKU info here. If the SKU answer comes first, the goods callback reads
                    // skuInfoBean's status itself.
                    if (goods != null && skuInfoBean != null) {
                        // 刷新status
                        goods.setStatus(String.valueOf(skuInfoBean.getStatus()));
                    }
                    goodsSkuList = (ArrayList<JPTemaiGoodsSku>) response.getOfType("sku");
                    syncBean.setSkuSuccess(true);
                    syncBean.setSkuFinish(true);
                    syncBean.updateView(SyncBean.IS_SKU);
                } else {
                    // Any other code ends the SKU request without success, which leads to the SKU
                    // error view.
                    syncBean.setSkuFinish(true);
                    syncBean.updateView(SyncBean.IS_SKU);
                }
            }
        });
    }

    /**
     * 设置品选图片
     */
    private void loadSaleImage(String sale_image) {
        // With an empty URL nothing is loaded and img_sale keeps its current state. The bitmap is
        // loaded with the application context.
        if (!TextUtils.isEmpty(sale_image)) {
            GlideImageManager.getInstance().loadImageAsBitmap(getApplicationContext(),
                    sale_image, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            img_sale.setImageBitmap(resource);
                            img_sale.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            img_sale.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Handles of the two running requests; cancelTask clears both.
     */
    private MyAsyncTask pop_requestTask, sku_requestTask;

    /**
     * Cancels each running request and sets its handle to null, so a second call does nothing.
     */
    private void cancelTask() {
        if (pop_requestTask != null) {
            pop_requestTask.cancelTask(true);
            pop_requestTask = null;
        }

        if (sku_requestTask != null) {
            sku_requestTask.cancelTask(true);
            sku_requestTask = null;
        }
    }

    /**
     * Joins the goods ("pop") and SKU requests. Each has a finished flag and a success flag.
     * IS_POP and IS_SKU tell updateView which callback is calling.
     */
    class SyncBean {
        public static final boolean IS_POP = true;
        public static final boolean IS_SKU = false;
        private boolean isPopFinish;
        private boolean isPopSuccess;
        private boolean isSkuFinish;
        private boolean isSkuSuccess;

        public boolean isPopFinish() {
            return isPopFinish;
        }

        public void setPopFinish(boolean isPopFinish) {
            this.isPopFinish = isPopFinish;
        }

        public boolean isPopSuccess() {
            return isPopSuccess;
        }

        public synchronized void setPopSuccess(boolean isPopSuccess) {
            this.isPopSuccess = isPopSuccess;
        }

        public boolean isSkuFinish() {
            return isSkuFinish;
        }

        public synchronized void setSkuFinish(boolean isSkuFinish) {
            this.isSkuFinish = isSkuFinish;
        }

        public boolean isSkuSuccess() {
            return isSkuSuccess;
        }

        public void setSkuSuccess(boolean isSkuSuccess) {
            this.isSkuSuccess = isSkuSuccess;
        }

        /**
         * Used before a SKU-only reload. It leaves the goods flags untouched.
         */
        public void resetSku() {
            setSkuFinish(false);
            setSkuSuccess(false);
        }

        /**
         * Nothing is drawn until the goods request has finished and succeeded. Goods answer after
         * SKU: draw everything. SKU answer after goods: draw only the SKU parts. Goods answer with
         * SKU still pending: draw the upper page and show SKU loading.
         */
        public synchronized void updateView(boolean requestType) {
            if (isPopFinish() && isPopSuccess()) {
                // Layer 1 shows the content and drops the loading cover set by refresh.
                contentLayout.setViewLayer(1);
                if (isSkuFinish() && requestType == IS_POP) {
                    // The SKU info is merged into goodsBean before drawing, so the status and
                    // prices read by the views include it.
                    TemaiDetailManager.combinSkuInfo(goodsBean, skuInfoBean);
                    refreshAllView(isSkuSuccess());
                } else if (isSkuFinish()) {
                    TemaiDetailManager.combinSkuInfo(goodsBean, skuInfoBean);
                    refreshSkuRef(isSkuSuccess());
                } else {
                    refreshPopView();
                    skuContentLayout.showLoadingView();
                }
            }
        }
    }

    private SyncBean syncBean;
    private ContentCallBack callBack;

    private void initCallback() {
        callBack = new ContentCallBack(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                // When handleHttpCode returns true, the request is marked finished, but updateView
                // is not called and nothing is drawn from this answer.
                if (handleHttpCode()) {
                    syncBean.setPopFinish(true);
                    return;
                }

                // Code "1000" means success. The success flag is set only when a goods object is
                // present, so a "1000" answer without goods draws nothing.
                if ("1000".equals(code)) {
                    goodsBean = (JPTemaiGoodsBean) response.getOfType("goods");
                    couponList = (ArrayList<JPTemaiCouponBean>) response.getOfType("coupon");
                    if (goodsBean != null) {
                        // The favour bean's status comes from the SKU info if that answer has
                        // already arrived, otherwise from the goods data. The type is "4".
                        goods = getGoods(goodsBean.getGoods_id(),
                                goodsBean.getStarttime(),
                                skuInfoBean == null ? String.valueOf(goodsBean.getStatus()) : String.valueOf(skuInfoBean.getStatus()),
                                "4");
                        syncBean.setPopSuccess(true);
                    }
                } else if ("2002".equals(code)) {
                    // Code "2002" goes to the empty handling and every other code to the error
                    // handling; popSuccess stays false in both.
                    handleEmpty();
                } else {
                    handleError();
                }
                // Every path that gets here marks the request finished and asks updateView to
                // redraw. Without success, updateView draws nothing.
                syncBean.setPopFinish(true);
                syncBean.updateView(SyncBean.IS_POP);
            }
        };
    }

    /**
     * Coupon list from the goods answer. showCouponInfo reads only its first entry.
     */
    private ArrayList<JPTemaiCouponBean> couponList;

    /**
     * Draws everything that depends on the goods answer alone. The favourite button stays hidden
     * until a successful SKU answer reaches setFavorStatue.
     */
    private void refreshPopView() {
        setImgPager(goodsBean);
        favorBtn.setVisibility(View.GONE);
        showCouponInfo();
        showPrice(goodsBean);

        if (TextUtils.isEmpty(goodsBean.getBrand_name())) {
            // 不显示品牌
            hiddenTemaiPinpai();
        } else {
            // 设置品牌
            showTemaiPinpai(goodsBean);
        }

        // 品选
        if (TextUtils.isEmpty(goodsBean.getAbout_pelvolin_url())) {
            pinxuan.setEnabled(false);
        } else {
            pinxuan.setEnabled(true);
        }
        // The tab pages are built only once; see setSecondPage.
        setSecondPage();
        // 进来时，先设置底部购物车状态
        temaiBottomBar.setDefaulfGoodsStatus();
    }

    /**
     * After a successful SKU answer it draws the selector, bottom bar, countdown, favourite and
     * sale image. On failure only the SKU area changes, to its error view, which offers a reload.
     */
    public void refreshSkuRef(boolean isSucSku) {
        if (isSucSku) {
            // 设置Sku
            setSku();
            // 设置底部收藏,提醒状态
            enableBottomBar();
            // The buttons are enabled before the goods status is applied to the bar.
            updateBottomBar();
            showLimitTime(goodsBean);
            setFavorStatue(goodsBean);
            // 品选
            loadSaleImage(skuInfoBean.getSale_img());
        } else {
            // The upper goods section stays as it is; only the SKU panel shows the error.
            skuContentLayout.showErrorView();
        }
    }

    private void updateBottomBar() {
        if (goodsBean != null && temaiBottomBar != null) {
            temaiBottomBar.initGoodsStatus(goodsBean);
        }
    }

    private void enableBottomBar() {
        if (temaiBottomBar != null) {
            temaiBottomBar.setStatusEnableBtn(true);
        }
    }

    /**
     * The upper page is drawn first, so goods-level prices are in place before a SKU selection may
     * replace them.
     */
    private void refreshAllView(boolean isSucSku) {
        refreshPopView();
        refreshSkuRef(isSucSku);
    }

    @Override
    public void onClick(View v) {
        // Share falls back to a default title and a built text when the goods fields are empty.
        // Without goods data, the app itself is shared.
        if (v.getId() == R.id.temai_detail_backbtn) {
            onBackPressed();
        } else if (v.getId() == R.id.temai_detail_sharebtn) {
            JPShareDialog shareDialog = new JPShareDialog(this);
            shareDialog.setShareRefreshListener(new JPShareDialog.onShareRefreshListener() {
                @Override
                public void onRefresh() {
                    // The share dialog can ask for a reload; this one shows the progress cover.
                    refresh(true);
                }
            });
            if (goodsBean != null) {
                String imageUrl = null;
                // Only the first goods image is sent with the share.
                if (!Utils.getInstance().isEmpty(goodsBean.getImages())) {
                    imageUrl = (String) goodsBean.getImages().get(0);
                }
                String share_text = goodsBean.getShare_text();
                String share_content = goodsBean.getShare_content();
                if (TextUtils.isEmpty(share_text)) {
                    share_text = mContext.getString(R.string.sharetitle);
                }
                if (TextUtils.isEmpty(share_content)) {
                    // Example: title "X", oprice 99, cprice 59 gives "X (原价99元，拍下价格59元/包邮)".
                    share_content = goodsBean.getTitle() + " (原价" + goodsBean.getOprice() + "元，拍下价格" + goodsBean.getCprice() + "元/包邮)";
                }
                sharePopupWin = shareDialog.shareGoods(share_text,
                        share_content,
                        goodsBean.getShare_url(),
                        imageUrl);
                shareDialog.showPopupWin(mainLy);
            } else {
                sharePopupWin = shareDialog.shareApp();
                shareDialog.showPopupWin(mainLy);
            }
            // Recorded on every share tap, whether the goods or the app is shared.
            JPStatistical.getInstance().actionStatist(mContext, "click_temai_inpage_share", goods_id, source);
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back first closes an open share popup; only when none is open does it leave the page.
        // The method returns false for every key.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            if (sharePopupWin != null && sharePopupWin.isShowing())
                sharePopupWin.dismiss();
            else
                onBackPressed();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data, true);
    }

    /**
     * Starts the bottom bar's packing animation with the cart item count and the remaining
     * seconds. The floating tip appears only when the config switch is on.
     */
    public void startAddShopppingbag(int goodsSkuSum, long rest_seconds) {
        if (temaiBottomBar != null) {
            temaiBottomBar.startPackingAnim(goodsSkuSum, rest_seconds);
        }
        if (ConfigPrefs.getInstance(this).getAddCartGuidSwitch()) {
            showBagTips();
        }
    }

    /**
     * The tip slides up 40dp over one second. After three seconds it slides back down and is
     * hidden when that animation ends.
     */
    private void showBagTips() {
        rl_bag_tips.setVisibility(View.VISIBLE);
        int y = Utils.getInstance().dip2px(this, 40);
        TranslateAnimation animation = new TranslateAnimation(0, 0, y, 0);
        animation.setDuration(1000);
        rl_bag_tips.startAnimation(animation);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int y = Utils.getInstance().dip2px(JPTemaiDetailActivity.this.getBaseContext(), 40);
                TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, y);
                animation2.setDuration(1000);
                rl_bag_tips.startAnimation(animation2);
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_bag_tips.setVisibility(View.GONE);
                    }
                });
            }
        };
        rl_bag_tips.postDelayed(runnable, 3000);

        rl_bag_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending slide-out stops it from animating a tip that is already
                // hidden, then the shopping bag opens.
                rl_bag_tips.removeCallbacks(runnable);
                JPShoppingBagActivityPresent.startShoppingBagAct(false);
                rl_bag_tips.setVisibility(View.GONE);
                JPStatistical.getInstance().actionStatist(JPTemaiDetailActivity.this, "click_temai_inpage_settle", goods_id, source);
            }
        });
    }

    @Override
    public void disposeBottomBarBtn(int resViewID) {
        // A guest switch value of "1" lets users who are not logged in use both buttons as if
        // logged in.
        boolean guest_switch = "1".equals(ConfigPrefs.getInstance(this).getGuestSwitch());
        if (resViewID == R.id.jp_shoppingbag_ly) {
            JPStatistical.getInstance().actionStatist(this, "click_temai_inpage_shoppingbag", goods_id, source);

            // Not logged in without guest mode opens a different shopping bag action than the
            // logged-in path.
            if (!UserPrefs.getInstance(this).isLogin() && !guest_switch) {
                Controller.startActivity("com.pelvolin.ui.action.JPNewShoppingBagActivity");
            } else {
                JPShoppingBagActivityPresent.startShoppingBagAct(false);
            }
        } else if (resViewID == R.id.temai_detail_goodsStatus) {
            if (!UserPrefs.getInstance(this).isLogin() && !guest_switch) {
                Controller.startActivity("com.pelvolin.ui.action.JPUserLoginActivity");
            } else {
                if (goodsBean != null) {
                    // is_able_add must be 1, otherwise the buy tips are shown. Even then, only
                    // status 2 adds to the cart; other statuses do nothing here.
                    if (goodsBean.getIs_able_add() == 1) {
                        int goodsStatus = goodsBean.getStatus();
                        if (goodsStatus == 2) {
                            //抢购中点击去购买,加入购物车
                            addCart();
                        }
                    } else {
                        Utils.getInstance().showShort(goodsBean.getBuy_tips(), mContext);
                    }
                }
            }
        }
    }

    /**
     * Uses onlySku if it was set, otherwise the selector's choice. A choice with stock sends the
     * add request, one without stock shows its tip. No choice shows the selector's hint and
     * scrolls towards the selector.
     */
    private void addCart() {
        JPTemaiGoodsSku selectSku = null;
        if (onlySku != null)
            selectSku = onlySku;
        else
            selectSku = skuLayout.getSelectedSku();

        if (selectSku != null) {
            if (selectSku.getStock() > 0) {
                startAddCart(goodsBean.getGoods_id(), selectSku.getSku_id());
            } else {
                // sku提示
                Utils.getInstance().showShort(selectSku.getBuy_tips(), mContext);
            }
            // The join-bag click is recorded whether or not the SKU has stock.
            JPStatistical.getInstance().actionStatist(mContext, "click_temai_inpage_joinbag", selectSku.getSku_id(),source);
        } else {
            String tips = skuLayout.getSelectedStateString();
            if (tips != null) {
                Utils.getInstance().showShort(tips, mContext);
                //滚动到上面
                int y = scroll.getChildAt(0).getHeight() - scroll.getHeight() - bottom_favor_main.getHeight() - ll_temai_pinpai.getHeight() - rl_shop.getHeight() - Utils.getInstance().dip2px(this,16);
                scroll.smoothScrollTo(0,y);
            }
        }

    }

    /**
     * Add-to-cart request. onDestroy unsubscribes it.
     */
    private Subscription mSubscription;

    private void startAddCart(final String goodsId, final String skuId) {
        // Only one add request runs at a time; taps while one is running are ignored. Layer 0
        // covers the page until the answer arrives.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            contentLayout.showViewLayer(0);
            mSubscription = ShoppingBagManager.getInstance()
                    .addToShopingBag(goodsId, skuId, 1).subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            contentLayout.hideViewLayer(0);
                            // A non-200 answer shows a network error when offline and a generic
                            // add failure otherwise, and stops here.
                            if (200 != mapBean.getHttpCode()) {
                                if (Utils.getInstance().isNetWorkAvailable(mContext)) {
                                    Utils.getInstance().showShort(mContext.getString(R.string.add_fail), mContext);
                                } else {
                                    Utils.getInstance().showShort(R.string.network_error, mContext);
                                }
                                return;
                            }
                            if ("1000".equals(mapBean.getCode())) {
                                //成功加入购物车
                                JPGoodsSkuIncrease bean = (JPGoodsSkuIncrease) mapBean.get("data");
                                long mServerTime = bean.getServer_current_time();
                                long mTimeOut = bean.getCart_time_out();
                                // Remaining cart hold time is the timeout minus the server time,
                                // floored at 0. Example: 5000-3800 gives 1200; 3000-3800 gives 0.
                                long mTime = mTimeOut - mServerTime;

                                // This activity receives the broadcast too, and reloads itself
                                // without the progress cover.
                                sendBroadcast(new Intent("android.intent.aciton.detail.refresh_action"));
                                startAddShopppingbag(bean.getCart_sku(), mTime <= 0 ? 0 : mTime);
                                Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                            } else if ("2002".equals(mapBean.getCode())) {
                                // Code "2002" opens the login screen.
                                Controller.startActivity("com.pelvolin.ui.action.JPUserLoginActivity");
                            } else {
                                // Other codes still broadcast a refresh so the page shows current
                                // state, then show the server message.
                                sendBroadcast(new Intent("android.intent.aciton.detail.refresh_action"));
                                Utils.getInstance().showShort(mapBean.getMsg(), mContext);
                            }
                        }
                    });
        }
    }

    /**
     * Removes the old dots and adds one 6dp dot per image. The row is hidden for zero or one
     * image; with more, the first dot is disabled to mark the current image.
     */
    private void initDots(int size) {
        jp_temaidetail_dots.removeAllViews();
        if (size > 1) {
            jp_temaidetail_dots.setVisibility(View.VISIBLE);
        } else {
            jp_temaidetail_dots.setVisibility(View.GONE);
        }

        _dots = new ImageView[size];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getInstance().dip2px(mContext, 6), Utils.getInstance().dip2px(mContext, 6));

        for (int i = 0; i < size; i++) {

            ImageView dotsImage = new ImageView(mContext);

            if (i != size - 1) {
                params.setMargins(0, 0, Utils.getInstance().dip2px(mContext, 6), 0);
            }

            dotsImage.setImageResource(R.drawable.sell_dots);
            dotsImage.setLayoutParams(params);

            _dots[i] = dotsImage;
            _dots[i].setTag(i);
            _dots[i].setEnabled(true);

            jp_temaidetail_dots.addView(_dots[i]);
        }

        if (size > 1) {
            _currentIndex = 0;
            _dots[_currentIndex].setEnabled(false);
        }
    }

    /**
     * A negative position is ignored. The new dot is disabled, the previous one re-enabled, and
     * the index is stored.
     */
    private void setCurrentDots(int position) {
        if (position < 0) {
            return;
        }

        _dots[position].setEnabled(false);
        _dots[_currentIndex].setEnabled(true);

        _currentIndex = position;
    }

    /**
     * Shows the goods images. A tap opens the gallery activity at the current pager index, in show
     * mode "1", with the URL list as JSON.
     */
    public class MypagerAdapter extends PagerAdapter {
        private JPTemaiGoodsBean goods;

        public MypagerAdapter(JPTemaiGoodsBean goods) {
            this.goods = goods;
        }


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controller.startActivity("com.pelvolin.ui.action.JPTemaiDetailGalleryActivity",
                        "index", String.valueOf(jp_temaidetail_pager.getCurrentItem()),
                        "show_mode", "1",
                        "data", getPicList());
            }
        };

        /**
         * @return 图片地址组成的JSONArray字符串
         */
        public String getPicList() {
            // Reads goodsBean, not the adapter's goods. Example: URLs a, "" and b give
            // [{"pic_url":"a"},{"pic_url":"b"}]. An exception stops the loop and returns what was
            // built so far.
            JSONArray array = new JSONArray();
            try {
                for (String tmp : goodsBean.getImages()) {
                    if (!TextUtils.isEmpty(tmp)) {
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("pic_url", tmp);
                            array.put(jObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return array.toString();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // Also stores count, which instantiateItem uses as the modulus.
            count = goods.getImages().size();
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = getLayoutInflater().inflate(R.layout.sell_temai_detail_item_pager_image, container, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.temaidetail_image);
            imageLayout.setOnClickListener(onClickListener);
            // The modulus maps the position into the image list. With count equal to the size,
            // positions 0 to size-1 map to themselves; for example position 7 with 5 images gives
            // 2.
            String pic_url = goods.getImages().get(position % count);
            GlideImageManager.getInstance().displayImage(mContext,pic_url,R.drawable.default_pic_blank,R.drawable.load_failed,imageView);
            ((ViewPager) container).addView(imageLayout);
            return imageLayout;
        }

    }

    /**
     * Creates a new adapter and listener for each goods load and rebuilds the dots to match the
     * image count.
     */
    public void setImgPager(JPTemaiGoodsBean goods) {
        jp_temaidetail_pager.setAdapter(new MypagerAdapter(goods));
        jp_temaidetail_pager.setOnPageChangeListener(new MyPageChangeListener(goods));
        // On the first page the pager intercepts; the page listener then sets this to position ==
        // 0.
        jp_temaidetail_pager.setFirstPageIntercept(true);
        initDots(goods.getImages().size());
    }

    /**
     * Uses goods type "4" and does nothing when item is null.
     */
    public void setFavorStatue(JPTemaiGoodsBean item) {
        if (item != null) {
            setFavorStatue(item.getGoods_id(), "4", String.valueOf(item.getStatus()), item.getStarttime());
        }
    }

    /**
     * Without a goods id or start time the button stays hidden. Otherwise it shows the stored
     * state, and a tap, once isLogin() passes, hands over to FavorUtil.
     */
    public void setFavorStatue(final String goodsID, final String goodsType, final String statue, String startTime) {
        if (TextUtils.isEmpty(goodsID) || TextUtils.isEmpty(startTime)) {
            return;
        }
        favorBtn.setVisibility(View.VISIBLE);

        initFavorStatusAndText(goodsID, startTime, goodsType);

        favorBtn.setOnClickListener(new SingleClickEvent(500L) {
            @Override
            public void singleClick(View v) {
                if (isLogin()) {
                    // The listener travels to FavorUtil as favorView's tag.
                    favorView.setTag(getYuGaoFavorListener());
                    FavorUtil.getInstance().setFavorStatus(JPTemaiDetailActivity.this,
                            goods, favorView, favorProgress, likeImg,
                            unlikeLeft, unlikeRight, favorText);
                }
            }
        });
    }

    /**
     * Any favour change is copied to the bottom bar; refreshData does nothing.
     */
    private FavorUtil.YuGaoFavorListener getYuGaoFavorListener() {
        FavorUtil.YuGaoFavorListener listener = new FavorUtil.YuGaoFavorListener() {
            @Override
            public void refreshData() {
            }

            @Override
            public void refreshFavorStatue(boolean isCollect, String msg) {
                temaiBottomBar.refreshFavorStatue(mContext, goods, isCollect);
            }
        };
        return listener;
    }


    /**
     * Applies the added or cancelled favour style to the page's own favourite views, passing the
     * message on.
     */
    public void refreshFavorStatue(boolean isCollect, String msg) {
        if (isCollect) {
            FavorUtil.getInstance().addFavorStyle(this, goods, favorView,
                    likeImg, favorText, msg);
        } else {
            FavorUtil.getInstance().cancelFavorStyle(this, goods, favorView,
                    unlikeLeft, unlikeRight, favorText, msg);
        }
    }

    /**
     * Reads the stored favour state for this id and type, then sets the icon, the text ("收藏" or
     * "已收藏") and its colour.
     */
    public void initFavorStatusAndText(final String goodsId, String startTime, final String goodsType) {
        boolean fav;
        fav = FavorUtil.getInstance().isFavorite(this, goodsId, goodsType);

        favorView.setVisibility(View.VISIBLE);
        favorText.setVisibility(View.VISIBLE);

        if (!fav) {
            favorView.setBackgroundResource(R.drawable.jp_unfavor_btn);
        } else {
            favorView.setBackgroundResource(R.drawable.jp_favor_btn);
        }

        if (!fav) {
            favorText.setText("收藏");
            favorText.setTextColor(getResources().getColor(R.color.common_grey));
        } else {
            favorText.setText("已收藏");
            favorText.setTextColor(getResources().getColor(R.color.common_app));
        }

    }

    /**
     * Builds the bean that FavorUtil and the bottom bar use for favour changes, from the four
     * string values.
     */
    public JPGoodsBean3 getGoods(String goodsID, String startTime, String statue, String goodsType) {
        JPGoodsBean3 goods = new JPGoodsBean3();
        goods.setGoods_id(goodsID);
        goods.setStatus(statue);
        goods.setStart_time(startTime);
        goods.setGoods_type(goodsType);
        return goods;
    }

    /**
     * Hides the favourite controls before any data arrives; setFavorStatue shows the button again.
     */
    public void setVisiGone() {
        favorBtn.setVisibility(View.GONE);
        favorProgress.setVisibility(View.INVISIBLE);
        likeImg.setVisibility(View.GONE);
        unlikeLeft.setVisibility(View.GONE);
        unlikeRight.setVisibility(View.GONE);
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private JPTemaiGoodsBean goods;

        public MyPageChangeListener(JPTemaiGoodsBean goods) {
            this.goods = goods;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The modulus keeps the dot index within the image count.
            setCurrentDots(position % goods.getImages().size());
            jp_temaidetail_pager.setFirstPageIntercept(position == 0);
        }

    }

    /**
     * "android.intent.aciton.detail.refresh_action" reloads the page without the progress cover;
     * the shopping refresh action only updates the bottom bar's bag.
     */
    private BroadcastReceiver refreshReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("android.intent.aciton.detail.refresh_action".equals(intent.getAction())) {
                    refresh(false);
                } else if ("android.intent.action.shopping.refresh_action".equals(intent.getAction())) {
                    System.out.println("REFRESH_SHOPPING_ACTION");
                    if (temaiBottomBar != null)
                        temaiBottomBar.refreshShoppingBag();
                }
            }
        }
    };


    /**
     * Serves the fragments in mFragments, so it must only be set after setSecondPage has built
     * that list.
     */
    class JPMainFragmentAdapter extends FragmentPagerAdapter {
        public JPMainFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }
}
