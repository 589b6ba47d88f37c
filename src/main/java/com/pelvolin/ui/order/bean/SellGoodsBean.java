/*
 * Extends the shared goods bean with what an order line needs: the chosen SKU, the remaining
 * count, a refund entry link, the receipt id and any reissued orders. One constructor builds it
 * from values that are already known, and the other parses an order's goods JSON. The JSON path
 * fills inherited and own fields, then turns the nested "reissueOrder.list" array into
 * ReissueOrder objects.
 */
package com.pelvolin.ui.order.bean;

import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类的功能描述：商品信息
 */
public class SellGoodsBean extends GoodsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String sku_id;
    private int left_num;
    private String refundEntryUrl;
    private String boid; // 小票ID
    private JPTemaiGoodsSku sku;
    /**
     * Neither constructor sets this flag, so it stays false until setWdsh is called.
     */
    private boolean wdsh; // 是否立即晒图标志位
    private List<ReissueOrder> reissueOrder;

    public List<ReissueOrder> getReissueOrder() {
        return reissueOrder;
    }

    /**
     * Fields are assigned directly after the implicit no-argument super call. In this path
     * reissueOrder stays null, sku_id stays null and left_num stays 0, which differs from the JSON
     * constructor.
     */
    public SellGoodsBean(String goods_id, int num, String goods_info,
            String goods_price, String images, JPTemaiGoodsSku sku) {
        this.goods_id = goods_id;
        this.num = num;
        this.goods_title = goods_info;
        this.goods_price = goods_price;
        this.images = images;
        this.sku = sku;
    }

    public SellGoodsBean(JSONObject goods) {
        // The parent constructor runs first, and the lines below then overwrite inherited fields;
        // goods_title, for example, is taken from the key "title".
        super(goods);
        goods_id = goods.optString("goods_id");
        goods_title = goods.optString("title");
        real_price = goods.optString("real_price");
        // optInt gives 0 when the key is absent or not numeric, so a missing count reads as 0.
        num = goods.optInt("num");
        images = goods.optString("images");
        goods_status = goods.optInt("goods_status");
        // The SKU is rebuilt from price and attribute keys in this row, and av_zvalue and
        // av_fvalue are also stored on the bean itself further down.
        sku = new JPTemaiGoodsSku(goods.optString("oprice"),goods.optString("cprice"),goods.optString("av_zvalue"),goods.optString("av_fvalue"),goods.optInt("av_zid"),goods.optInt("av_fid"));
        sgid = goods.optInt("sgid");
        sgrefund = goods.optInt("sgrefund");
        is_show_btn = goods.optInt("is_show_btn");
        draw_btn_desc = goods.optString("draw_btn_desc");
        is_sale_back = goods.optInt("is_sale_back");
        goods_send = goods.optInt("goods_send");
        is_seven_day = goods.optInt("is_seven_day");
        sale_back_msg = goods.optString("sale_back_msg");
        left_num = goods.optInt("left_num");
        refundEntryUrl = goods.optString("refundEntryUrl");
        sku_id = goods.optString("sku_id");
        av_zvalue = goods.optString("av_zvalue");
        av_fvalue = goods.optString("av_fvalue");
        boid = goods.optString("boid");
        // 获取重新下单列表
        reissueOrder = new ArrayList<ReissueOrder>();
        JSONObject reissueOrderObj =  goods.optJSONObject("reissueOrder");
        if(reissueOrderObj != null){
            JSONArray list = reissueOrderObj.optJSONArray("list");
            if (list != null ){
                for(int i=0; i<list.length();i++){
                    JSONObject item = list.optJSONObject(i);
                    ReissueOrder ro = new ReissueOrder(item);
                    reissueOrder.add(ro);
                }
            }
        }
    }

    public JPTemaiGoodsSku getSku() {
        return sku;
    }

    public String getSku_id() {
        return sku_id;
    }


    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public void setSku(JPTemaiGoodsSku sku) {
        this.sku = sku;
    }

    public int getLeft_num() {
        return left_num;
    }

    public boolean isWdsh() {
        return wdsh;
    }

    public void setWdsh(boolean wdsh) {
        this.wdsh = wdsh;
    }

    public String getRefundEntryUrl() {
        return refundEntryUrl;
    }

    public String getBoid() {
        return boid;
    }

    /**
     * One reissued order, read from three string keys that become empty strings when absent; it
     * has getters only.
     */
    public static class ReissueOrder {


        // 重新下单
        private String order_no;
        private String create_time;
        private String btn_text;

        public String getOrder_no() {
            return order_no;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getBtn_text() {
            return btn_text;
        }

        public ReissueOrder(JSONObject item) {
            order_no = item.optString("order_no");
            create_time = item.optString("create_time");
            btn_text = item.optString("btn_text");
        }
    }
}
