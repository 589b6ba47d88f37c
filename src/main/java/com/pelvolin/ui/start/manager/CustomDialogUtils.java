/*
 * Asks the user to confirm a change of the official-version switch before it is written to the
 * open tag in AppConfig. That tag always holds the inverse of the switch's checked state. The
 * public entry checks the activity and the cached OpenTagContent, then either writes the tag at
 * once or passes to the private overload. The overload builds a CustomDialog whose buttons either
 * commit the tag or flip the switch back, and each button logs a StatistFacade event.
 */
package com.pelvolin.ui.start.manager;

import android.app.Activity;
import android.content.DialogInterface;

import com.base.http.CacheManager2;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.AppConfig;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.SwitchButton;
import com.pelvolin.ui.start.bean.OpenTagContent;

public class CustomDialogUtils {
	/* 单例模式 */
	private static CustomDialogUtils mInstance;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static CustomDialogUtils getInstance() {
		if (mInstance == null) {
			mInstance = new CustomDialogUtils();
		}
		return mInstance;
	}

	/**
	 * 切换开关时按配置显示确认弹框
	 */
	public void showOpenOfficialVersionSwitch(final Activity activity, final boolean isChecked, final SwitchButton switchButton) {
		// Continues only while the new checked value still equals the stored tag, meaning the two
		// have not yet been reconciled; e.g. checking the switch (true) while the tag is still
		// true starts the flow, but if the tag already reads false nothing happens.
		if (activity != null && !activity.isFinishing() && isChecked == AppConfig.getInstance(activity).isOpenTag()) {
			// With no cached content under this key the call does nothing, and the tag stays
			// unchanged.
			final OpenTagContent bean = (OpenTagContent) CacheManager2.get("settting_open_tag_content");
			if (bean != null) {
				if ("1".equals(bean.getIs_show_tips())) {
					showOpenOfficialVersionSwitch(activity, isChecked, switchButton, bean);
				} else {
					// Without tips, the tag is written directly as the inverse of the switch.
					AppConfig.getInstance(activity).setOpenTag(!isChecked);
				}
			}
		}
	}

	private void showOpenOfficialVersionSwitch(final Activity activity, final boolean isChecked,  final SwitchButton switchButton, OpenTagContent bean){
		String positionBtnText = "确认";
		String negativeBtnText = "取消";
		String title = "";
		String content = "";
		// When checked, the labels are swapped so that "确认" sits on the negative button, and both
		// listeners below branch on isChecked to match; title and message stay empty when the
		// after_change or before_change texts are missing.
		if(isChecked){
			positionBtnText = "取消";
			negativeBtnText = "确认";
			if(bean.getAfter_change() != null) {
				if(bean.getAfter_change().getTitle() != null) {
					title = bean.getAfter_change().getTitle();
				}
				if(bean.getAfter_change().getContent() != null) {
					content = bean.getAfter_change().getContent();
				}
			}
		}else{
			positionBtnText = "确认";
			negativeBtnText = "取消";
			if(bean.getBefore_change() != null) {
				if(bean.getBefore_change().getTitle() != null) {
					title = bean.getBefore_change().getTitle();
				}
				if(bean.getBefore_change().getContent() != null) {
					content = bean.getBefore_change().getContent();
				}
			}
		}
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
		customBuilder.setTitle(title)
		.setMessage(content)
		.setPositiveButton(positionBtnText, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For a checked switch this button is the cancel action, so the switch is
				// unchecked again; for an unchecked switch it confirms and stores the tag as true.
				if(isChecked){
					switchButton.setChecked(false);
					StatistFacade.onEvent("click_closepopup_cancel", bean.getTag_type());
				}else{
					AppConfig.getInstance(activity).setOpenTag(true);
					StatistFacade.onEvent("click_openpopup_confirm", bean.getTag_type());
				}
			}
		})
		.setNegativeButton(negativeBtnText, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Mirrors the positive button: confirming a switch-off stores false, and
				// cancelling a switch-on checks the switch again.
				if(isChecked){
					AppConfig.getInstance(activity).setOpenTag(false);
					StatistFacade.onEvent("click_closepopup_confirm", bean.getTag_type());
				}else{
					switchButton.setChecked(true);
					StatistFacade.onEvent("click_openpopup_cancel", bean.getTag_type());
				}
				dialog.dismiss();
			}
		});
		CustomDialog customDialog = customBuilder.create();
		// Tapping outside cannot close the dialog, so the switch is not left moved without either
		// button's handling.
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
	}
}
