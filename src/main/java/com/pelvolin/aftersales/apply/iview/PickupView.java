package com.pelvolin.aftersales.apply.iview;

import android.app.Activity;

import com.pelvolin.aftersales.apply.bean.AftersalesPickupBean;
import com.pelvolin.aftersales.common.vp.ASIContentView;

/**
 * 待上门取件接口
 *
 */
public interface PickupView extends ASIContentView<Activity> {

    /**
     * 构造页面
     */
    void builderPickupView(AftersalesPickupBean bean);

}
