/*
 * Builds three modal prompts with CustomDialog.Builder: a notice that an activity has ended, a
 * contact-support sheet, and a request to fill in a delivery address. Each method creates,
 * configures and shows its dialog in one call, and nothing is kept between calls except the lazily
 * created shared instance. Button listeners hand control elsewhere: the ended notice broadcasts a
 * refresh when shown over OrderConfirmActivity, the contact sheet opens phone or web support, and
 * the address prompt launches JPMallDeliverAddressActivity.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvolin.ui.R;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.orderpay.gui.OrderConfirmActivity;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.statist.StatisticAgent;
import com.base.ib.view.CustomDialog;

public class SellDialogUtils {
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static SellDialogUtils mJPDialogUtils;

	/**
	 * Created lazily on first call; every later call returns that same object.
	 */
	public static SellDialogUtils getInstance() {
		if (mJPDialogUtils == null) {
			mJPDialogUtils = new SellDialogUtils();
		}
		return mJPDialogUtils;
	}
	
	/**
	 * 用于弹窗提示，活动已结束 
	 * @param activity
	 * @param msg
	 */
	public void showActivityOverDialog(final Activity activity, String msg){
        // Skips the dialog when there is no activity or it is finishing, so no window is attached
        // to a closing screen.
        if ((activity != null) && !activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitleVisible(false).setMessage(msg)
                    .setPositiveButton(R.string.sell_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	// Only an OrderConfirmActivity host sends the refresh broadcast; for
                        	// any other host this listener does nothing.
                        	if(activity instanceof OrderConfirmActivity){
        						// Sent as an implicit broadcast, so a receiver must register this
        						// exact action string to react.
        						Intent intent=new Intent("android.intent.action.orderconfirm.refresh_action");
        						activity.sendBroadcast(intent);
        					}
                        }
                    });
            final CustomDialog currentDialog=builder.create();
            // Outside touches do not close it, so the user has to press the button that may
            // trigger the refresh.
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.show();
        }
    }
	
	/**
	 * Unlike the other two methods, there is no null or finishing check, so the caller must pass a
	 * context that can inflate views and show a dialog.
	 */
	public void showContactDialog(final Context context) {

		final CustomDialog.Builder builder = new CustomDialog.Builder(context);
		// The inflated layout must contain tel_customer, online_customer and cancel, because
		// findViewById results below are used without null checks.
		View popView = LayoutInflater.from(context).inflate(
				R.layout.sell_contact_dailog, null);

		// 设置对话框内容
		builder.setTitleVisible(false);
		builder.setView(popView);
		builder.setCancelable(true);

		// Listeners are attached after show and capture this final reference, so each button
		// dismisses the dialog before acting.
		final CustomDialog dialog = builder.create();
		dialog.show();

		 popView.findViewById(R.id.tel_customer)
		 .setOnClickListener(new View.OnClickListener() {
		
		 @Override
		 public void onClick(View v) {
		 if (dialog != null) {
		 dialog.dismiss();
		 }
		 // 拨打客服电话
		 	StatisticAgent.onEvent("click_claimdetails_popup-servicephone", "");
			// The phone number is read from ConfigPrefs at click time, not when the dialog was
			// built.
			SellUtils.getInstance().startServiceOnlinePhone(context, ConfigPrefs.getInstance(context).getServiceOnlinePhone());
		 }
		 });
		 // 联系客服
		 popView.findViewById(R.id.online_customer)
		 .setOnClickListener(new View.OnClickListener() {
		
		 @Override
		 public void onClick(View v) {
		 if (dialog != null) {
		 dialog.dismiss();
		 }
		 // 对接客服系统，在线联系客服
		 ControllerUtil.startWebViewActivity(ConfigPrefs.getInstance(context).getServiceOnlineUrl(), 0,
					false, -1);
		 StatisticAgent.onEvent("click_claimdetails_popup-serviceonline", "");
		 }
		 });

		 popView.findViewById(R.id.cancel)
		 .setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 if (dialog != null) {
		 dialog.dismiss();
		 }
		 }
		 });
	}
	
	/**
	 * src is not used here except to be forwarded to the address screen.
	 */
	public void showEditAddressDialog(final Activity activity, final int src) {
        if ((activity != null) && !activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitleVisible(false).setMessage("请填写收货地址")
                    .setPositiveButton("去填写", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	// Launches the address screen first, then dismisses the prompt.
                        	JPMallDeliverAddressActivity.startDeliverAddressAct(activity, 1, false, null, 1, 9, src);
                        	dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	dialog.dismiss();
                        }
                    });
            CustomDialog currentDialog = builder.create();
            // Touching outside cancels it, unlike the ended notice.
            currentDialog.setCanceledOnTouchOutside(true);
            currentDialog.show();
        }
    }
	
}
