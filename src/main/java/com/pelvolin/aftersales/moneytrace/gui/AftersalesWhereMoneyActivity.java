/*
 * Shows where a refund's money goes, with one tab per trace entry. onCreate reads boid, gid and
 * type from the launching Intent and gives them to a presenter that fetches the trace. The
 * presenter calls back into buildMoneyTraceView, which builds one WhereMoneyView and one tab title
 * per bean and binds them to the ViewPager and TabLayout. The ContentLayout is shared with the
 * presenter through getContent, and its reload action asks the presenter to fetch again.
 */
package com.pelvolin.aftersales.moneytrace.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.base.http.ContentLayout2;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.common.view.JPBaseTitle;
import com.pelvolin.aftersales.moneytrace.adapter.MyPagerAdapter;
import com.pelvolin.aftersales.moneytrace.bean.AftersalesWhereMoneyBean;
import com.pelvolin.aftersales.moneytrace.iview.IAftersalesMoneyTraceView;
import com.pelvolin.aftersales.moneytrace.manager.AftersalesMoneyTracePresenter;
import com.pelvolin.aftersales.moneytrace.view.WhereMoneyView;

import java.util.ArrayList;
import java.util.List;

public class AftersalesWhereMoneyActivity extends SwipeBackActivity implements ContentLayout.OnReloadListener,IAftersalesMoneyTraceView {
    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private List<View> views = new ArrayList<View>();
    private List<String> titles = new ArrayList<String>();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;


    AftersalesMoneyTracePresenter aftersalesMoneyTracePresenter;

    String boid;
    String gid;
    String type;
    /**
     * Page name passed to every page-tracking call, paired with a key built as type_gid.
     */
    private final String page_name = "page_temai_refund";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_where_money);
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText(getString(R.string.sell_where_money));

        // These extra keys must match the ones written in startWhereMoneyActivity; a missing extra
        // reads as null and is passed on unchanged.
        boid = getIntent().getStringExtra("boid");
        gid = getIntent().getStringExtra("gid");
        type = getIntent().getStringExtra("type");


        // initView must run before the presenter is built, because the presenter's constructor
        // calls getContent() to create its callback and would otherwise get a null ContentLayout.
        initView();

        aftersalesMoneyTracePresenter = new AftersalesMoneyTracePresenter(this,type,gid,boid);
        aftersalesMoneyTracePresenter.buildData();

    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(this);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.vp_pager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // The tracking key joins type and gid with an underscore: type "1" and gid "42" give
        // "1_42", and a null value shows up as the text null.
        PageTrackManager.getInstance().trackPage(true, page_name, type+"_"+ gid);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, type+"_"+ gid);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, type+"_"+ gid);
    }

    /**
     * The parameter order here is boid, type, gid, while the presenter constructor takes type,
     * gid, boid; the extras are keyed by name, so only call sites must mind the order.
     */
    public static void startWhereMoneyActivity(Context context,String boid,String type,String gid) {
        Intent intent = new Intent(context, AftersalesWhereMoneyActivity.class);
        intent.putExtra("boid", boid);
        intent.putExtra("type", type);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }



    @Override
    public void onReload() {
        // Reuses the presenter and the callback built in onCreate, so a reload goes through the
        // same request and response handling as the first load.
        aftersalesMoneyTracePresenter.buildData();
    }

    @Override
    public void buildMoneyTraceView(List<AftersalesWhereMoneyBean> data) {
        // Expects a non-null, non-empty list, which the presenter checks before calling.
        int size = data.size();
        for (int i=0;i<size;i++){
            AftersalesWhereMoneyBean aftersalesWhereMoneyBean = data.get(i);
            // Each bean's title becomes its tab label, added at the same index as its page view,
            // so the two lists stay aligned when passed to MyPagerAdapter.
            titles.add(aftersalesWhereMoneyBean.getTitle());

            WhereMoneyView whereMoneyView = new WhereMoneyView(this);
            whereMoneyView.setInfoViews(aftersalesWhereMoneyBean);
            views.add(whereMoneyView);
        }

        MyPagerAdapter mAapter = new MyPagerAdapter(views, titles);
        mViewPager.setAdapter(mAapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // swipe-back only on the first page and when not opened from a push
                if(push_noti<=0 && position == 0){
                    setSwipeBackEnable(true);
                }else{
                    setSwipeBackEnable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Takes the tabs from the adapter set just above, so it runs after setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
        // With exactly one bean there is nothing to switch between, so the tab strip is hidden;
        // two or more beans keep it visible.
        if(size==1){
            mTabLayout.setVisibility(View.GONE);
        }
    }

    public void setupViews(AftersalesWhereMoneyBean sfb) {
    }

    @Override
    public ContentLayout2 getContent() {
        // Exposes the ContentLayout to the presenter, which switches its view layer and passes it
        // to the response callback.
        return contentLayout;
    }

    @Override
    public Activity getDependType() {
        // The presenter uses this activity as the Context for reading the user id.
        return this;
    }

    @Override
    public void setPresenter(Activity presenter) {

    }
}
