/*
 * Shows the browsing-history tab: a list of viewed goods, an empty-state view with a button back
 * to the main screen, and a shopping-bag entry laid over the page. The presenter arrives through
 * setPresenter and drives the view through showList, hideView, showClearDialog and
 * showShoppingBag. The first load runs once per created view, the first time the fragment is both
 * visible and has a presenter, whether that is noticed in setUserVisibleHint or in onResume. Any
 * event-bus post tagged "updateBrowseRecord" reloads the history.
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

import com.base.http.ContentLayout2;
import com.base.ib.gui.BaseFragment;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.ItemSpaceDecoration;
import com.pelvolin.ui.start.view.EntryView;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPBrowseRecordFragment extends BaseFragment implements View.OnClickListener, FavorContract.BrowseView {

    private FooterRecyclerView mListView;
    private LinearLayout noBrowsRecoredView;
    private ContentLayout mContentLayout;

    private BrowseRecodeViewViewAdapter mAdapter;
    /**
     * Set when a view is created and cleared by the first load, so browseStart runs once per view
     * from whichever callback first sees the fragment visible with a presenter.
     */
    private boolean isInitViews;

    private EntryPresenter entry;

    private FavorContract.Presenter mPresenter;

    public static JPBrowseRecordFragment newInstance() {
        return new JPBrowseRecordFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the tab becoming visible after its view already exists.
        if (isVisibleToUser && isInitViews && mPresenter != null) {
            isInitViews = false;
            mPresenter.browseStart();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Registration lets updateBrowseRecord receive posts; onDestroy undoes it.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.jp_brows_list, container, false);

        initView(view);

        addShopingBagView(view);

        isInitViews = true;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the fragment already being visible when it resumes.
        if (getUserVisibleHint() && isInitViews && mPresenter != null) {
            isInitViews = false;
            mPresenter.browseStart();
        }
    }

    private void initView(View view) {
        mContentLayout = (ContentLayout) view.findViewById(R.id.favor_browse_content);
        noBrowsRecoredView = (LinearLayout) view.findViewById(R.id.jp_brows_ll_nobrows);

        Button goHome = (Button) view.findViewById(R.id.jp_brows_go_home);
        goHome.setOnClickListener(this);

        mListView = (FooterRecyclerView) view.findViewById(R.id.jp_list);
        //设置空数据
        mAdapter = new BrowseRecodeViewViewAdapter(context, null);

        mListView.addItemDecoration(new ItemSpaceDecoration());
        mListView.setAdapter(mAdapter);
    }


    private void addShopingBagView(View view) {
        // The entry layout is inflated without a parent and added over the root view at full size,
        // so the root must be a ViewGroup. The EntryPresenter subscribes to cart updates here and
        // unsubscribes in onDestroy, and showShoppingBag toggles its visibility.
        View mSbLayout = LayoutInflater.from(getActivity()).inflate(R.layout.jp_entry_layout, null);
        EntryView mEntry = (EntryView) mSbLayout.findViewById(R.id.user_favor_entry);
        entry = new EntryPresenter(getActivity(), mEntry);
        entry.applyLayoutMode(true);
        entry.subscribeCartUpdates();
        ViewGroup.LayoutParams prams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) view).addView(mSbLayout, prams);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().recordPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().recordPage(true, page_name, "");
        // starttime and endtime are inherited from BaseFragment; the duration is logged between
        // the two page records.
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().recordPage(false, page_name, "");
    }


    private final String page_name = "page_scan";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_brows_go_home: {
                // Opens the main screen with push value 1 and finishes the host activity, so the
                // favorites screen is left.
                MainPresenter.startMainActivityWithPush(context, 1);
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            }
        }
    }


    @Override
    public void showClearDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setCancelable(false).setMessage(R.string.sure_clear_brows).setPositiveButton(R.string.cleal_all,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming asks the presenter to clear all history; cancelling only
                        // dismisses the dialog.
                        mPresenter.clearBrowseData();
                    }
                }).setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void showShoppingBag(boolean isShow) {
        entry.setViewVisible(isShow);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        entry.unsubscribe();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ContentLayout2 getContent() {
        return mContentLayout;
    }

    @Override
    public void setPresenter(FavorContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showList(List<JPGoodsBean> data, int list_type) {
        // The history is shown as one whole list: the footer is hidden and load-more turned off,
        // so no further page is requested.
        mListView.setVisibility(View.VISIBLE);
        noBrowsRecoredView.setVisibility(View.GONE);

        mAdapter.setList(data);
        mAdapter.setList_type(list_type);
        mListView.hideFooter();
        mListView.disableLoadMore();
    }

    @Override
    public void hideView() {
        // The list and the empty-state view are swapped back in showList.
        mListView.setVisibility(View.GONE);
        noBrowsRecoredView.setVisibility(View.VISIBLE);
    }

    @Subscriber(tag = "updateBrowseRecord")
    public void updateBrowseRecord(String flag) {
        if (mPresenter != null) {
            mPresenter.browseStart();
        }
    }
}
