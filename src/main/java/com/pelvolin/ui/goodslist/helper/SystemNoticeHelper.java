/*
 * Decides when to open the notification dialog in its two variants, fav (type 1) and index (type
 * 0). The decision uses the cached 'system_notice' config, the last dialog times and a notice
 * counter kept by AccountUtil. Both show methods do nothing while isAppOpAllowedApi19 reports
 * true. Each saves the current time just before opening the dialog, so isNewDay blocks a second
 * dialog in the same local day.
 */
package com.pelvolin.ui.goodslist.helper;

import android.content.Context;

import com.base.http.CacheManager2;
import com.base.http.LogUtils;
import com.base.http.utils.AccountUtil;
import com.base.http.utils.DeviceInfo;
import com.pelvolin.ui.common.util.DialogHelper;
import com.pelvolin.ui.start.bean.Config;

import java.util.TimeZone;

public class SystemNoticeHelper {

    /**
     * 弹出收藏弹窗
     * 1.系统通知开关fav_switch：如果值是0则不弹窗
     * 2.距上次弹窗已跨天
     * 3.每fav_days天显示一次弹窗：计数对fav_days取余为0时弹窗
     */

    public static void showFavDialog(Context context){
        Config.SystemNotice notice = (Config.SystemNotice) CacheManager2.get("system_notice");
        if(!DeviceInfo.getInstance().isAppOpAllowedApi19())// 强制提示设置
            if(notice != null && notice.getFav_switch() != 0 && isNewDay(AccountUtil.getFavDialogTime())) // 如果开启弹窗 且隔天
                if(notice.getFav_days() != 0 && AccountUtil.getNoticeCount() % notice.getFav_days() == 0) { // 隔几天弹窗
                    AccountUtil.setFavDialogTime(System.currentTimeMillis());
                    DialogHelper.openNotificationDialog(context, 1,notice);
                }
    }

    /**
     * Returns true only when the dialog was opened; unlike showFavDialog it also needs
     * isIndexDialogShown to be false.
     */
    public static boolean showIndexDialog(Context context){
        Config.SystemNotice notice = (Config.SystemNotice) CacheManager2.get("system_notice");
        if(!DeviceInfo.getInstance().isAppOpAllowedApi19()) //强开权检测
            if(notice != null && notice.getIndex_switch() != 0&& !AccountUtil.isIndexDialogShown()){ // 开关开启 && 未显示
                if(isNewDay(AccountUtil.getIndexDialogTime())) { //  跨天检测
                    if(notice.getIndex_days() != 0 && AccountUtil.getNoticeCount() % notice.getIndex_days() == 0) { // 隔几天弹窗
                        AccountUtil.setIndexDialogTime(System.currentTimeMillis());
                        DialogHelper.openNotificationDialog(context, 0, notice);
                        return true;
                    }
                }
            }

        return false;
    }

    /**
     * 是否新的一天：数据层面并不是计算 时间差24小时
     *
     * */
    public static boolean isNewDay(long preTime) {
        // Turns both times into whole local day numbers using the raw zone offset, which leaves
        // daylight saving out. So 23:59 and 00:01 the next local day differ by one day and give
        // true after two minutes, while two times 20 hours apart within one day give false.
        long preDay = (preTime + TimeZone.getDefault().getRawOffset()) / 1000 / 3600 / 24;
        long currentDay = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000 / 3600 / 24;
        LogUtils.logVerbose("JPSalesUtil","preDay ="+preDay+", nowDay = "+currentDay);
        return currentDay > preDay;
    }
}
