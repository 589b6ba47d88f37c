/*
 * Shows which identity-verification methods are open to a user and routes to them. Each onResume
 * runs checkDeviceMode, which shows a loading state, asks the server about the user, and passes
 * the returned is_mobile, is_name and is_order flags to updateView and updateView2. Those two
 * methods enable, disable or hide the two IdentityView options. Tapping the phone option closes
 * this screen, while the name-and-goods option opens JPUserCheckGoodsAct with the same UserBean.
 * The request task is kept in a field so overlapping checks are skipped, and onDestroy cancels it.
 */
package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.bean.UserBean;
import com.base.http.EventBusManager;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckGoodsAct;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.login.view.IdentityView;

import org.simple.eventbus.Subscriber;

public class JPSelectIdentityActivity extends SwipeBackActivity implements View.OnClickListener {

    private String page_name = "page_verification_total";

    private MyAsyncTask<Void, Void, MapBean> task;
    private Context mContext;
    private BaseCallback mCallback;
    private UserBean userBean;
    /**
     * Defaults to "0" and is replaced only when the passed UserBean carries a non-empty uid; used
     * as the tracking id.
     */
    private String uid = "0";

    private IdentityView phoneIden,nameIden;
    private ContentLayout contentLayout;

    public static void startSelectIdentityAct(Activity act, UserBean userBean) {
        Intent intent = new Intent(act, JPSelectIdentityActivity.class);
        intent.putExtra("userBean", userBean);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_select_identity);
        EventBusManager.getInstance().register(this);

        getTitleBar().setTitle("身份验证");
        mContext = this;
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        if(userBean != null && !TextUtils.isEmpty(userBean.getUid())){
            uid = userBean.getUid();
        }

        initView();
    }

    private void initView() {
        contentLayout = (ContentLayout)findViewById(R.id.content_layout);
        phoneIden = (IdentityView) findViewById(R.id.phone_iden);
        nameIden = (IdentityView) findViewById(R.id.name_goods_iden);
        // The name-and-goods option stays disabled until the server response enables it through
        // updateView2.
        if(nameIden != null) {
            nameIden.setEnabled(false);
        }
        phoneIden.setOnClickListener(this);
        nameIden.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view id decides the route.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.phone_iden:
                finish();
                break;
            case R.id.name_goods_iden:
                // The same UserBean received by this screen is forwarded to the goods check.
                JPUserCheckGoodsAct.startUserCheckGoodsActSign(this, 0, userBean);
                break;
        }
    }

    @Subscriber
    public void updateLoginUI(UserBean eventUserBean) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check reruns each time the screen returns to the foreground, for example after
        // JPUserCheckGoodsAct closes, so the options follow the latest server state.
        checkDeviceMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, uid);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, uid);
        StatistFacade.logEvent(starttime,endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, uid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        cancleTask();
    }

    private void cancleTask(){
        if(task != null){
            task.cancel(true);
            task=null;
        }
    }

    /**
     * Null or empty leaves the view untouched; "1" enables it, "0" hides it, and any other value
     * such as "2" shows it disabled.
     */
    private void updateView(String isMobile,IdentityView identityView){
        if (!TextUtils.isEmpty(isMobile)) {
            if ("1".equals(isMobile)) {
                identityView.setViewEnable(true);
                identityView.setEnabled(true);
            } else if("0".equals(isMobile)){
                identityView.setVisibility(View.GONE);
            }else {
                identityView.setViewEnable(false);
                identityView.setEnabled(false);
            }
        }
    }

    /**
     * Both flags "1" enables the view and both "0" hides it; any mix, such as isName "1" with
     * isOrder "0", or a null flag leaves it shown but disabled.
     */
    private void updateView2(String isName,String isOrder,IdentityView identityView){
        if("1".equals(isName) && "1".equals(isOrder)){
            identityView.setViewEnable(true);
            identityView.setEnabled(true);
        } else if("0".equals(isName) && "0".equals(isOrder)){
            identityView.setVisibility(View.GONE);
        } else{
            identityView.setViewEnable(false);
            identityView.setEnabled(false);
        }
    }

    private void checkDeviceMode() {
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {

            mCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean webData) {
                    // Loading is cleared before the result is checked, so the content returns even
                    // on a network error.
                    contentLayout.showContent(0);
                    if (handle()) {
                        ToastUtil.showToastRes(R.string.network_error2);
                    } else {
                        String msg = webData.getMsg();
                        if ("1000".equals(code)) {
                            // Each flag is read as a string and handed on unchanged; a missing key
                            // simply leaves the phone option as it was.
                            String isMobile = webData.getString("is_mobile");
                            updateView(isMobile,phoneIden);
                            String isName = webData.getString("is_name");
                            String isOrder = webData.getString("is_order");
                            updateView2(isName, isOrder,nameIden);

                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    }
                }
            };

            // The loading state is shown just before the request and cleared by the callback.
            contentLayout.showLoading(0);
            task = LoginManager.getInstance().requestCheckIdentity(userBean, mCallback);
        }
    }
}
