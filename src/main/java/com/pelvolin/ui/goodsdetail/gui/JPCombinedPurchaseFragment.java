/*
 * Shows one package's goods list as a single page of the discount-package pager. The list is
 * filled lazily from the presenter the first time the page is both created and visible. Tapping an
 * item's icon or title opens its goods detail, and tapping its SKU area opens the SKU selector for
 * a result. A result with this page's request code writes the chosen SKU into the item and asks
 * the presenter for new tips and prices. The request code is the page index plus one, so page 0
 * uses 1 and page 2 uses 3, which keeps results apart when the activity passes them to every page.
 */
package com.pelvolin.ui.goodsdetail.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.R;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.goodsdetail.adapter.JPCombinedPurchaseAdapter;
import com.pelvolin.ui.goodsdetail.bean.CombinedPurchaseItem;
import com.pelvolin.ui.goodsdetail.bean.CombinedPurchasePackageBean;
import com.pelvolin.ui.goodsdetail.interfaces.ICombinedPurchase;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.sku.gui.SkuSelectorActivity;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.Utils.ExposedData;
import com.pelvolin.view.listview.LoadListView;

public class JPCombinedPurchaseFragment extends BaseFragment implements JPCombinedPurchaseAdapter.ClickListener
        , ExposedData.OnExposureCallBack {
    private static final String BUNDLE_EXTRA_INDEX = "index";
    private static final int REQUEST_CODE_SKU = 1;

    private LoadListView mListView;
    private JPCombinedPurchaseAdapter mJPCombinedPurchaseAdapter;
    private boolean isInit;
    private boolean isLoad;
    private int fragmentIndex;
    /**
     * Stays -1 until the arguments are read, so no result matches before the view is created.
     */
    private int skuRequestCode = -1;
    private CombinedPurchasePackageBean mCombinedPurchasePackageBean;
    private ICombinedPurchase.Presenter mPresenter;

    /**
     * Stores the index in the arguments so it can be read again in onCreateView.
     */
    public static JPCombinedPurchaseFragment getInstance(int index) {
        JPCombinedPurchaseFragment fragment = new JPCombinedPurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_EXTRA_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before the page first becomes visible, or loadData shows an empty list.
     */
    public void setPresenter(ICombinedPurchase.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jp_combinedpurchase_fragment_layout, null);
        // Marks that the view exists and data is still to be loaded; the two visibility hooks
        // consume this flag once.
        isInit = true;
        handleIntent();
        initView(view);
        return view;
    }

    private void handleIntent() {
        Bundle mbundle = this.getArguments();
        if (mbundle != null) {
            // A missing index gives -1 and request code 0. With index -1, loadData skips the
            // presenter.
            fragmentIndex = mbundle.getInt(BUNDLE_EXTRA_INDEX, -1);
            skuRequestCode = fragmentIndex + 1;
        }
    }

    private void initView(View view) {
        mListView = (LoadListView) view.findViewById(R.id.combined_purchase_goodslist_list);
        mListView.setOnExposureCallBack(this);
        mListView.hideFooter();
    }

    /**
     * A new adapter is set even when there is no data, so the list is never left without one.
     * Package data comes from the presenter by this page's index.
     */
    private void loadData() {
        mJPCombinedPurchaseAdapter = new JPCombinedPurchaseAdapter(context);
        mJPCombinedPurchaseAdapter.setClickListener(this);
        mListView.setAdapter(mJPCombinedPurchaseAdapter);
        if (fragmentIndex >= 0 && mPresenter != null) {
            mCombinedPurchasePackageBean = mPresenter.getData(fragmentIndex);
            if (mCombinedPurchasePackageBean != null) {
                mJPCombinedPurchaseAdapter.setData(mCombinedPurchasePackageBean.getSubList());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isInit) {
            isInit = false;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isInit) {
            isInit = false;
            loadData();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (position >= 0) {
            switch (v.getId()) {
                case R.id.combined_purchase_item_icon:
                case R.id.combined_purchase_item_title:
                    CombinedPurchaseItem item = mJPCombinedPurchaseAdapter.getItemData(position);
                    if (item != null) {
                        StatisticAgent.onBlockEvent(item.getActivityname(), item.getServer_jsonstr(), "");
                        JPTemaiDetailActivity.startTemaiDetailAct(context, item.getGoodsId());
                    }
                    break;
                case R.id.combined_purchase_item_sku_group:
                    CombinedPurchaseItem item1 = mJPCombinedPurchaseAdapter.getItemData(position);
                    if (item1 != null) {
                        // The position travels with the request and comes back in the result, so
                        // the right row is updated.
                        SkuSelectorActivity.startForResult(context, skuRequestCode, position, item1.getGoodsId(), item1.getSkuId());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps only successful results that carry data and this page's code.
        if (resultCode == Activity.RESULT_OK && requestCode == skuRequestCode && data != null) {
            JPTemaiGoodsSku mSelectedSku = (JPTemaiGoodsSku) data.getSerializableExtra("select_sku");
            JPTemaiSkuInfoBean mSkuInfo = (JPTemaiSkuInfoBean) data.getSerializableExtra("select_skuinfo");
            int position = data.getIntExtra("position", -1);

            CombinedPurchaseItem item = mJPCombinedPurchaseAdapter.getItemData(position);
            if (item != null) {
                // A result without a SKU clears the choice to empty strings and zero stock but
                // keeps the old price.
                item.setAv_fvalue(mSelectedSku == null ? "" : mSelectedSku.getAv_fvalue());
                item.setAv_zvalue(mSelectedSku == null ? "" : mSelectedSku.getAv_zvalue());
                item.setSkuId(mSelectedSku == null ? "" : mSelectedSku.getSku_id());
                item.setStock(mSelectedSku == null ? 0 : mSelectedSku.getStock());
                if (mSelectedSku != null) {
                    item.setGoodsCprice(mSelectedSku.getCprice());
                }

                // The presenter builds the selector tip from the chosen SKU and refreshes the
                // header price, so totals follow the new SKU.
                if (mPresenter != null) {
                    item.setSelector_tips(mPresenter.getSeletorTips(mSelectedSku, mSkuInfo));
                    mPresenter.updateCurrentPriceView();
                }

                mJPCombinedPurchaseAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onExposed(String exphash, String exparams) {
        StatisticAgent.onExposure(exphash, exparams);
    }
}
