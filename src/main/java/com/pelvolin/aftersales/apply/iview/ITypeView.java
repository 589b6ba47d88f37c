package com.pelvolin.aftersales.apply.iview;

import android.app.Activity;

import com.pelvolin.aftersales.apply.bean.AftersalesTypeBean;
import com.pelvolin.aftersales.common.vp.ASIContentView;

/**
 * 售后类型接口
 *
 */
public interface ITypeView extends ASIContentView<Activity> {

    /**
     * 构造页面
     */
    void buildAftersalesTypeView(AftersalesTypeBean bean);
}
