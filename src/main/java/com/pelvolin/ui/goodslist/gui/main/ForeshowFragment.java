/*
 * Shows a pre-sale page with a goods grid, a tips line, a countdown to the sale start and a remind
 * button. The data is loaded by a ForeshowPresenter that onCreate builds from the "link" and "key"
 * arguments. The visibility-driven load runs once per created view: onCreateView arms
 * pendingStart, and the first of onResume or setUserVisibleHint that sees the fragment visible
 * calls presenter.start and disarms it. The ForeshowView callbacks showForeshow and onRemindChange
 * render the data and apply a remind toggle. A UserBean event on the bus reloads the page.
 */
package com.pelvolin.ui.goodslist.gui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.ContentLayout2;
import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.ib.bean.UserBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPGridView;
import com.base.ib.view.MyScrollView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.manager.TaoKeFavorUtil;
import com.pelvolin.ui.goodslist.bean.ForeshowBean;
import com.pelvolin.ui.goodslist.gui.adapter.GoodsAdapter;
import com.pelvolin.ui.goodslist.view.AdNewCountDownView;
import com.pelvolin.ui.goodslist.view.ForeshowView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ForeshowFragment extends RxFragment implements View.OnClickListener, ForeshowView {

    private ForeshowPresenter presenter;
    private boolean pendingStart;

    private ContentLayout contentLayout;
    private MyScrollView scrollView;
    private JPGridView gridView;
    private TextView tipsView, countdownTitle, remindButton;
    private AdNewCountDownView countdownView;
    private GoodsAdapter goodsAdapter;

    /**
     * Stores link and key in the arguments so that onCreate can rebuild the presenter when the
     * system recreates the fragment.
     */
    public static Fragment newInstance(String link, String key) {
        Fragment fragment = new ForeshowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getArguments().getString("link");
        String key = getArguments().getString("key");
        presenter = new ForeshowPresenter(this, link, key);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pager may call setUserVisibleHint before the view exists, while pendingStart is still
        // false, and then nothing loads; repeating the check here lets a fragment that is already
        // visible still start.
        startIfVisible(getUserVisibleHint());
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        startIfVisible(isVisibleToUser);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the inherited view field when the view is created again, so the content already
        // loaded is kept and the inflate, bus registration and load are not repeated.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.jp_foreshow_fragment, container, false);
        initViews(view);
        // Armed only on the first inflation, so a reused view never triggers a second
        // visibility-driven load.
        pendingStart = true;
        // Registration is what lets updateLoginUI receive UserBean posts.
        EventBusManager.getInstance().register(this);
        return view;
    }

    private void initViews(View view) {
        //设置内容布局
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        //scrollview
        scrollView = (MyScrollView) view.findViewById(R.id.jp_scrollview);
        // Stays hidden until showForeshow has data to fill it.
        scrollView.setVisibility(View.GONE);
        //gridview:商品列表
        gridView = (JPGridView) view.findViewById(R.id.mGridView);
        tipsView = (TextView) view.findViewById(R.id.foreshow_tips);
        goodsAdapter = new GoodsAdapter(getActivity());
        //倒计时
        countdownTitle = (TextView) view.findViewById(R.id.foreshow_countdown_title);
        countdownView = (AdNewCountDownView) view.findViewById(R.id.foreshow_countdown_time);
        countdownView.setOnCountDownListener(new AdNewCountDownView.OnCountDownListener() {
            @Override
            public void onCountDownFinish() {
                // When the countdown ends, a "refresh_home_tab" event is posted with the same
                // string as its tag so that listeners can refresh.
                EventBus.getDefault().post("refresh_home_tab", "refresh_home_tab");
            }
        });
        //提醒按钮
        remindButton = (TextView) view.findViewById(R.id.foreshow_btn);
        remindButton.setOnClickListener(this);
    }

    private void startIfVisible(boolean isVisibleToUser) {
        // All three conditions are needed: a presenter from onCreate, a visible fragment and an
        // armed flag. The flag is cleared before start, so later visibility changes do not load
        // again.
        if (presenter != null && isVisibleToUser && pendingStart) {
            pendingStart = false;
            presenter.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.foreshow_btn:
                // A user who is not logged in is sent to the login activity instead of toggling;
                // the login event then reloads the page through updateLoginUI.
                if (!UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
                    Controller.startActivity("com.pelvolin.ui.login.gui.JPLoginActivity");
                    return;
                }
                if (presenter.getForeshowData() != null) {
                    // Requests the opposite of the current state: remind_state 1 sends 0 to
                    // cancel, and any other value sends 1 to set.
                    int remindState = presenter.getForeshowData().getRemind_state() == 1 ? 0 : 1;
                    presenter.requestSelected(remindState);
                }
                break;
        }
    }

    @Subscriber
    public void updateLoginUI(UserBean obj) {
        // Calls start directly without pendingStart, so every login event reloads the page,
        // whether or not it is visible.
        presenter.start();
    }

    @Override
    public void setPresenter(Object presenter) {
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void showForeshow(ForeshowBean response) {
        scrollView.setVisibility(View.VISIBLE);
        //商品列表
        goodsAdapter.setData(response.getGoods());
        gridView.setAdapter(goodsAdapter);
        tipsView.setText(response.getTips());
        //倒计时
        countdownView.setTag(countdownTitle);
        countdownView.setCountDown(response.getStart_time(), response.getEnd_time(), "距离本场开抢仅剩：", "", false);
        countdownView.startCountDown();
        //提醒按钮
        if (!TextUtils.isEmpty(response.getRemind_text())) {
            remindButton.setVisibility(View.VISIBLE);
            remindButton.setText(response.getRemind_text());
        } else {
            remindButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemindChange(int remind_select, ForeshowBean response) {
        // A null response changes neither the calendar nor shows a toast.
        if (response == null) {
            return;
        }

        // Select 1 adds a calendar event spanning start to end time. Any other value deletes the
        // event matched by start time and calendar text.
        if (remind_select == 1) {
            TaoKeFavorUtil.addEvent(getActivity(), response.getStart_time(), response.getEnd_time(), response.getCalendar_text());
            ToastUtil.showToast("本场开抢前3分钟提醒您抢购~");
        } else {
            TaoKeFavorUtil.deleteEvent(getActivity(), response.getStart_time(), response.getCalendar_text());
            ToastUtil.showToast("抢购活动提醒取消，您有可能错过此次抢购~");
        }
    }
}
