/*
 * Tabbed category listing built with a presenter, SortListPresenter, behind the SortListContract
 * view interface. onCreate reads the intent into a title, a content value and a list link, sets up
 * views, then gives those three values to the presenter before starting it. The presenter calls
 * back into showCategory, showMoreItems, showShareDialog and setShareVisible. showCategory builds
 * one fragment per tab for the ViewPager and an indicator styled by category type. When there are
 * more than 10 tabs, a "more" button opens an overlay listing every tab. The overlay's arrow icon
 * is kept in step through updateMoreView, which can also be reached as an EventBus subscriber.
 */
package com.pelvolin.ui.goodslist.gui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.base.http.ContentLayout2;
import com.pelvolin.ui.common.gui.TitleBar;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.goodslist.helper.ActivityExitHelper;
import com.pelvolin.ui.goodslist.manager.CategoryNameResolver;
import com.base.http.EventBusManager;
import com.pelvolin.ui.goodslist.helper.FavorEntryHelper;
import com.pelvolin.ui.goodslist.bean.BrandBean;
import com.pelvolin.ui.goodslist.bean.CategoryBean;
import com.pelvolin.ui.goodslist.bean.CategoryTabBean;
import com.pelvolin.ui.goodslist.gui.BaseIndicatorAdapter;
import com.pelvolin.ui.goodslist.view.Indicator;
import com.pelvolin.ui.goodslist.view.SortListItemsLayout;
import com.pelvolin.ui.share.gui.JPShareDialog;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.EntryView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPSortListActivity extends SwipeBackActivity implements TitleBar.TitleBarBtnListener, SortListContract.SortListView, SortListItemsLayout.OnItemClickListener {
    private Context context;
    private ImageView moreArrow;
    SortListContract.Presenter presenter;
    int pushNoti = 0;
    public int selectedTab = 0;

    static {
        // Hotfix class reference, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setPresenter(SortListContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This screen registers with two buses: the default EventBus for updateMoreView and
        // EventBusManager for the red-count event. Both are unregistered here.
        EventBus.getDefault().unregister(this);
        favorEntryHelper.release();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar tint is applied only on KitKat and later, and only when a tint manager
        // exists.
        if(mTintManager != null &&  Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
            mTintManager.setStatusBarTintColor(getResources().getColor(R.color.common_app));
        }
        EventBus.getDefault().register(this);
        setContentView(R.layout.jp_sortlist);
        context = this;

        Intent data = getIntent();
        pushNoti = data.getIntExtra("push_noti", 0); //第一层为0
        // Must be read before initViews, which uses it to decide whether to install the category
        // empty view.
        fromClassify = "classify".equals(data.getStringExtra("from"));
        String type = data.getStringExtra("type");
        String title = data.getStringExtra("title");
        String sortlistUrl = null;
        if (!TextUtils.isEmpty(type)) {
            // Type "34" resolves the link from the category name. Type "50" takes item and link
            // directly. Any other non-empty type leaves content and sortlistUrl null.
            if ("34".equals(type)) {
                content = data.getStringExtra("catname");
                sortlistUrl = CategoryNameResolver.getInstance().getLink(content);//分类
            } else if ("50".equals(type)) {//直达
                content = data.getStringExtra("item");
                sortlistUrl = data.getStringExtra("link");
            }
        } else {
            content = data.getStringExtra("content");
            sortlistUrl = data.getStringExtra("link");
        }
        getTitleBar().setTitleText(title);

        EventBusManager.getInstance().register(this);
        initViews();
        presenter = new SortListPresenter(this);
        // Parameters must be set before start, since start uses them to load the category.
        presenter.setParams(sortlistUrl, title, content); //给Presenter一些基本的数据
        presenter.start();

    }

    ViewPager viewPager;
    SortPagerAdapter pagerAdapter;
    private String content; //点到js时跳转需要传的data，直达，闪购等
    ArrayList<Fragment> fragments;
    Indicator indicator;
    private FavorEntryHelper favorEntryHelper;
    private BaseIndicatorAdapter indicatorAdapter;
    private SortListItemsLayout itemsLayout;
    private View moreView;
    private ViewGroup mainContainer;
    private ContentLayout contentLayout;
    private boolean fromClassify;

    public void bindPresenter(SortListContract.Presenter presenter) {
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    private void initViews() {
        moreArrow = (ImageView) findViewById(R.id.sort_list_more_arrow);
        mainContainer = (ViewGroup) findViewById(R.id.main_container);
        moreView = findViewById(R.id.sort_list_items_more);
        // The activity itself handles the more button. onClick sends it to the presenter by view
        // id.
        moreView.setOnClickListener(this);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new SortReloadListener(this));
        indicator = (Indicator) findViewById(R.id.jp_sort_indicator);
        viewPager = (ViewPager) findViewById(R.id.jp_sort_pager);
        EntryView favorEntry = (EntryView) findViewById(R.id.user_favor_entry);
        favorEntryHelper = new FavorEntryHelper(this, favorEntry);
        favorEntryHelper.initView();
        favorEntryHelper.loadData();
        // Only screens opened from the classify entry get the custom empty view with a retry
        // button.
        if (fromClassify) {
            View emptyView = View.inflate(this, R.layout.category_empty_view, null);
            emptyView.findViewById(R.id.refresh_try_again).setOnClickListener(new EmptyRetryListener(this));
            contentLayout.setEmptyView(emptyView);
        }
    }

    private class SortIndicatorAdapter extends BaseIndicatorAdapter {
        public SortIndicatorAdapter(int type, Context context, CategoryBean categoryBean) {
            super(type, context, categoryBean);
        }

        @Override
        public void onClick(View v) {
            // Each indicator item is tagged with its tab index as an Integer.
            int i = (Integer) v.getTag();
            viewPager.setCurrentItem(i);
            if (itemsLayout != null) {
                itemsLayout.setVisibility(View.GONE); //隐藏了,需要重新显示后才能算点击了
            }
            // Hides the overlay and, when the more arrow is shown, resets it to the down icon that
            // marks a closed overlay.
            if (moreArrow.getVisibility() == View.VISIBLE) {
                updateMoreView(true); //修改箭头图标
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        favorEntryHelper.onResume();
    }

    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String what) {
        favorEntryHelper.updateRedCount();
        Log.i("", "》》what+"+what);
    }

    // 根据类别选择选用哪个适配器
    private void setupIndicator(int type, CategoryBean categoryBean) {
        switch (type) {
            // Type 0 hides the indicator. Type 1 uses spaced items with a 16dp left indent and a
            // cursor line. Types 2 to 5 use no margin and no cursor line. Any other type leaves
            // the indicator untouched and indicatorAdapter unset.
            case 0:
                indicator.setVisibility(View.GONE);
                break;
            case 1://非规则排列
                indicator.setItemMargin(Utils.getInstance().dip2px(context, 10));
                indicator.setPaddingLeft(Utils.getInstance().dip2px(context, 16)); //非规则类型的,左边有个缩进
                indicator.setCursorLineVisible(View.VISIBLE);
                indicatorAdapter = new SortIndicatorAdapter(type, context, categoryBean);
                indicator.setIndicatorAdapter(indicatorAdapter);
                break;
            case 2://规则排列
            case 3:
            case 4:
            case 5:
                indicator.setItemMargin(0);
                indicator.setCursorLineVisible(View.GONE); //指示线隐藏(规则类型不显示指示线)
                indicatorAdapter = new SortIndicatorAdapter(type, context, categoryBean);
                indicator.setIndicatorAdapter(indicatorAdapter);
                break;
        }
    }

    /**
     * 如果Tab大于10个的话，显示更多按钮
     *
     * @param size
     */
    private void updateMoreButton(int size) {
        // For example, 11 tabs show the more button and 10 hide it. The 50dp right padding keeps
        // the last tabs clear of the button. It is applied only in this branch and is not reset
        // when the button is hidden.
        if (size > 10) {
            indicator.setPaddingRight(Utils.getInstance().dip2px(context, 50));
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    class SortPagerAdapter extends FragmentPagerAdapter {

        public SortPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the fragments field on each call. showCategory fills that list before it
            // creates this adapter.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    public void shareItem(BrandBean brand) {
        presenter.shareBrand(brand);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A screen opened from a notification also goes to the home screen after the normal back
        // handling.
        if (pushNoti > 0) {
            ActivityExitHelper.backToHome(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sort_list_items_more:
                // The presenter decides what the more button does. It calls back showMoreItems
                // with the tabs.
                presenter.onMoreClick();
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        itemsLayout.setVisibility(View.GONE);
        viewPager.setCurrentItem(position);
        // Posts through the bus instead of calling updateMoreView directly. The subscriber
        // receives true, which shows the down arrow for the now hidden overlay.
        EventBus.getDefault().post(true, "updateMoreView");
    }

    public void nextTab() {
        if (viewPager != null) {
            int nextIndex = viewPager.getCurrentItem() + 1;
            // Does nothing on the last tab. With 3 tabs at index 2, nextIndex 3 is not less than
            // 3.
            if (viewPager.getAdapter() != null && nextIndex < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(nextIndex);
            }
        }
    }

    @Override
    public void disposeTitleBarBtn(int v) {
        switch (v) {
            case R.id.jp_title_rightLy:
                // Sharing is handled by the presenter, which decides what to share and calls
                // showShareDialog.
                presenter.onShareClick();
                break;
        }
    }

    @Subscriber(tag = "updateMoreView")
    public void updateMoreView(boolean isOpen){
        // Callers pass false when the overlay opens, which shows the up arrow, and true when it
        // closes, which shows the down arrow.
        if (!isOpen) {
            moreArrow.setImageResource(R.drawable.ic_sort_list_more_arrow_up);
        } else {
            moreArrow.setImageResource(R.drawable.ic_sort_list_more_arrow_down);
        }
    }

    @Override
    public void showCategory(CategoryBean categoryBean) {
        // A new fragment list replaces any earlier one. The pager adapter built below reads it.
        fragments = new ArrayList<>();
        // 处理更多按钮
        updateMoreButton(categoryBean.getTabs().size());
        // 处理指示器按钮（根据规则类型选取不同的适配器、样式）
        setupIndicator(categoryBean.getType(), categoryBean);
        // 生成商品列表片段
        List<CategoryTabBean> tabs = categoryBean.getTabs();
        for (int i = 0; i < tabs.size(); ++i) {
            String item = tabs.get(i).getItem();
            String link = tabs.get(i).getValue();
            // Only the first tab gets the data the presenter already loaded. The other tabs get
            // null along with their link.
            fragments.add(JPSortListFragment.newInstance(link, i == 0 ? presenter.getFirstTabData() : null, item));
        }
        //  VP适配器
        pagerAdapter = new SortPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Setting the limit to the tab count keeps every tab's fragment alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(categoryBean.getTabs().size());
        viewPager.addOnPageChangeListener(new SortPageChangeListener(this));
    }


    /**
     * 显示分享对话框
     */
    @Override
    public void showShareDialog(BrandBean brandBean) {
        // The dialog is anchored to the root layout.
        View mRootView = findViewById(R.id.sort_main_ly);
        JPShareDialog jpsharedialog = new JPShareDialog(this);
        jpsharedialog.setShareRefreshListener(new ShareRefreshListener(this));
        // With a brand, its share title, text, image and url are shared. Otherwise the app itself
        // is shared.
        if (brandBean != null) { // 品牌分享
            jpsharedialog.shareBrand(brandBean.getShareTitle(), brandBean.getShareContent(), brandBean.getShareImage(), brandBean.getShareUrl());
            jpsharedialog.showPopupWin(mRootView);
        } else {
            // 默认分享
            jpsharedialog.shareApp();
            jpsharedialog.showPopupWin(mRootView);
        }
    }

    @Override
    public void showMoreItems(List<CategoryTabBean> tabs) {
        // The overlay is created on the first call only, sized to the screen height minus 90dp and
        // placed below the top area. Tabs passed on later calls are not applied, and those calls
        // only toggle the overlay's visibility and the arrow.
        if (itemsLayout == null) {
            itemsLayout = new SortListItemsLayout(context);
            itemsLayout.setData(tabs);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getInstance().getHeight(context) - Utils.getInstance().dip2px(context,90));
            itemsLayout.setOnItemClickListener(this);
            params.addRule(RelativeLayout.BELOW, R.id.top_area);
            mainContainer.addView(itemsLayout, params);
            itemsLayout.showItems();
            updateMoreView(false);
        } else {
            if (itemsLayout.getVisibility() == View.VISIBLE) {
                itemsLayout.hideItems();
                updateMoreView(true);
            } else {
                itemsLayout.setVisibility(View.VISIBLE);
                itemsLayout.showItems();
                updateMoreView(false);
            }
        }
    }

    @Override
    public void setShareVisible(boolean visible) {
        // Passing true only sets the share image. Passing false hides the right button.
        if (visible) {
            getTitleBar().setRightButtonImage(R.drawable.top_share_blackbtn);
        } else {
            getTitleBar().setRightButtonVisible(false);
        }
    }
}
