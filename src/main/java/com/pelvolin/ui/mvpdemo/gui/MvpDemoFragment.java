/*
 * Acts as the demo MVP view: it inflates a layout holding a ContentLayout plus name and age text
 * views, and forwards user actions to the presenter. The presenter attaches itself through
 * setPresenter when it is constructed. onResume then calls start, while the ContentLayout reload
 * listener and the refresh button both call reload. The presenter writes results back through
 * showUserInfo and getContent, so onCreateView must have run before either is used.
 */
package com.pelvolin.ui.mvpdemo.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;

/**
 * 示例规范:
 * <p/>
 * 1、view层接口 继承MvpDemoContract.java 写页面集合通信与交互接口（和业务本身无关 为占位layout声明共用交互方法）
 * 2、呈现Presenter层对象 在 MvpDemoContract 中 声明
 * 3、实现MvpDemoContract.View2中的setPresenter(Presenter presenter)方法、实现占位layout交互方法、赋值Presenter对象 attachPresenter(Presenter presenter)
 * 4、在onCreateView方法 绑定占位Layout、各种事件解绑、赋值View中的相关对象
 * 5、在onResume方法 调用Presenter层-start()方法
 * 6、写业务相关方法 指定业务功能 实现占位layout交互方法
 * <p/>
 * 注意: 此示范：RxJava使用;Rx-Android使用，创建Observable对象，自动帮助Rx转线程处理;RxLifecycle.bindUntilEvent绑定生命周期 自动处理解绑
 */
public class MvpDemoFragment extends RxFragment implements MvpDemoContract.View2 {

    private ContentLayout contentLayout;
    private TextView nameView;
    private TextView ageView;

    /**
     * Set only through setPresenter and attachPresenter; onResume and both click handlers
     * dereference it, so the presenter must exist before the fragment resumes.
     */
    MvpDemoContract.Presenter presenter;

    @Override
    public void setPresenter(MvpDemoContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    public ContentLayout2 getContent() {
        // Returns null until onCreateView has bound contentLayout.
        return contentLayout;
    }

    /**
     * 绑定Presenter
     *
     * @param presenter
     */

    public void attachPresenter(MvpDemoContract.Presenter presenter) {
        this.presenter = presenter;

    }

    /**
     * 设置中间内容
     */
    @Override
    public void showUserInfo(String name, String age) {

        nameView.setText(name);
        ageView.setText(age);

    }


    /**
     * 在此方法通知Presenter
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen starts a fresh load through the
        // presenter's AsyncTask path rather than the Rx reload path.
        presenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.mvp_demo_frag, container, false);

        /**
         * 1、绑定占位头部、正文、底部Layout
         */

        contentLayout = (ContentLayout)view.findViewById(R.id.cl);

        /**
         * 2、各种监听事件初始化 并和Presenter绑定
         */
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                presenter.reload();
            }
        });

        /**
         * 3、业务 总体Layout处理 各UI控件绑定（一般此处是固定的layout资源创建好后 再绑定相关value）
         */
        nameView = (TextView) view.findViewById(R.id.name);
        ageView = (TextView) view.findViewById(R.id.age);


        view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                presenter.reload();

            }
        });


        return view;
    }
}
