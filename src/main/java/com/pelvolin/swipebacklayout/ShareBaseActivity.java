/*
 * A base activity that takes share results from Weibo (IWeiboHandler.Response) and from Tencent
 * (IUiListener). For each result it shows a toast and broadcasts an int code under "share_extra",
 * using share_action as the intent action. The codes are 1 for success, -1 for cancel, 0 for
 * failure and -2 for an unknown result. An inner receiver listens for that same action and passes
 * the code to shareCallback, which subclasses override. Subclasses must set share_action before
 * this onCreate runs. If it is set later, broadcasts are still sent, but no receiver is registered
 * to hear them.
 */
package com.pelvolin.swipebacklayout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvolin.ui.manager.BaseFragmentActivity;
import com.pelvolin.util.JPShareUtils;
import com.pelvolin.util.Utils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareBaseActivity extends BaseFragmentActivity implements IWeiboHandler.Response, IUiListener {

	private ShareReceiver receiver;
	public String share_action;

	public IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This instance comes from the shared JPShareUtils object, and onNewIntent uses it, so it
		// must be assigned before any new intent arrives.
		mWeiboShareAPI = JPShareUtils.getInstances(this).getmWeiboShareAPI();
		if (savedInstanceState != null) {
			// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
			// 来接收微博客户端返回的数据；执行成功，返回 true，并调用
			// {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

		setupReceive();
	}

	private void setupReceive() {
		// When share_action is empty, receiver stays null; the null check in onDestroy depends on
		// this.
		if (!TextUtils.isEmpty(share_action)) {
			IntentFilter filter = new IntentFilter(share_action);
			receiver = new ShareReceiver();
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// -2 is kept when errCode is not 0, 1 or 2. It is also the receiver's default when the
		// extra is missing.
		int mIntType = -2;
		switch (baseResp.errCode) {
			case 0:
				mIntType = 1;
				Utils.getInstance().showShort("分享成功", this);
				break;
			case 1:
				mIntType = -1;
				Utils.getInstance().showShort("分享取消", this);
				break;
			case 2:
				mIntType = 0;
				Utils.getInstance().showShort("分享失败", this);
				break;
		}

		// The toast always shows, but the broadcast goes out only when share_action is non-empty.
		if (!TextUtils.isEmpty(share_action)) {
			Intent mIntent = new Intent(share_action);
			mIntent.putExtra("share_extra", mIntType);
			sendBroadcast(mIntent);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 从第三方到微博应用后，返回第三方时，需要回调此方法。不然独自运行我们的应用会出现问题
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * 分享结果回调，由子类覆盖
	 * @param shareCode
     */
	public void shareCallback(int shareCode)
	{}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is null when share_action was empty at onCreate, so there is nothing to
		// unregister.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	class ShareReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent mIntent) {
			// The action is checked again because a broadcast could reach this receiver with a
			// different action.
			if (!TextUtils.isEmpty(share_action)) {
				if (mIntent != null && share_action.equals(mIntent.getAction())) {
					int shareCode = mIntent.getIntExtra("share_extra", -2);
					shareCallback(shareCode);
				}
			}
		}
	}

	@Override
	public void onCancel() {
		Utils.getInstance().showShort("取消分享", this);
		if (!TextUtils.isEmpty(share_action)) {
			Intent mIntent = new Intent(share_action);
			mIntent.putExtra("share_extra", -1);
			sendBroadcast(mIntent);
		}
	}

	@Override
	public void onComplete(Object response)
	{
		Utils.getInstance().showShort("分享成功", this);
		if (!TextUtils.isEmpty(share_action))
		{
			Intent mIntent = new Intent(share_action);
			mIntent.putExtra("share_extra", 1);
			sendBroadcast(mIntent);
		}
	}

	@Override
	public void onError(UiError error)
	{
		Utils.getInstance().showShort("分享失败", this);
		if (!TextUtils.isEmpty(share_action))
		{
			Intent mIntent = new Intent(share_action);
			mIntent.putExtra("share_extra", 0);
			sendBroadcast(mIntent);
		}
	}

	/**
	 * This override only calls super. Tencent share results are handled only when a subclass calls
	 * the four-argument overload with isShare set to true.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Results are routed only when isShare is true and the shared Tencent instance exists. Any
	 * exception raised while routing is caught and dropped.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data,boolean isShare)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (isShare && (JPShareUtils.getInstances(this).getmTencent() != null))
			{
				// QQ分享结果交给Tencent处理
				if (requestCode == 10103) {
					// With request 10103 and result -1, the data goes to Tencent.handleResultData
					// with this activity as the listener, which triggers onComplete, onCancel or
					// onError. Every other case goes to the Tencent instance's onActivityResult.
					if (resultCode == -1) {
						Tencent.handleResultData(data, this);
					} else {
						JPShareUtils.getInstances(this).getmTencent().onActivityResult(requestCode, resultCode, data);
					}
				} else
				{
					JPShareUtils.getInstances(this).getmTencent().onActivityResult(requestCode, resultCode, data);
				}
			}
		} catch (Exception e) {
		}
	}
}
