/*
 * Builds CustomDialog prompts for the sell screens. These are a message with an OK button, a
 * contact chooser, upload and consult dialogs, an address prompt and refund notices. Methods
 * taking an Activity return early when it is null or finishing, since Android cannot add a window
 * for a finishing activity. showUCDialog shows its dialog, but getCSRDialog only builds it, so the
 * caller must call show().
 */
package com.pelvolin.sell.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvolin.ui.orderpay.gui.OrderConfirmActivity;
import com.pelvolin.sell.R;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.ControllerUtil;
import com.base.ib.view.CustomDialog;

public class SellDialogUtils {
	private static SellDialogUtils mJPDialogUtils;

	public static SellDialogUtils getInstance() {
		if (mJPDialogUtils == null) {
			mJPDialogUtils = new SellDialogUtils();
		}
		return mJPDialogUtils;
	}

	public void showActivityOverDialog(final Activity act, String info){
		if((act == null) || act.isFinishing()){
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(act);
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only on the order-confirm screen does OK send the refresh broadcast; other
				// activities get no side effect.
				if (act instanceof OrderConfirmActivity) {
					act.sendBroadcast(new Intent(SellCons.REFRESH_ORDERCONFIRM_ACTION));
				}
			}
		};
		builder.setTitleVisible(false).setMessage(info).setPositiveButton(R.string.sell_ok, positiveListener);
		CustomDialog alert = builder.create();
		// Touching outside does nothing, so the OK button is the way out.
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	public void showContactDialog(final Context mContext){
		// 弹出联系客服按钮
		final Dialog dialog;
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		// Inflating with a null root drops the layout's root LayoutParams.
		View view = LayoutInflater.from(mContext).inflate(R.layout.sell_contact_dailog, null);
		builder.setTitleVisible(false);
		builder.setView(view);
		builder.setCancelable(true);
		// The dialog is created and shown before the listeners are attached; each one captures
		// this final local to dismiss it.
		dialog = builder.create();
		dialog.show();
		view.findViewById(R.id.tel_customer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

				// Logs the click, then starts the phone service with the number from ConfigPrefs.
				JPStatistical.getInstance().actionStatist(mContext, "click_claimdetails_popup-servicephone", "", "");

				SellUtils.getInstance().startServiceOnlinePhone(mContext, ConfigPrefs.getInstance(mContext).getServiceOnlinePhone());
			}
		});

		view.findViewById(R.id.online_customer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

				// Opens a web view with the configured service URL, then logs the click.
				ControllerUtil.startWebViewActivity(ConfigPrefs.getInstance(mContext).getServiceOnlineUrl(), 0, false, -1);
				JPStatistical.getInstance().actionStatist(mContext, "click_claimdetails_popup-serviceonline", "", "");
			}
		});

		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

			}
		});
	}

	/**
	 * Shows the dialog immediately and returns it so the caller can dismiss it later.
	 */
	public Dialog showUCDialog(Context mContext, View view) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitleVisible(true);
		builder.setTitle(mContext.getString(R.string.sell_upload_documents));
		builder.setView(view);
		builder.setCancelable(true);
		Dialog diloag = builder.create();
		diloag.show();
		return diloag;
	}

	/**
	 * Returns the dialog without showing it.
	 */
	public Dialog getCSRDialog(Context mContext, View view, String text) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitleVisible(true);
		builder.setTitle(text);
		builder.setView(view);
		builder.setCancelable(true);
		Dialog diloag = builder.create();
		return diloag;
	}

	public void showEditAddressDialog(final Activity mcontext) {
		if((mcontext == null) || mcontext.isFinishing()){
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(mcontext);
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the delivery address screen, then closes the prompt.
				JPMallDeliverAddressActivity.startDeliverAddressAct(mcontext, 1, false, null, 1, 9);
				dialog.dismiss();
			}
		};
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		builder.setTitleVisible(false).setMessage("请填写收货地址").setPositiveButton("去填写", positiveListener).setNegativeButton("取消", negativeListener);
		CustomDialog alert = builder.create();
		// Can also be closed by touching outside.
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	public void showRefundDialog(final Context mcontext,final String msg) {
		// Only a null context is checked here, unlike the Activity methods above.
		if((mcontext == null)){
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(mcontext);
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		builder.setTitleVisible(false).setMessage(msg).setPositiveButton("知道了", positiveListener);
		CustomDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 * Each part is added only when its text is non-empty. An empty title hides the title bar, and
	 * if both button texts are empty no buttons are added, so touching outside closes the dialog.
	 */
	public void showRefundDialog(final Context mContext, String title, String msg, String pos, final DialogInterface.OnClickListener po_listener, String neg, final DialogInterface.OnClickListener ne_listener) {
		if((mContext == null)){
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);

		if(!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
			builder.setTitleVisible(true);
		} else {
			builder.setTitleVisible(false);
		}
		if(!TextUtils.isEmpty(msg)) {
			builder.setMessage(msg);
		}
		if(!TextUtils.isEmpty(pos)) {
			builder.setNegativeButton(pos, po_listener);
		}
		if(!TextUtils.isEmpty(neg)) {
			builder.setPositiveButton(neg, ne_listener);
		}
		CustomDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
}
