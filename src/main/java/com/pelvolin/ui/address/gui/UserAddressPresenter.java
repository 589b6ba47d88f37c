/*
 * Keeps the address list state for the address page and runs its network calls through
 * AddressListManager, reporting results back through AddressContract.View. The list callback
 * stores the returned addresses together with count, limitNum and limitTips, which addAddress
 * later uses to decide whether another address may be added. Set-default and delete each build a
 * fresh callback per request, show layer 0 on the view's content while it runs and hide it when
 * the reply arrives; set-default then updates the stored list locally, while delete refetches it.
 * Each request type keeps its last task so a new one starts only once MyAsyncTask.isFinish accepts
 * the previous.
 */
package com.pelvolin.ui.address.gui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.manager.AddressListManager;

import java.util.List;

public class UserAddressPresenter implements AddressContract.Presenter {

    private AddressContract.View mIView;
    /**
     * Last list returned by the server, shared by refreshList, addAddress and the empty branch;
     * null until a fetch returns data.
     */
    private List<JPDeliverInfo> list;

    /**
     * count and limitNum stay 0 until a fetch succeeds, which addAddress treats as no limit.
     */
    private int count;

    private int limitNum;

    private String limitTips;

    MyAsyncTask<Void, Void, MapBean> mAddressListTask;
    MyAsyncTask<Void, Void, MapBean> mUpdateTast;
    MyAsyncTask<Void, Void, MapBean> mDeleteTask;

    LayoutCallback mAddressListCallBack;
    // 更新回调
    BaseCallback mUpdateCallBack;
    // 删除回调
    BaseCallback mDeleteCallBack;

    public UserAddressPresenter(AddressContract.View mIView) {
        this.mIView = mIView;
        initCallBack();
    }

    private void initCallBack() {
        // 地址列表回调
        mAddressListCallBack = new LayoutCallback(mIView.getContent()) {
            @Override
            public void handleResponse(String response, MapBean resultBean) {
                // Only when handleCode() returns false is the response code examined here.
                if (!handleCode()) {
                    // "1000" is the branch that reads the payload: it switches the content to
                    // layer 1, then reads count, limitNum, limitTips and data from the result.
                    if ("1000".equals(response)) {
                        mIView.getContent().setViewLayer(1);
                        count = (Integer) resultBean.getOfType("count");
                        limitNum = (Integer) resultBean.getOfType("limitNum");
                        limitTips = (String) resultBean.getOfType("limitTips");
                        list = (List<JPDeliverInfo>) resultBean.getOfType("data");
                        // An empty list is stored but not drawn.
                        if (!MiscUtils.isEmpty(list))
                            mIView.setViewData(list, true);
                    } else if (AddressListManager.CODE_DATA_NOMORE.equals(response)) {
                        // The manager's CODE_DATA_NOMORE shows the empty state and clears the
                        // stored list, so addAddress then passes 1 for an empty list.
                        handleEmpty();
                        if (list != null)
                            list.clear();
                    } else
                        handleError();
                }
            }
        };
    }

    @Override
    public void start() {
        getAddressList(true);
    }

    /**
     * 获取送货地址列表所有信息
     *
     * @param isLoad 是否显示加载Loading
     */
    public void getAddressList(boolean isLoad) {
        // A new fetch starts only when isFinish returns true for the previous task, so calls made
        // while one is in flight are dropped.
        if (MyAsyncTask.isFinish(mAddressListTask)) {
            if (isLoad)
                mIView.getContent().setViewLayer(0);
            String url = ApiUrls.getUrl("address/lists");
            // The returned task is kept so the next call can test it.
            mAddressListTask = AddressListManager.getAddressList(url, mAddressListCallBack);
        }
    }

    public void requestUpdateAddress(final JPDeliverInfo info, int from) {
        if (MyAsyncTask.isFinish(mUpdateTast)) {
            // 更新回调
            mUpdateCallBack = new BaseCallback() {
                @Override
                public void handleResponse(String response, MapBean resultBean) {
                    // The loading layer is hidden first, before any branch, whatever the result.
                    mIView.getContent().hideViewLayer(0);
                    if (!handleCode()) {
                        if (resultBean.isCodeSuccess()) {
                            refreshList(info.getId());
                            ToastUtil.showShortToast("设置成功");
                        } else {
                            ToastUtil.showShortToast("设置失败");
                        }
                    } else {
                        ToastUtil.showShortToast("设置失败");
                    }
                }
            };

            mIView.getContent().showViewLayer(0);
            // Sends the whole address back with select fixed at 1 and is_update at 0; an empty
            // city is replaced by the province. Arguments are positional and must follow
            // updateAddress's parameter order.
            mUpdateTast = AddressListManager.updateAddress(info.getId(), info.getUsername(), info.getMobile(), info.getCdcode(), info.getProvince(), !TextUtils.isEmpty(info.getCity()) ? info.getCity() : info.getProvince(), info.getTown(), info
                    .getAddr(), info.getPostcode(), 1, info.getCertificateName(), info.getCertificateNo(), info.getCard_front_img(), info.getCart_back_img(), from, info.getPaperId(), 0, mUpdateCallBack);
        }
    }

    private void refreshList(String id) {
        if (list != null) {
            for (JPDeliverInfo info2 : list) {
                // For ids A, B, C and id B, B becomes "1" while A and C become "0"; the list is
                // then redrawn without scrolling.
                if (id.equals(info2.getId())) {
                    info2.setSelect("1");
                } else {
                    info2.setSelect("0");
                }
            }
            mIView.setViewData(list, false);
        }
    }

    /**
     * 删除送货地址信息
     *
     * @param id 要删除的地址id
     */
    public void requestDeleteAddress(final String id) {
        if (MyAsyncTask.isFinish(mDeleteTask)) {
            mDeleteCallBack = new BaseCallback() {
                @Override
                public void handleResponse(String response, MapBean resultBean) {
                    mIView.getContent().hideViewLayer(0);
                    if (!handleCode()) {
                        if (resultBean.isCodeSuccess()) {
                            // On success the list is refetched with isLoad false, so no loading
                            // layer replaces the page.
                            getAddressList(false);
                        }
                    }
                }
            };
            mIView.getContent().showViewLayer(0);
            mDeleteTask = AddressListManager.delAddress(id, mDeleteCallBack);
        }
    }

    /**
     * 弹出对话框
     */
    public void deleteAddressDialog(final String id) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mIView.getNowActivity());
        builder.setCancelable(false).setMessage("确认删除该收货地址吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion starts only after the user confirms.
                requestDeleteAddress(id);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void addAddress() {
        // limitNum 0 means no cap; otherwise, with limitNum 5, a count of 4 opens the add screen
        // while a count of 5 shows the limit dialog.
        if (limitNum == 0 || count < limitNum) {
            // The second argument is 1 when no address is stored and 0 otherwise.
            JPMallDeliverAddressActivity.startDeliverAddressAct(mIView.getNowActivity(), list == null || list.size() == 0 ? 1 : 0, false, null, 0, -1, -1);
        } else {
            if (TextUtils.isEmpty(limitTips)) {
                // Fallback text when the server sent no tip; it is stored back in limitTips.
                limitTips = "地址数量已达到上限,请先删除部分地址再添加";
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(mIView.getNowActivity());
            builder.setCancelable(false).setMessage(limitTips).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

}
