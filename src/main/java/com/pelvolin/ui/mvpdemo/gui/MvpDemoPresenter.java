package com.pelvolin.ui.mvpdemo.gui;

import com.base.http.MapBean;
import com.base.http.ResultCallback2;
import com.base.ib.callback.RxLayoutCallback;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.rxLifecycleHelper.IoToMainTransformer;
import com.pelvolin.ui.mvpdemo.loader.DemoDataLoader;

import rx.functions.Action1;

/**
 * 示例规范:
 * <p/>
 * 1、Presenter 继承MvpDemoContract.Presenter.java 写业务逻辑封装
 * 2、在1中方法的调用回调处理 实现start() 根据返回给出指定业务功能处理
 * 3、写业务相关方法 指定业务功能
 * <p/>
 * 注意: 此示范：RxJava使用;Rx-Android使用，创建Observable对象，自动帮助Rx转线程处理;RxLifecycle.bindUntilEvent绑定生命周期 自动处理解绑
 */


public class MvpDemoPresenter implements MvpDemoContract.Presenter {

    MvpDemoContract.View2 view;
    /**
     * Built from the view's content layout and reused for every loadDataAsync call made by
     * start().
     */
    private ResultCallback2<MapBean> loadCallback;
    /**
     * The same object as loadCallback, cast to Action1, so the async-task and Rx loads share one
     * handler. The constructor also calls call(null) on it once.
     */
    private Action1<MapBean> subscriber;

    /**
     * 通过构造函数 或 运营函数 关联 Presenter与view
     * Presenter在构造方法里 通过view中的方法 赋值相互关系
     */
    public MvpDemoPresenter(MvpDemoContract.View2 view) {

        // Assigned first, because setPresenter and getContent() are used right below; the view
        // must be non-null.
        this.view = view;
        /**
         * 绑定view的关系
         */
        this.view.setPresenter(this);

        /**
         * 初始化 Presenter加载回调
         */
        loadCallback = new RxLayoutCallback(this.view.getContent()) {


            // handleCode() is checked first, and when it returns true nothing else runs. Otherwise
            // a successful business code switches to layer 1 and shows name and age, and any other
            // code goes to handleError().
            @Override
            public void handleResponse(String url, MapBean mapBean) {

                /**
                 * 处理异常Code
                 */
                if (!handleCode()) {
                    /**
                     *  判断是否是正常的业务Code
                     */

                    if (mapBean.isCodeSuccess()) {

                        /**
                         * 设置中间View显示 处理批量 主要指中间部分-整体
                         */
                        MvpDemoPresenter.this.view.getContent().setViewLayer(1); // 二层

                        /**
                         * 一般情况 此处为回调view层设置中间内容方法，View业务成员变量 处理显示 setOrderBean(mapBean,mapBean.getInt("product_type",0),0); 或设置某个局部 setStatus();
                         */
                        MvpDemoPresenter.this.view.showUserInfo(mapBean.getString("name"), mapBean.getString("age"));

                    } else {

                        /**
                         * 解析业务异常Code 开始处理异常Code错误状态
                         */
                        handleError();

                    }
                }
            }

        };

        /**
         * 加载回调同时作为Rx订阅者使用
         */
        subscriber = (Action1<MapBean>) loadCallback;

        /**
         * 用于Presenter初始化 启动自身
         */
        ((RxLayoutCallback) subscriber).call(null);
    }


    /**
     * 开始运营
     */

    @Override
    public void start() {

        /**
         * 做初始化处理 比如 加载菊花 占位
         */
        view.getContent().setViewLayer(0);

        // Layer 0 is set before loading, so that state shows until the callback switches layers.
        // This runs on every onResume.
        DemoDataLoader.loadDataAsync(loadCallback);
    }

    /**
     * 1、新版本 页面统一异步入口 使用RxJava封装
     *
     * 创建Observable对象 准备数据
     * Subscriber对应Observable 数据处理结果回调 此告诉我们该如何处理数据
     * Action1与Action2，对应Observable多个参数时的数据处理结果回调
     * 调用observable.subscribe(Subscriber<T> subscriber)、observable.subscribe(Action1<T> onNextAction)等传入Subscriber或Action1
     * onCompleted、onError、onNext 分别对应三种结果
     */
    @Override
    public void reload() {

        /**
         * 初始化UI状态成默认状态
         */
        view.getContent().setViewLayer(0);

        /**
         * Observable 添加转换  -- IO转主线程 添加订阅者Subscriber 绑定 生命周期销毁
         */
        DemoDataLoader.loadDataObservable()
                .compose(view.<MapBean>bindUntilEvent(FragmentEvent.DESTROY))
                .compose(IoToMainTransformer.INSTANCE)
                .subscribe(subscriber);



    }
}
