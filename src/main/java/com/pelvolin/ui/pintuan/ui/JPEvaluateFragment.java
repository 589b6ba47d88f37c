/*
 * Shows the evaluation list for one goods item. newInstance stores a tag, goods id and bubble
 * index as arguments, and onCreateView reads them to build a ValuationPresenterImpl, wire up the
 * views and start the presenter. The presenter then calls back into the view methods to fill the
 * goods header, the label header, the list, the load-more state and the error or empty footers.
 * Label taps, load-more and retry buttons go back to the presenter. A swipe dismiss removes the
 * fragment and tells the ToggleListener true, while onActivityCreated tells it false.
 */
package com.pelvolin.ui.pintuan.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.http.MapBean;
import com.base.ib.gui.BaseFragment;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.pintuan.adapter.EvaluateAdapter;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;
import com.pelvolin.ui.pintuan.mvp.ValuationContract;
import com.pelvolin.ui.pintuan.mvp.ValuationPresenterImpl;
import com.pelvolin.ui.pintuan.view.EmptyFooterView;
import com.pelvolin.ui.pintuan.view.EvaluateLabelView;
import com.pelvolin.ui.pintuan.view.NetErrorFooterView;
import com.pelvolin.ui.pintuan.view.ServerErrorFooterView;
import com.pelvolin.ui.pintuan.view.SimpleSwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @描述 评价列表
 */

