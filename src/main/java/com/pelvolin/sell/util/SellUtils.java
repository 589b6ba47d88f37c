/*
 * Works out which pay method code to use from a requested code and the list of open MethodBean
 * entries, then turns that result into the text, icon and switch arrow shown for it. getPayType is
 * the core: isSupportPay, getPayTextByPayType, isSupportTwoPay, getIconIdByPayType and setPayView
 * each call it first and branch on the code it returns, with "0" meaning nothing is usable. Codes
 * "7" and "10" also depend on the IWXAPI app check, so a Context is passed through. Unrelated
 * helpers for random digits, dialing, a storage path and a config flag share the one lazily
 * created instance.
 */
package com.pelvolin.sell.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.pelvolin.util.ConfigPrefs;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Sell模块专用工具类
 */
public class SellUtils {
	/**
	 * Created on the first getInstance call and reused after that, so mData below is one map
	 * shared by every caller.
	 */
	private static SellUtils mJPUtils;
	private Map<String, Object> mData = new HashMap<>();
	
	public static SellUtils getInstance(){
		if(mJPUtils==null){
			mJPUtils = new SellUtils();
		}
		return mJPUtils;
	}
	
	/**
	 * 方法描述：当前是否支持支付方式
	 * @param payType
	 * @param mbs
	 * @param mContext
	 * @return boolean
	 */
	public boolean isSupportPay(String payType,List<MethodBean> mbs,Context mContext){
		return !"0".equals(getPayType(payType,mbs,mContext));
	}

	/**
	 * 方法描述：是否安装了微信
	 * @param mContext
	 * @return boolean
	 */
	public boolean isInstallWX(Context mContext){
		// A new IWXAPI is created with Keys.AppID on each call, and the result is true only if the
		// app is both installed and reports API support.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, Keys.AppID);
		boolean result = msgApi!=null&&msgApi.isWXAppInstalled()&&msgApi.isWXAppSupportAPI();
		return result;
	}

	/**
	 * 方法描述：根据传入的支付方式和开放的支付方式列表得出实际可用的支付方式，都不支持时返回"0"
	 * @param payType
	 * @param mbs
	 * @param mContext
	 * @return String
	 */
	public String getPayType(String payType,List<MethodBean> mbs,Context mContext){
		// Every branch ends in "6", "7", "10", "11" or "0". Codes "6", "5", "2" and an empty
		// request all prefer "6" and fall back to "7", while "8" and "7" prefer "7" and then "6";
		// any unlisted code becomes "0". Example: "5" with a list holding only a "7" entry and the
		// app installed resolves to "7".
		if(TextUtils.isEmpty(payType)){
			if(mbs!=null&&!mbs.isEmpty()){
				if(isSupportZFB(mbs)){
					payType = "6";
				}else if(isSupportWX(mbs,mContext)){
					payType = "7";
				}else{
					payType = "0";
				}
			}else{
				payType = "0";
			}
		}else{
			if("6".equals(payType)){
				if(isSupportZFB(mbs)){
					payType = "6";
				}else if(isSupportWX(mbs,mContext)){
					payType = "7";
				}else{
					payType = "0";
				}
			}else if("5".equals(payType)){
				if(isSupportZFB(mbs)){
					payType = "6";
				}else if(isSupportWX(mbs,mContext)){
					payType = "7";
				}else{
					payType = "0";
				}
			}else if("2".equals(payType)){
				if(isSupportZFB(mbs)){
					payType = "6";
				}else if(isSupportWX(mbs,mContext)){
					payType = "7";
				}else{
					payType = "0";
				}
			}else if("8".equals(payType)||"7".equals(payType)){
				if(isSupportWX(mbs,mContext)){
					payType = "7";
				}else if(isSupportZFB(mbs)){
					payType = "6";
				}else{
					payType = "0";
				}
			}else if("10".equals(payType)){
				// "10" is kept only when isSupportWX passes, and that check looks for a "7" entry,
				// not a "10" one; otherwise the result falls back to "6".
				if(isSupportWX(mbs,mContext)){
					payType = "10";
				}else if(isSupportZFB(mbs)){
					payType = "6";
				}else{
					payType = "0";
				}
			}else if("11".equals(payType)){
				// "11" needs its own "11" entry; failing that it tries "6" and then "7", the only
				// code with three choices.
				if(isSupportYinlian(mbs)){
					payType = "11";
				}else if(isSupportZFB(mbs)){
					payType = "6";
				}else if(isSupportWX(mbs, mContext)){
					payType = "7";
				}else{
					payType = "0";
				}
			}else{
				payType = "0";
			}
		}
		return payType;
	}

