/*
 * Shows the user's browsing history of goods as a list, driven by a presenter through
 * FavorContract.BrowseView: the presenter answers with showList when there is history or hideView
 * when there is none. onCreateView builds the views and sets isInitViews, and the first of
 * setUserVisibleHint or onResume to see the fragment visible calls browseStart once for that view.
 * A shopping-bag entry view is laid over the list and its manager's receiver is registered. The
 * fragment registers with EventBus, and both registrations are removed in onDestroy. Page start,
 * page end and item exposures are reported to the statistics classes.
 */
package com.pelvolin.ui.favor.gui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvolin.ui.R;
import com.base.http.ContentLayout2;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.goodslist.helper.ActivityExitHelper;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.gui.GoodsListAdapter;
import com.pelvolin.ui.orderpay.manager.EntryShopingBagManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.Utils.ExposedData;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.listview.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class JPBrowsRecordFragment extends BaseFragment implements FavorContract.BrowseView, View.OnClickListener, ExposedData.OnExposureCallBack {


    private LoadListView mListView;
    private LinearLayout noBrowsRecoredView;

    private GoodsListAdapter adapter;

    /**
     * Set through setPresenter and used without a null check, so it must be set before the
     * fragment becomes visible.
     */
    FavorContract.Presenter mPresenter;

    /**
     * Page name sent to JPStatistParams when the page starts and ends.
     */
    private final String page_name = "page_scan";

    /**
     * Created anew each time the view is built; showShoppingBag and onDestroy use the current
     * instance.
     */
    private EntryShopingBagManager entry;

    public static JPBrowsRecordFragment newInstance() {
        return new JPBrowsRecordFragment();
    }

    /**
     * True from onCreateView until the first load starts, so browseStart runs once per created
     * view.
     */
    private boolean isInitViews;

    /**
     * If the hint arrives before onCreateView, isInitViews is still false and nothing loads here;
     * onResume then starts the load instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isInitViews) {
            isInitViews = false;
            mPresenter.browseStart();
        }
    }

    /**
     * Covers a fragment that is already visible when it resumes, where no later visibility change
     * would trigger the load.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isInitViews) {
            isInitViews = false;
            mPresenter.browseStart();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Inflated without a parent and later cast to ViewGroup in addShopingBagView, so the
        // layout's root must be a ViewGroup.
        View mBrowsRecordView = inflater.inflate(R.layout.jp_brows_list, null);
        initView(mBrowsRecordView);
        addShopingBagView(mBrowsRecordView);
        isInitViews = true;
        return mBrowsRecordView;
    }


    private void initView(View mBrowsRecordView) {
        mListView = (LoadListView) mBrowsRecordView.findViewById(R.id.jp_list);
        mListView.setOnExposureCallBack(this);
        noBrowsRecoredView = (LinearLayout) mBrowsRecordView.findViewById(R.id.jp_brows_ll_nobrows);
        Button users_brows_go_home = (Button) mBrowsRecordView.findViewById(R.id.jp_brows_go_home);
        users_brows_go_home.setOnClickListener(this);
    }

    private void addShopingBagView(View mBrowsRecordView) {
        // The entry layout is inflated separately and then attached on top of the list root.
        View viewEntry = LayoutInflater.from(getActivity()).inflate(R.layout.jp_entry_layout, null);
        EntryView shopingBag = (EntryView) viewEntry.findViewById(R.id.user_favor_entry);
        // A manager left from an earlier view is unregistered before it is replaced, so recreating
        // the view does not leave two receivers registered.
        if (entry != null) {
            entry.unregisterReceiver();
        }
        entry = new EntryShopingBagManager(getActivity(), shopingBag);
        // The receiver stays registered until the view is recreated or onDestroy calls unregisterReceiver.
        entry.registerReceiver();
        // MATCH_PARENT in both directions makes the entry layout cover the whole root, so it
        // overlays the list.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) mBrowsRecordView).addView(viewEntry, lp);
    }


    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Marks this page as current, reports the visit with the starttime and endtime values
        // inherited from BaseFragment, then marks the page as left.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.jp_brows_go_home:
                // The go-home button calls ActivityExitHelper with code 1, then finishes the host
                // activity if the fragment is still attached to it.
                ActivityExitHelper.exit(context, 1);
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void showClearDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitleVisible(false)
                .setMessage(R.string.sure_clear_brows)
                .setPositiveButton(R.string.cleal_all, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.clearBrowseData();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    @Override
    public void showShoppingBag(boolean requestTag) {
        entry.showEntryView(requestTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        entry.unregisterReceiver();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ContentLayout2 getContent() {
        return null;
    }

    @Override
    public void setPresenter(FavorContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Wraps each JPGoodsBean in an AdapterGoodsBean and shows the list in place of the empty view.
     */
    @Override
    public void showList(List<JPGoodsBean> goodsList, int back_to_top_position) {
        List<AdapterGoodsBean> list = new ArrayList<>();
        for (JPGoodsBean goods : goodsList) {
            list.add(new AdapterGoodsBean(goods));
        }
        mListView.setVisibility(View.VISIBLE);
        noBrowsRecoredView.setVisibility(View.GONE);

        // On the first call the adapter is created in browse-record mode with no dividers; later
        // calls only replace its data.
        if (adapter == null) {
            adapter = new GoodsListAdapter(context, list);
            adapter.setBrowserRecordList(true);
            mListView.setDividerHeight(0);
            mListView.setAdapter(adapter);
        } else {
            adapter.setList(list);
        }
        mListView.isEnd();
    }

    @Override
    public void hideView() {
        // Swaps the list for the empty-history view, which holds the go-home button.
        mListView.setVisibility(View.GONE);
        noBrowsRecoredView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onExposed(String tabId, String keyIds) {
        StatisticAgent.onExposure(tabId, keyIds);
    }
}
