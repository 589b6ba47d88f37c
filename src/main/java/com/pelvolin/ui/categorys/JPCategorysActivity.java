/*
 * Shows a paged list of goods for the category named in the launch intent, fetched through
 * CategoryManager 20 items at a time and handled by the inner CategoryContentCallback. onCreate
 * reads the intent, builds the views, creates the callback and then requests page 1.
 * Pull-to-refresh restarts at page 1, while reaching the end of the list requests pageIndex, which
 * the callback advances only after a non-empty page. The callback sets the title and banner from
 * the first page, replaces or appends adapter data and feeds counts to the back-to-top presenter.
 * The shared endlist flag stops further page requests.
 */
package com.pelvolin.ui.categorys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvolin.bean.AdapterGoodsBean;
import com.base.http.MapBean;
import com.pelvolin.manager.CategoryManager;
import com.pelvolin.presenter.BackToTopViewPersenter;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.JPMainActivity;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ExposedData;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.BackToTopView;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.LoadListView;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullToRefreshLayout;
import com.pelvolin.view.customViewPaint.CustomPaintAdapter;

import java.util.List;
import java.util.Map;

public class JPCategorysActivity extends BaseActivity implements PullLayout.OnRefreshListener, LoadListView.OnLoadListener, ExposedData.OnExposureCallBack{
    public final static String TAG = "JPCategorysActivity"; 
    public static final String 
        CATEGORY_NAME         = "content",
        CATEGORY_TITLE        = "title";

    public static final String PUSH_FLAG         = "push_noti";
    public static final int    DEFAULT_PAGESIZE  = 20, 
                                FIRST_PAGEINDEX   = 1, 
                                PUSH_FLAG_NOTPUSH = 0;
    
    /**
     * Compared by equals with the server's has_more_page value, so a value of 1 marks the last
     * page.
     */
    public static final Integer NO_MORE_PAGE   = 1;
    /** 当前的页面key **/
    private  String page_name = "page_home_brand_list";
    /**
     * pageIndex is the next page to request; push holds the intent's push flag and stays 0 when
     * the extra is absent.
     */
    private int pageIndex = FIRST_PAGEINDEX,push;

    private PullToRefreshLayout mPullToRefreshLayout;
    private LoadListView mListView;
    private View banner;

    private ImageView bannerView;
    private EntryView  entry;
    private CustomPaintAdapter mAdapter;

    /**页面状态**/
    private ContentLayout mContentLayout;

    private ContentCallBack callback;
    private String categoryName;
    private String categoryTitle;
    /**
     * Set when the server reports no more pages or a page comes back empty; onLoad reads it before
     * asking for another page.
     */
    private boolean endlist;
    
