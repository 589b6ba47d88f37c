/*
 * Shows a goods list split into floors, with an optional floor indicator above it, pull-to-refresh
 * and a back-to-top control. onCreate sets up the views first, reads the "link" and "title" intent
 * extras, registers on the event bus, and then builds and starts the presenter with the link. The
 * presenter drives the screen through the FloorListView callbacks: bindCategory, showGoodsList,
 * finishRefresh and onScrollPosition. User actions go back to the presenter: a pull calls refresh,
 * and an indicator tap asks getFloorPosition for the list row to jump to.
 */
package com.pelvolin.ui.goodslist.gui.floor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelvolin.ui.R;
import com.base.http.ContentLayout2;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.goodslist.helper.FavorEntryHelper;
import com.base.http.EventBusManager;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.CategoryBean;
import com.pelvolin.ui.goodslist.gui.BaseIndicatorAdapter;
import com.pelvolin.ui.goodslist.gui.GoodsListAdapter;
import com.pelvolin.ui.goodslist.gui.floor.contract.FloorListPresenter;
import com.pelvolin.ui.goodslist.gui.floor.contract.FloorListView;
import com.pelvolin.ui.goodslist.view.Indicator;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * FileName：JPFloorListActivity
 * <p/>
 * Description：楼层列表
 */
public class JPFloorListActivity extends SwipeBackActivity implements FloorListView,
        PullToRefreshLayout.OnRefreshListener {

    /**
     * Created in onCreate, not passed in through setPresenter, so it stays null until onCreate has
     * run.
     */
    FloorListPresenter presenter;

    Indicator indicator;
    LoadListView floorList;

    private PullToRefreshLayout refreshLayout;
    private ContentLayout contentLayout;
    private NewBackToTopView backToTopView;

    private GoodsListAdapter goodsAdapter;
    private Indicator.IndicatorAdapter indicatorAdapter;

    private FavorEntryHelper favorController;

    private int[] firstLocation = new int[2];
    private int[] secondLocation = new int[2];

    @Override
    public void setPresenter(FloorListPresenter presenter) {
        // presenter 在 onCreate 中创建，此处不做处理
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the favor entry helper, and drops the event-bus registration made in onCreate
        // so red-count events stop reaching this finished activity.
        favorController.release();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_list);
        // Runs before the presenter is created so that the views and favorController are already
        // assigned when presenter-driven callbacks and onResume use them.
        initViews();
        String link = getIntent().getStringExtra("link");
        String title = getIntent().getStringExtra("title");

        getTitleBar().setTitleText(title);

        // Registering lets the "EntryRedCount" subscriber below receive events; onDestroy undoes
        // it.
        EventBusManager.getInstance().register(this);

        presenter = new FloorListPresenterImpl(this, link);
        presenter.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        favorController.onResume();
    }

    private void initViews() {
        indicator = (Indicator) findViewById(R.id.floor_indicator);
        floorList = (LoadListView) findViewById(R.id.floor_list);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.floor_pull_to_refresh);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        refreshLayout.setOnRefreshListener(this);

        backToTopView = (NewBackToTopView) findViewById(R.id.floor_back_to_top);
        backToTopView.bindListView(floorList);

        floorList.isEnd();
        floorList.setOnScrollListener(new FloorScrollListener(this));

        EntryView favor = (EntryView) findViewById(R.id.user_favor_entry);
        favorController = new FavorEntryHelper(this, favor);
        favorController.init();

        favorController.show();
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    /**
     * The string payload is ignored; any event with this tag only makes the helper refresh its red
     * counts.
     */
    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String msg) {
        //更新收藏和购物车的红点
        favorController.updateRedCount();
    }

    @Override
    public int getGoodsCount() {
        // Returns 0 until the first showGoodsList call has created the adapter.
        return goodsAdapter != null ? goodsAdapter.getCount() : 0;
    }

    @Override
    public void finishRefresh() {
        refreshLayout.onRefreshComplete();
        floorList.onPage(1);
    }

    @Override
    public void bindCategory(CategoryBean categoryBean) {
        // Only the first bind with types 1 to 5 creates an adapter, and later calls are then
        // ignored. Type 0 hides the indicator and leaves the adapter null, so a later call can
        // still bind. Types outside 0 to 5 do nothing. For example, type 3 gives zero item margin
        // and no cursor line.
        if (null == indicatorAdapter) {
            switch (categoryBean.getType()) {
                case 0:
                    //不需要楼层分类
                    indicator.setVisibility(View.GONE);
                    break;
                case 1:
                    //文字楼层分类
                    indicator.setItemMargin(Utils.getInstance().dip2px(mContext, 10.0F));
                    indicator.setPaddingLeft(Utils.getInstance().dip2px(mContext, 16.0F));
                    indicator.setCursorLineVisible(View.VISIBLE);
                    indicatorAdapter = new FloorIndicatorAdapter(categoryBean.getType(), mContext, categoryBean);
                    indicator.setIndicatorAdapter(indicatorAdapter);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    indicator.setItemMargin(0);
                    indicator.setCursorLineVisible(View.GONE);
                    indicatorAdapter = new FloorIndicatorAdapter(categoryBean.getType(), mContext, categoryBean);
                    indicator.setIndicatorAdapter(indicatorAdapter);
                    break;
            }
        }
    }

    @Override
    public void showGoodsList(List<AdapterGoodsBean> list) {
        // The first call builds the adapter and removes the list dividers. Later calls only
        // replace its data.
        if (null == goodsAdapter) {
            goodsAdapter = new GoodsListAdapter(this, list);
            floorList.setDividerHeight(0);
            floorList.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setList(list);
        }
    }

    @Override
    public void onScrollPosition(int position) {
        if (null != goodsAdapter) {
            // Ignored until an adapter exists, since the back-to-top view needs the current list.
            backToTopView.updatePosition(position, goodsAdapter.getList());
        }
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    /**
     * Inner, non-static class, so its clicks can reach this activity's indicator, floorList and
     * presenter.
     */
    class FloorIndicatorAdapter extends BaseIndicatorAdapter {

        public FloorIndicatorAdapter(int type, Context context, CategoryBean data) {
            super(type, context, data);
        }

        @Override
        public void onClick(View v) {
            // The clicked item's tag carries its floor index. Stopping any fling first keeps a
            // running scroll from carrying the list past the row chosen by setSelection.
            int index = (int) v.getTag();
            indicator.select(index);
            floorList.stopFlingScroll();
            floorList.setSelection(presenter.getFloorPosition(index));
        }

    }

}
