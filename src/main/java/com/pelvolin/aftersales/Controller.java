package com.pelvolin.aftersales;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.aftersales.common.util.UserPrefs;
import com.pelvolin.aftersales.statist.manager.JPStatistParams;
import com.pelvolin.lib.AppContextHolder;
import com.base.http.MapBean;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class Controller {

	/**
	 * A URI is handled only when its scheme matches SCHEME, ignoring case; HOST then means open an
	 * activity, and HOST_ACTION means post an event.
	 */
	public static final String HOST = "pelvolin";
	public static final String SCHEME = "qimi";
	/**
	 * Extra key under which the login intent carries the intent that was originally requested.
	 */
	public static final String TARGET_INTENT = "target_intent";

	public static final String MultdexExpressActivity = "com.pelvolin.ui.delivery.gui.MultdexExpressActivity";
	public static final String ClassifyActivity = "com.pelvolin.ui.goodslist.gui.classify.ClassifyActivity";
	public static final String ClassifyGoodsListActivity = "com.pelvolin.ui.goodslist.gui.classify.sub.ClassifyGoodsListActivity";
	public static final String WebViewActivity = "com.pelvolin.ui.webview.gui.WebViewActivity";
	public static final String SkuSelectorActivity = "com.pelvolin.ui.sku.gui.SkuSelectorActivity";
	public static final String SkuPtSelectorActivity = "com.pelvolin.ui.sku.gui.SkuPtSelectorActivity";
	public static final String AftersalesSkuSelectorActivity = "com.pelvolin.ui.sku.gui.AftersalesSkuSelectorActivity";
	public static final String NewMainActivity = "com.pelvolin.ui.goodslist.gui.main.NewMainActivity";
	public static final String AftersalesListActivity = "com.pelvolin.ui.aftersales.AftersalesListActivity";
	public static final String JumpAftersalesActivity = "com.pelvolin.ui.plugin.gui.JumpAftersalesActivity";
	public static final String JumpIMActivity = "com.pelvolin.ui.plugin.gui.JumpIMActivity";
	public static final String JPGiftExchangeDetailsActivity = "com.pelvolin.ui.score.ui.JPGiftExchangeDetailsActivity";
	public static final String JPMyGiftListActivity = "com.pelvolin.ui.score.ui.JPMyGiftListActivity";
	public static final String JPLuckDrawActivity = "com.pelvolin.ui.score.ui.JPLuckDrawActivity";
	public static final String JPPointsMallActivity = "com.pelvolin.ui.score.ui.JPPointsMallActivity";
	public static final String VoipActivity = "com.pelvolin.ui.call.ui.VoipActivity";
	public static final String JPTaskListActivity = "com.pelvolin.ui.activitycenter.gui.JPTaskListActivity";
	public static final String JPFavorListActivity = "com.pelvolin.ui.favor.gui.JPFavorListActivity";
	public static final String JPUserScoreActivity = "com.pelvolin.ui.activitycenter.gui.JPUserScoreActivity";
	public static final String JPSignActivity = "com.pelvolin.ui.activitycenter.gui.JPSignActivity";
	public static final String JPDialogActivity = "com.pelvolin.ui.common.gui.JPDialogActivity";
	public static final String JPCouponActivity = "com.pelvolin.ui.coupon.gui.JPCouponActivity";
	public static final String SellOrderListActivity = "com.pelvolin.ui.order.gui.taborder.TabOrderListActivity";
	public static final String JPOrderDetailActivity = "com.pelvolin.ui.order.gui.OrderDetailActivity";
	public static final String EvaluateApplyActivity = "com.pelvolin.ui.order.evaluate.gui.EvaluateApplyActivity";
	public static final String EvaluateDetailActivity = "com.pelvolin.ui.order.evaluate.gui.EvaluateDetailActivity";
	public static final String ShoppingBagActivity = "com.pelvolin.ui.shoppingcart.gui.JPNewShoppingBagActivity";
	public static final String JPBrandListActivity = "com.pelvolin.ui.goodslist.gui.brand.JPBrandListActivity";
	public static final String JPStoreListActivity = "com.pelvolin.ui.goodslist.gui.store.JPStoreListActivity";
	public static final String JPTemaiDetailActivity = "com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailActivity";
	/**
	 * Query key whose value is URL-encoded JSON; parseUri finds it by string search, not by query
	 * parsing.
	 */
	public static final String URI_CONTENT = "content";
	public static final String JPTbInfoActivity = "com.pelvolin.ui.taobodetail.gui.JPTbInfoActivity";
	public static final String URI_SOURCE = "source";
	public static final String URI_TYPE = "type";
	public static final String URI_STYLE = "style";
	/**
	 * Query key; the value "1" forces the login check in getStartIntent even for targets not in
	 * activityOnLogin.
	 */
	public static final String URI_NEED_LOGIN = "needlogin";
	/**
	 * Key under which parseUri stores the full, unparsed URI string.
	 */
	public static final String URI_QIMI = "uri_qimi";
	public static final String TemaiDetailLargeImageActivity = "com.pelvolin.ui.goodsdetail.gui.TemaiDetailLargeImageActivity";
	public static final String JPShareActivity = "com.pelvolin.ui.share.gui.JPShareActivity";
	public static final String JPTemaiDetailGalleryActivity = "com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity";
	public static final String JPSearchActivity = "com.pelvolin.ui.search.gui.JPSearchActivity";
	public static final String MoneyBagBalanceActivity = "com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity";
	public static final String JPUserInfoActivity = "com.pelvolin.ui.personalcenter.gui.JPUserInfoActivity";
	public static final String NewAddressListActivity = "com.pelvolin.ui.address.gui.NewAddressListActivity";
	public static final String JPModifyUserNameActivity = "com.pelvolin.ui.personalcenter.gui.JPModifyUserNameActivity";
	public static final String JPNoSecretPaymentActivity = "com.pelvolin.ui.personalcenter.gui.JPNoSecretPaymentActivity";
	public static final String CredentialListActivity = "com.pelvolin.ui.personalcenter.gui.CredentialListActivity";
	public static final String PinTuanGoodsDetailActivity = "com.pelvolin.ui.pintuan.ui.PinTuanGoodsDetailActivity";
	public static final String PinTuanDetailsActivity = "com.pelvolin.ui.pintuan.ui.PinTuanDetailsActivity";
	public static final String PTOrderConfirmActivity = "com.pelvolin.ui.orderpay.gui.PTOrderConfirmActivity";
	public static final String PTTryOrderConfirmActivity = "com.pelvolin.ui.orderpay.gui.PTTryOrderConfirmActivity";
	public static final String OrderConfirmActivity = "com.pelvolin.ui.orderpay.gui.OrderConfirmActivity";
	public static final String SaleOrderConfirmActivity = "com.pelvolin.ui.orderpay.gui.SaleOrderConfirmActivity";
	public static final String JPPayInterimPageActivity = "com.pelvolin.ui.orderpay.gui.JPPayInterimPageActivity";
	public static final String JPPostFreeActivity = "com.pelvolin.ui.shoppingcart.gui.JPPostFreeActivity";
	public static final String RepaymentConfirmActivity = "com.pelvolin.ui.orderpay.gui.RepaymentConfirmActivity";
	public static final String BaseRNActivity = "com.pelvolin.rn.gui.BaseRNActivity";
	public static final String JPUserLoginActivity = "com.pelvolin.ui.login.gui.JPUserLoginActivity";
	public static final String SimilarGoodsActivity = "com.pelvolin.ui.favor.gui.SimilarGoodsActivity";
	public static final String JPLimitBuyActivity = "com.pelvolin.ui.goodslist.gui.limitbuy.JPLimitBuyActivity";
	public static final String MessageListActivity = "com.pelvolin.ui.message.gui.MessageListActivity";
	public static final String JPUserVerifyCodeActivity = "com.pelvolin.ui.register.gui.JPUserVerifyCodeActivity";
	public static final String JPUserVerifyPhoneActivity = "com.pelvolin.ui.register.gui.JPUserVerifyPhoneActivity";
	public static final String JPLiveActivity = "com.pelvolin.ui.Live.gui.JPLiveActivity";
	public static final String HOST_ACTION = "action";

	/**
	 * Read once when the class is first loaded, so AppContextHolder must already be initialized by
	 * then; every intent here is built and started with it.
	 */
	private static Context context = AppContextHolder.getContext();

	/**
	 * Fully qualified class names that need a logged-in user; getStartIntent compares them with
	 * the intent's component class name.
	 */
	private static ArrayList<String> activityOnLogin;
	/**
	 * Maps the URI type query value to an activity class name. Several types share one activity,
	 * and a type with no entry yields null from getClass; for example, type=22 resolves to
	 * JPTemaiDetailActivity.
	 */
	private static HashMap<String, String> type2Class = new HashMap<String, String>();
	static {
		type2Class.put("1", WebViewActivity);
		type2Class.put("4", JPFavorListActivity);
		type2Class.put("15", JPSignActivity);
		type2Class.put("16", NewMainActivity);
		type2Class.put("17", JPPointsMallActivity);
		type2Class.put("38", JumpAftersalesActivity);
		type2Class.put("18", JPUserScoreActivity);
		type2Class.put("20", SellOrderListActivity);
		type2Class.put("21", JPCouponActivity);
		type2Class.put("22", JPTemaiDetailActivity);
		type2Class.put("23", JPBrandListActivity);
		type2Class.put("43", JPUserVerifyPhoneActivity);
		type2Class.put("24", JPOrderDetailActivity);
		type2Class.put("25", ShoppingBagActivity);
		type2Class.put("26", NewMainActivity);
		type2Class.put("33", NewMainActivity);
		type2Class.put("35", WebViewActivity);
		type2Class.put("37", JPTemaiDetailGalleryActivity);
		type2Class.put("40", "com.pelvolin.ui.delivery.gui.MultdexExpressActivity");
		type2Class.put("41", JumpAftersalesActivity);
		type2Class.put("42", JPFavorListActivity);
		type2Class.put("44", VoipActivity);
		type2Class.put("45", JPDialogActivity);
		type2Class.put("46", AftersalesListActivity);
		type2Class.put("47", JPModifyUserNameActivity);
		type2Class.put("48", JPDialogActivity);
		type2Class.put("49", JumpIMActivity);
		type2Class.put("50", "com.pelvolin.ui.goodslist.gui.classify.sub.ClassifyGoodsListActivity");
		type2Class.put("51", SkuSelectorActivity);
		type2Class.put("52", JumpAftersalesActivity);
		type2Class.put("53", JPTaskListActivity);
		type2Class.put("54", JPLuckDrawActivity);
		type2Class.put("55", JPUserLoginActivity);
		type2Class.put("56", JPShareActivity);
		type2Class.put("58", JPSearchActivity);
		type2Class.put("59", MoneyBagBalanceActivity);
		type2Class.put("60", MoneyBagBalanceActivity);
		type2Class.put("61", PTOrderConfirmActivity);
		type2Class.put("62", JPUserInfoActivity);
		type2Class.put("63", NewAddressListActivity);
		type2Class.put("65", JPGiftExchangeDetailsActivity);
		type2Class.put("66", WebViewActivity);
		type2Class.put("67", JPNoSecretPaymentActivity);
		type2Class.put("68", WebViewActivity);
		type2Class.put("69", JPMyGiftListActivity);
		type2Class.put("70", "com.pelvolin.ui.orderpay.gui.JPPayInterimPageActivity");
		type2Class.put("71", JPLimitBuyActivity);
		type2Class.put("72", JPTemaiDetailGalleryActivity);
		type2Class.put("73", "com.pelvolin.ui.orderpay.gui.RepaymentConfirmActivity");
		type2Class.put("74", ClassifyActivity);
		type2Class.put("76", MessageListActivity);
		type2Class.put("76", MessageListActivity);
		type2Class.put("77", BaseRNActivity);
		type2Class.put("78", SimilarGoodsActivity);
		type2Class.put("79", JPLiveActivity);
		type2Class.put("80", PinTuanGoodsDetailActivity);
		type2Class.put("81", PinTuanDetailsActivity);
		type2Class.put("82", JPPostFreeActivity);
		type2Class.put("83", PTTryOrderConfirmActivity);
		type2Class.put("84", SaleOrderConfirmActivity);
		type2Class.put("85", SkuSelectorActivity);
		type2Class.put("86", "com.pelvolin.ui.order.evaluate.gui.EvaluateApplyActivity");
		type2Class.put("87", "com.pelvolin.ui.order.evaluate.gui.EvaluateDetailActivity");
		type2Class.put("88", JPStoreListActivity);
		type2Class.put("89", JumpIMActivity);
		type2Class.put("91", OrderConfirmActivity);
		type2Class.put("93", SkuPtSelectorActivity);
	}
	
	static {
		// Only read through contains in getStartIntent, so the order of entries has no effect.
		activityOnLogin = new ArrayList<String>();
		activityOnLogin.add(JPFavorListActivity);
		activityOnLogin.add(JPUserScoreActivity);
		activityOnLogin.add(SellOrderListActivity);
		activityOnLogin.add(JPCouponActivity);
		activityOnLogin.add(JPOrderDetailActivity);
		activityOnLogin.add(ShoppingBagActivity);
		activityOnLogin.add(JumpAftersalesActivity);
		activityOnLogin.add(AftersalesListActivity);
		activityOnLogin.add(JPTaskListActivity);
		activityOnLogin.add(OrderConfirmActivity);
		activityOnLogin.add(MessageListActivity);
		activityOnLogin.add(MoneyBagBalanceActivity);
		activityOnLogin.add(PTOrderConfirmActivity);
		activityOnLogin.add(PTTryOrderConfirmActivity);
		activityOnLogin.add(SaleOrderConfirmActivity);
		activityOnLogin.add(MultdexExpressActivity);
		activityOnLogin.add(JumpIMActivity);
		activityOnLogin.add(JPUserInfoActivity);
		activityOnLogin.add(NewAddressListActivity);
		activityOnLogin.add(CredentialListActivity);
		activityOnLogin.add(JPGiftExchangeDetailsActivity);
		activityOnLogin.add(JPMyGiftListActivity);
		activityOnLogin.add(RepaymentConfirmActivity);
		activityOnLogin.add(JPPostFreeActivity);
		activityOnLogin.add("com.pelvolin.ui.order.evaluate.gui.EvaluateApplyActivity");
		activityOnLogin.add("com.pelvolin.ui.order.evaluate.gui.EvaluateDetailActivity");
		// Never runs; only references the hotfix hack class
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Returns null for an unknown or null type; createIntentForUri treats that as a fallback to
	 * the main page.
	 */
	public static String getClass(String type) {
		return type2Class.get(type);
	}

	/**
	 * Starts a plain explicit intent for the class name, still subject to the login redirect.
	 */
	public static void startActivity(String targetClassName) {
		startActivity(createIntent(targetClassName));
	}

	/**
	 * args are alternating key/value extras; for example, ("id", "7") becomes extra id=7.
	 */
	public static void startActivity(String targetClassName, String... args) {
		startActivity(createIntent(targetClassName, args));
	}

	public static void startActivityForUri(String uri) {
		startActivity(createIntentForUri(uri));
	}
	
	/**
	 * Dispatches a URI by its scheme and host; a URI with any other scheme or host is ignored
	 * without error.
	 */
	public static void start(String uri) {
		Uri parseUri = Uri.parse(uri);
		if (SCHEME.equalsIgnoreCase(parseUri.getScheme())) {
			if (HOST_ACTION.equalsIgnoreCase(parseUri.getHost())){
				// For the action host, the parsed map itself is posted with its type as the
				// EventBus tag, so only subscribers for that tag receive it; a missing type posts
				// nothing.
				MapBean put = Controller.parseUri(uri);
				String string = put.getString(Controller.URI_TYPE);
				if (!TextUtils.isEmpty(string)) {
					EventBus.getDefault().post(put, string);
				}
			} else if (HOST.equalsIgnoreCase(parseUri.getHost())){
				// For the navigation host, the URI becomes an intent through createIntentForUri.
				Controller.startActivityForUri(uri);
			}
		}
	}
	
	/**
	 * Every start path ends here, so the login redirect applies to class-name starts and URI
	 * starts alike.
	 */
	public static void startActivity(Intent intent) {
		intent = getStartIntent(intent);
		// Android requires NEW_TASK when starting from a context that may not be an Activity. The
		// flag goes on the outer intent only, so an intent wrapped under TARGET_INTENT does not
		// get it here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Expects the intent to have an explicit component, as every intent built here has. When the
	 * user is logged out and the target is in activityOnLogin or carries needlogin="1", it returns
	 * a new login intent holding the original under TARGET_INTENT; otherwise it returns the same
	 * intent unchanged.
	 */
	public static Intent getStartIntent(Intent intent) {
		if (!UserPrefs.getInstance(context).isLogin() && (activityOnLogin.contains(intent.getComponent().getClassName()) || "1".equals(intent.getStringExtra(URI_NEED_LOGIN)))) {
			Intent nIntent = createIntent(JPUserLoginActivity);
			nIntent.putExtra(TARGET_INTENT, intent);
			intent = nIntent;
		}
		return intent;
	}
	
	/**
	 * Builds an explicit intent against the shared context, with no extras.
	 */
	public static Intent createIntent(String targetClassName) {
		Intent intent = new Intent();
		intent.setClassName(context, targetClassName);
		if (targetClassName.equals(NewMainActivity)) {// 如果为主页，为去掉栈
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		return intent;
	}

	public static Intent createIntent(String targetClassName, String... args) {
		Intent intent = createIntent(targetClassName);
		// Extras are added only when args has an even length; an odd count, such as three strings,
		// silently adds none, and null args give the bare intent.
		if(args != null && args.length%2 == 0) {
			for(int i=0; i<args.length; i+=2) {
				intent.putExtra(args[i], args[i+1]);
			}
		}
		return intent;
	} 
	
	/**
	 * The target comes from the type parameter. Every parsed entry, including the raw URI, type,
	 * needlogin and JSON content fields, is copied as a string extra, so the activity can read
	 * them by key and getStartIntent can see needlogin.
	 */
	public static Intent createIntentForUri(String uri) {
		Intent intent = new Intent();
		MapBean parseUri = parseUri(uri);
		String targetClassName = getClass(parseUri.getString(URI_TYPE));
		if (!TextUtils.isEmpty(targetClassName)) {
			intent.setClassName(context, targetClassName);
		} else {
			// A missing or unknown type falls back to the main page with CLEAR_TOP, the same
			// handling createIntent gives NewMainActivity.
			intent.setClassName(context, NewMainActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		for (String key : parseUri.keySet()) {
			intent.putExtra(key, parseUri.getString(key));
		}
		return intent;
	}
	
	/**
	 * Builds a MapBean from a qimi URI: the raw URI, the type and an optional needlogin. It then
	 * adds either each field of the decoded content JSON or, if that cannot be parsed, the content
	 * text itself.
	 */
	public static MapBean parseUri(String uri) {
		MapBean mapBean = new MapBean();
		mapBean.putString(URI_QIMI, uri);
		Uri parseUri = Uri.parse(uri);
		// Stored even when the query has no type, in which case the value is null.
		mapBean.put(URI_TYPE, parseUri.getQueryParameter(URI_TYPE));
		String needLogin = parseUri.getQueryParameter(URI_NEED_LOGIN);
		if (!TextUtils.isEmpty(needLogin)) {
			mapBean.put(URI_NEED_LOGIN, needLogin);
		}
		// A non-empty source value is pushed into the global statistics parameters as a side
		// effect; it is not stored in the returned map.
		String source = parseUri.getQueryParameter(URI_SOURCE);
		if (!TextUtils.isEmpty(source)) {
			// 设置全局source标志
			JPStatistParams.getInstance().setSource(source);
		}
		String params = null;
		try {
			// The "?content=" form is tried first, then "&content=".
			int indexOf = uri.indexOf("?" + URI_CONTENT + "=");
			if (indexOf < 0) {
				indexOf = uri.indexOf("&" + URI_CONTENT + "=");
			}
			if (indexOf > -1) {
				// Skips the 9 characters of "?content=" or "&content=" and keeps everything to the
				// end of the URI, so content must be the last parameter. For example,
				// "&content=%7B%22id%22%3A%227%22%7D" decodes to {"id":"7"}.
				params = uri.substring(indexOf + URI_CONTENT.length() + 2);
				params = URLDecoder.decode(params, "UTF-8");
			}
			// With no content parameter, params is still null here, so parsing fails and the catch
			// adds nothing. JSON fields are written after type and needlogin, so a JSON key with
			// the same name replaces them.
			JSONObject jsonObject = new JSONObject(params);
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String next = keys.next();
				// optString turns numbers, arrays and nested objects into text, so each value
				// taken from the JSON is stored as a string.
				mapBean.put(next, jsonObject.optString(next));
			}
		} catch (Exception e) {
			// When content is present but not valid JSON, the decoded text is kept whole under
			// content; if the URL decode itself fails, the still-encoded text is stored instead.
			if (!TextUtils.isEmpty(params)) {
				mapBean.put(URI_CONTENT, params);
			}
		}
		return mapBean;
	}
}
