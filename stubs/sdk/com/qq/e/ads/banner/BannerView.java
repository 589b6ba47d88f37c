// Stand-in for the Tencent GDT ads SDK (not served by any registry): called members only; see README.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/** A banner ad slot. No ad is ever served here: each load shows nothing and reports onNoAD. */
public class BannerView extends FrameLayout {

    /** Error code of a load that brought no ad. */
    public static final int NO_AD = 5004;

    private final String appId;
    private final String posId;
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD, "no ad for " + appId + "/" + posId));
            }
        });
    }
}
