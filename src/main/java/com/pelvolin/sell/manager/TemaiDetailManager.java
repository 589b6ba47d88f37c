/*
 * Loads product detail and SKU data off the main thread and merges sale fields into the beans.
 * requestSkuData fetches the SKU data first. Only when the sale flag in ConfigPrefs is on and
 * min_price is not "0" does it make a second request with that price. It then copies sale_img and
 * sale_url into the sku_info bean inside the same MapBean. combinSkuInfo separately copies SKU
 * fields onto a JPTemaiGoodsBean.
 */
package com.pelvolin.sell.manager;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.sell.bean.JPTemaiGoodsBean;
import com.pelvolin.sell.bean.JPTemaiSkuInfoBean;
import com.pelvolin.sell.net.TemailDetailNet;
import com.pelvolin.util.ConfigPrefs;

/**
 * 特卖详情数据请求管理类
 */
public class TemaiDetailManager {

    /**
     * Runs a single detail request and returns its MapBean untouched.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestPopDetailData(final String goods_id,
                                                         CallBack<MapBean> callBack){
        return new MyAsyncTask<Void, Void, MapBean>(callBack){

            @Override
            protected MapBean doInBackground(Void... params) {
                return TemailDetailNet.requestPopDetail(goods_id);
            }
        }.doExecute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestSkuData(final String goods_id,
                                                         CallBack<MapBean> callBack){
        return new MyAsyncTask<Void, Void, MapBean>(callBack){

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean skuMapBean = TemailDetailNet.requestSku(goods_id);

                // Both requests run one after the other on the same background thread, so the
                // returned skuMapBean already holds the merged sale fields.
                if (ConfigPrefs.getInstance(AppEngine.getApplication()).getEnableSale()) {
                    String minPrice = skuMapBean.getString("min_price");
                    // For example, a min_price of "0" skips the sale request and returns the SKU
                    // data alone.
                    if (!"0".equals(minPrice)){
                        MapBean saleMapBean = TemailDetailNet.requestSale(goods_id, minPrice);
                        combinSaleInfo(skuMapBean, saleMapBean);
                    }
                }

                return skuMapBean;
            }
        }.doExecute();
    }

    /**
     * Does nothing when either argument is null. Note that status_text from the SKU bean is
     * written into the goods bean's status_msg.
     */
    public static void combinSkuInfo(JPTemaiGoodsBean goods, JPTemaiSkuInfoBean skuInfo) {
        if (goods!=null && skuInfo!= null){
            goods.setBuy_count(skuInfo.getBuy_count());
            goods.setBuy_tips(skuInfo.getBuy_tips());
            goods.setIs_able_add(skuInfo.getIs_able_add());
            goods.setSale_img(skuInfo.getSale_img());
            goods.setSale_url(skuInfo.getSale_url());
            goods.setStock(skuInfo.getStock());
            goods.setStock_tips(skuInfo.getStock_tips());
            goods.setStatus(skuInfo.getStatus());
            goods.setStatus_msg(skuInfo.getStatus_text());
        }
    }

    /**
     * Edits the sku_info object held inside skuBean, so the changes travel with skuBean. When
     * sku_info is absent, saleBean is ignored.
     */
    private static void combinSaleInfo(MapBean skuBean, MapBean saleBean){
        JPTemaiSkuInfoBean sku = (JPTemaiSkuInfoBean) skuBean.getOfType("sku_info");
        if (sku != null){
            sku.setSale_img(saleBean.getString("sale_img"));
            sku.setSale_url(saleBean.getString("sale_url"));
        }
    }
}
