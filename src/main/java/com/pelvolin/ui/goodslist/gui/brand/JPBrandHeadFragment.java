/*
 * Builds the brand page header from one inflated layout and binds its sub-views once in
 * onCreateView. After that, each block is filled through the BrandHeadView methods, which mostly
 * show a block with its data or hide it when the data is null, empty or turned off. Events from
 * the sort tabs, the floor bar, the favor button and the coupon pickup are forwarded to the
 * presenter, so setPresenter has to come before any of them fire. The header also reports the
 * screen positions of its blocks and the height taken by the sort tabs and coupon bar, and clips
 * the semi-purchase view to a visible band.
 */
package com.pelvolin.ui.goodslist.gui.brand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.bean.TabBean;
import com.base.ib.gui.BaseFragment;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.JPDescribeAreaBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodsdetail.manager.CouponDialog;
import com.pelvolin.ui.goodsdetail.view.JPDescribeAreaView;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.BrandStoreBean;
import com.pelvolin.ui.goodslist.bean.JPBrandGoodsListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.bean.SemiPurchaseBean;
import com.pelvolin.ui.goodslist.gui.brand.view.SemiPurchaseView;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.BrandFloorBarView;
import com.pelvolin.ui.goodslist.view.BrandSimpleCouponView;
import com.pelvolin.ui.goodslist.view.GoodsListHeaderView;
import com.pelvolin.ui.goodslist.view.JPCouponView;
import com.pelvolin.ui.goodslist.view.JPFavorView;
import com.pelvolin.ui.goodslist.view.SelectSortTabView;
import com.pelvolin.ui.goodslist.view.StoreHeaderView;
import com.pelvolin.ui.goodslist.view.newblock.BlockShortLayout;
import com.pelvolin.ui.goodslist.view.newblock.MultiBlockHolder;

import java.util.ArrayList;
import java.util.List;

