package com.pelvolin.ui.goodsdetail.manager;

import android.app.Activity;

import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

/**
 * Favoring the goods of a goods page for a presenter: requestFavor adds the goods to the favors,
 * or removes it when it is there (after a login when needed, see JPTemaiFavorHelper), and tells
 * the FavorCallback how it ended. Goods that have not started (status "1") report with their time.
 */
public class FavorManager implements JPTemaiFavorHelper.FavorCallback {

    public interface FavorCallback {
        void onFavorEnabled(JPGoodsBean goods);

        void onFavorDisabled();

        void onFavorEnabledWithTime(String goodsCode, String status, JPGoodsBean goods);

        void onFavorDisabledWithMessage(String goodsCode, String status);
    }

    private final FavorCallback callback;
    private final JPTemaiFavorHelper helper;

    private FavorManager(FavorCallback callback) {
        this.callback = callback;
        this.helper = JPTemaiFavorHelper.create(this);
    }

    public static FavorManager newInstance(FavorCallback callback) {
        return new FavorManager(callback);
    }

    public void requestFavor(Activity activity, JPGoodsBean goods, String requestCode) {
        helper.clickToCollect(activity, goods, requestCode);
    }

    @Override
    public void startLoading(JPGoodsBean goodsBean) {
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void onFavorSucceed(String code, String status, JPGoodsBean bean) {
        if ("1".equals(status)) {
            callback.onFavorEnabledWithTime(bean != null ? bean.getGoods_code() : null, status, bean);
        } else {
            callback.onFavorEnabled(bean);
        }
    }

    @Override
    public void onUnFavorSucced(String code, String status) {
        if ("1".equals(status)) {
            callback.onFavorDisabledWithMessage(code, status);
        } else {
            callback.onFavorDisabled();
        }
    }
}
