package com.pelvolin.ui.common.util.rxviewhelper;

import com.base.ib.view.ContentLayout;

/**
 * 用于View的处理
 * @param <T> 请求服务器时的参数类型
 * @param <E> 顶层view类型,对应view显示类型
 */
public interface IBaseView<T,E extends ContentLayout> {
    /**
     * 每次重新加载数据时,获取新的参数，用作对比判断是否是重复调用相同的加载数据方法
     * @return 当前加载数据的参数
     */
    T getDependType();

    /**
     * 加载数据的时候,将当前父view显示数据视图显示
     * @return {@link ContentLayout}
     */
    E getContentLayout();

    /**
     * 设置当前显示的布局层级
     * @param viewLayer 布局层级
     */
    void setNowContentViewLayer(int viewLayer);

}
