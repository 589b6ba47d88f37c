/*
 * Toggles whether a goods item is a favourite on the server and keeps a local list of favourite
 * ids in UserPrefs in step with the result, then updates views, toasts, analytics events and
 * start-time notifications. The entry points collectSave and setFavorStatus read the current state
 * from the local list through isFavorite, log an analytics event, and then take either an add path
 * or a cancel path. Each path sends a FavorManager request whose BaseCallBack treats an HTTP
 * failure as an error, code "1000" as success, "2002" as a server message to show, and anything
 * else as a generic failure. On success the local list is updated through the private
 * showFavorToast, either directly or by way of addFavorStyle and cancelFavorStyle, which also
 * restyle the button and play an animation. Goods of type "4" are stored in the local list with a
 * "t" prefix, and each add or cancel also creates or removes a notification keyed "TYPE_START"
 * plus the goods id.
 */
package com.pelvolin.util;

import com.pelvolin.ui.statist.Utils.JPUmeng;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.bean.JPGoodsBean3;
import com.base.http.MapBean;
import com.pelvolin.lib.R;
import com.pelvolin.manager.FavorManager;
import com.pelvolin.ui.push.manager.NotificationManage;
import com.pelvolin.push.PushPrefs;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.notifiation.JpNotifiationManager;
import com.base.ib.view.CustomDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorUtil {

    /**
     * 收藏结果回调
     */
    public interface CollectCallBack {
        /**
         *
         * 收藏状态改变回调
         *
         * @param isCollect 是否已收藏
         * @param info 提示信息
         * @return 是否显示收藏提示
         */
        boolean onCollectStatusChange(boolean isCollect, String info);
    }

    /**
     * Of its two methods, only refreshFavorStatue is called in this class. The view-based add and
     * cancel paths call it after a successful request, using the listener they find in the
     * favourite ImageView's tag.
     */
    public interface YuGaoFavorListener {

        public void refreshData();

        /**
         * Receives the new favourite state and the server's "info" text, after the button has been
         * restyled.
         */
        public void refreshFavorStatue(boolean isFavor, String info);
    }

    /**
     * Created on the first getInstance call. It holds no other state, because favourite state
     * lives in UserPrefs and in the views passed in.
     */
    private static FavorUtil mFavorUtil;

    /**
     * Lazily creates the single instance on first use and returns that same object on every later
     * call.
     */
    public static FavorUtil getInstance() {
        if (null == mFavorUtil) {
            mFavorUtil = new FavorUtil();
        }
        return mFavorUtil;
    }

    /**
     * 判断是否已收藏
     *
     * @param context
     * @param goodsId
     * @return
     */
    public boolean isFavorite(Context context, String goodsId, String goodsType) {
        // Reads only the local list in UserPrefs, so the result is only as fresh as the last local
        // update or refresh. An empty or null goodsId returns false without reading prefs.
        boolean isFavor = false;
        if (!TextUtils.isEmpty(goodsId)) {
            UserPrefs prefs = UserPrefs.getInstance(context);
            String goods = goodsId;
            // Type "4" ids are stored with a "t" prefix, the same key that the private
            // showFavorToast writes. For example, id "123" becomes "t123".
            if ("4".equals(goodsType)) {
                goods = "t" + goodsId;
            }
            // An ordinary id is reported as not favourite while its "t"-prefixed form is also
            // present. For example, if the list holds "t123", asking about ordinary id "123" gives
            // false because the second test fails.
            if (prefs.getFavorGoodsId().contains(goods)
                    && !prefs.getFavorGoodsId().contains("t" + goods)) {
                isFavor = true;
            }
        }
        return isFavor;
    }

    /** Whether the goods (of an ordinary goods type) is among the favourites. */
    public boolean isFavorite(Context context, String goodsId) {
        // An empty type never matches "4", so the id is looked up without the "t" prefix.
        return isFavorite(context, goodsId, "");
    }

    /** Toggles the favourite; the collect image shows the new state as its selected state. */
    public void collectSave(final Context mContext, final JPGoodsBean3 goods, final ImageView collectImg) {
        // The callback always returns true, so the favourite toast is always shown, and the
        // image's selected state mirrors the new state.
        collectSave(mContext, goods, new CollectCallBack() {
            @Override
            public boolean onCollectStatusChange(boolean isCollect, String info) {
                collectImg.setSelected(isCollect);
                return true;
            }
        });
    }

    /** Favourite reminders need notifications: asks the user to turn them on. */
    public void openPushNoticeSetting(Context mContext, String goodsStatus) {
        // Only opens the notification dialog from JPDialogUtils; goodsStatus does not change which
        // dialog is shown.
        JPDialogUtils.getInstance().openNotificationDialog(mContext);
    }

    /**
     * 埋点收藏
     * @param mContext
     * @param goods 商品对象
     */
    public void collectSave(final Context mContext, final JPGoodsBean3 goods, final CollectCallBack c) {

        // A null goods does nothing at all. The add-or-cancel decision comes from the local list,
        // not from the server.
        if (goods != null) {
            boolean isCollect = isFavorite(mContext, goods.getGoods_id(), goods.getGoods_type());
            // The event is logged before the request is sent and with the state before the toggle.
            // As a result, the "Favorite_On_*" events fire when adding, even if the request later
            // fails.
            setFavorUmengEvent(mContext, isCollect, goods.getStatus());
            if (!isCollect) {
                addCollectNoTips(mContext, goods, c);
            }else {// 已经收藏，取消收藏
                cancelFavoriteGoods(mContext, goods, c);
            }
        }
    }

    /**
     * 设置商品收藏状态
     *
     * @param mContext
     * @param goods
     * @param favorView
     */
    public void setFavorStatus(final Activity mContext, final JPGoodsBean3 goods,
                               final ImageView favorView, final ProgressBar progress, final ImageView like,
                               final ImageView unlikeLeft, final ImageView unlikeRight,
                               final TextView favorText) {
        if (goods != null) {
            // Same local check and analytics event as collectSave, but this path drives the
            // progress bar, the like and unlike images, and the label.
            boolean isCollect = isFavorite(mContext, goods.getGoods_id(), goods.getGoods_type());
            setFavorUmengEvent(mContext, isCollect, goods.getStatus());
            String sta = goods.getStatus();
            if (!isCollect) {
                // 明日预告且未开启推送消息时，先提示是否开启push消息
                if ("1".equals(sta) && !Cons.isPushMsg) {
                    pushNotice(mContext, goods, sta, favorView, progress, like, favorText);
                } else { // 不是“明日预告”或“已经开启push消息”
                    addGoods(mContext, goods, favorView, progress, like, favorText);
                }
            } else {// 已经收藏，取消收藏
                // The spinner replaces the button while the cancel request is in flight. The
                // callback restores both views whatever the result.
                progress.setVisibility(View.VISIBLE);
                favorView.setVisibility(View.GONE);
                cancelFavoriteGoods(mContext, goods, favorView, progress, unlikeLeft, unlikeRight,
                        favorText);
            }
        } else {
            // With no goods, both the button and the spinner are hidden, so nothing can be tapped.
            favorView.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        }
    }

    /**
     *
     *                      使用推送消息提示框
     * ------------------------------------------------------------------------
     */
    private void pushNotice(final Activity mContext, final JPGoodsBean3 goods,
                            final String status, final ImageView favorView, final ProgressBar progress,
                            final ImageView like, final TextView favorText) {
        // Skips the dialog for a finishing Activity, because showing a dialog there could fail. In
        // that case the favourite is silently not added.
        if (!mContext.isFinishing()) {
            // Status "1" and any status outside 3, 4 and 5 keep the "remind" text, and statuses 3,
            // 4 and 5 use the "restart" text. The only caller shown passes status "1".
            int message = R.string.push_notice_remind;
            if ("1".equals(status)) {
                message = R.string.push_notice_remind;
            } else if ("3".equals(status) || "4".equals(status) || "5".equals(status)) {
                message = R.string.push_notice_restart;
            }

            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle(R.string.notice_title_notice)//
                    .setIcon(R.drawable.dialog_notice_icon)//
                    .setMessage(message)//
                    .setPositiveButton(R.string.open_push, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Accepting turns push on in three places: the shared flag, PushPrefs,
                            // and push initialisation through NotificationManage. After logging
                            // the event for the status, it continues with the normal add flow.
                            Cons.isPushMsg = true;
                            PushPrefs.getInstance(mContext).setIsPushed(true);
                            NotificationManage.initPush(mContext);
                            if ("1".equals(status)) {
                                JPUmeng.getInstance().onEvent(mContext,
                                        "Favorite_On_Unstart_Open");
                            } else if ("3".equals(status) || "4".equals(status)
                                    || "5".equals(status)) {
                                JPUmeng.getInstance().onEvent(mContext,
                                        "Favorite_On_Soldout_Open");
                            }
                            addGoods(mContext, goods, favorView, progress, like, favorText);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        // Cancelling only logs an event and closes the dialog, so no favourite is
                        // added.
                        public void onClick(DialogInterface dialog, int which) {
                            if ("1".equals(status)) {
                                JPUmeng.getInstance().onEvent(mContext,
                                        "Favorite_On_Unstart_Cancel");
                            } else if ("3".equals(status) || "4".equals(status)
                                    || "5".equals(status)) {
                                JPUmeng.getInstance().onEvent(mContext,
                                        "Favorite_On_Soldout_Cancel");
                            }
                            dialog.dismiss();
                        }
                    });

            CustomDialog alert = builder.create();
            // Tapping outside also closes the dialog without adding a favourite, but unlike the
            // cancel button it logs no event.
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    /**
     * Swaps the button for the spinner before the request. The addFavoriteGoods callback swaps
     * them back.
     */
    private void addGoods(final Activity mContext, final JPGoodsBean3 goods,
                          final ImageView favorView, final ProgressBar progress, final ImageView like,
                          final TextView favorText) {
        progress.setVisibility(View.VISIBLE);
        favorView.setVisibility(View.GONE);
        addFavoriteGoods(mContext, goods, favorView, progress, like, favorText);
    }

    /**
     * 埋点收藏 业务逻辑一样
     * @param mContext
     * @param goods
     * @param c
     */
    private void addCollectNoTips(final Context mContext, final JPGoodsBean3 goods,
                          final CollectCallBack c) {
        // The add flow used by collectSave, which reports to a CollectCallBack instead of updating
        // views. Without goods or an id, it shows the failure toast and sends no request.
        if ((goods != null && !TextUtils.isEmpty(goods.getGoods_id()))) {
            FavorManager.requestAddFavor(goods.getGoods_id(), goods.getGoods_type(),
                    new BaseCallBack() {
                        @Override
                        public void handleResponse(String code, MapBean response) {

                            // handleHttpCode is inherited from BaseCallBack. When it returns true,
                            // the failure toast is shown and the response is not read.
                            if (handleHttpCode()) {
                                Utils.getInstance().showShort(R.string.favor_failed, mContext);
                            } else if ("1000".equals(response.getCode())) {
                                String info = (String) response.get("info");
                                JPLog.i("favor", "增加收藏(明日预告) info = " + info);
                                boolean isToast = true;
                                // With no callback, the toast defaults to shown. The callback's
                                // return value can suppress the toast, but not the local list
                                // update.
                                if (null != c) {
                                    isToast = c.onCollectStatusChange(true, info);
                                }

                                // start_time is parsed as seconds and multiplied by 1000 for
                                // milliseconds, so "5000" becomes 5000000. Long.parseLong throws
                                // NumberFormatException for a non-numeric value. The key for goods
                                // id "88" would be "TYPE_START88", the same key that the cancel
                                // paths remove.
                                long startTime = Long.parseLong(goods.getStart_time());
                                JpNotifiationManager.createEndTimeNotifiation(JpNotifiationManager.getStartNotifiation(""),
                                        "TYPE_START" + goods.getGoods_id(),
                                        JpNotifiationManager.getStartNotifiationTime(startTime * 1000));

                                // Records the id in UserPrefs, and shows the toast only when
                                // isToast is true.
                                showFavorToast(true, isToast, mContext, goods, info);
                            } else if ("2002".equals(code)){
                                // For code "2002", the server's own message is shown instead of
                                // the generic failure text.
                                String info = (String) response.get("info");
                                Utils.getInstance().showShort(info, mContext);
                            } else {
                                Utils.getInstance().showShort(R.string.favor_failed, mContext);
                            }
                        }
                    });
        } else {
            // Reached for a null goods or an empty id.
            Utils.getInstance().showShort(R.string.favor_failed, mContext);
        }
    }

    /**
     * The view-based add flow. It restores the button and spinner, restyles and animates on
     * success, and tells the listener in the button's tag.
     */
    public void addFavoriteGoods(final Activity mContext, final JPGoodsBean3 goods,
                                 final ImageView favorView, final ProgressBar progress, final ImageView like,
                                 final TextView favorText) {
        if ((goods != null && !TextUtils.isEmpty(goods.getGoods_id()))) {
            FavorManager.requestAddFavor(goods.getGoods_id(), goods.getGoods_type(),
                    new BaseCallBack() {
                        @Override
                        public void handleResponse(String code, MapBean response) {
                            // Runs before any branch, so the spinner stops even when the request
                            // fails.
                            favorView.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);

                            if (handleHttpCode()) {
                                Utils.getInstance().showShort(R.string.favor_failed, mContext);
                            } else if ("1000".equals(response.getCode())) {
                                String info = (String) response.get("info");
                                JPLog.i("favor", "增加收藏(商品内页) info = " + info);
                                long startTime = Long.parseLong(goods.getStart_time());
                                JpNotifiationManager.createEndTimeNotifiation(JpNotifiationManager.getStartNotifiation(""),
                                        "TYPE_START" + goods.getGoods_id(),
                                        JpNotifiationManager.getStartNotifiationTime(startTime * 1000));

                                // addFavorStyle also updates the local list through the private
                                // showFavorToast, and always shows the toast.
                                addFavorStyle(mContext, goods, favorView, like, favorText, info);

                                // Any listener must be stored as favorView's tag, and it must be a
                                // YuGaoFavorListener. A null tag just skips the notification.
                                final YuGaoFavorListener l = (YuGaoFavorListener) favorView
                                        .getTag();
                                if (null != l) {
                                    l.refreshFavorStatue(true, info);
                                }

                            } else if("2002".equals(code)){
                                String info = (String) response.get("info");
                                Utils.getInstance().showShort(info, mContext);
                            }else {
                                Utils.getInstance().showShort(R.string.favor_failed, mContext);
                            }
                        }
                    });
        } else {
            Utils.getInstance().showShort(R.string.favor_failed, mContext);
        }
    }

    /**
     * 设置预告收藏状态
     *
     * @param context
     * @param isCollect
     * @param goods
     * @param tipText
     * @param tipStatue
     */
    public void setYgCollectStatus(Context context, boolean isCollect, JPGoodsBean3 goods,
                                   TextView tipText, TextView tipStatue) {
        // Chooses the bottom-button style for the goods from the favourite state the caller passes
        // in.
        if (!isCollect) {// 未收藏
            setYugaoUncollect(context, goods, tipText, tipStatue);
        } else {
            setYugaoCollected(context, goods, tipText, tipStatue);
        }
    }

    /**
     * 未收藏预告中的商品
     *
     * @param context
     * @param goods
     * @param tipText
     * @param tipStatue
     */
    public void setYugaoUncollect(Context context, JPGoodsBean3 goods, TextView tipText,
                                  TextView tipStatue) {
        // Only status "1" goods whose start time is still ahead get the "set reminder" style.
        // Every other case leaves tipStatue unchanged, and tipText is never changed.
        if ("1".equals(goods.getStatus())) {
            long diffTime = getDiffTime(goods, context);
            JPLog.d("favor", "底部预告 取消  diffTime = " + diffTime);
            if (diffTime > 0) {// 未开始
                tipStatue.setText("设置开抢提醒");
                tipStatue.setTextColor(context.getResources().getColor(R.color.white));
                tipStatue.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.common_app_btn));
            }
        }
    }

    /**
     * 收藏预告中的商品后，底部按钮的状态
     *
     * @param context
     * @param goods
     * @param tipText
     * @param tipStatue
     */
    public void setYugaoCollected(Context context, JPGoodsBean3 goods, TextView tipText,
                                  TextView tipStatue) {
        if ("1".equals(goods.getStatus())) {
            long diffTime = getDiffTime(goods, context);
            JPLog.d("favor", "底部预告 收藏  diffTime = " + diffTime);
            // diffTime is in seconds, so 10 * 60 means 600 s. A diffTime of 900 gets the "remind
            // 10 minutes before" text, 300 gets the "starting soon" text, and 0 or less leaves the
            // view unchanged.
            if (diffTime > 10 * 60) {// 未开始，距开始为10分钟以上
                tipStatue.setText("已收藏，开抢前10分钟提醒你");
                tipStatue.setTextColor(context.getResources().getColor(R.color.common_grey));
                tipStatue.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.collect_whitebg));
            } else {
                if (diffTime > 0 && diffTime <= 10 * 60) {
                    tipStatue.setText("已收藏，商品马上开抢");
                    tipStatue.setTextColor(context.getResources().getColor(R.color.common_grey));
                    tipStatue.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.collect_whitebg));
                }
            }
        }
    }

    /**
     * 取消收藏
     *
     * @param mContext
     */
    public void cancelFavoriteGoods(final Context mContext, final JPGoodsBean3 goods,
                                    final CollectCallBack c) {
        // The cancel flow used by collectSave. It reports to a CollectCallBack and removes the id
        // from the local list on success.
        if ((null != goods && !TextUtils.isEmpty(goods.getGoods_id()))) {

            // The third argument is empty for a single item. cancelFavoriteMore instead passes
            // empty id and type, with a JSON list in this position.
            FavorManager.requestCancelFavor(goods.getGoods_id(), goods.getGoods_type(), "",
                    new BaseCallBack() {

                        @Override
                        public void handleResponse(String code, MapBean response) {
                            if (handleHttpCode()) {
                                Utils.getInstance().showShort(R.string.unfavor_failed, mContext);
                            } else if ("1000".equals(code)) {
                                String info = (String) response.get("info");
                                JPLog.i("favor", "取消收藏(明日预告) info = " + info);
                                // The callback may suppress the toast, but the id is still removed
                                // from UserPrefs by showFavorToast.
                                boolean isToast = true;
                                if (null != c) {
                                    isToast = c.onCollectStatusChange(false, info);
                                }

                                // Removes the start notification that the add paths scheduled
                                // under the same "TYPE_START" plus goods-id key.
                                JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getStartNotifiation(""),
                                        "TYPE_START" + goods.getGoods_id());

                                showFavorToast(false, isToast, mContext, goods, info);
                                JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getStartNotifiation(""),
                                        "TYPE_START" + goods.getGoods_id());
                            } else if ("2002".equals(code)){
                                String info = (String) response.get("info");
                                Utils.getInstance().showShort(info, mContext);
                            } else {
                                Utils.getInstance().showShort(R.string.unfavor_failed, mContext);
                            }
                        }
                    });
        } else {
            Utils.getInstance().showShort(R.string.unfavor_failed, mContext);
        }
    }


    /**
     * 取消收藏(多个）
     *
     * @param mContext
     */
    public void cancelFavoriteMore(final Context mContext, List<JPGoodsBean3> delList,
                                    final CollectCallBack c) {

        //格式化为ids字符串
        JSONArray array = new JSONArray();
        // Each element becomes {goods_type, goods_id}, with type "4" sent as "3" and every other
        // type as "1". For example, ids 7 (type "4") and 9 (type "2") give
        // [{"goods_type":"3","goods_id":"7"},{"goods_type":"1","goods_id":"9"}]. putOpt skips
        // entries whose value is null.
        try {
            for (int i = 0; i<delList.size(); i++) {
                JSONObject good = new JSONObject();
                JPGoodsBean3 goodsBean3 = delList.get(i);
                String goods_type = goodsBean3.getGoods_type();
                String goods_id = goodsBean3.getGoods_id();
                if ("4".equals(goods_type)) {
                    goods_type = "3";
                } else {
                    goods_type = "1";
                }

                good.putOpt("goods_type", goods_type);
                good.putOpt("goods_id", goods_id);
                array.put(good);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty delList still gives "[]", and that is still sent.
        String gid_type = array.toString();

        // Empty id and type tell FavorManager to use the JSON list instead. Here success neither
        // updates UserPrefs nor removes notifications.
        FavorManager.requestCancelFavor("", "", gid_type, new BaseCallBack() {

            @Override
            public void handleResponse(String code, MapBean response) {
                if (handleHttpCode()) {
                    Utils.getInstance().showShort(R.string.unfavor_failed, mContext);
                } else if ("1000".equals(code)) {
                    String info = (String) response.get("info");
                    JPLog.i("favor", "取消收藏(明日预告) info = " + info);

                    if (null != c) {
                        // The callback's return value is ignored, and the fixed success toast is
                        // always shown.
                        c.onCollectStatusChange(false, info);
                    }
                    Utils.getInstance().showShort("删除成功", mContext);

                } else {
                    // Any non-"1000" code shows the server's info, falling back to the
                    // unfavor_failed string when info is empty. An HTTP failure goes to the first
                    // branch instead.
                    String info = (String) response.get("info");
                    if(TextUtils.isEmpty(info)){
                        info = mContext.getResources().getString(R.string.unfavor_failed);
                    }
                    Utils.getInstance().showShort(info, mContext);
                }
            }
        });
    }

    /**
     * The view-based cancel flow. It restores the spinner and button, restyles and animates on
     * success, and tells the listener in the button's tag.
     */
    public void cancelFavoriteGoods(final Context mContext, final JPGoodsBean3 goods,
                                    final ImageView favorView, final ProgressBar progress, final ImageView unlikeLeft,
                                    final ImageView unlikeRight, final TextView favorText) {
        if ((null != goods && !TextUtils.isEmpty(goods.getGoods_id()))) {

            FavorManager.requestCancelFavor(goods.getGoods_id(), goods.getGoods_type(), "",
                    new BaseCallBack() {

                        @Override
                        public void handleResponse(String code, MapBean response) {
                            // Runs before any branch, so the spinner stops on every result.
                            favorView.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                            if (handleHttpCode()) {
                                Utils.getInstance().showShort(R.string.unfavor_failed, mContext);
                            } else if ("1000".equals(code)) {
                                String info = (String) response.get("info");
                                JPLog.i("favor", "取消收藏(商品内页) info = " + info);
                                JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getStartNotifiation(""),
                                        "TYPE_START" + goods.getGoods_id());

                                // cancelFavorStyle removes the id from the local list and shows
                                // the server info as a toast.
                                cancelFavorStyle(mContext, goods, favorView, unlikeLeft, unlikeRight,
                                        favorText, info);

                                // Like the add path, this reads the listener from favorView's tag
                                // and skips it when the tag is null.
                                final YuGaoFavorListener l = (YuGaoFavorListener) favorView
                                        .getTag();
                                if (null != l) {
                                    l.refreshFavorStatue(false, info);
                                }
                            } else if ("2002".equals(code)){
                                String info = (String) response.get("info");
                                Utils.getInstance().showShort(info, mContext);
                            }else {
                                Utils.getInstance().showShort(R.string.unfavor_failed, mContext);
                            }
                        }
                    });
        } else {
            Utils.getInstance().showShort(R.string.unfavor_failed, mContext);
        }
    }

    /**
     * 更新本地收藏记录，并按需显示收藏提示
     *
     * @param favor
     * @param favorTipsIsShow
     * @param mContext
     * @param goods
     * @param failInfo
     */
    private void showFavorToast(boolean favor, boolean favorTipsIsShow, Context mContext,
                                JPGoodsBean3 goods, String failInfo) {
        // Uses the same key rule as isFavorite, prefixing type "4" ids with "t", so the two stay
        // consistent.
        UserPrefs prefs = UserPrefs.getInstance(mContext);

        String goods_id = goods.getGoods_id();
        if ("4".equals(goods.getGoods_type())) {
            goods_id = "t" + goods_id;
        }

        // Adds only when the id is absent and removes only when it is present, so repeated calls
        // don't add duplicates.
        if (favor) {
            if (!prefs.getFavorGoodsId().contains(goods_id)) {
                prefs.putFavorGoodsId(goods_id);
            }
        } else {
            if (prefs.getFavorGoodsId().contains(goods_id)) {
                prefs.deleteGoodsIdFromFavor(goods_id);
            }
        }

        // The list update always happens; the flag controls only the visible toast.
        if (favorTipsIsShow) {
            showFavorToast(mContext, favor, goods, failInfo);
        }

    }

    /**
     * 显示收藏提示
     *
     * @param mContext
     * @param isCollect
     * @param goods
     * @param info
     */
    public void showFavorToast(Context mContext, boolean isCollect, JPGoodsBean3 goods, String info) {
        // The message depends on status. For status "1" it depends on time to start: more than 600
        // s, between 1 and 600 s, or already started. Status "2" gets a plain success message,
        // statuses 3 to 5 the sold-out message, and any other status the reminder message.
        if (isCollect) {
            String sta = goods.getStatus();
            if ("1".equals(sta)) {
                long diffTime = getDiffTime(goods, mContext);
                if (diffTime > 10 * 60) {// 未开始，距开始为10分钟以上
                    // showCenterToast takes an Activity, so mContext must be an Activity on this
                    // branch, on the branch below, and on the final default branch. Otherwise the
                    // cast throws ClassCastException.
                    Utils.getInstance().showCenterToast("收藏成功", "开抢前10分钟提醒你", (Activity) mContext, Toast.LENGTH_SHORT);
                } else {
                    if (diffTime > 0 && diffTime <= 10 * 60) {
                        Utils.getInstance().showCenterToast("收藏成功", "商品马上开抢", (Activity) mContext, Toast.LENGTH_SHORT);
                    } else {
                        Utils.getInstance().showShort(R.string.favor_success, mContext);
                    }
                }
            } else if ("2".equals(sta)) {
                Utils.getInstance().showShort(R.string.favor_success, mContext);
            } else if ("3".equals(sta) || "4".equals(sta) || "5".equals(sta)) {
                Utils.getInstance().showShort(R.string.favor_sellout, mContext);
            } else {
                Utils.getInstance().showCenterToast("收藏成功", "开抢前10分钟提醒你", (Activity) mContext, Toast.LENGTH_SHORT);
            }
        } else {
            // For a cancellation, the server's info text is shown as it is.
            Utils.getInstance().showShort(info, mContext);
        }
    }

    /**
     * Returns the seconds until the goods starts; the value is negative once it has started. For
     * example, start_time "1000" with a current time of 400000 ms gives 1000 - 400 = 600.
     */
    private long getDiffTime(JPGoodsBean3 goods, Context context) {
        long startTime = Long.parseLong(goods.getStart_time());
        // The current time is divided by 1000 so that both values are in seconds.
        long currTime = Utils.getInstance().getSystemCurrTimeTypeLong(context) / 1000;
        return startTime - currTime;
    }

    /**
     * 统计相关
     *
     * @param mContext
     * @param isCollect
     * @param status
     */
    private void setFavorUmengEvent(Context mContext, boolean isCollect, String status) {
        // Maps the state before the toggle and the status to an "On" or "Off" event, for statuses
        // 1, 2 and 3 to 5. Any other status logs nothing.
        if (!isCollect) {
            if ("1".equals(status)) {
                JPUmeng.getInstance().onEvent(mContext, "Favorite_On_Unstart");
            } else if ("2".equals(status)) {
                JPUmeng.getInstance().onEvent(mContext, "Favorite_On_Started");
            } else if ("3".equals(status) || "4".equals(status) || "5".equals(status)) {
                JPUmeng.getInstance().onEvent(mContext, "Favorite_On_Soldout");
            }
        } else {
            if ("1".equals(status)) {
                JPUmeng.getInstance().onEvent(mContext, "Favorite_Off_Unstart");
            } else if ("2".equals(status)) {
                JPUmeng.getInstance().onEvent(mContext, "Favorite_Off_Started");
            } else if ("3".equals(status) || "4".equals(status) || "5".equals(status)) {
                JPUmeng.getInstance().onEvent(mContext, "Favorite_Off_Soldout");
            }
        }
    }

    /**
     * 收藏后动画效果
     *
     * @param like
     */
    private void startFavorAnimation(final ImageView like) {
        // The like image rises 150 px and fades out over 600 ms. The two rotations combine to a
        // tilt of -15 degrees at 300 ms and bring it back to 0 by 600 ms.
        like.setVisibility(View.VISIBLE);
        int offset = -150;
        final int duration = 600;
        Animation translateAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, offset);
        Animation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the image when the fade ends, so it doesn't stay at its start position
                // once the animation is gone.
                like.setVisibility(View.GONE);
            }
        });
        translateAnim.setDuration(duration);
        alphaAnim.setDuration(duration);

        Animation rotateAnim = new RotateAnimation(0, -15, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(300);
        rotateAnim.setFillAfter(true);
        Animation rotateAnim2 = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim2.setFillAfter(true);
        rotateAnim2.setDuration(300);
        // The offset delays the second rotation until the first finishes, so the tilt reverses
        // instead of cancelling out from the start.
        rotateAnim2.setStartOffset(300);

        // Passing true shares the set's interpolator across all four child animations.
        final AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnim);
        set.addAnimation(alphaAnim);
        set.addAnimation(rotateAnim);
        set.addAnimation(rotateAnim2);
        set.start();
        set.startNow();
        like.startAnimation(set);
    }

    /**
     * 未收藏后动画效果
     *
     * @param mContext
     * @param unlikeLeft
     * @param unlikeRight
     */
    private void startUnFavorAnimation(Context mContext, final ImageView unlikeLeft,
                                       final ImageView unlikeRight) {
        // The two halves of the broken-heart image spread 15 px apart and tilt by minus and plus
        // 15 degrees in the first 100 ms. Then they drop and fade during 100–400 ms, and both are
        // hidden when the fade ends.
        unlikeLeft.setVisibility(View.VISIBLE);
        unlikeRight.setVisibility(View.VISIBLE);
        Animation translateAnimLeft = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -15, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        translateAnimLeft.setDuration(100);
        translateAnimLeft.setFillAfter(true);

        Animation rotateAnimLeft = new RotateAnimation(0, -15, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimLeft.setDuration(100);
        rotateAnimLeft.setFillAfter(true);

        Animation translateAnimRight = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 15, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        translateAnimRight.setDuration(100);
        translateAnimRight.setFillAfter(true);
        Animation rotateAnimRight = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimRight.setFillAfter(true);
        rotateAnimRight.setDuration(100);

        Animation translteAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                Utils.getInstance().dip2px(mContext, 60));
        translteAnim.setDuration(300);
        translteAnim.setStartOffset(100);
        Animation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(300);
        alphaAnim.setStartOffset(100);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                unlikeLeft.setVisibility(View.GONE);
                unlikeRight.setVisibility(View.GONE);
            }
        });

        // The same fade and drop animations are added to both sets, so the two halves fall and
        // fade together.
        AnimationSet setLeft = new AnimationSet(true);
        setLeft.addAnimation(translateAnimLeft);
        setLeft.addAnimation(rotateAnimLeft);
        setLeft.addAnimation(alphaAnim);
        setLeft.addAnimation(translteAnim);
        setLeft.start();
        unlikeLeft.startAnimation(setLeft);

        AnimationSet setRight = new AnimationSet(true);
        setRight.addAnimation(translateAnimRight);
        setRight.addAnimation(rotateAnimRight);
        setRight.addAnimation(alphaAnim);
        setRight.addAnimation(translteAnim);
        setRight.start();
        unlikeRight.startAnimation(setRight);

    }

    /**
     * 得到所有被收藏过的商品id，主要用于判断单个商品收藏状态
     *
     * @param mContext
     */
    public void getAllFavorGoods(Context mContext) {
        // Asks FavorManager to refresh the full set of favourite ids with no callback, so the
        // caller is not told when the refresh finishes.
        FavorManager.refreshAllFavorGoodsData(null);
    }

    public void addFavorStyle(Activity mContext, JPGoodsBean3 goods, ImageView favorView,
                              ImageView like, TextView favorText, String info) {

        // The label is optional; the button background is always switched.
        if (null != favorText) {
            favorText.setText("已收藏");
            favorText.setTextColor(mContext.getResources().getColor(R.color.common_app));
        }

        favorView.setBackgroundResource(R.drawable.jp_favor_btn);

        // Always shows the toast, then records the id and plays the like animation.
        showFavorToast(true, true, mContext, goods, info);
        startFavorAnimation(like);
    }

    public void cancelFavorStyle(Context mContext, JPGoodsBean3 goods, ImageView favorView,
                                 ImageView unlikeLeft, ImageView unlikeRight, TextView favorText, String info) {
        if (null != favorText) {
            favorText.setText("收藏");
            favorText.setTextColor(mContext.getResources().getColor(R.color.common_grey));
        }

        // Switches to the unfavourited background, removes the id from the local list while
        // showing the server info, then plays the break-apart animation.
        favorView.setBackgroundResource(R.drawable.jp_unfavor_btn);
        showFavorToast(false, true, mContext, goods, info);
        startUnFavorAnimation(mContext, unlikeLeft, unlikeRight);
    }
}
