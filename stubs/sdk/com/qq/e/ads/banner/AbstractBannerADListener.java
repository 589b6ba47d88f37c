// Stand-in for the Tencent GDT ads SDK (not served by any registry): called members only; see README.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

/** Told whether a banner ad came. */
public abstract class AbstractBannerADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();
}
