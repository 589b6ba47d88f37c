/*
 * Toggles the favorite state of a goods bean and reports progress and results through
 * FavorCallback. When the user is not logged in, only the login screen opens, with the request
 * code as an extra. When logged in, the current state is read with FavorUtil.isGoodsFavor by goods
 * code. Then startLoading fires, statistics are logged, and an add or a cancel request goes to
 * FavorManager. Each request wraps a favor-package callback that forwards onLoaded. On success it
 * updates notifications and shows a toast before calling onFavorSucceed or onUnFavorSucced.
 * clearRequestCallback drops the helper's own references to those wrappers.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.app.Activity;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.util.DeviceInfoUtil;
import com.pelvolin.util.JPDialogUtils;
import com.pelvolin.util.UserPrefs;

/**
 * 专题详情页加关注helper
 *
 */

public class JPTemaiFavorHelper {

    /**
     * 收藏回调
     */
    public interface FavorCallback {

        void startLoading(JPGoodsBean goodsBean);

        void onLoaded();

        void onFavorSucceed(String code, String status, JPGoodsBean bean);

        void onUnFavorSucced(String code, String status);
    }

    /**
     * Hold the latest wrappers; each click replaces the one for its direction.
     */
    private com.pelvolin.ui.favor.gui.FavorCallback addCallback;

    private com.pelvolin.ui.favor.gui.FavorCallback cancelCallback;

    FavorCallback mFavorCallback;

    public static JPTemaiFavorHelper create(FavorCallback callback) {
        return new JPTemaiFavorHelper(callback);
    }

    private JPTemaiFavorHelper(FavorCallback favorCallback) {
        mFavorCallback = favorCallback;
    }

    /**
     * mDetailMainData is read before any null check, so it must be non-null when the user is
     * logged in.
     */
    public void clickToCollect(Activity context, JPGoodsBean mDetailMainData, String requestcode) {
        if (UserPrefs.getInstance(AppContextHolder.getAppContext()).isLogin()) {
            String goods_id = mDetailMainData.getGoods_id();
            String goods_type = mDetailMainData.getGoods_type();
            String status = mDetailMainData.getStatus();
            String goods_code = mDetailMainData.getGoods_code();
            String sales_type = mDetailMainData.getSales_type();

            boolean goodsFavor = FavorUtil.isGoodsFavor(context, goods_code);

            mFavorCallback.startLoading(mDetailMainData);
            FavorUtil.setFavorUmengEvent(context, goodsFavor, status);
            FavorUtil.doCollectionStatistic(mDetailMainData);

            // Not favored leads to add, favored leads to cancel. Before adding, a status of "1"
            // with notifications off opens the notification dialog, and the request is still sent.
            if (!goodsFavor) {
                // 未收藏
                if ("1".equals(status) && !DeviceInfoUtil.getInstance().isNotificationTurnOn()) {
                    JPDialogUtils.getInstance().openNotificationDialog(context);
                }
                requestAddFavor(goods_id, goods_type, goods_code, sales_type, status, mDetailMainData);
            } else {
                // 已收藏
                requestCancelFavor(goods_id, goods_type, goods_code, status, mDetailMainData);
            }
        } else {
            Controller.startActivityWithExtras("com.pelvolin.ui.login.gui.JPUserLoginActivity", "request_code", requestcode);

        }
    }

    /**
     * 加关注
     */
    private void requestAddFavor(String goods_id, String goods_type, String goods_code, String sales_type, final String status, final JPGoodsBean goodsBean) {
        // The status captured at click time is passed back to onFavorSucceed with the message.
        addCallback = new com.pelvolin.ui.favor.gui.FavorCallback() {
            @Override
            public void onLoaded() {
                mFavorCallback.onLoaded();
            }

            @Override
            public void onSucceed(String msg) {
                FavorUtil.addNotification(goodsBean);
                FavorUtil.showFavorToast(true, goodsBean, msg);
                mFavorCallback.onFavorSucceed(msg, status, goodsBean);
            }
        };
        FavorManager.requestAddFavor(goods_id, goods_type, goods_code, sales_type, addCallback);
    }

    /**
     * 取消关注
     */
    private void requestCancelFavor(String goods_id, String goods_type, String goods_code, final String status, final JPGoodsBean goodsBean) {
        // The cancel path sends no sales_type, and onUnFavorSucced receives only the message and
        // the click-time status.
        cancelCallback = new com.pelvolin.ui.favor.gui.FavorCallback() {
            @Override
            public void onLoaded() {
                mFavorCallback.onLoaded();
            }

            @Override
            public void onSucceed(String msg) {
                FavorUtil.cancelNotification(goodsBean);
                FavorUtil.showFavorToast(false, goodsBean, msg);
                mFavorCallback.onUnFavorSucced(msg, status);
            }
        };
        FavorManager.requestCancelFavor(goods_id, goods_type, goods_code, cancelCallback);
    }

    public void clearRequestCallback() {
       addCallback=null;
        cancelCallback=null;
    }
}