    private BackToTopView mBackToTopView;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen; no push extra is
     * added, so push reads as 0.
     */
    public static void startActivity(final Context context, final String catName) {
        Intent intent = new Intent(context, JPCategorysActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(JPCategorysActivity.CATEGORY_NAME, catName);
        context.startActivity(intent);
    }

    /**
     * Builds the intent without starting it; a push value above 0 turns off swipe-back and makes
     * back open the main screen.
     */
    public static Intent getIntent(final Context context, final int push, final String catName) {
        Intent intent = new Intent(context, JPCategorysActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PUSH_FLAG, push);
        intent.putExtra(JPCategorysActivity.CATEGORY_NAME, catName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_category_layout);
        handleIntent();
        initView();
        // The order matters: initView assigns mContentLayout, which the callback needs, and the
        // callback must exist before startloadData passes it to loadData.
        initCallback();
        startloadData(true);
    }

    /**
     * 读取启动参数
     */
    private void handleIntent() {
        Intent intent = getIntent();
        categoryName = intent.getStringExtra(JPCategorysActivity.CATEGORY_NAME);
        categoryTitle = intent.getStringExtra(CATEGORY_TITLE);
        push = intent.getIntExtra(PUSH_FLAG, PUSH_FLAG_NOTPUSH);
        if (push > PUSH_FLAG_NOTPUSH) setSwipeBackEnable(false);
        // For category "shoes" the statistics key becomes "page_home_brand_list_shoes"; with no
        // category it keeps the base key.
        if (!TextUtils.isEmpty(categoryName))
            page_name += "_" + categoryName;
    }

    private void startloadData(boolean showLoading) {
        // Only the first load from onCreate switches to layer 0; a refresh passes false and leaves
        // the current layer.
        if (showLoading) mContentLayout.setViewLayer(0);
        pageIndex = FIRST_PAGEINDEX;
        loadData(pageIndex);
    }

    private void initCallback() {
        callback = new CategoryContentCallback(mContentLayout);
    }

    class CategoryContentCallback extends ContentCallBack {
        public CategoryContentCallback(ContentLayout contentLayout) {
            super(contentLayout);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleResponse(String code, MapBean response) {
            // The refresh indicator is stopped before the early return below, so a failed page-1
            // request does not leave it running.
            if (pageIndex == FIRST_PAGEINDEX) mPullToRefreshLayout.onRefreshComplete();
            if (handleHttpCode()) return;

            // "1000" is handled as success with data, "2002" as empty, and any other code as an
            // error.
            if ("1000".equals(code)) {
                mContentLayout.setViewLayer(1);

                if (NO_MORE_PAGE.equals(response.getInt("has_more_page")))
                    endlist = true;
                else endlist = false;

                if (pageIndex == FIRST_PAGEINDEX) {
                    // Page 1 replaces the title with the server's brand_title, or an empty string
                    // if it is missing.
                    categoryTitle = response.getString("brand_title","");
                    getTitleBar().showCenterText(categoryTitle);
                }

                List<Map<String, Object>> slides = (List<Map<String, Object>>) response
                        .getOfType("slides");
                // The banner changes only on page 1 with at least one slide; otherwise it keeps
                // its earlier state.
                if (pageIndex == FIRST_PAGEINDEX && slides != null && !slides.isEmpty())
                    setBannerView(slides);

                List<AdapterGoodsBean> mList = (List<AdapterGoodsBean>) response
                        .getOfType("brand");
                if (mList != null && !mList.isEmpty()) {
                    //首页
                    if (pageIndex == FIRST_PAGEINDEX) {
                        // A refresh reuses the existing adapter and swaps its list, and unEnd
                        // clears any earlier end-of-list state.
                        initListViewAdapter(mList);
                        mListView.unEnd();
                        
                        int count = response.getInt("brand_count");
                        mBackToTopView.getmBackToTopViewPersenter().setAllCount(count);
                        
                        mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(mList);
                    } 
                    //非首页
                    else if (pageIndex > FIRST_PAGEINDEX) {
                        addMoreList(mList);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Only a non-empty page advances the index: after page 1 succeeds the next
                    // onLoad asks for page 2, while an empty or failed page leaves the index so a
                    // reload retries the same page.
                    pageIndex++;
                    setSwitchLayer(false);

                } else {
                    handleEmpty();
                }

            } else if ("2002".equals(code)) {
                handleEmpty();
            } else {
                handleError();
            }

            // Runs after every branch, so in the error case endlist may still hold its value from
            // an earlier response.
            if (endlist) mListView.isEnd();

        }

        @Override
        public void handleEmpty() {
            // Marks the end before the base handling, so a later onLoad does not request more
            // pages.
            endlist = true;
            super.handleEmpty();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        entry.setFavorDot();
        entry.refreshShoppingBag();
        entry.refreshNoPayOrder();
        JPStatistParams.getInstance().setPageInfo(true,page_name, categoryName, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true,page_name, categoryName, "");
        JPStatistical.getInstance().addKeyPageInfo(mContext, "page_home_brand_list", categoryName);
        // starttime and endtime come from BaseActivity and give the time spent on the page.
        JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");//统计页面停留时长
        JPStatistParams.getInstance().setPageInfo(false,page_name, categoryName, "");
    }
    


    private void initView() {
        setDefultTitle();

        mListView = (LoadListView) findViewById(com.pelvolin.lib.R.id.jp_list);
        mListView.setOnLoadListener(this);
        mListView.setOnExposureCallBack(this);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(com.pelvolin.score.R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        banner = LayoutInflater.from(this).inflate(com.ixrevia.jiukuaiyou.ui.R.layout.jp_category_banner, null);
        bannerView = (ImageView) banner.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.banner);
        // The header is added here, before initListViewAdapter calls setAdapter in the first
        // successful response.
        mListView.addHeaderView(banner);

        initContentLayoutView();
        initFavorView();   
        
        initBackToTopView();
    }

    private void setDefultTitle() {
        getTitleBar().showCenterText(com.pelvolin.sell.R.string.app_name);
    }

    private void initContentLayoutView() {
        mContentLayout = (ContentLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.content_layout);
        mContentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                // Reload uses the current pageIndex, which is still the page that failed because
                // it only advances on success.
                loadData(pageIndex);
            }
        });
    }

    private void initFavorView() {
        ViewGroup entryLy = (ViewGroup) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.user_favor_entry);
        entry = new EntryView(JPCategorysActivity.this, entryLy,source);
        entry.registerReceiver();
    }
    
