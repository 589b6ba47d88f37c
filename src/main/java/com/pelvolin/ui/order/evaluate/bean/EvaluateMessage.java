/*
 * Carries one goods item under review together with its list of chosen images, handing both
 * references unchanged to whoever reads them through the getters.
 */
package com.pelvolin.ui.order.evaluate.bean;

import java.util.List;

public class EvaluateMessage {
    OrderGoodsEvaluateBean orderGoodsEvaluateBean;
    List<ImgItemBean> imgItemBeanList;

    public EvaluateMessage(OrderGoodsEvaluateBean orderGoodsEvaluateBean, List<ImgItemBean> imgItemBeanList) {
        this.orderGoodsEvaluateBean = orderGoodsEvaluateBean;
        this.imgItemBeanList = imgItemBeanList;
    }

    public List<ImgItemBean> getImgItemBeanList() {
        return imgItemBeanList;
    }

    public OrderGoodsEvaluateBean getOrderGoodsEvaluateBean() {
        return orderGoodsEvaluateBean;
    }
}
