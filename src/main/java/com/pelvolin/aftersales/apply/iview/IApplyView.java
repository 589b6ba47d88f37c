package com.pelvolin.aftersales.apply.iview;

import android.app.Activity;

import com.pelvolin.aftersales.apply.bean.AftersalesApplyBean;
import com.pelvolin.aftersales.common.vp.ASIContentView;

/**
 * 新增售后接口
 *
 */
public interface IApplyView extends ASIContentView<Activity> {


    /**
     * 构造页面
     */
    void builderView(AftersalesApplyBean productBean);

    /**
     * 更新图片addview
     */
    void updateImageAdapter();

    /**
     * 结束Act
     */
    void finishAct();


}
