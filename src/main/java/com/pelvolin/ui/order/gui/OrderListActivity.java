/*
 * Shows a paged list of orders, with OrderListActivityPresenter driving the loading and calling
 * back through the IOrderListView methods here. Pull-to-refresh, reload and onNewIntent request
 * page 1 from the presenter. Scrolling to the end asks for more. setViewData then replaces or
 * extends mData and notifies the adapter. When there are no orders, ContentLayout shows an empty
 * view with a filter header, a tip and a list of recommended goods. A floating shopping bag view
 * registers a receiver in onCreate and unregisters it in onDestroy.
 */
package com.pelvolin.ui.order.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.gui.GoodsListAdapter;
import com.pelvolin.ui.order.bean.NewOrderDataBean;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.iView.IOrderListView;
import com.pelvolin.ui.order.manager.OrderListActivityPresenter;
import com.pelvolin.ui.order.view.OrderFilterView;
import com.pelvolin.ui.orderpay.manager.EntryShopingBagManager;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.NoticeView;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends RxActivity implements IOrderListView, ContentLayout.OnReloadListener, RefreshListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener {

    OrderListActivityPresenter mPresenter;

    OrderFilterView mOrderFilterView;

    private ContentLayout mContentLayout;

    private RefreshListView mListView;

    public OrderListAdapter mListAdapter;

    /**
     * Backing list passed to mListAdapter through setmData. Only setViewData changes it, and
     * setNowContentViewLayer reads its size.
     */
    private ArrayList<NewOrderItemBean> mData;

    private NoticeView mNoticeView;

    /**
     * Header container that holds the NoticeView once one is created. It starts hidden, and
     * showNotiView toggles it.
     */
    private FrameLayout mNoticeLayout;

    private LoadListView mLoadListView;

    private TextView empty_header_text;

    private LinearLayout empty_header_layout;

    private TextView tipView;
    /**
     * Filter header for the order list, inflated on the first addHeadFilterView call and then
     * reused.
     */
    private View mHeaderView;

    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Adapter for the recommended goods shown in the empty view.
     */
    private GoodsListAdapter mCustomPaintAdapter;
    private EntryShopingBagManager entry;
    private View empty_header;
    private TextView filterInfoTextView;


    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the presenter. super is not called, so the default
        // finish does not happen here.
        if(mPresenter != null){
            mPresenter.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if(mListAdapter != null){
            // The adapter's manager is reset before super.onDestroy. entry is always set by
            // initView during onCreate.
            mListAdapter.getManger().reset();
        }
        super.onDestroy();
        entry.unregisterReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The presenter is re-initialised with the new intent before page 1 is fetched. The second
        // argument is true here, as in onReload, while onRefresh passes false.
        mPresenter.init(intent);
        mPresenter.doLoadData(1,true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_order_list_new);
        // Views are built before the presenter exists, so every field the IOrderListView methods
        // touch is already set.
        initView();
        mData = new ArrayList<>();
        mPresenter = new OrderListActivityPresenter(this,getIntent());
        mListAdapter = new OrderListAdapter(mPresenter);
        mListAdapter.setmData(mData);
        mListView.setAdapter(mListAdapter);
    }

    private void initView(){
        mContentLayout = (ContentLayout)findViewById(R.id.mContentLayout);
        mListView = (RefreshListView)findViewById(R.id.mListView);
        mOrderFilterView = (OrderFilterView) findViewById(R.id.mOrderFilterView);

        mPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setScroller(mListView);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mContentLayout.setOnReloadListener(this);
        mListView.setOnLoadListener(this);
        // The list starts in the not-ended state. loadDataEnd ends it, and a page-1 load in
        // setViewData reopens it.
        mListView.unEnd();

        mNoticeLayout = new FrameLayout(this);
        // The notice container is added as the first list header and kept GONE until showNotiView
        // has text to show.
        mListView.addHeaderView(mNoticeLayout);
        mNoticeLayout.setVisibility(View.GONE);

        setEmptyView();
        addShopingBagView();
    }
    /**添加悬浮购物袋**/
    private void addShopingBagView(){
        View entryLayout = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout,null);
        EntryView fav = (EntryView)entryLayout.findViewById(R.id.user_favor_entry);

        entry = new EntryShopingBagManager(this, fav);
        entry.registerReceiver();
        this.addContentView(entryLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));

    }

    private void setEmptyView() {
        ViewGroup mRecommendContentView = (ViewGroup) View.inflate(this, R.layout.base_orderlist_empty, null);

        empty_header_layout = (LinearLayout) mRecommendContentView.findViewById(R.id.empty_header_layout);
        mLoadListView = (LoadListView) mRecommendContentView.findViewById(R.id.mLoadListView);

        View headview = View.inflate(this, R.layout.base_orderlist_empty_header, null);
        mLoadListView.addHeaderView(headview);

        TextView new_go_bt = (TextView) headview.findViewById(R.id.new_go);
        empty_header = mRecommendContentView.findViewById(R.id.empty_header);
        empty_header_text = (TextView) empty_header.findViewById(R.id.sell_order_list_head_text);

        final View emptyView = mRecommendContentView.findViewById(R.id.empty_view);
        final OrderFilterView mOrderFilterView_empty = (OrderFilterView) mRecommendContentView.findViewById(R.id.empty_mOrderFilterView);
        new_go_bt.setVisibility(View.VISIBLE);
        new_go_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickGoButton();
            }
        });
        tipView = (TextView) headview.findViewById(R.id.tv_main);
        // Tapping the empty-state header opens the filter popup anchored to the empty view,
        // mirroring the list header's click in addHeadFilterView.
        empty_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderFilterView_empty.showPopupWin(mPresenter,emptyView);
            }
        });

        mContentLayout.setEmptyView(mRecommendContentView);

        final List<AdapterGoodsBean> data = new ArrayList<>();

        mCustomPaintAdapter = new GoodsListAdapter(this,data);
        mLoadListView.setDividerHeight(0);
        // The recommendation list is set up with no footer here. Its content arrives later through
        // setRecommendGoods.
        mLoadListView.isEnd();
        mLoadListView.hideFooter();
        mLoadListView.setAdapter(mCustomPaintAdapter);

    }

    @Override
    public void setEmptyViewHeaderShow(List<NewOrderDataBean.MenuBean> menu) {

        // An empty menu hides the empty-state filter header, and a null menu would throw.
        if(menu.size()!=0){
            empty_header_layout.setVisibility(View.VISIBLE);
        }else{
            empty_header_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRecommendGoods(List<AdapterGoodsBean> data) {
        mLoadListView.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
        mCustomPaintAdapter.setList(data);
    }

    @Override
    public void setTitleText(String title) {
        getTitleBar().setTitle(title);
    }

    @Override
    public void setEmptyViewTip(String msg) {
        tipView.setText(msg);
    }

    @Override
    public void showNotiView(Map<String, String> data) {

        // Three cases are handled. A non-empty map with non-empty "txt" shows the notice and the
        // filter spacer, creating the NoticeView once and reusing it. A non-empty map without text
        // hides both. An empty map hides both only if a NoticeView exists, since otherwise the
        // container is still GONE from initView.
        if(data.size()!=0){
            if(!TextUtils.isEmpty(data.get("txt"))){
                if (mNoticeView == null) {
                    mNoticeView = new NoticeView(this);
                    mNoticeLayout.addView(mNoticeView);
                }
                mNoticeLayout.setVisibility(View.VISIBLE);
                mNoticeView.setData(data);
                mNoticeView.setStatisticalMark("click_temai_orderlist_notice");
                mOrderFilterView.mSpace.setVisibility(View.VISIBLE);
            }else{
                mNoticeLayout.setVisibility(View.GONE);
                mOrderFilterView.mSpace.setVisibility(View.GONE);
            }
        }else{
            if(mNoticeView!=null){
                mNoticeLayout.setVisibility(View.GONE);
                mOrderFilterView.mSpace.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setTaobaoView() {
        getTitleBar().setTitle("淘宝订单", null, getResources().getColor(R.color.common_grey_4a));
        findViewById(R.id.jp_title_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickTaobaoOrderButton();
            }
        });

    }

    @Override
    public void addHeadFilterView(List<NewOrderDataBean.MenuBean> menu) {
        // The header and its label text are set up only on the first call. Later calls only toggle
        // visibility, and setShowOrderFilterInfo updates the label.
        if(mHeaderView == null){
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.sell_order_list_headitem, null);
            filterInfoTextView = (TextView) mHeaderView.findViewById(R.id.sell_order_list_head_text);
            mListView.addHeaderView(mHeaderView);

            mHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOrderFilterView.showPopupWin(mPresenter,findViewById(R.id.emptyView));
                }
            });

            // The label takes the first menu entry whose selected value is 1. If none matches, the
            // label keeps its layout text.
            for(int i=0;i<menu.size();i++){
                if(menu.get(i).getSelected()==1){
                    filterInfoTextView.setText(menu.get(i).getTxt());
                    break;
                }
            }
        }
        if(menu.size()==0){
            mHeaderView.setVisibility(View.GONE);
        }else{
            mHeaderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setShowOrderFilterInfo(String txt) {

        // The list header label may not exist yet, because it is created lazily in
        // addHeadFilterView. Both labels are updated so the list and the empty view show the same
        // filter.
        if(filterInfoTextView != null){
            filterInfoTextView.setText(txt);
        }

        if(empty_header_text != null){
            empty_header_text.setText(txt);
        }
    }

    @Override
    public void setNowContentViewLayer(int viewLayer) {
        // For layer 0, setViewLayer is used while mData is empty, and showViewLayer once orders
        // exist.
        if(viewLayer == 0){
            if(mData.size() == 0){
                mContentLayout.setViewLayer(0);
            }else{
                mContentLayout.showViewLayer(0);
            }
        }else if (viewLayer == 2){
            LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams)tipView.getLayoutParams();
            // Before layer 2 is shown, the tip is pushed down by 90 dp converted to pixels.
            lp.topMargin = Utils.getInstance().dip2px(this,90);
            tipView.setLayoutParams(lp);
            mContentLayout.setViewLayer(viewLayer);
        }else{
            mContentLayout.setViewLayer(viewLayer);
        }
    }

    @Override
    public RxActivity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }

    @Override
    public void loadDataEnd(boolean showLoad) {
        // The refresh indicator is stopped on every load. The list is marked ended only when
        // showLoad is false.
        mPullToRefreshLayout.onRefreshComplete();
        if(!showLoad){
            mListView.isEnd();
        }
    }

    @Override
    public void setViewData(int loadType, List<NewOrderItemBean> data,String orderStatus) {

        // loadType 1 is a first page: old orders are dropped, the end state is cleared and the
        // adapter's manager is reset. Any other value appends. Example: with 10 orders shown, a
        // type-2 load of 10 gives 20, while a type-1 load of 10 gives 10.
        if (loadType == 1) {
            mData.clear();
            mListView.unEnd();
            mListAdapter.getManger().reset();
        }

        mData.addAll(data);

        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoad() {
        // Called by the list when it needs more rows. The presenter decides which page comes next.
        mPresenter.doLoadMoreData();
    }
    @Override
    public void onReload() {
        // Reload from the content layout restarts at page 1, the same call onNewIntent makes.
        mPresenter.doLoadData(1,true);

    }

    @Override
    public void onRefresh() {
        mPresenter.doLoadData(1,false);
    }
}
