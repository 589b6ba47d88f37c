/*
 * Builds a bottom-anchored dialog that lists coupons and lets the user claim them, and receives
 * refreshed coupon data from a BrandCouponView presenter through BrandListCallback. setPresenter
 * must be called before any claim: it stores the presenter and registers this object as its view.
 * Both claim paths, the main button and a list row, send a logged-out user to the login screen.
 * Otherwise they call presenter.showBrandInfo with the stored sourcePage. showBrandList then
 * applies the presenter's result to the button and the list.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.adapter.CouponListAdapter;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.pintuan.mvp.BrandCouponView;
import com.pelvolin.ui.pintuan.mvp.BrandListCallback;

import java.util.ArrayList;
import java.util.List;

public class CouponDialog implements BrandListCallback {
    private Dialog dialog;
    private BrandCouponView couponPresenter;
    private Context context;
    private TextView couponButton;
    private CouponListAdapter adapter;

    private String sourcePage;

    /**
     * Checked on every row click; when false, row clicks are ignored.
     */
    private boolean clickEnabled = true;

    public void setPresenter(BrandCouponView couponPresenter) {
        this.couponPresenter = couponPresenter;
        this.couponPresenter.setCouponsView(this);
    }

    /**
     * A row click acts only when the row's tag is a BrandInfoBean, and claims only coupons with
     * status 1. The coupon id is copied into idList first, so the statistic label and the
     * presenter both see it.
     */
    private CouponListAdapter.OnCouponClickListener onBrandClickListener = new CouponListAdapter.OnCouponClickListener() {

        @Override
        public void onCouponClick(View view) {
            if (!clickEnabled) return;
            if (view.getTag() instanceof BrandInfoBean) {
                BrandInfoBean info = (BrandInfoBean) view.getTag();
                LogUtils.logVerbose("", "onClick# " + "info=" + info.toString());

                if (!UserPrefs.getInstance(context).isLoggedIn()) {//判断是否登录
                    Controller.startActivityByClassName("com.pelvolin.ui.login.gui.JPLoginActivity");
                } else {
                    if (info.getStatus() == 1) {
                        info.setIdList(info.getCoupon_id());
                        ZhugeManager.trackEvent("领券");
                        StatistFacade.logEventWithLabel("click_coupon_receive", info.getIdList());
                        couponPresenter.showBrandInfo(info, sourcePage);
                    }
                }
            }
        }
    };

    public CouponDialog(Context context) {
        this.context = context;
    }

    public void showCouponDialog(String dialogCouponLabel, ArrayList<BrandInfoBean> mCoupons, final BrandInfoBean firstCoupon, final String sourcePage) {
        this.sourcePage = sourcePage;
        StatistFacade.logEventWithLabel("click_temai_coupons", dialogCouponLabel);
        // The old dialog is closed and dropped, so each call builds a new one with the coupons
        // passed in.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(context, R.style.MyDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.pickup_coupons_dialog_layout, null);
        view.findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        couponButton = (TextView) view.findViewById(R.id.pickup_coupons_btn);
        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstCoupon != null) {
                    if (!UserPrefs.getInstance(context).isLoggedIn()) {//判断是否登录
                        Controller.startActivityByClassName("com.pelvolin.ui.login.gui.JPLoginActivity");
                    } else {
                        ZhugeManager.trackEvent("领券");
                        StatistFacade.logEventWithLabel("click_temai_coupons_receive", firstCoupon.getIdList());
                        couponPresenter.showBrandInfo(firstCoupon, sourcePage);
                    }
                }
            }
        });
        // The button shows firstCoupon's status text and is enabled only when that status is 1.
        // Without a firstCoupon it stays disabled.
        if (firstCoupon != null) {
            couponButton.setText(firstCoupon.getStatus_txt());
            if (firstCoupon.getStatus() == 1)
                couponButton.setEnabled(true);
            else
                couponButton.setEnabled(false);
        } else {
            couponButton.setEnabled(false);
        }
        ListView list = (ListView) view.findViewById(R.id.pickup_coupons_list);
        // The adapter is kept across dialogs and given the new coupon list on each call. mCoupons
        // must be non-null, because its size sets the height below.
        if (adapter == null)
            adapter = new CouponListAdapter(context);
        adapter.setCoupons(mCoupons);
        adapter.setOnCouponClickListener(onBrandClickListener);
        list.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.dialog_updwon_anim);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, calcDialogHeight(mCoupons.size()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * The height is 90 dp per coupon plus 96 dp, clamped between 380 dp and 70% of the screen's
     * long side. Two coupons give 276 dp, which is raised to 380 dp. Five coupons give 546 dp,
     * about 1638 px at 3x density; on a 1920 px long side that is capped at 1344 px.
     */
    private int calcDialogHeight(int size) {
        int height = size * MiscUtils.dpToPx(90) + MiscUtils.dpToPx(96);
        return height < MiscUtils.dpToPx(380) ? MiscUtils.dpToPx(380) : (height > (int) (MiscUtils.getScreenLongSide() * 0.7F) ? (int) (MiscUtils.getScreenLongSide() * 0.7F) : height);
    }

    @Override
    public void showBrandList(int status, String bottomText, List<BrandInfoBean> list) {
        couponButton.setEnabled(status == 1);

        if (!TextUtils.isEmpty(bottomText)) {
            couponButton.setText(bottomText);
        }

        if (list != null && list.size() > 0) {
            adapter.setCoupons(list);
            adapter.notifyDataSetChanged();
        }
    }
}
