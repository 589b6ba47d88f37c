// Stand-in for the Tencent GDT ads SDK (not served by any registry): called members only; see README.
package com.qq.e.ads.banner;

/** Banner sizes. */
public enum ADSize {
    BANNER
}