public class JPBrandHeadFragment extends BaseFragment implements View.OnClickListener,
        BrandContract.BrandHeadView, BrandFloorBarView.OnTabItemClickListener, BrandFloorBarView.ItemsLayoutVisibilityListener,
        JPFavorView.FavorClickListener, SelectSortTabView.OnTabClickListener{

    /**
     * Receives every forwarded event. Any callback that fires before this is set throws a
     * NullPointerException.
     */
    private BrandContract.BrandPresenter presenter;

    private ViewGroup headerContainer;
    /**
     * Created on the first showBrandFilter call and reused on later calls.
     */
    private CouponDialog filterManager;
    private JPCouponView couponView;
    private JPDescribeAreaView describeArea;
    private FrameLayout multiBlockContainer;
    private SelectSortTabView sortTabView;
    private GoodsListHeaderView firstHeaderView,lastHeaderView;
    private BlockShortLayout blockLayout;
    private StoreHeaderView storeHeaderView;
    private View discountArea;
    private SemiPurchaseView semiPurchaseView;
    private BrandFloorBarView floorBarView;
    private BrandSimpleCouponView simpleCouponView;

    /**
     * A buffer reused by getLocationInWindow in updateSemiPurchasePosition, so no array is
     * allocated per call.
     */
    private int[] location=new int[2];
    /**
     * 48dp minus the status bar height. It is subtracted from the semi-purchase view's window y
     * before the clip rectangle is computed.
     */
    private int topOffset =MiscUtils.dpToPx(48)-MiscUtils.getStatusBarHeight();
    /**
     * The height of the clip band, taken as getAdjustedScreenWidth minus the status bar height.
     */
    private int visibleHeight =MiscUtils.getAdjustedScreenWidth()-MiscUtils.getStatusBarHeight();

    @Override
    public void setPresenter(BrandContract.BrandPresenter obj) {
        setBrandPresenter(obj);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated header is returned without being added to
        // container.
        headerContainer = (ViewGroup) inflater.inflate(R.layout.jp_brand_simple_header_view,container,false);
        bindViews(headerContainer);
        return headerContainer;
    }


    /**
     * Must run before any show or set method, because they all dereference these fields. It marks
     * the last header as such and registers this fragment as the listener for the favor button,
     * sort tabs, coupon bar and floor bar.
     */
    private void bindViews(ViewGroup parent){
        firstHeaderView = (GoodsListHeaderView) parent.findViewById(R.id.brand_first_header_view);
        lastHeaderView = (GoodsListHeaderView) parent.findViewById(R.id.brand_last_header_view);
        lastHeaderView.setLastHeader(true);
        blockLayout = (BlockShortLayout) parent.findViewById(R.id.brand_block_layout);
        storeHeaderView = (StoreHeaderView) parent.findViewById(R.id.store_header);
        storeHeaderView.setLogoLeftMargin(GoodsListUtils.dpToPx(14));
        storeHeaderView.setFavorClick(this);
        describeArea = (JPDescribeAreaView) parent.findViewById(R.id.brand_expend_text);
        describeArea.setContentMargins(0,GoodsListUtils.dpToPx(10));
        describeArea.setTopDivVisb(View.GONE);
        describeArea.setBottomDivVisb(View.GONE);
        discountArea = parent.findViewById(R.id.brand_zhekou_area);
        couponView = (JPCouponView) parent.findViewById(R.id.brand_coupon);
        sortTabView = (SelectSortTabView) parent.findViewById(R.id.brand_sort_titles);
        sortTabView.setOnTabClickListener(this);
        multiBlockContainer = (FrameLayout) parent.findViewById(R.id.brand_multi_ly);
        simpleCouponView = (BrandSimpleCouponView) parent.findViewById(R.id.brand_coupon_parent);
        simpleCouponView.setOnClickListener(this);

        semiPurchaseView = (SemiPurchaseView) parent.findViewById(R.id.semiPurchaseView);
        floorBarView = (BrandFloorBarView) parent.findViewById(R.id.brandFloorBarView);
        floorBarView.setItemsLayoutVisiblityListener(this);
        floorBarView.setOnTabItemClickListener(this);
    }


    @Override
    public void showZhekouText(boolean show, String text) {
        // Looked up on each call, because this view is not bound in bindViews.
        TextView zhekouView = (TextView) headerContainer.findViewById(R.id.brand_zhekou_tv);
        if(show){
            zhekouView.setVisibility(View.VISIBLE);
            zhekouView.setText(text);
        }else{
            zhekouView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showStoreHeader(BrandStoreBean info) {
        storeHeaderView.setData(info);
    }

    @Override
    public void showCouponArea(boolean show, List<JPTemaiCouponBean> coupon, String userPicture) {
        if(!show){
            discountArea.setVisibility(View.GONE);
        }else{
            discountArea.setVisibility(View.VISIBLE);
            couponView.setCoupons(coupon,userPicture);
        }
    }

    @Override
    public void showBrandFilter(List<BrandInfoBean> brandList, BrandInfoBean selected, String count) {
        // The presenter is given to the dialog only when the dialog is created. If the presenter
        // is replaced later, the existing dialog keeps the old one.
        if(filterManager==null){
            filterManager = new CouponDialog(getActivity());
            filterManager.setPresenter(this.presenter);
        }
        // The raw ArrayList cast throws ClassCastException unless the caller passes an actual
        // ArrayList.
        filterManager.showCouponDialog("",(ArrayList) brandList, selected, count);
    }

    @Override
    public void showSimpleCoupon(BrandInfoBean info) {
        if(info!=null){
            simpleCouponView.setVisibility(View.VISIBLE);
            simpleCouponView.setData(info);
        }else{
            simpleCouponView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isSortTabShown() {
        // Reports whether the sort tab view was bound, not whether it is visible.
        return sortTabView!=null;
    }

    @Override
    public void setStoreNumber(String total) {
        storeHeaderView.setNumber(total);
    }

    @Override
    public void showGoodsList(List<JPGoodsBean> data, String firstHeaderTitle, String lastHeaderTitle) {
        // Null or empty data hides the first header and the block grid and removes the gap above
        // the last header. Otherwise a 10dp gap is set. The last header is handled separately
        // below, so it can show even when there are no goods.
        if(data==null||data.size()==0){
            firstHeaderView.setVisibility(View.GONE);
            blockLayout.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams)lastHeaderView.getLayoutParams()).topMargin=0;
        }else{
            ((LinearLayout.LayoutParams)lastHeaderView.getLayoutParams()).topMargin= GoodsListUtils.dpToPx(10);
            if(!TextUtils.isEmpty(firstHeaderTitle)){
                firstHeaderView.setVisibility(View.VISIBLE);
                firstHeaderView.setTitleText(firstHeaderTitle);
            }else{
                firstHeaderView.setVisibility(View.GONE);
            }
            blockLayout.setVisibility(View.VISIBLE);
            // The layout is reset, and then the goods are added one at a time in list order.
            blockLayout.reset();
            for(JPGoodsBean goods : data){
                blockLayout.addItem(goods);
            }
        }
        if(!TextUtils.isEmpty(lastHeaderTitle)){
            lastHeaderView.setVisibility(View.VISIBLE);
            lastHeaderView.setTitleText(lastHeaderTitle);
        }else{
            lastHeaderView.setVisibility(View.GONE);
        }
    }


    @Override
    public void setSortTabEnabled(boolean showFilters) {
        sortTabView.updateFunnelStates(showFilters);
    }

    @Override
    public void showSemiPurchase(SemiPurchaseBean model) {
        semiPurchaseView.setDataInfo(model);
    }

    @Override
    public void showFloorBar(TabBean DETAILTAB) {
        floorBarView.setVisibility(View.VISIBLE);
        floorBarView.setData(DETAILTAB);
    }

    @Override
    public void updateSemiPurchasePosition() {
        if(semiPurchaseView!=null){
            semiPurchaseView.getLocationInWindow(location);
            if(location[1]!=0){
                location[1]=location[1]- topOffset;
                int top = -location[1];
                int bottom = top+ visibleHeight;
                semiPurchaseView.setClipRect(semiPurchaseView.getLeft(), top, MiscUtils.getScreenShortSide(), bottom);
            }
        }
    }

    @Override
    public void setFloorTabState(int position, boolean enabale) {
        floorBarView.setTabSelected(position, enabale);
    }

    @Override
    public void showSortTabs(boolean showFilters, List<SelectSortBean> sortList) {
        sortTabView.setVisibility(showFilters ? View.VISIBLE : View.GONE);
        // Sort data is applied only while the tab view has no state views yet. Later calls only
        // toggle visibility.
        if(!sortTabView.hasStateViews()) {
            sortTabView.setData(sortList);
        }
    }

    @Override
    public void showDescribeArea(JPDescribeAreaBean mdese, String mBrandId) {
        if(mdese!=null){
            // The story is cleared on the caller's bean itself before it is displayed.
            mdese.setStory("");
            describeArea.setData(mdese, mBrandId, true);
        }else{
            describeArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMultiBlock(MultiBlockBean multiBlock) {
        // Old content is removed first, so repeated calls don't stack block views. A null bean or
        // empty blocks then leave the container hidden.
        multiBlockContainer.removeAllViews();
        if(multiBlock==null||multiBlock.blocks.isEmpty()) {
            multiBlockContainer.setVisibility(View.GONE);
        } else {
            MultiBlockHolder multiView = new MultiBlockHolder(new FrameLayout(context));
            // The holder takes a goods item, so the block is wrapped in a new JPGoodsBean.
            JPGoodsBean goods = new JPGoodsBean();
            goods.setMultiBean(multiBlock);
            multiView.setData(goods);
            multiBlockContainer.setVisibility(View.VISIBLE);
            multiBlockContainer.addView(multiView.itemView);
            // Reporting happens after the holder's view is added to the container.
            multiView.reportServerJson(multiBlock);
        }
    }

    @Override
    public void setSortLocations(int[] locations) {
        sortTabView.applyStates(locations);
    }

    @Override
    public void getViewLocation(int type, int[] location) {
        // Any type other than 1, 2 or 3, including 0, falls through to the floor bar.
        if(type==1){//coupon
            simpleCouponView.getLocationOnScreen(location);
        }else if (type==2){//sort tabs
            sortTabView.getLocationOnScreen(location);
        }else if (type==3){//coupon view
            couponView.getLocationOnScreen(location);
        }else{//floor bar
            floorBarView.getLocationOnScreen(location);
        }
    }

    @Override
    public int getHeaderOffset(JPBrandGoodsListBean mBrandGoodsList) {
        // For example, with both the sort tabs and the coupon bar visible the result is 80dp in
        // pixels. With neither visible it is 0.
        int height = 0;
        if(sortTabView.getVisibility()==View.VISIBLE)
            height+= GoodsListUtils.dpToPx(40);
        if(simpleCouponView.getVisibility()==View.VISIBLE)
            height+=GoodsListUtils.dpToPx(40);
        return height;
    }

    @Override
    public void setFavorState(int stateCode) {
        // Codes outside 0 to 3 do nothing.
        switch (stateCode){
            case 0:
                storeHeaderView.setFavorLoading(false);
                break;
            case 1://loading
                storeHeaderView.setFavorLoading(true);
                break;
            case 2://fav success
                storeHeaderView.setFavorSuc(true);
                break;
            case 3://unfav success
                storeHeaderView.setFavorSuc(false);
                break;
        }
    }

    public void setBrandPresenter(BrandContract.BrandPresenter brandPresenter) {
        presenter=brandPresenter;
    }

    @Override
    public void clickSortTab(int[] locations, int index) {
        // The new location reaches the presenter before the tab selection does.
        presenter.onSortLocationChanged(locations);
        presenter.onSortTabSelected(locations,index);
    }

    @Override
    public void onFavorClick() {
        // A favor tap in the store header is forwarded as onFloorSwipeNext.
        presenter.onFloorSwipeNext();
    }

    @Override
    public void onTabItemClick(final int index, String name) {
        // The presenter is called once with the tapped name. It is called again when the posted
        // runnable runs, with whatever getCurrentTabName returns at that point.
        presenter.onFloorTabClick(index, name);
        floorBarView.post(new Runnable() {
            @Override
            public void run() {
                presenter.onFloorTabClick(index, floorBarView.getCurrentTabName());
            }
        });

    }

    @Override
    public void onItemsLayoutShown() {
        // The selection state is updated before the shown notice. onItemsLayoutHidden follows the
        // same order.
        presenter.setFloorTabSelected(floorBarView.getCurrentItem(), true);
        presenter.onFloorShown();
    }

    @Override
    public void onItemsLayoutHidden() {
        presenter.setFloorTabSelected(floorBarView.getCurrentItem(), false);
        presenter.onFloorHidden();
    }

    @Override
    public void onClick(View v) {
        // Only clicks from the coupon pickup id are handled, and its tag must be a BrandInfoBean.
        // Only a status of 1 reaches the presenter. Clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.brand_coupon_pickup:
                BrandInfoBean tag = (BrandInfoBean) v.getTag();
                if (tag.getStatus() == 1) {
                    presenter.onBrandCouponClick(tag);
                }
                break;
        }
    }

}
