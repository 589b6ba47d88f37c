/*
 * Fills the brand store's header: a banner image sized from the screen's short side, plus the
 * logo, name, tag icons, a favorite button, a coupon strip, a brand coupon card and a sort tab
 * row. The presenter drives it through the StoreHeadView methods, passing image URLs, tags, coupon
 * lists and favorite-state codes that the fragment turns into view updates. User actions go the
 * other way: favorite taps, sort tab clicks and brand coupon pickups are forwarded to the
 * presenter. Each view field is assigned in onCreateView, so the view methods can only run after
 * the view has been created.
 */
package com.pelvolin.ui.goodslist.gui.store;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.gui.BaseFragment;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodsdetail.manager.CouponDialog;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.view.BrandSimpleCouponView;
import com.pelvolin.ui.goodslist.view.IconViewLayout;
import com.pelvolin.ui.goodslist.view.JPCouponView;
import com.pelvolin.ui.goodslist.view.JPFavorView;
import com.pelvolin.ui.goodslist.view.SelectSortTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌策略头部描述Fragment
 */
public class JPStoreHeadFragment extends BaseFragment implements View.OnClickListener, StoreContract.StoreHeadView, JPFavorView.FavorClickListener, SelectSortTabView.OnTabClickListener {

    /**
     * Set through setPresenter or attachPresenter; the click callbacks below call it directly, and
     * showBrandPopup hands it to the dialog, so it must be attached before any of them runs.
     */
    private StoreContract.StorePresenter presenter;
    private ViewGroup rootView;

    private RelativeLayout topLayout;
    private ImageView bigImage;
    private ImageView logoImage;
    private TextView nameText;
    private IconViewLayout tagsLayout;
    private JPFavorView favorView;
    private JPCouponView couponView;
    private SelectSortTabView sortTabView;

    /**
     * Created on the first showBrandPopup and reused afterwards, so it keeps whatever presenter
     * was attached at that moment.
     */
    private CouponDialog brandPopup;

    private BrandSimpleCouponView brandCouponView;

    @Override
    public void setPresenter(StoreContract.StorePresenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.jp_store_simple_header_view, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(ViewGroup rootView) {
        topLayout = (RelativeLayout) rootView.findViewById(R.id.topLayout);
        // Banner height is 29% of the screen's short side, truncated to int; for example a 1080 px
        // short side gives 313 px, since 313.2 is cut to 313.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (MiscUtils.getScreenShortSide() * 0.29));
        topLayout.setLayoutParams(layoutParams);

        bigImage = (ImageView) rootView.findViewById(R.id.storeBigImg);
        logoImage = (ImageView) rootView.findViewById(R.id.storeIcon);
        nameText = (TextView) rootView.findViewById(R.id.storeNameTv);
        tagsLayout = (IconViewLayout) rootView.findViewById(R.id.tagsLy);
        favorView = (JPFavorView) rootView.findViewById(R.id.store_favor);
        // The favorite button is styled with white text and a white icon for the unfavored state,
        // and its taps come back to onFavorClick.
        favorView.setUnFavorTextColorId(R.color.white);
        favorView.setUnFavorImageRId(R.drawable.topicon_unfavor_white);
        favorView.setTextVisibility(View.VISIBLE);
        favorView.setOnFavorClick(this);

        sortTabView = (SelectSortTabView) rootView.findViewById(R.id.brand_sort_titles);
        sortTabView.setOnTabClickListener(this);

        brandCouponView = (BrandSimpleCouponView) rootView.findViewById(R.id.brand_coupon_parent);
        couponView = (JPCouponView) rootView.findViewById(R.id.store_coupon);
        // The brand coupon card reports its clicks to onClick below, which picks the case by the
        // clicked view's id.
        brandCouponView.setOnClickListener(this);
    }

    @Override
    public void showBrandLogo(String url) {
        // A null or empty URL shows the default logo; when loading, the same drawable serves as
        // both the placeholder and the error image.
        if (!TextUtils.isEmpty(url)) {
            GlideImageManager.getInstance().loadImageSized(getContext(), url, R.drawable.pinpai_logo_default,
                    R.drawable.pinpai_logo_default, logoImage);
        } else {
            logoImage.setImageResource(R.drawable.pinpai_logo_default);
        }
    }

    @Override
    public void showBigImage(String imageUrl) {
        // Same fallback as the logo, using the long default picture for an empty URL or a failed
        // load.
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideImageManager.getInstance().loadImageSized(getContext(), imageUrl, R.drawable.default_pic_long,
                    R.drawable.default_pic_long, bigImage);
        } else {
            bigImage.setImageResource(R.drawable.default_pic_long);
        }
    }