	/**
	 * 方法描述：是否支持支付宝支付接口
	 * @param mbs	开放的支付方式列表
	 * @return boolean
	 */
	public boolean isSupportZFB(List<MethodBean> mbs) {
		boolean temp = false;
		// A null list or a null entry counts as not listed, and the scan stops at the first match.
		if(mbs!=null){
			for (MethodBean mb : mbs) {
				if(mb!=null&&"6".equals(mb.getType())){
					temp = true;
					break;
				}
			}
		}
		return temp;
	}

	/**
	 * 方法描述：是否支持微信支付接口
	 * @param mbs	开放的支付方式列表
	 * @return boolean
	 */
	public boolean isSupportWX(List<MethodBean> mbs,Context mContext) {
		boolean temp = false;
		// Both a "7" entry and an installed app are needed. A null Context returns false before
		// any app check, and the app check runs once for each "7" entry until one passes.
		if(mbs!=null&&mContext!=null){
			for (MethodBean mb : mbs) {
				if((mb!=null&&"7".equals(mb.getType())) && 
						isInstallWX(mContext)) {
					temp = true;
					break;
				}
			}
		}
		return temp;
	}

	/**
	 * 方法描述：是否支持银联一键通支付接口
	 * @param mbs	开放的支付方式列表
	 * @return boolean
	 */
	public boolean isSupportYinlian(List<MethodBean> mbs) {
		boolean temp = false;
		if(mbs!=null){
			for (MethodBean mb : mbs) {
				if(mb!=null&&"11".equals(mb.getType())){
					temp = true;
					break;
				}
			}
		}
		return temp;
	}

	/**
	 * 方法描述：获取支付方式的文字描述
	 * @param payType
	 * @param mContext
	 * @return String
	 */
	public String getPayTextByPayType(String payType,Context mContext,List<MethodBean> mbs){
		String payText = null;
		// Returns null when mContext is null. Only a resolved "6" or "7" has its own text; "10",
		// "11" and "0" all get sell_not_support, so a requested "11" that stays "11" is shown as
		// not supported.
		if(mContext!=null){
			payType = getPayType(payType,mbs,mContext);
			if("6".equals(payType)){
				payText = mContext.getString(R.string.sell_zfb_pay);
			}else if("7".equals(payType)){
				payText = mContext.getString(R.string.sell_wx_pay);
			}else{
				payText = mContext.getString(R.string.sell_not_support);
			}
		}
		return payText;
	}
	
	/**
	 * 方法描述：当前是否支持支付宝和微信两种支付方式
	 * @param payType
	 * @param mContext
	 * @param mbs
	 * @return boolean
	 */
	public boolean isSupportTwoPay(String payType,Context mContext,List<MethodBean> mbs){
		payType = getPayType(payType,mbs,mContext);
		// True only when both "6" and "7" entries are usable and the resolved code is one of them;
		// a request of "10" that resolves to "10" gives false even with both listed.
		return isSupportWX(mbs,mContext)&&isSupportZFB(mbs)&&!TextUtils.isEmpty(payType)&&
				("6".equals(payType)||"7".equals(payType));
	}
	
	/**
	 * 方法描述：获取支付方式对应图标Id
	 * @param payType
	 * @param mContext
	 * @param mbs
	 * @return int
	 */
	public int getIconIdByPayType(String payType,Context mContext,List<MethodBean> mbs){
		// -1 is the no-icon marker that setPayView tests, and every code except "6" and "7" keeps
		// it.
		int imgId = -1;
		payType = getPayType(payType,mbs,mContext);
		if(!TextUtils.isEmpty(payType)){
			if("6".equals(payType)){
				imgId = R.drawable.sell_alipay_icon;
			}else if("7".equals(payType)){
				imgId = R.drawable.sell_wx_icon;
			}
		}
 		return imgId;
	}
	
