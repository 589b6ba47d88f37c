/*
 * Keeps local reminders in step with the server. setLocalNoti stamps a bean with the current
 * JPAPP.uid, stores it through JPDBManager and schedules it with JPNotification. cancelLocalNoti
 * deletes the bean and unschedules it. getLocalNotificationListRequest fetches member/notice/list
 * and passes each returned NotiListBean through setLocalNoti, so the server list is replayed into
 * the database and the scheduler.
 */
package com.pelvolin.util;

import android.content.Context;
import android.view.View;

import com.pelvolin.bean.NotiListBean;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JPCommenJson;
import com.pelvolin.db.JPDBManager;
import com.pelvolin.notification.JPNotification;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.manager.AjaxCallBackProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalNotiUtils {

	private static LocalNotiUtils mLocalNotiUtils;

	public static LocalNotiUtils getInstance() {
		if (mLocalNotiUtils == null) {
			mLocalNotiUtils = new LocalNotiUtils();
		}
		return mLocalNotiUtils;
	}

	/**
	 * 提醒列表 通知设置 传入移动闹铃
	 * 
	 * @param mContext
	 * @param bean
	 */
	public void setLocalNoti(Context mContext, NotiListBean bean) {
		if (bean == null) {
			JPLog.i("", "data error, localNoti set failed! ");
		} else {
			// uid is overwritten with the current user before the bean is stored.
			bean.uid = JPAPP.uid;
			JPDBManager dbManager = new JPDBManager(mContext);
			dbManager.insertNoti(bean);
			JPNotification.getInstance().setNotification(mContext, true, bean);
		}
	}

	/**
	 * 取消 通知
	 * 
	 * @param mContext
	 * @param bean
	 */
	public void cancelLocalNoti(Context mContext, NotiListBean bean) {
		if (bean == null) {
			JPLog.i("", "data error, localNoti cancel failed! ");
		} else {
			// The same uid stamp comes before deletion; false tells setNotification to cancel,
			// where setLocalNoti passes true to schedule.
			bean.uid = JPAPP.uid;
			JPDBManager dbManager = new JPDBManager(mContext);
			dbManager.deleteNoti(bean);
			JPNotification.getInstance().setNotification(mContext, false, bean);
		}
	}

	/**
	 * 获取通知列表
	 * 
	 * @param mContext
	 */
	public void getLocalNotificationListRequest(final Context mContext) {
		HttpClientRequest request = HttpClientParam.getInstance(mContext)
				.getCommonRequest();
		request.request("member/notice/list",
				new AjaxCallBackProxy<String>(null, false) {

					@Override
					public void onSuccess(String t) {
						loadSuccessed();// 加载完成 进而取消 loading框
						JPLog.i("", "member/notice/list t= " + t);
						if (!t.equals("")) {
							Map<String, Object> responseMap = JPCommenJson
									.parseNoitList(t);
							// An empty parse result, a code other than 1000, an empty data map or
							// an empty list all end without touching stored reminders.
							if (responseMap.size() == 0) {
								return;
							}
							String code = (String) responseMap.get("code");
							if ("1000".equals(code)) {
								HashMap<String, Object> codemap = (HashMap<String, Object>) responseMap
										.get("data");
								if (JPUtils.getInstance()
										.isEmptyMap(codemap) == false) {
									List<NotiListBean> list = (List<NotiListBean>) codemap
											.get("notificationlist");
									if (JPUtils.getInstance().isEmpty(list) == false) {
										// Each item is inserted and scheduled on its own, so a
										// reminder that is already stored goes to insertNoti
										// again.
										for (int i = 0; i < list.size(); i++) {
											setLocalNoti(mContext,
													list.get(i));
										}
									}
								}
							}
						}
					}

					// Failures are ignored, and existing local reminders stay as they are.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg, View.OnClickListener listener,
							int img, boolean showTips) {

					}
				});
	}
}