    public void initBackToTopView() {
        mBackToTopView = (BackToTopView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.back_to_top);
        mBackToTopView.setmBackToTopViewPersenter(new BackToTopViewPersenter(mBackToTopView));
        mBackToTopView.getmBackToTopViewPersenter().blindScrollView(mListView, 1, 5);
    }

    private void loadData(int pageindex) {
        CategoryManager.getCategoryList(categoryName, pageindex, DEFAULT_PAGESIZE, callback);
    }

    /**
     * Picks the first non-null map whose pic is non-empty; if none qualifies, picUrl ends as null
     * or empty and the banner height becomes 0.
     */
    private void setBannerView(List<Map<String, Object>> list) {
        String picUrl = null;
        for (Map<String, Object> tmp : list) {
            if (tmp == null) continue;
            Object pic = tmp.get("pic");
            picUrl = pic == null ? null : String.valueOf(pic);
            if (!TextUtils.isEmpty(picUrl)) break;
        }
        fitBannerSize(picUrl);
        displayBanner(picUrl);
        JPLog.i(TAG, "picUrl:" + picUrl);
    }

    private void displayBanner(String imageUrl) {
        GlideImageManager.getInstance().displayImage(mContext, imageUrl, 1, bannerView);
    }

    private void fitBannerSize(String imageUrl) {
        ViewGroup.LayoutParams viewParam = bannerView.getLayoutParams();
        if (!TextUtils.isEmpty(imageUrl)) {
            // Multiplying before the integer division keeps precision: a 1080 px wide screen gives
            // 1080 * 186 / 480 = 418 px.
            viewParam.height = JPUtils.getInstance().getWidth(mContext) * 186 / 480;
        } else {
            viewParam.height = 0;
        }
        bannerView.setLayoutParams(viewParam);
    }

    private void initListViewAdapter(final List<AdapterGoodsBean> list) {
        // The adapter is created once; later page-1 responses only replace its list.
        if (mAdapter == null) {
            mAdapter = new CustomPaintAdapter((Activity) mContext, list);
            mListView.setAdapter(mAdapter);
            if (JPUtils.getInstance().isWifi(mContext)) mListView.setPreLoad(5);//wifi下5图才开始加载  
        } else mAdapter.setList(list);
    }

    private void addMoreList(final List<AdapterGoodsBean> list) {
        // Without an adapter from page 1 there is nothing to append to, so the new items are
        // dropped.
        if (list != null && mAdapter != null){
            mAdapter.addMore(list);
            // The presenter gets the whole accumulated list and its size, not just the new page.
            mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(mAdapter.getList());
            mBackToTopView.getmBackToTopViewPersenter().checkIsOverNewCount(mAdapter.getList().size());
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initFavorView.
        entry.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        startloadData(false);
    }

    @Override
    public void onLoad() {
        // At the end of the list no request is sent, and the list is only marked as ended again.
        if(!endlist) loadData(pageIndex);
        else mListView.isEnd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // For push launches, after the default back handling this opens the main screen and
        // finishes this activity.
        if (push > PUSH_FLAG_NOTPUSH) {
            JPMainActivity.startMainAct(this);
            finish();
        }
    }

    @Override
    public void onExposed(String data, String server_jsonstr) {
        // Passes exposure data from the list straight to the statistics singleton.
        JPStatistical.getInstance().exposeStatic(mContext, data, server_jsonstr);
    }

}