    @Override
    public void showBrandPopup(List<BrandInfoBean> couponBeanList, BrandInfoBean brandInfo, String coupon_oids) {
        if (brandPopup == null) {
            brandPopup = new CouponDialog(getActivity());
            brandPopup.setPresenter(presenter);
        }
        // The raw cast needs the caller's list to actually be an ArrayList, otherwise it throws
        // ClassCastException; the first argument is passed as an empty string.
        brandPopup.showCouponDialog("", (ArrayList) couponBeanList, brandInfo, coupon_oids);
    }

    @Override
    public void showBrandCoupon(BrandInfoBean dataBean) {
        // A null bean hides the card; otherwise it is filled and its padding depends on whether
        // the coupon strip is currently visible, so showCoupons or hideCoupons should run first
        // for the padding to match.
        if (dataBean != null) {
            brandCouponView.setVisibility(View.VISIBLE);
            brandCouponView.setData(dataBean);

            // With the coupon strip shown, the card sits directly under it: top padding 0 and
            // right padding 10dp. Shown alone, it gets 12dp on top and 14dp on the right, and the
            // left and bottom stay at 14dp and 4dp either way.
            if (couponView.getVisibility() == View.VISIBLE) {
                // 组合展示时
                brandCouponView.setPadding(MiscUtils.dpToPx(14.0F), 0, MiscUtils.dpToPx(10.0F), MiscUtils.dpToPx(4.0F));
            } else {
                brandCouponView.setPadding(MiscUtils.dpToPx(14.0F),
                        MiscUtils.dpToPx(12.0F), MiscUtils.dpToPx(14.0F), MiscUtils.dpToPx(4.0F));
            }
        } else {
            brandCouponView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasSortTab() {
        // True once initViews has looked up the sort tab view, which happens in onCreateView.
        return sortTabView != null;
    }

    @Override
    public void setStoreName(String name) {
        nameText.setText(name);
    }

    @Override
    public void setTags(List<IconBean> tags) {
        tagsLayout.setData(tags);
    }

    @Override
    public void showCoupons(List<JPTemaiCouponBean> coupons, String coupon_oids) {
        // Making the strip visible here is what lets showBrandCoupon choose its combined padding.
        couponView.setVisibility(View.VISIBLE);
        couponView.setCoupons(coupons, coupon_oids);
    }

    @Override
    public void hideCoupons() {
        couponView.setVisibility(View.GONE);
    }

    @Override
    public void setSortTabEnabled(boolean enabled) {
        sortTabView.updateFunnelStates(enabled);
    }

    @Override
    public void showSortTabs(boolean show, List<SelectSortBean> sortTabList) {
        sortTabView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Tab data is only set the first time; later calls only change visibility and ignore the
        // new list, so existing tab states survive refreshes.
        if (!sortTabView.hasStateViews()) {
            sortTabView.setData(sortTabList);
        }
    }

    @Override
    public void restoreSortTabState(int[] states) {
        sortTabView.applyStates(states);
    }

    @Override
    public void getLocation(int type, int[] location) {
        // Type 1 selects the sort tab row and any other value the coupon strip; the caller's
        // two-element array receives the view's on-screen x and y.
        if (type == 1) {
            sortTabView.getLocationOnScreen(location);
        } else {
            couponView.getLocationOnScreen(location);
        }
    }

    @Override
    public boolean canLoadMore() {
        // The header never asks for more data; paging is handled by the list activity.
        return false;
    }

    @Override
    public int getSortTabOffset() {
        // Returns 0 when the sort tab row is hidden, otherwise the pixel size of 40dp.
        int offset = 0;
        if (sortTabView.getVisibility() == View.VISIBLE) {
            offset = offset + GoodsListUtils.dpToPx(40.0F);
        }

        return offset;
    }

    @Override
    public void setFavorState(int type) {
        // Codes: 0 stops the favorite loading state, 1 starts it, 2 shows the favored look, 3
        // shows the unfavored look; any other value is ignored.
        switch (type) {
            case 0:
                favorView.setFavorLoading(false);
                break;
            case 1:
                favorView.setFavorLoading(true);
                break;
            case 2:
                favorView.updateFavoredView();
                break;
            case 3:
                favorView.updateUnFavorView();
                break;
        }
    }

    public void attachPresenter(StoreContract.StorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void clickSortTab(int[] selectedFilterIds, int sortType) {
        // The selected filter ids are passed to refreshFilters first, then the same ids go with
        // the sort type to onSortSelected.
        presenter.refreshFilters(selectedFilterIds);
        presenter.onSortSelected(selectedFilterIds, sortType);
    }

    @Override
    public void onFavorClick() {
        presenter.toggleFavorite();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.brand_coupon_pickup:
                // The clicked view's tag must hold a BrandInfoBean; only status 1 asks the
                // presenter to load the brand coupon, and other statuses do nothing.
                BrandInfoBean data = (BrandInfoBean) v.getTag();
                if (data.getStatus() == 1) {
                    presenter.loadBrandIfLoggedIn(data);
                }
                break;
        }
    }
}