public class JPEvaluateFragment extends BaseFragment implements View.OnClickListener,
        FooterRecyclerView.OnLoadMoreListener,
        ValuationContract.ValuationView, EvaluateLabelView.OnEvaluateLabelChangeListener, SimpleSwipeBackLayout.DismissListener {

    /**
     * getContent returns this to the presenter, and its reload listener asks the presenter for the
     * first page again.
     */
    private ContentLayout contentLayout;

    private ImageView goodsImage;
    private TextView goodsTitle;
    private TextView goodsPrice;

    /**
     * Created in onCreateView. The click, tracking and footer callbacks all use it without a null
     * check, so they depend on onCreateView having run first.
     */
    private ValuationContract.ValuationPresenter presenter;
    /**
     * Holds the valuation rows and the label header view. The error and empty handlers clear its
     * list so that only their footer is visible.
     */
    private EvaluateAdapter evaluateAdapter;

    private PullUpDownLayout pullUpDownLayout;
    private FooterRecyclerView brandList;

    @Override
    public void setPresenter(ValuationContract.ValuationPresenter presenter) {
        bindPresenter(presenter);
    }


    /**
     * The three bundle keys must match the ones read in onCreateView. If one side is renamed, the
     * fragment silently falls back to the defaults.
     */
    public static JPEvaluateFragment newInstance(String tag, String goodsCode, int bubble_index) {
        JPEvaluateFragment fragment = new JPEvaluateFragment();

        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("goods_id", goodsCode);
        bundle.putInt("bubble_index", bubble_index);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Notified with false in onActivityCreated and with true in onDismiss. It must be set before
     * onActivityCreated, or the false call is missed.
     */
    private ToggleListener listener;

    public void setToggleListener(ToggleListener listener) {
        this.listener = listener;
    }

    public interface ToggleListener {
        void onToggle(boolean jp);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (listener != null) {
            listener.onToggle(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root of this layout must be a SimpleSwipeBackLayout, or the cast throws. Swipe
        // dismissal arrives through onDismiss.
        SimpleSwipeBackLayout view = (SimpleSwipeBackLayout) inflater.inflate(R.layout.fragment_evaluate_list_layout, null);
        view.setLayoutDismiss(this);
        // Paired with the unregister in onDestroy, so onLiked only receives events while the
        // fragment exists.
        EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        // Defaults apply when there are no arguments. Bundle.getString returns null for a missing
        // key, so tag can still end up null.
        String tag = "";
        String goodsCode = null;
        int bubble_index = 0;
        if (bundle != null) {
            tag = bundle.getString("tag");
            goodsCode = bundle.getString("goods_id");
            bubble_index = bundle.getInt("bubble_index");
        }

        // Must come before initViews, because the adapter and the reload listener capture this
        // presenter.
        presenter = new ValuationPresenterImpl(this, tag, goodsCode, bubble_index);

        initViews(view);

        // Started only after initViews, so any callbacks the presenter makes find the views
        // already bound.
        presenter.start();


        return view;
    }

    private void initViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        goodsImage = (ImageView) view.findViewById(R.id.goodsImg);
        goodsTitle = (TextView) view.findViewById(R.id.goodsTitleTv);
        goodsPrice = (TextView) view.findViewById(R.id.goodsPriceTv);
        pullUpDownLayout = (PullUpDownLayout) view.findViewById(R.id.mPullToRefreshLayout);
        brandList = (FooterRecyclerView) view.findViewById(R.id.jp_brand_list);


        // Tapping the goods header goes to onClick, which logs the click and navigates back.
        View topGoodsInfoLayout = view.findViewById(R.id.topGoodsInfoLayout);
        topGoodsInfoLayout.setOnClickListener(this);
        brandList.setLoadMoreListener(this);

        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                presenter.refreshFirstPage();
            }
        });


        // Pull-to-refresh is turned off. Further pages arrive only through the list's load-more
        // footer calling onLoadMore.
        pullUpDownLayout.setRefreshable(false);
        // The adapter starts with no data. Rows arrive later through showValuations and
        // appendValuations.
        evaluateAdapter = new EvaluateAdapter(getActivity(), null);
        evaluateAdapter.setPresenter(presenter);
        brandList.setAdapter(evaluateAdapter);


    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().recordPage(true, "page_evaluate_all", presenter.getGoodsId());

    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().recordPage(true, "page_evaluate_all", presenter.getGoodsId());
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().recordPage(false, "page_evaluate_all", presenter.getGoodsId());
    }

    public void bindPresenter(ValuationContract.ValuationPresenter presenter) {

    }

    /**
     * Receives like events posted on this tag and passes the id to the adapter to update the
     * matching row's like count.
     */
    @Subscriber(tag = "goods_evaluate_liked")
    public void onLiked(String id) {
        evaluateAdapter.updateLikeCount(id);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.cancelRequest();
        }
        // When hosted by the goods detail activity, page tracking is handed back to that activity
        // as this fragment is destroyed.
        if (getActivity() instanceof PinTuanGoodsDetailActivity) {
            ((PinTuanGoodsDetailActivity) getActivity()).onPageStart();
        }
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void showLoadError() {
        // The rows are cleared before the network-error footer is set. Its retry button asks the
        // presenter for the next page.
        evaluateAdapter.setList(new ArrayList());
        NetErrorFooterView view = new NetErrorFooterView(getActivity());
        view.setOperateBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadNextPage();
            }
        });
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getEmptyViewHeight()));

        brandList.setFooterView(view);
    }

    /**
     * 可用高度:减去64dp和头部标签视图高度
     */
    private int getEmptyViewHeight() {
        // Uses measured heights, so it depends on layout having happened and on the adapter having
        // a header view. For example, a root height of 1200px, 64dp converting to 192px and a
        // 300px header give a 708px footer.
        return getView().getHeight() - MiscUtils.dpToPx(64.0F) - evaluateAdapter.getHeaderView().getHeight();
    }

    @Override
    public void showError(MapBean mapBean) {
        evaluateAdapter.setList(new ArrayList());
        ServerErrorFooterView view = new ServerErrorFooterView(getActivity());
        view.setOperateBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadNextPage();
            }
        });
        // The server's message replaces the footer's default text only when it is non-empty.
        if (!TextUtils.isEmpty(mapBean.getMsg())) {
            view.setErrorText(mapBean.getMsg());
        }

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getEmptyViewHeight()));
        brandList.setFooterView(view);
    }


    @Override
    public void showEmpty(MapBean mapBean) {
        evaluateAdapter.setList(new ArrayList());
        EmptyFooterView view = new EmptyFooterView(getActivity());
        view.setOperateBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadNextPage();
            }
        });
        // As with the server error, a non-empty message overrides the empty footer's main text.
        if (!TextUtils.isEmpty(mapBean.getMsg())) {
            view.setTVMainText(mapBean.getMsg());
        }

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getEmptyViewHeight()));
        brandList.setFooterView(view);
    }

    @Override
    public void showGoodsInfo(ValuationInfoBean.GoodsInfo goodsInfo) {
        GlideImageManager.getInstance().loadImage(getActivity(), goodsInfo.getImage(), 16, goodsImage);
        goodsTitle.setText(goodsInfo.getTitle());
        // The yuan sign is prepended to the raw cprice value, with no formatting.
        goodsPrice.setText("¥" + goodsInfo.getCprice());
    }

    @Override
    public void showTags(List<ValuationInfoBean.Tag> data, String goodsCode) {
        // The label header is inflated without a parent and then attached to the adapter as its
        // header view.
        View view = View.inflate(getActivity(), R.layout.evaluate_top_lable_layout, null);
        EvaluateLabelView labelsView = (EvaluateLabelView) view.findViewById(R.id.evaluate_label_view);
        // All labels are shown expanded and can be selected, so a tap can switch the tag filter.
        labelsView.setExpandAll(true);
        labelsView.setSelectedEnable(true);
        labelsView.renderLabels(data, goodsCode);

        // Tapping a label reloads the list for that tag through onLabelChange.
        labelsView.setOnEvaluateLabelChangeListener(this);
        evaluateAdapter.addHeaderView(view);

    }

    @Override
    public void appendValuations(List<ValuationInfoBean.Valuation> data) {
        evaluateAdapter.addMore(data);
    }

    @Override
    public void showValuations(List<ValuationInfoBean.Valuation> data) {
        evaluateAdapter.setList(data);
    }

    @Override
    public void enableLoadMore() {
        // restoreDefaultFooter puts back the normal loading footer, replacing any error or empty
        // footer set earlier.
        brandList.restoreDefaultFooter();
        brandList.enableLoadMore();
    }

    @Override
    public void disableLoadMore() {
        brandList.restoreDefaultFooter();
        brandList.disableLoadMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topGoodsInfoLayout:
                // The event label is the goods id from the presenter. getActivity is checked
                // because the fragment may already be detached.
                StatistFacade.logEventWithLabel("click_evaluate_good", presenter.getGoodsId());
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onLabelChange(ValuationInfoBean.Tag goodsCode) {
        // The parameter is a Tag despite its name. Only its tag name is passed on, and the
        // presenter reloads the list for that tag.
        presenter.changeTag(goodsCode.getTagName());
    }

    @Override
    public void onLoadMore() {
        // Called by the list's load-more footer, and forwarded to the presenter's reloadPage.
        presenter.reloadPage();
    }

    @Override
    public void onDismiss() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state. The listener is then told true.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
        if (listener != null) {
            listener.onToggle(true);
        }
    }
}
