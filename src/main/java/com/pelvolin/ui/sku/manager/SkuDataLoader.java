package com.pelvolin.ui.sku.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.common.callback.ActivityRequestCallback;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiGoodsBean;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.sku.presenter.SkuLoader;

/**
 * Loads the SKUs of a goods for the goods page and the SKU dialog, and carries the sale state the
 * SKU answer brings over to the goods.
 */
public class SkuDataLoader {

    /**
     * Asks for the SKUs of a goods; goodsId may carry a SKU as "goodsId_skuId". The callback gets
     * the answer with "sku_info" and "sku" (see SkuInfoLoader).
     */
    public static MyAsyncTask<Void, Void, MapBean> requestSkuInfo(String goodsId, ActivityRequestCallback callback) {
        return SkuLoader.loadSkuInfo(true, goodsId, null, null, "0", null, callback);
    }

    /** The same request for the SKU dialog. */
    public static MyAsyncTask<Void, Void, MapBean> loadSku(String goodsId, ActivityRequestCallback callback) {
        return requestSkuInfo(goodsId, callback);
    }

    /**
     * The goods answer leaves the sale state empty (see JPTemaiGoodsBean); it comes from the SKU
     * answer. Nothing happens when either is missing.
     */
    public static void mergeSkuInfo(JPTemaiGoodsBean goodsBean, JPTemaiSkuInfoBean skuInfo) {
        if (goodsBean == null || skuInfo == null) {
            return;
        }
        goodsBean.setStatus(skuInfo.getStatus());
        goodsBean.setStatus_msg(skuInfo.getStatus_text());
        goodsBean.setStatus_tips(skuInfo.getStatus_tips());
        goodsBean.setStock(skuInfo.getStock());
        goodsBean.setStock_tips(skuInfo.getStock_tips());
        goodsBean.setBuy_count(skuInfo.getBuy_count());
        goodsBean.setBuy_tips(skuInfo.getBuy_tips());
        goodsBean.setIs_able_add(skuInfo.getIs_able_add());
        goodsBean.setSale_img(skuInfo.getSale_img());
        goodsBean.setSale_url(skuInfo.getSale_url());
    }
}
