/*
 * Shows one brand's goods, paged 20 at a time, for the "content" id passed in the launching
 * intent. onCreate must run its steps in order: readIntent sets content and pageName, initViews
 * creates contentLayout, createHandler gives that layout to the response handler, and reload then
 * requests page 1 through it. BrandResponseHandler sets the title and banner from the first page
 * only, replaces the list on page 1 and appends on later pages. Pull-to-refresh and the error
 * layer's reload both restart from page 1 without the loading layer.
 */
package com.pelvolin.ui.goodslist.gui.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.DebugLog;
import com.base.http.MapBean;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.BaseRequestHandler;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.goodslist.helper.ActivityExitHelper;
import com.base.http.EventBusManager;
import com.pelvolin.ui.goodslist.helper.FavorEntryHelper;
import com.pelvolin.ui.goodslist.manager.GoodsListApi;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.gui.GoodsListAdapter;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.Utils.ExposedData;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class JPCategorysActivity extends SwipeBackActivity implements ExposedData.OnExposureCallBack,
        LoadListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Comes from the intent. It is sent as the brand parameter of every request and tags the
     * statistics page info.
     */
    private String content;//跳转商品列表页面的参数
    private String title;
    private String pageName = "page_home_brand_list" ;
    private boolean hasMore;
    private LoadListView listView ;
    private PullToRefreshLayout refreshLayout;
    private GoodsListAdapter adapter;
    /**
     * Compared with has_more_page in each response. Any value other than 1 sets hasMore to false.
     */
    public static final Integer HAS_MORE = 1;


    private View bannerView;
    private ImageView bannerImage;
    private FavorEntryHelper favorEntryHelper;

    static {
        // Hotfix class reference, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    class BrandResponseHandler extends BaseRequestHandler {

        public BrandResponseHandler(ContentLayout contentLayout) {
            super(contentLayout);
        }

        @Override
        public void handleResponse(String code, MapBean object) {
            // Stops the pull-to-refresh spinner and passes the page to the list before any early
            // return, so both run whatever the result.
            refreshLayout.onRefreshComplete();
            listView.onPage(page);
            // 处理基本错误码
            if (handleCode()) {
                return;
            }

            if ("1000".equals(code)) {// 成功
                JPCategorysActivity.this.contentLayout.setViewLayer(1);
                if (HAS_MORE.equals(object.getInt("has_more_page"))) {//有下一页
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                // Title and banner come only from the first page. Later pages leave them as they
                // are.
                if (page == 1) {// 第一页数据，标题，广告位
                    title = object.getString("brand_title", "");
                    getTitleBar().setTitleText(title);//设置标题
                }
                List<Map<String, Object>> slides = (List<Map<String, Object>>) object.getOfType("slides");//banner
                if (page == 1 && slides != null && !slides.isEmpty()) {
                    showBanner(slides);
                }

                List<AdapterGoodsBean> goods = (List<AdapterGoodsBean>) object.getOfType("brand");//商品
                // The page counter moves forward only when goods arrive. An empty goods list goes
                // to handleEmpty instead.
                if (goods != null && !goods.isEmpty()) {
                    if (page == 1) {
                        showGoods(goods);
                        listView.unEnd();
                    } else if (page > 1) {
                        appendGoods(goods);
                        adapter.notifyDataSetChanged();
                    }

                    if (adapter != null) {// 返回顶部
                        // brand_count and the list the adapter currently holds let the back-to-top
                        // view show its position count.
                        backToTopView.updateCount(object.getInt("brand_count"), adapter.getList());
                    }
                    page++;
                    setSwitchLayer(false);
                } else {// 假如数据为空的时候
                    handleEmpty();
                }

            } else if ("2002".equals(code)) {// 数据为空
                handleEmpty();
            } else {// 网络错误
                handleError();
            }
            if (hasMore) {
                listView.isEnd();
            }
        }

        @Override
        public void handleEmpty() {
            // Sets hasMore before the base class handles the empty state, so the check after the
            // response branches sees it.
            hasMore = true;
            super.handleEmpty();
        }
    }

    private NewBackToTopView backToTopView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_category_layout);
        EventBusManager.getInstance().register(this);
        readIntent();
        initViews();
        createHandler();
        reload(true) ;
    }

    private void readIntent() {
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        title = intent.getStringExtra("title");
        // Non-zero means the screen was opened from a notification. Swipe-back is then turned off,
        // and onBackPressed goes to the home screen.
        pushNoti = intent.getIntExtra("push_noti", 0); //第一层为0
        if(pushNoti > 0){
            this.setSwipeBackEnable(false);
        }
        if (!TextUtils.isEmpty(content)) {
            // For example, content "abc" gives the statistics page name
            // "page_home_brand_list_abc".
            pageName += "_" + content;
        }
    }

    private void reload(boolean loadingShow) {
        if (loadingShow) {
            // Only the first load switches to layer 0. A refresh keeps the current list on screen.
            contentLayout.setViewLayer(0);
        }
        page = 1;
        requestPage(page);
    }

    @Override
    public void onRefresh() {
        reload(false);
    }

    @Override
    public void onLoad() {//加载更多
        if (!hasMore) {
            requestPage(page);
        }else{
            listView.isEnd();
        }
    }

    private BaseRequestHandler responseHandler;

    private void createHandler() {
        responseHandler = new BrandResponseHandler(contentLayout);
    }

    int page = 1;

    private ContentLayout contentLayout;

    @Override
    protected void onResume() {
        super.onResume();
        favorEntryHelper.onResume();
    }

    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String what) {
        favorEntryHelper.updateRedCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();

        // Marks this page as active in the statistics parameters, keyed by pageName and content.
        JPStatistParams.getInstance().setPageInfo(true, pageName, content);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Sets the page info again so the page report carries this page's name, then clears it
        // once the report is sent.
        JPStatistParams.getInstance().setPageInfo(true, pageName, content);
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, pageName, content);
    }

    private void initViews() {
        initTitle() ;
        listView = (LoadListView) findViewById(R.id.jp_list);
        listView.setOnLoadListener(this);
        listView.setOnExposureCallBack(this) ;

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        bannerView = LayoutInflater.from(this).inflate(R.layout.jp_category_banner,null) ;
        bannerImage = (ImageView) bannerView.findViewById(R.id.banner);
        // The banner header is added here, before showGoods sets the adapter, because ListView
        // only accepts header views added before setAdapter on older Android versions.
        listView.addHeaderView(bannerView);

        initContent() ;

        initFavorEntry();

        initBackToTop();
    }

    private void initTitle() {
        getTitleBar().setTitleRes(R.string.app_name) ;
    }

    private void initContent() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // The listener holds the activity weakly, so the layout does not keep a destroyed activity
        // alive.
        contentLayout.setOnReloadListener(new BrandReloadListener(this));
    }

    private void initFavorEntry() {
        EntryView favorEntry = (EntryView) findViewById(R.id.user_favor_entry);
        favorEntryHelper = new FavorEntryHelper(this, favorEntry);
        favorEntryHelper.initView();
        favorEntryHelper.loadData();
    }

    public void initBackToTop() {
        backToTopView = (NewBackToTopView) findViewById(R.id.back_to_top);
        backToTopView.bindListView(listView);
    }

    private void requestPage(int page) {
        // Always asks for 20 goods per page.
        GoodsListApi.requestBrandGoods(content, page, 20, responseHandler);
    }

    private void showBanner(List<Map<String, Object>> slides) {
        String bannerUrl = null;
        // Stops at the first slide whose pic string is non-empty. If none qualifies, the last
        // value read is used, or null when every entry is null.
        for (Map<String, Object> slide : slides) {
            if (slide != null) {
                bannerUrl = String.valueOf(slide.get("pic"));
                if (!TextUtils.isEmpty(bannerUrl)) {
                    break;
                }
            }
        }
        adjustBannerHeight(bannerUrl);
        loadBanner(bannerUrl);
        DebugLog.debug("JPCategorysActivity", "picUrl:" + bannerUrl);
    }

    private void loadBanner(String picUrl) {
        GlideImageManager.getInstance().displayImage(mContext,picUrl,1,bannerImage);
    }

    private void adjustBannerHeight(String bannerUrl) {
        final ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // Keeps a 480:186 aspect ratio from the screen width. For example, width 1080 gives
            // 1080 * 186 / 480 = 418 after integer division. Multiplying first avoids losing
            // precision.
            layoutParams.height = Utils.getInstance().getWidth(mContext) * 186 / 480;
        } else {
            // An empty or null url collapses the banner instead of leaving a blank area.
            layoutParams.height = 0;
        }
        bannerImage.setLayoutParams(layoutParams);
    }

    private void showGoods(List<AdapterGoodsBean> goods) {
        // The adapter is created once. Later first pages, from a refresh, only swap its list.
        if (adapter == null) {
            adapter = new GoodsListAdapter((Activity) mContext, goods);// 商品列表适配器
    		listView.setDividerHeight(0);
            listView.setAdapter(adapter);
            if(JPUtils.getInstance().isWifi(mContext)){
                // List preloading is enabled only on Wi-Fi.
                listView.setPreLoad(5);
            }
        } else {
            adapter.setList(goods);// 更改数据
        }
    }

    private void appendGoods(List<AdapterGoodsBean> goods) {
        if (goods != null && adapter != null) {
            adapter.addMore(goods);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the favourites entry and leaves the event bus before the base teardown, which
        // stops onRedCountChange from reaching a released helper.
        favorEntryHelper.release();
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    private int pushNoti ;
    @Override
    public void onBackPressed() {
        super.onBackPressed() ;
        // A screen opened from a notification goes to the home screen after the normal back
        // handling, then finishes.
        if(pushNoti > 0){
            ActivityExitHelper.backToHome(this) ;
            finish();
        }
    }

    @Override
    public void onExposed(String id, String x_record) {
        StatisticAgent.onExposure(id,x_record) ;
    }

    /** Reloads the first page when the user taps the error layer's reload. */
    private static class BrandReloadListener implements ContentLayout.OnReloadListener {
        /**
         * Becomes null once the activity is collected, and onReload then does nothing.
         */
        private final java.lang.ref.WeakReference<JPCategorysActivity> activity;

        BrandReloadListener(JPCategorysActivity activity) {
            this.activity = new java.lang.ref.WeakReference<>(activity);
        }

        @Override
        public void onReload() {
            JPCategorysActivity a = activity.get();
            if (a != null) {
                a.onRefresh();
            }
        }
    }
}
