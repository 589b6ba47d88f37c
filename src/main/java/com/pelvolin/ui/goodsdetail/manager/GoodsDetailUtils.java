/*
 * Static helpers for the goods detail screen: pixel heights of the status, top and bottom bars,
 * read from the application's resources, and a conversion of group-buy goods data into a
 * JPGoodsBean.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.ib.network.NetEngine;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.pintuan.bean.PinTuanGoodsBean;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

public class GoodsDetailUtils {


    /**
     * Looks up the platform dimension "status_bar_height" by name and returns its pixel size, or 0
     * when the lookup finds no resource id.
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = AppEngine.getApplication().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = AppEngine.getApplication().getResources().getDimensionPixelSize(resourceId);

        }
        return statusBarHeight;
    }


    public static int getTopBarHeight() {
        // Returns the top_bar_height dimension minus 0.67 dp converted to pixels.
        return AppEngine.getApplication().getResources().getDimensionPixelSize(R.dimen.top_bar_height) - MiscUtils.dpToPx(0.67f);
    }

    public static int getBottomBarHeight() {
        return AppEngine.getApplication().getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
    }

    /**
     * Both arguments must be non-null. The SKU bean supplies the start time, end time and status,
     * converted with String.valueOf. The goods bean supplies the id, code, sales type and short
     * title. pin_id is set to an empty string and goods_type to "4".
     */
    public static JPGoodsBean convertToGoodsBean(PinTuanGoodsBean mGoodsInfo, JPTemaiSkuInfoBean mSkuInfoBean) {
        JPGoodsBean data = new JPGoodsBean();
        data.setGoods_id(mGoodsInfo.getGoods_id());
        data.setPin_id("");
        data.setGoods_code(mGoodsInfo.getGoods_code());
        data.setStart_time(String.valueOf(mSkuInfoBean.getStart_time()));
        data.setEnd_time(String.valueOf(mSkuInfoBean.getEnd_time()));
        data.setSales_type(mGoodsInfo.getSales_type());
        data.setStatus(String.valueOf(mSkuInfoBean.getStatus()));
        data.setGoods_type("4");
        data.setTitle(mGoodsInfo.getShort_title());
        // The share URL is resolved through NetEngine only when a share bean exists with a
        // non-empty URL; otherwise it is set to an empty string.
        if (mGoodsInfo.getGoodsShareBean() != null && !TextUtils.isEmpty(mGoodsInfo.getGoodsShareBean().getShare_url())) {
            data.setShare_url(NetEngine.resolveUrl(mGoodsInfo.getGoodsShareBean().getShare_url()));
        } else {
            data.setShare_url("");
        }
        return data;
    }
}
