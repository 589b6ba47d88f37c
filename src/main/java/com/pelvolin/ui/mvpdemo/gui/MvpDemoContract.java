package com.pelvolin.ui.mvpdemo.gui;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.base.ib.rxLifecycleHelper.FragmentEvent;

import rx.Observable;

/**
 *
 * 示例规范:
 *
 * 1、view层接口 继承MvpDemoContract.java 写页面集合通信与交互接口（和业务本身无关 为占位layout声明共用交互方法）
 * 2、呈现Presenter层对象 在 MvpDemoContract 中 声明
 * 3、实现MvpDemoContract.View2中的setPresenter(Presenter presenter)方法、实现占位layout交互方法、赋值Presenter对象 attachPresenter(Presenter presenter)
 * 4、在onCreateView方法 绑定占位Layout、各种事件解绑、赋值View中的相关对象
 * 5、在onResume方法 调用Presenter层-start()方法
 * 6、写业务相关方法 指定业务功能 实现占位layout交互方法
 *
 * 注意: 此示范：RxJava使用;Rx-Android使用，创建Observable对象，自动帮助Rx转线程处理;RxLifecycle.bindUntilEvent绑定生命周期 自动处理解绑
 *
 */

public abstract interface MvpDemoContract {

    /**
     * View Operator -> Presenter
     */
    interface Presenter extends BasePresenter {

        /**
         * 重新加载
         */
        void reload();

    }

    /**
     * Presenter Operator -> View
     */
    interface View2 extends BaseView<MvpDemoContract.Presenter> {

        /**
         * 中间内容交互
         *
         * 此处 模板为显示用户信息 所以声明 固定类型(showMoreInfo(UserBean info) )
         * 
         * 这样的好处是 我们调用此接口 就不用set name age的代码了 保证逻辑规范
         */
        void showUserInfo(String name, String age);

        /**
         * 绑定生命周期 自动在对应时机 解绑
         *
         * @param event
         * @param <T>
         * @return
         */
        <T> Observable.Transformer<T, T> bindUntilEvent(FragmentEvent event);

    }
}
