/*
 * Reports a goods jump to the server at most once per gid that is recorded locally. It refreshes
 * JPAPP.appticks and returns early when that is empty, then checks the local database with isPost.
 * Only after the server answers code 1000 does it store gid and datatime with insertJumpInfo. A
 * failed or non-1000 request stores nothing, so the next call for the same gid sends it again.
 */
package com.pelvolin.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.db.JPDBManager;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.manager.AjaxCallBackProxy;

import java.util.Map;

public class JPJumpInfoUtil {

	private Context mContext;

	public JPJumpInfoUtil(Context mContext) {
		this.mContext = mContext;
	}

	public void addJumpInfo(final String gid, final long datatime) {
		// This refreshes the shared JPAPP.appticks field as a side effect, even when the method
		// then returns early.
		JPAPP.appticks = JPUtils.getInstance().getAppTicks(mContext);

		if (TextUtils.isEmpty(JPAPP.appticks)) {
			return;
		}

		JPDBManager dbManager = new JPDBManager(mContext);
		if (!dbManager.isPost(gid)) {
			HttpClientParam clientParam = HttpClientParam
					.getInstance(mContext);
			HttpClientRequest request = clientParam.appJump(gid);
			request.request("mask/app/jump",
					new AjaxCallBackProxy<String>(null, false) {

						@Override
						public void onSuccess(String t) {
							JPLog.print("mask/app/jump t= " + t);
							Map<String, Object> resultMap = JsonParser
									.parseCommenJson(t);

							if (resultMap.size() == 0) {
								return;
							}
							String code = (String) resultMap.get("code");
							if ("1000".equals(code)) {
								JPDBManager dbManager = new JPDBManager(
										mContext);
								dbManager.insertJumpInfo(gid, datatime);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg, View.OnClickListener listener,
								int img, boolean showTips) {

						}
					});
		}
	}
}
