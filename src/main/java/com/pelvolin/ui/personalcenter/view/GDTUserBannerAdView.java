/*
 * Hosts a banner ad from the ad SDK inside the inflated layout and retries failed loads a limited
 * number of times before hiding itself. init only creates and attaches the banner; a request
 * starts when loadAd is called.
 */
package com.pelvolin.ui.personalcenter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.base.http.LogUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.GDTConstant;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

/**
 * 广点通 Banner广告
 */

public class GDTUserBannerAdView extends FrameLayout{

    private View mRootView;
    private BannerView mAdbanner; //广点通

    /**
     * Attempt counter, starting at 1 for the first load.
     */
    private int num = 1;
    public GDTUserBannerAdView(Context context) {
        super(context);
        init(context);
    }

    public GDTUserBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GDTUserBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRootView = View.inflate(context, R.layout.personalcenter_gdtadview,this);
        FrameLayout mAdFrameLayout = (FrameLayout) findViewById(R.id.personalcenter_ad_fl);
        // The context is cast to Activity, so this view must be created with an Activity context
        // or construction throws ClassCastException.
        mAdbanner = new BannerView((Activity) context, ADSize.BANNER, GDTConstant.getAppid(), GDTConstant.getBannerUserPosID());
        mAdbanner.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.logWarning("xkjtag", "adError:"+adError.getErrorCode()+"::"+adError.getErrorMsg());
                num++;
                // Each failure raises num before the check: values 2 and 3 retry and 4 hides the
                // view, so a first attempt and two retries are made.
                if (num<=3) {
                    loadAd();
                } else {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onADReceiv() {
            }
        });
        mAdFrameLayout.addView(mAdbanner);
    }

    public void loadAd() {
        if (mAdbanner != null) {
            mAdbanner.loadAD();
        }
    }
}