	/**
	 * 方法描述：设置支付方式的图标、文字及切换入口
	 * @param payType
	 * @param mContext
	 * @param mbs
	 * @param payInfo
	 * @param arrIcon
	 * @param payView
	 * @param listener void
	 */
	public void setPayView(String payType,Context mContext,List<MethodBean> mbs,TextView payInfo,
			ImageView arrIcon,View payView,View.OnClickListener listener){
		int payImgRes = getIconIdByPayType(payType,mContext,mbs);
 		String payText = getPayTextByPayType(payType,mContext,mbs);
 		if(-1!=payImgRes){
 			// The icon goes in the right-hand compound drawable slot; passing all zeros clears any
 			// icon left by an earlier call.
 			payInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, payImgRes, 0);
 		}else{
 			payInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
 		}
 		if(!TextUtils.isEmpty(payText)){
 			payInfo.setText(payText);
 		}else{
 			payInfo.setText(mContext.getString(R.string.sell_not_support));
 		}
 		// The arrow and click listener are set up only when both codes are usable. The other
 		// branch hides the arrow but leaves in place any listener set earlier.
 		if (isSupportTwoPay(payType,mContext,mbs)) {
			arrIcon.setVisibility(View.VISIBLE);
 			payView.setOnClickListener(listener);
		}else {
			arrIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 方法描述：获取随机数字串
	 * @param limit
	 * @return String
	 */
	public String getRandomDigit(int limit) {
        StringBuilder sbString = new StringBuilder("");
        // A limit of zero or less yields an empty string. Each digit is 0 to 9 and comes from a
        // new Random.
        for (int i = 0; i < limit; i++) {
            int num = new Random().nextInt(10);
            sbString.append(String.valueOf(num));
        }
        return sbString.toString();
    }

	/**
	 * 方法描述：在线客服打电话
	 * @param mContext
	 * @param phone void
	 */
	public void startServiceOnlinePhone(final Context mContext,String phone) {
		if (TextUtils.isEmpty(phone)) {
			phone = "4000000000";
		}
		// A mailto: or geo: value keeps only the text between its first and second colon, so
		// "geo:12:34" becomes "12", which is then dialed with a tel: prefix.
		if (phone.startsWith("mailto:") || phone.startsWith("geo:")) {
			phone = phone.split(":")[1];
		}
		Uri uri;
		if (phone.startsWith("tel:")) {
			uri = Uri.parse(phone);
		} else {
			uri = Uri.parse("tel:" + phone);
		}
		Intent it = new Intent("android.intent.action.DIAL", uri);
		// Needed because mContext may not be an Activity, and starting an activity from any other
		// context requires a new task.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(it);
	}
	
	/**
	 * 方法描述：获取在线客服存储路径
	 * @return String
	 */
	public String getCustomerServicePath() {
		String bitmapFilePath = null;
		// Returns null when external storage isn't mounted; otherwise it returns a directory path
		// ending in a slash.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			bitmapFilePath = Environment.getExternalStorageDirectory()+"/pelvolin/app/customerService/";
		}
		return bitmapFilePath;
	}
	
	/**
	 * 方法描述：获取有效的支付方式
	 * @param mbs
	 * @param mContext
	 * @return List<MethodBean>
	 */
	public List<MethodBean> getSupportList(List<MethodBean> mbs,Context mContext){
		List<MethodBean> supportList = new ArrayList<MethodBean>();
		if(mbs!=null&&!mbs.isEmpty()){
			for(int i=0;i<mbs.size();i++){
				MethodBean bean = mbs.get(i);
				// Entries and their types must be non-null here because the type is dereferenced
				// directly. "7" and "10" are kept only when the app is installed, "6" and "11" are
				// always kept, and any other type is dropped; list order is preserved.
				if((bean.getType().equals("7")||
						bean.getType().equals("10"))
						&&isInstallWX(mContext)){
					supportList.add(bean);
				}else if(bean.getType().equals("6")){
					supportList.add(bean);
				}else if(bean.getType().equals("11")){
					supportList.add(bean);
				}
			}
		}
		return supportList;
	}

	/**
	 * 方法描述：微信是否安装并支持API
	 * @param context
	 * @param iwxapi
	 * @return boolean
	 */
	public boolean isWXAppInstalledAndSupported(Context context, IWXAPI iwxapi) {
		boolean sIsWXAppInstalledAndSupported = iwxapi.isWXAppInstalled() &&
				iwxapi.isWXAppSupportAPI();
		return sIsWXAppInstalledAndSupported;
	}

	/**
	 * Returns the live shared map rather than a copy, so writes are seen by every user of the
	 * singleton.
	 */
	public Map<String, Object> getmData() {
		return mData;
	}

	/**
	 * 获取taobaoorderlist的状态值
	 * @param mContext
	 * @return
	 */
	public boolean getTaobaoOrderlist(Context mContext) {
		int taobaoOrderlist = ConfigPrefs.getInstance(mContext.getApplicationContext()).getTaobaoOrderlist();
		// True only when the stored ConfigPrefs value is exactly 1; any other value gives false.
		if (taobaoOrderlist == 1) {
			return true;
		}
		return false;
	}
}
