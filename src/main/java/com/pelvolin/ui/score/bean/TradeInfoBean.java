/*
 * Flattens goods data for an exchange screen into one shape: picture, title, points, value text,
 * attribute text and goods id. It is built either from a mall goods entry or from a gift detail
 * plus a goods id. Only the first route formats the value text; the second copies the price string
 * as it is.
 */
package com.pelvolin.ui.score.bean;

import android.text.TextUtils;

import com.pelvolin.bean.JPMallGoodsBean;

import java.io.Serializable;

public class TradeInfoBean implements Serializable {

    private String goods_picurl;		//商品图片
    private String title;				//商品标题
    private int point;					//兑换积分
    private String amount;				//兑换价值
    private String format;				//属性
    private String goods_id;				//商品编号

    public TradeInfoBean(JPMallGoodsBean bean){
        // A null bean leaves all string fields null and point at 0.
        if (bean != null){
            goods_picurl = bean.getGoods_picurl();
            title = bean.getTitle();
            point = bean.getPoint();

            // TextUtils.isEmpty treats null and "" alike. For example, an amount of "50" becomes
            // "价值:￥ 50", and an empty amount leaves only the label "价值：".
            if (!TextUtils.isEmpty(bean.getAmount())){
                amount = new StringBuffer("价值:￥ ").append(bean.getAmount()).toString();
            } else {
                amount = "价值：";
            }
            format = bean.getFormat();
            goods_id = bean.getGoods_id();
        }
    }

    public TradeInfoBean(String goods_id,JPGiftDetailBean bean){
        if (bean != null){
            // goods_id is stored only inside the null check, so with a null bean the id passed in
            // is dropped as well.
            this.goods_id = goods_id;
            goods_picurl = bean.getMorder_goods_pic();
            title = bean.getMorder_title();
            point = bean.getMorder_goods_point();
            amount = bean.getMorder_price();
            format = bean.getMorder_attribute();
        }
    }

    public String getGoods_picurl() {
        return goods_picurl;
    }

    public String getTitle() {
        return title;
    }

    public int getPoint() {
        return point;
    }

    public String getAmount() {
        return amount;
    }

    public String getFormat() {
        return format;
    }

    public String getGoods_id() {
        return goods_id;
    }

}
