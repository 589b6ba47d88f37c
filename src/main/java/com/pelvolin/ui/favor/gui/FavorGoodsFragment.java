/*
 * Shows the user's favored goods in a paged pull-to-refresh list and implements
 * FavorContract.GoodsView, so all loading is driven by the presenter given through setPresenter.
 * Pull-down, load-more, reload and delete actions go to the presenter, which answers through
 * callbacks such as setList, addMoreList and onSuccessFromDelete. Edit mode turns on the adapter's
 * selection mode and a bottom delete bar whose count is read from the adapter's selection list,
 * and each deletion is confirmed in a dialog. When there are no favorites, ContentLayout shows an
 * empty view holding a recommendation grid. The presenter's start runs once for each created view,
 * the first time the fragment is both visible and resumed or hinted visible.
 */
package com.pelvolin.ui.favor.gui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.ib.gui.BaseFragment;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.AccountUtil;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.AbsFooterView;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.view.FavorStoreTipsView;
import com.pelvolin.ui.goodsdetail.view.SimilarItemDecoration;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.goodslist.helper.RedCountBus;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.ItemSpaceDecoration;
import com.pelvolin.ui.start.view.EntryView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class FavorGoodsFragment extends BaseFragment implements View.OnClickListener,
        FavorContract.GoodsView, FavorRecyclerViewViewAdapter.OnDelListChangedListener,
        EntryPresenter.EntryCallback, PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener {

    /**
     * Page key sent to PageTrackManager when the page starts and ends.
     */
    private static final String PAGE_NAME = "page_collection";

    private FavorContract.Presenter mPresenter;
    /**
     * Kept in step with the adapter's delete mode by enterEditMode and exitEditMode, and read by
     * downTimeStarting to keep the bag hidden while editing.
     */
    private boolean isEditMode;
    /**
     * True from onCreateView until start has been called, which limits start to once for each
     * created view.
     */
    private boolean isInitViews;
    private ContentLayout contentLayout;
    private FooterRecyclerView mRecommendListView;
    private BlockAdapter mRecommendAdapter;

    private FavorStoreTipsView mTipsView;
    private NewBackToTopView mNewBackToTopView;
    private PullUpDownLayout mPullToRefreshLayout;
    private FooterRecyclerView mListView;
    private FavorRecyclerViewViewAdapter mFavorAdapter;

    private View mBottomDelArea;
    private TextView mDeleteNumText;
    private TextView mDeleteButton;

    /**
     * Shopping-bag entry controller: it is created and subscribed to cart updates in initViews,
     * and unsubscribed in onDestroyView.
     */
    private EntryPresenter entry;

    public static BaseFragment newInstance() {
        return new FavorGoodsFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each line undoes its match in onCreateView and initViews, so each view's subscriptions
        // last exactly as long as that view.
        entry.unsubscribe();
        RedCountBus.getInstance().unregister(this);
    }

    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String msg) {
        entry.refreshPersonNum();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, PAGE_NAME, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, PAGE_NAME, "");
        StatistFacade.logEvent(starttime,endtime);
        PageTrackManager.getInstance().trackPage(false, PAGE_NAME, "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Whichever of this or onResume first sees the fragment visible, with views built and a
        // presenter set, calls start; clearing isInitViews first stops the other path from calling
        // it again.
        if (isVisibleToUser && isInitViews&&null!=mPresenter) {
            isInitViews = false;
            mPresenter.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isInitViews&&null!=mPresenter) {
            isInitViews = false;
            mPresenter.start();
        }

        // Unlike start, this runs on every resume while visible, passing the goods code saved in
        // UserPrefs to the presenter.
        if (getUserVisibleHint()&&null!=mPresenter) {
            mPresenter.refreshGoodsDataWhenBackFromDetail(UserPrefs.getInstance(getActivity()).getGoodsCodeFavor());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registration comes before inflation and is undone in onDestroyView.
        RedCountBus.getInstance().register(this);
        View convertView = inflater.inflate(R.layout.jp_favor_list, container, false);

        initViews(convertView);
        // Set only after initViews finishes, so start never runs against views that are not fully
        // built.
        isInitViews = true;
        return convertView;
    }

    private void initViews(View convertView) {
        mTipsView = (FavorStoreTipsView) convertView.findViewById(R.id.favor_goods_tips);
        mListView = (FooterRecyclerView) convertView.findViewById(R.id.jp_favor_goods_list);
        mListView.setLoadMoreListener(this);

        // The adapter starts with no list; goods arrive later through setList and addMoreList.
        mFavorAdapter = new FavorRecyclerViewViewAdapter(getActivity(), null);
        mFavorAdapter.setOnDelListChangeListener(this);
        mListView.addItemDecoration(new SimilarItemDecoration());

        View extraView = View.inflate(context,R.layout.favor_tips_footer_view,null);
        // favor_tips_footer_view must inflate to an AbsFooterView, or this cast throws.
        mListView.setFooterView((AbsFooterView) extraView);
        mListView.enableLoadMore();

        mListView.setAdapter(mFavorAdapter);
        mListView.setPreLoadNumber(1);

        mPullToRefreshLayout = (PullUpDownLayout) convertView.findViewById(R.id.mPullToRefreshLayout);
        View headerView = new DragRefreshHeaderView(context);
        mPullToRefreshLayout.setHeaderView(headerView);
        mPullToRefreshLayout.setOnDragListener(this);

        mNewBackToTopView = (NewBackToTopView) convertView.findViewById(R.id.mBackToTopView);
        mNewBackToTopView.setListView(mListView);

        EntryView entryView = (EntryView) convertView.findViewById(R.id.user_favor_entry);
        entry = new EntryPresenter(getActivity(), entryView);
        entry.applyLayoutMode(true);
        entry.setListener(this);
        entry.subscribeCartUpdates();
        // The bag entry starts hidden; showShoppingBag shows it later, once the bag state is
        // known.
        entry.setViewVisible(false);

        mBottomDelArea = convertView.findViewById(R.id.favor_bottom_del_area);
        mDeleteNumText = (TextView) convertView.findViewById(R.id.favor_bottom_del_num);
        mDeleteButton = (TextView) convertView.findViewById(R.id.favor_bottom_del);
        mDeleteButton.setOnClickListener(this);

        contentLayout = (ContentLayout) convertView.findViewById(R.id.content_layout);
        // setEmptyView uses contentLayout, so it must run after the lookup above.
        setEmptyView();
    }

    private void setEmptyView() {
        ViewGroup emptyView = (ViewGroup) View.inflate(getActivity(), R.layout.base_favor_recommend_empty, null);
        mRecommendListView = (FooterRecyclerView) emptyView.findViewById(R.id.recommend_goods_listview);
        // The recommendation grid starts with an empty list and is filled by
        // handleFavorGoodsEmpty.
        mRecommendAdapter = new BlockAdapter(context, new ArrayList<JPGoodsBean>());

        ViewGroup header = (ViewGroup) View.inflate(getActivity(), R.layout.base_favor_empty, null);
        TextView mainText = (TextView) header.findViewById(R.id.tv_main);
        mainText.setText(R.string.nofavorgoods);
        header.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_empty_favor_goods);
        mainText.setCompoundDrawablesWithIntrinsicBounds(null, drawable,null,null);
        // The no-favorites message, icon and go-shopping button sit in the grid's header, so they
        // scroll with the recommendations.
        mRecommendAdapter.addHeaderView(header);

        mRecommendListView.disableLoadMore();
        mRecommendListView.addItemDecoration(new ItemSpaceDecoration());
        // The recommendation grid never pages: load-more is off and the no-more footer shows from
        // the start.
        mRecommendListView.showNoMoreFooter();
        mRecommendListView.setAdapter(mRecommendAdapter);

        TextView goTv = (TextView) header.findViewById(R.id.new_go);
        goTv.setOnClickListener(this);

        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // A reload before a presenter is set does nothing.
                if (null != mPresenter)
                    mPresenter.refreshGoodsFavor();
            }
        });
        contentLayout.setEmptyView(emptyView);
    }

    @Override
    public void setBackToTopData(int height) {
        if (mFavorAdapter != null) {
            List<JPGoodsBean> list = new ArrayList<>();
            if (mFavorAdapter.getList() != null) {
                for (int i = 0; i < mFavorAdapter.getList().size(); i++) {

                    // Rows whose view type is 101 are left out of the back-to-top data; e.g. view
                    // types [101, 1, 1] pass the second and third beans.
                    if (101 != mFavorAdapter.getViewType(i)) {
                        list.add(mFavorAdapter.getList().get(i));
                    }
                }
            }
            mNewBackToTopView.setData(height, list);
        }
    }

    @Override
    public void setRecommendGoods(List<JPGoodsBean> data) {
        mFavorAdapter.setRecommendGoods(data);
    }

    @Override
    public void handleFavorGoodsEmpty(List<JPGoodsBean> list) {
        // The background is set here as well as the list, so the empty state shows with the
        // recommendations.
        mRecommendListView.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
        mRecommendAdapter.setList(list);
        mRecommendListView.hideFooter();
    }

    @Override
    public void setList(List<JPGoodsBean> goodsList) {
        // Resetting the last total count and re-enabling load-more makes a fresh first page page
        // from scratch, even after an earlier setListViewEnd(true).
        mListView.resetLastTotalCount();
        mListView.enableLoadMore();
        mFavorAdapter.setFavorList(goodsList);
        mListView.hideFooter();
    }

    @Override
    public void addMoreList(List<JPGoodsBean> goodsList) {
        // A null page is ignored, so the list keeps what it already holds.
        if (goodsList != null && null != mFavorAdapter) {
            mFavorAdapter.addFavorMore(goodsList);
        }
    }

    @Override
    public void refreshComplete() {
        mPullToRefreshLayout.finishRefresh();
    }

    @Override
    public void setListViewEnd(boolean isEnd) {
        if (isEnd) {
            mListView.disableLoadMore();
        } else {
            mListView.enableLoadMore();
        }
    }

    @Override
    public void enterEditMode() {
        if (null != mFavorAdapter) {
            // On entry the delete button is disabled and the count text is rebuilt from the
            // adapter's current selection; pull-to-refresh, the bag entry and back-to-top are
            // turned off while the delete bar shows.
            setBottomDeleteUI(false);
            mPullToRefreshLayout.setRefreshable(false);
            entry.setViewVisible(false);
            mBottomDelArea.setVisibility(View.VISIBLE);
            mNewBackToTopView.setVisibility(View.GONE);
            mFavorAdapter.setDel(true);
            mFavorAdapter.notifyDataSetChanged();
            isEditMode = true;
        }
    }


    @Override
    public void exitEditMode() {
        if (null != mFavorAdapter) {
            // The bag's visibility is worked out again from FavorPresenter.shoppingBagHasSku
            // instead of being restored, and the selection is cleared before delete mode is
            // switched off.
            mPullToRefreshLayout.setRefreshable(true);
            showShoppingBag(FavorPresenter.shoppingBagHasSku());
            mBottomDelArea.setVisibility(View.GONE);
            mNewBackToTopView.setVisibility(View.VISIBLE);
            mFavorAdapter.clearDelList();
            mFavorAdapter.setDel(false);
            mFavorAdapter.notifyDataSetChanged();
            isEditMode = false;
        }
    }

    @Override
    public void onSuccessFromDelete(String msg) {
        // The selection is cleared before the toast; checkMode is called only while the adapter is
        // still in delete mode.
        mFavorAdapter.clearDelList();
        ToastUtil.showShortToast("删除成功");
        if (mFavorAdapter.isDel()) {
            mPresenter.checkMode();
        }
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void setPresenter(FavorContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setBottomDeleteUI(boolean flag) {
        mDeleteButton.setEnabled(flag);
        setDeleteNumView();
    }

    private void setDeleteNumView() {
        if (null != mFavorAdapter) {
            int size = mFavorAdapter.getDelList().size();
            // Example: with 12 items selected the text is "已选择 12 件商品", and the length 2
            // ("12".length()) marks the digits for colouring.
            SpannableString ss = getSpannableString("已选择 " + size + " 件商品", getResources().getColor(R.color.common_app), String.valueOf(size).length());
            mDeleteNumText.setText(ss);
        }
    }

    private SpannableString getSpannableString(String text, int color, int length) {
        SpannableString ss = new SpannableString(text);
        if (color != Color.TRANSPARENT) {
            // Index 4 skips the three-character label and its following space, so the span covers
            // only the number; e.g. a count of 12 colours indices 4 to 6.
            ss.setSpan(new ForegroundColorSpan(color), 4, 4 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    @Override
    public void showShoppingBag(boolean isShow) {
        entry.setViewVisible(isShow);
    }

    @Override
    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    public TextView getEmptyTextInfoView() {
        if (mRecommendAdapter != null) {
            return (TextView) mRecommendAdapter.getHeaderView().findViewById(R.id.tv_main);
        }
        return null;
    }

    @Override
    public void showNoticeTips(String msg, int count) {
        // The tips bar is shown only when isShowFavorTips reports a new count, and is hidden
        // otherwise.
        if (isShowFavorTips(msg, count)) {
            mTipsView.show(msg);
        } else {
            mTipsView.setVisibility(View.GONE);
        }
    }

    private boolean isShowFavorTips(String hintContent, int hintNum) {
        if (!TextUtils.isEmpty(hintContent) && hintNum > 0) {
            // Every call with text and a positive count saves that count; e.g. a saved 3 with an
            // incoming 3 returns false, an incoming 5 returns true and saves 5, so a repeated 5
            // then returns false.
            int tipsCount = AccountUtil.getTipsCount();
            AccountUtil.setTipsCount(hintNum);
            if (hintNum != tipsCount) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.favor_bottom_del:
                // The dialog opens only when the bottom delete area is enabled.
                if (mBottomDelArea.isEnabled()) {
                    showDeleteFavorDialog();
                }
                break;
            case R.id.new_go:
                if (getActivity() != null) {
                    // new_go opens the main activity with argument 1 and closes this activity;
                    // with no attached activity nothing happens.
                    MainPresenter.startMainActivityWithPush(getActivity(), 1);
                    getActivity().finish();
                }
                break;
        }
    }

    private void showDeleteFavorDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        final CustomDialog dialog = builder.setCancelable(false).setMessage("确定要删除这些商品吗？").setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dia, int which) {
                        // The adapter's current selection goes to the presenter as it is; it is
                        // cleared afterwards in onSuccessFromDelete.
                        List<JPGoodsBean> deleteGoodsList = mFavorAdapter.getDelList();
                        mPresenter.deleteGoodsFavor(deleteGoodsList);
                    }
                })

                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消
                        dialog.dismiss();
                    }
                }).create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void downTimeFinish() {
        // When the countdown finishes, the bag's visibility is worked out again from its contents,
        // whether or not edit mode is on.
        showShoppingBag(FavorPresenter.shoppingBagHasSku());
    }

    public void downTimeStarting(int time) {
        // Only a tick where time equals 8, outside edit mode, shows or hides the bag.
        if (!isEditMode() && time == 8) {
            showShoppingBag(FavorPresenter.shoppingBagHasSku());
        }
    }

    @Override
    public void onDelListChanged(boolean isDelEmpty) {
        // The listener's flag goes straight to setBottomDeleteUI, so a true value enables the
        // delete button and the count text is rebuilt either way.
        setBottomDeleteUI(isDelEmpty);
    }

    @Override
    public void onCancelClick(final JPGoodsBean goods) {
        // Deleting a single item reuses the batch delete call with a one-item list, after logging
        // the goods id; a null goods opens no dialog.
        if (goods != null) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            final CustomDialog dialog = builder.setCancelable(false).setMessage("确认删除该商品吗？").setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dia, int which) {
                            StatistFacade.logEventWithLabel("click_goods_collection_cancel", goods.getGoods_id());
                            ArrayList<JPGoodsBean> deleteGoodsList = new ArrayList<>();
                            deleteGoodsList.add(goods);
                            mPresenter.deleteGoodsFavor(deleteGoodsList);
                        }
                    })

                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 取消
                            dialog.dismiss();
                        }
                    }).create();

            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    public void onDragUpOver() {
        // Releasing the pull-to-refresh gesture reloads the whole goods list; the opposite drag
        // does nothing.
        mPresenter.refreshGoodsFavor();
    }

    @Override
    public void onDragDownOver() {
    }

    @Override
    public void onLoadMore() {
        // The list calls this when it scrolls near its end, and the presenter answers through
        // addMoreList and setListViewEnd.
        mPresenter.loadMoreGoodsFavor();
    }
}
