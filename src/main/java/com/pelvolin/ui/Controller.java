/*
 * Routes the app to its screens by a static table from numeric type strings to activity class
 * names. Intents come from a class name, from name plus paired extras, or from a uri whose query
 * parameters (and a trailing JSON "content" parameter) become string extras. Every start goes
 * through startActivityWithIntent, which first swaps in the login screen for a logged-out user
 * when the target is in the login-required list or carries needlogin "1". It then starts the
 * intent from the application context. handleQimiUri is the entry for "qimi" uris: host "action"
 * posts the parsed parameters on the event bus, and host "pelvolin" opens a screen.
 */
package com.pelvolin.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;
import com.base.http.MapBean;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.UserPrefs;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class Controller {

    /**
     * Read once when the class loads and shared by every intent built and started here; being an
     * application context rather than an activity is why starts add FLAG_ACTIVITY_NEW_TASK.
     */
    private static Context appContext = AppContextHolder.getContext();

    /**
     * Keys are type strings with gaps in the numbering. Several types share one screen: "1", "35",
     * "66" and "68" all open WebViewActivity, and "16", "26" and "33" open NewMainActivity. A type
     * that is absent from the table is unrouted.
     */
    private static HashMap<String, String> activityClassMap = new HashMap<>();

    static {
        activityClassMap.put("1", "com.pelvolin.ui.webview.gui.WebViewActivity");
        activityClassMap.put("4", "com.pelvolin.ui.favor.gui.JPFavorListActivity");
        activityClassMap.put("15", "com.pelvolin.ui.activitycenter.gui.JPSignActivity");
        activityClassMap.put("16", "com.pelvolin.ui.goodslist.gui.main.NewMainActivity");
        activityClassMap.put("17", "com.pelvolin.ui.score.ui.JPPointsMallActivity");
        activityClassMap.put("18", "com.pelvolin.ui.activitycenter.gui.JPUserScoreActivity");
        activityClassMap.put("20", "com.pelvolin.ui.order.gui.taborder.TabOrderListActivity");
        activityClassMap.put("21", "com.pelvolin.ui.coupon.gui.JPCouponActivity");
        activityClassMap.put("22", "com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailActivity");
        activityClassMap.put("23", "com.pelvolin.ui.goodslist.gui.brand.JPBrandListActivity");
        activityClassMap.put("24", "com.pelvolin.ui.order.gui.OrderDetailActivity");
        activityClassMap.put("25", "com.pelvolin.ui.shoppingcart.gui.JPNewShoppingBagActivity");
        activityClassMap.put("26", "com.pelvolin.ui.goodslist.gui.main.NewMainActivity");
        activityClassMap.put("33", "com.pelvolin.ui.goodslist.gui.main.NewMainActivity");
        activityClassMap.put("35", "com.pelvolin.ui.webview.gui.WebViewActivity");
        activityClassMap.put("37", "com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity");
        activityClassMap.put("38", "com.pelvolin.ui.plugin.gui.JumpAftersalesActivity");
        activityClassMap.put("40", "com.pelvolin.ui.delivery.gui.MultdexExpressActivity");
        activityClassMap.put("41", "com.pelvolin.ui.plugin.gui.JumpAftersalesActivity");
        activityClassMap.put("42", "com.pelvolin.ui.favor.gui.JPFavorListActivity");
        activityClassMap.put("43", "com.pelvolin.ui.register.gui.JPUserVerifyPhoneActivity");
        activityClassMap.put("44", "com.pelvolin.ui.call.ui.VoipActivity");
        activityClassMap.put("45", "com.pelvolin.ui.common.gui.JPDialogActivity");
        activityClassMap.put("46", "com.pelvolin.ui.aftersales.AftersalesListActivity");
        activityClassMap.put("47", "com.pelvolin.ui.personalcenter.gui.JPModifyUserNameActivity");
        activityClassMap.put("48", "com.pelvolin.ui.common.gui.JPDialogActivity");
        activityClassMap.put("49", "com.pelvolin.ui.plugin.gui.JumpIMActivity");
        activityClassMap.put("50", "com.pelvolin.ui.goodslist.gui.classify.sub.ClassifyGoodsListActivity");
        activityClassMap.put("51", "com.pelvolin.ui.sku.gui.SkuSelectorActivity");
        activityClassMap.put("52", "com.pelvolin.ui.plugin.gui.JumpAftersalesActivity");
        activityClassMap.put("53", "com.pelvolin.ui.activitycenter.gui.JPTaskListActivity");
        activityClassMap.put("54", "com.pelvolin.ui.score.ui.JPLuckDrawActivity");
        activityClassMap.put("55", "com.pelvolin.ui.login.gui.JPUserLoginActivity");
        activityClassMap.put("56", "com.pelvolin.ui.share.gui.JPShareActivity");
        activityClassMap.put("58", "com.pelvolin.ui.search.gui.JPSearchActivity");
        activityClassMap.put("59", "com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity");
        activityClassMap.put("60", "com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity");
        activityClassMap.put("61", "com.pelvolin.ui.orderpay.gui.PTOrderConfirmActivity");
        activityClassMap.put("62", "com.pelvolin.ui.personalcenter.gui.JPUserInfoActivity");
        activityClassMap.put("63", "com.pelvolin.ui.address.gui.NewAddressListActivity");
        activityClassMap.put("65", "com.pelvolin.ui.score.ui.JPGiftExchangeDetailsActivity");
        activityClassMap.put("66", "com.pelvolin.ui.webview.gui.WebViewActivity");
        activityClassMap.put("67", "com.pelvolin.ui.personalcenter.gui.JPNoSecretPaymentActivity");
        activityClassMap.put("68", "com.pelvolin.ui.webview.gui.WebViewActivity");
        activityClassMap.put("69", "com.pelvolin.ui.score.ui.JPMyGiftListActivity");
        activityClassMap.put("70", "com.pelvolin.ui.orderpay.gui.JPPayInterimPageActivity");
        activityClassMap.put("71", "com.pelvolin.ui.goodslist.gui.limitbuy.JPLimitBuyActivity");
        activityClassMap.put("72", "com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity");
        activityClassMap.put("73", "com.pelvolin.ui.orderpay.gui.RepaymentConfirmActivity");
        activityClassMap.put("74", "com.pelvolin.ui.goodslist.gui.classify.ClassifyActivity");
        activityClassMap.put("76", "com.pelvolin.ui.message.gui.MessageListActivity");
        activityClassMap.put("77", "com.pelvolin.rn.gui.BaseRNActivity");
        activityClassMap.put("78", "com.pelvolin.ui.favor.gui.SimilarGoodsActivity");
        activityClassMap.put("79", "com.pelvolin.ui.Live.gui.JPLiveActivity");
        activityClassMap.put("80", "com.pelvolin.ui.pintuan.ui.PinTuanGoodsDetailActivity");
        activityClassMap.put("81", "com.pelvolin.ui.pintuan.ui.PinTuanDetailsActivity");
        activityClassMap.put("82", "com.pelvolin.ui.shoppingcart.gui.JPPostFreeActivity");
        activityClassMap.put("83", "com.pelvolin.ui.orderpay.gui.PTTryOrderConfirmActivity");
        activityClassMap.put("84", "com.pelvolin.ui.orderpay.gui.SaleOrderConfirmActivity");
        activityClassMap.put("85", "com.pelvolin.ui.sku.gui.SkuSelectorActivity");
        activityClassMap.put("86", "com.pelvolin.ui.order.evaluate.gui.EvaluateApplyActivity");
        activityClassMap.put("87", "com.pelvolin.ui.order.evaluate.gui.EvaluateDetailActivity");
        activityClassMap.put("88", "com.pelvolin.ui.goodslist.gui.store.JPStoreListActivity");
        activityClassMap.put("89", "com.pelvolin.ui.plugin.gui.JumpIMActivity");
        activityClassMap.put("90", "com.pelvolin.ui.pintuan.ui.PinTuanPaymentSuccessDetailsActivity");
        activityClassMap.put("91", "com.pelvolin.ui.orderpay.gui.OrderConfirmActivity");
        activityClassMap.put("93", "com.pelvolin.ui.sku.gui.SkuPtSelectorActivity");
    }

    public static String getActivityClassName(String type) {
        // Gives null for a type not in the table, including a null type, since HashMap.get(null)
        // finds no entry here.
        return activityClassMap.get(type);
    }

    /**
     * 需要登录的页面
     */
    private static ArrayList<String> loginRequiredActivities = new ArrayList<String>();

    static {
        // Matched by exact class name in redirectToLoginIfNeeded. Some entries, such as
        // CredentialListActivity, have no type in the route table and are guarded only when
        // started by class name.
        loginRequiredActivities.add("com.pelvolin.ui.favor.gui.JPFavorListActivity");
        loginRequiredActivities.add("com.pelvolin.ui.activitycenter.gui.JPUserScoreActivity");
        loginRequiredActivities.add("com.pelvolin.ui.order.gui.taborder.TabOrderListActivity");
        loginRequiredActivities.add("com.pelvolin.ui.coupon.gui.JPCouponActivity");
        loginRequiredActivities.add("com.pelvolin.ui.order.gui.OrderDetailActivity");
        loginRequiredActivities.add("com.pelvolin.ui.shoppingcart.gui.JPNewShoppingBagActivity");
        loginRequiredActivities.add("com.pelvolin.ui.plugin.gui.JumpAftersalesActivity");
        loginRequiredActivities.add("com.pelvolin.ui.aftersales.AftersalesListActivity");
        loginRequiredActivities.add("com.pelvolin.ui.activitycenter.gui.JPTaskListActivity");
        loginRequiredActivities.add("com.pelvolin.ui.orderpay.gui.OrderConfirmActivity");
        loginRequiredActivities.add("com.pelvolin.ui.message.gui.MessageListActivity");
        loginRequiredActivities.add("com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity");
        loginRequiredActivities.add("com.pelvolin.ui.orderpay.gui.PTOrderConfirmActivity");
        loginRequiredActivities.add("com.pelvolin.ui.orderpay.gui.PTTryOrderConfirmActivity");
        loginRequiredActivities.add("com.pelvolin.ui.orderpay.gui.SaleOrderConfirmActivity");
        loginRequiredActivities.add("com.pelvolin.ui.delivery.gui.MultdexExpressActivity");
        loginRequiredActivities.add("com.pelvolin.ui.plugin.gui.JumpIMActivity");
        loginRequiredActivities.add("com.pelvolin.ui.personalcenter.gui.JPUserInfoActivity");
        loginRequiredActivities.add("com.pelvolin.ui.address.gui.NewAddressListActivity");
        loginRequiredActivities.add("com.pelvolin.ui.personalcenter.gui.CredentialListActivity");
        loginRequiredActivities.add("com.pelvolin.ui.score.ui.JPGiftExchangeDetailsActivity");
        loginRequiredActivities.add("com.pelvolin.ui.score.ui.JPMyGiftListActivity");
        loginRequiredActivities.add("com.pelvolin.ui.orderpay.gui.RepaymentConfirmActivity");
        loginRequiredActivities.add("com.pelvolin.ui.shoppingcart.gui.JPPostFreeActivity");
        loginRequiredActivities.add("com.pelvolin.ui.personalcenter.gui.JPAccountInfoActivity");
        loginRequiredActivities.add("com.pelvolin.ui.personalcenter.gui.PersonalDataActivity");
        loginRequiredActivities.add("com.pelvolin.ui.personalcenter.gui.JPNoSecretPaymentActivity");
        loginRequiredActivities.add("com.pelvolin.ui.order.evaluate.gui.EvaluateApplyActivity");
        loginRequiredActivities.add("com.pelvolin.ui.order.evaluate.gui.EvaluateDetailActivity");
        // As above, the Boolean.FALSE branch never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /** startActivity */
    public static void startActivityByName(String name) {
        // The name must be non-null, because createIntentForClassName calls name.equals on it.
        startActivityWithIntent(createIntentForClassName(name));
    }

    public static void startActivityWithExtras(String name, String... extras) {
        // Extras are key, value pairs in turn; for example ("id", "7", "from", "push") adds two
        // extras, while an odd count adds none.
        startActivityWithIntent(createIntentWithExtras(name, extras));
    }

    public static void startActivityFromUri(String uri) {
        startActivityWithIntent(createIntentFromUri(uri));
    }

    /** The same starts under the names other callers use. */
    public static void startActivity(Intent intent) {
        startActivityWithIntent(intent);
    }

    public static void startActivity(String name) {
        startActivityByName(name);
    }

    public static void startActivityForUri(String uri) {
        startActivityFromUri(uri);
    }

    public static void startActivityByUrl(String url) {
        startActivityFromUri(url);
    }

    public static Intent getIntent(String name) {
        return createIntentForClassName(name);
    }

    /** The screen of a route type, or defaultValue for a type no route names. */
    public static String getAction(String type, String defaultValue) {
        String name = getActivityClassName(type);
        // An empty class name also falls back to defaultValue, since TextUtils.isEmpty treats null
        // and "" alike.
        return TextUtils.isEmpty(name) ? defaultValue : name;
    }

    /** createIntent(target) with extra keys and values in turn; an odd count adds none. */
    public static Intent createIntent(String target, String... extras) {
        Intent intent = createIntent(target);
        if (extras != null && extras.length % 2 == 0) {
            for (int i = 0; i < extras.length; i += 2) {
                intent.putExtra(extras[i], extras[i + 1]);
            }
        }
        return intent;
    }

    /** A uri (holding "://") routes by its type; anything else is a screen's class name. */
    public static Intent createIntent(String target) {
        return target.contains("://") ? createIntentFromUri(target) : createIntentForClassName(target);
    }

    /* 集客相关的参数入口 */
    public static void handleQimiUri(String uri) {
        Uri parsedUri = Uri.parse(uri);
        // Both scheme and host are compared case-insensitively. Any other scheme, or any other
        // host under "qimi", is silently ignored.
        if ("qimi".equalsIgnoreCase(parsedUri.getScheme())) {
            if ("action".equalsIgnoreCase(parsedUri.getHost())) {
                MapBean bean = parseUriToBean(uri);
                String type = bean.getString("type");
                if (!TextUtils.isEmpty(type)) {
                    // The bean is posted with the type as its event-bus tag, so only subscribers
                    // registered for that tag receive it. A uri with no type parameter posts
                    // nothing.
                    EventBus.getDefault().post(bean, type);
                }
            } else if ("pelvolin".equalsIgnoreCase(parsedUri.getHost())) {
                startActivityFromUri(uri);
            }
        }
    }

    public static void startActivityWithIntent(Intent intent) {
        // The redirect happens before the flag is added, so when the login screen is swapped in,
        // the flag lands on the login intent that is actually started.
        intent = redirectToLoginIfNeeded(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity on a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which was added on
        // the previous line.
        appContext.startActivity(intent);
    }

    public static Intent redirectToLoginIfNeeded(Intent intent) {
        // A logged-in user always passes through unchanged. Otherwise the intent must carry an
        // explicit component, because getComponent() is dereferenced. An extra needlogin equal to
        // "1" forces the login screen for any target, including one absent from the list.
        if (!UserPrefs.getInstance(appContext).isLogin() && (loginRequiredActivities.contains(intent.getComponent().getClassName())
                        || "1".equals(intent.getStringExtra("needlogin")))) {
            Intent loginIntent = createIntentForClassName("com.pelvolin.ui.login.gui.JPUserLoginActivity");
            // The original intent rides inside the login intent as the Parcelable extra
            // "target_intent"; it is not started here.
            loginIntent.putExtra("target_intent", intent);
            intent = loginIntent;
        }
        return intent;
    }

    public static Intent createIntentForClassName(String name) {
        Intent intent = new Intent();
        // The class is resolved against the application context's package.
        intent.setClassName(appContext, name);
        if (name.equals("com.pelvolin.ui.goodslist.gui.main.NewMainActivity")) {
            // FLAG_ACTIVITY_CLEAR_TOP means that, if the main screen is already in the task, the
            // activities above it are closed instead of stacking a second copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    public static Intent createIntentWithExtras(String name, String... extras) {
        Intent intent = createIntentForClassName(name);
        if (extras != null && extras.length % 2 == 0) {
            for (int i = 0; i < extras.length; i += 2) {
                intent.putExtra(extras[i], extras[i + 1]);
            }
        }
        return intent;
    }

    public static Intent createIntentFromUri(String uri) {
        Intent intent = new Intent();

        MapBean bean = parseUriToBean(uri);

        String activityName = getActivityClassName(bean.getString("type"));
        if (!TextUtils.isEmpty(activityName)) {
            intent.setClassName(appContext, activityName);
        } else {
            intent.setClassName(appContext, "com.pelvolin.ui.goodslist.gui.main.NewMainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // Each bean entry becomes a string extra, including "uri_qimi", "type", "needlogin" and
        // the keys unpacked from content. This is how a needlogin=1 in the uri reaches
        // redirectToLoginIfNeeded.
        for (String key : bean.keySet()) {
            intent.putExtra(key, bean.getString(key));
        }
        return intent;
    }

    /** 处理Uri集客跳转传来的参数 */
    public static MapBean parseUriToBean(String uri) {
        MapBean bean = new MapBean();
        // The raw, undecoded uri is kept under "uri_qimi" alongside the parsed values.
        bean.putString("uri_qimi", uri);
        Uri parsedUri = Uri.parse(uri);
        // getQueryParameter returns the decoded value, or null when the parameter is absent.
        bean.put("type", parsedUri.getQueryParameter("type"));
        // 需要登录的标示
        String needlogin = parsedUri.getQueryParameter("needlogin");
        if (!TextUtils.isEmpty(needlogin)) {
            bean.put("needlogin", needlogin);
        }

        String s = parsedUri.getQueryParameter("source");
        // A non-empty source parameter has a side effect beyond the bean: it is stored on the
        // JPStatistParams singleton.
        if (!TextUtils.isEmpty(s)) JPStatistParams.getInstance().setSource(s);

        // content 之后的内容按 JSON 解析为键值对
        String content = null;
        try {
            // The content parameter itself, not the word inside another parameter; its value runs
            // to the end of the uri, so a JSON content may hold '&'.
            int startIndex = uri.indexOf("?content=");
            if (startIndex < 0) {
                startIndex = uri.indexOf("&content=");
            }
            if (startIndex > -1) {
                content = uri.substring(startIndex + "&content=".length());
                content = URLDecoder.decode(content, "UTF-8");
            }
            // Without a content parameter, content stays null and nothing from it reaches the
            // bean.
            JSONObject json = new JSONObject(content);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns numbers, nested objects and arrays into their text form, so
                // every value lands in the bean as a string.
                bean.put(key, json.optString(key));
            }
        } catch (Exception e) {
            // content 不是 JSON 时原样保存
            if (!TextUtils.isEmpty(content)) bean.put("content", content);
        }
        return bean;
    }

}
