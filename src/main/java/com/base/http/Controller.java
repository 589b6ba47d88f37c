package com.base.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.http.utils.UserPrefs;
import com.base.ib.network.NetEngine;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Opens screens. A screen is named either by its class name, or by a route uri of the form
 * SCHEME://HOST?type=CODE&content={json}: the code is looked up in the route table that
 * ActivityRouteTable hands over, and the content's keys become the intent's extras. A uri whose
 * host is "action" opens no screen: it is posted on the EventBus with its type as the tag. A web
 * address (http or https) opens the web screen of route "1" with the address as "content".
 * <p>
 * A screen in the login-required list is opened through the login screen when no user is logged
 * in; the login screen gets the original intent as TARGET_INTENT.
 * <p>
 * The many method names are the names the callers use; each is one of the few operations below.
 */
public class Controller {

    public static final String HOST_ACTION = "action";
    public static final String TARGET_INTENT = "target_intent";
    public static final String URI_TYPE = "type";
    public static final String URI_CONTENT = "content";
    public static final String URI_SOURCE = "source";
    public static final String URI_STYLE = "style";
    public static final String URI_NEED_LOGIN = "needlogin";
    public static final String URI_QIMI = "uri_qimi";
    public static final String URI_QIMI_EXT = "qimiext";
    /** The route code of the web screen. */
    public static final String ROUTE_WEB = "1";

    public static String SCHEME = "qimi";
    public static String HOST = "pelvolin";
    public static String HOME_ACTIVITY = "com.pelvolin.ui.goodslist.gui.main.NewMainActivity";
    public static String LOGIN_ACTIVITY = "com.pelvolin.ui.login.gui.JPLoginActivity";

    /**
     * Extra values for the next API request to a domain: domain -> value. A route uri may carry
     * them as qimiext={"domain":"value"}; NetEngine appends the value once to the first request
     * whose url holds the domain and removes it.
     */
    public static MapBean qimiExtParams = new MapBean();

    private static HashMap<String, String> routeMap = new HashMap<String, String>();
    private static List<String> loginRequiredActivities = new ArrayList<String>();

    static {
        // The route table fills the fields above through the setters below.
        ActivityRouteTable.initControllers();
    }

    public static void setRouteMap(HashMap<String, String> routes) {
        routeMap = routes != null ? routes : new HashMap<String, String>();
    }

    public static void setLoginRequiredActivities(List<String> activities) {
        loginRequiredActivities = activities != null ? activities : new ArrayList<String>();
    }

    public static void setScheme(String scheme) {
        SCHEME = scheme;
    }

    public static void setHost(String host) {
        HOST = host;
    }

    public static void setHomeActivity(String className) {
        HOME_ACTIVITY = className;
    }

    public static void setLoginActivity(String className) {
        LOGIN_ACTIVITY = className;
    }

    private static Context context() {
        return AppEngine.getApplication();
    }

    /** The screen class of a route code, or null. */
    public static String getClass(String type) {
        return type == null ? null : routeMap.get(type);
    }

    public static String getActivityClassName(String type) {
        return getClass(type);
    }

    /** The screen class of a route code, or defaultValue when the code has none. */
    public static String getAction(String type, String defaultValue) {
        String className = getClass(type);
        return TextUtils.isEmpty(className) ? defaultValue : className;
    }

    // ---------------------------------------------------------------- intents

    /**
     * An intent for a screen class, or, when target is a uri (it holds "://"), the intent the uri
     * routes to.
     */
    public static Intent createIntent(String target) {
        if (isUri(target)) {
            return createIntentForUri(target);
        }
        Intent intent = new Intent();
        intent.setClassName(context(), target);
        if (target.equals(HOME_ACTIVITY)) {
            // The home screen clears the screens above it instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * args are extra keys and values in turn; an odd count adds none.
     */
    public static Intent createIntent(String target, String... args) {
        Intent intent = createIntent(target);
        if (args != null && args.length % 2 == 0) {
            for (int i = 0; i < args.length; i += 2) {
                intent.putExtra(args[i], args[i + 1]);
            }
        }
        return intent;
    }

    public static Intent createIntentForClassName(String className) {
        return createIntent(className);
    }

    public static Intent createIntentForClass(String className) {
        return createIntent(className);
    }

    public static Intent createActivityIntent(String className) {
        return createIntent(className);
    }

    public static Intent getIntentByName(String className) {
        return createIntent(className);
    }

    public static Intent getIntent(String className) {
        return createIntent(className);
    }

    public static Intent newIntent(String className) {
        return createIntent(className);
    }

    public static Intent newActivityIntent(String className) {
        return createIntent(className);
    }

    public static Intent createIntentWithExtras(String className, String... args) {
        return createIntent(className, args);
    }

    /**
     * The intent a uri routes to: a route uri to its screen (the home screen when the code has
     * none), a web address to the web screen, anything else to the home screen.
     */
    public static Intent createIntentForUri(String uri) {
        if (isWebUrl(uri)) {
            return createWebIntent(uri);
        }
        Intent intent = new Intent();
        if (TextUtils.isEmpty(uri)) {
            intent.setClassName(context(), HOME_ACTIVITY);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
        }
        MapBean bean = parseUri(uri);
        String className = getClass(bean.getString(URI_TYPE));
        if (!TextUtils.isEmpty(className)) {
            intent.setClassName(context(), className);
        } else {
            intent.setClassName(context(), HOME_ACTIVITY);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        for (String key : bean.keySet()) {
            intent.putExtra(key, bean.getString(key));
        }
        return intent;
    }

    public static Intent createIntentFromUri(String uri) {
        return createIntentForUri(uri);
    }

    public static Intent createIntentForUrl(String url) {
        return createIntentForUri(url);
    }

    public static Intent parseUrl(String url) {
        return createIntentForUri(url);
    }

    public static Intent parseIntent(String url) {
        return createIntentForUri(url);
    }

    public static Intent getIntentByUrl(String url) {
        return createIntentForUri(url);
    }

    public static Intent getIntentFromUrl(String url) {
        return createIntentForUri(url);
    }

    public static Intent getUriIntent(String uri) {
        return createIntentForUri(uri);
    }

    public static Intent getSchemeIntent(String uri) {
        return createIntentForUri(uri);
    }

    public static Intent buildIntent(String url) {
        return createIntentForUri(url);
    }

    public static Intent buildLocationUrl(String url) {
        return createIntentForUri(url);
    }

    /**
     * The web screen with url as its "content"; a route uri goes to its own screen.
     */
    public static Intent getWebIntent(String url) {
        return isWebUrl(url) || !isUri(url) ? createWebIntent(url) : createIntentForUri(url);
    }

    private static Intent createWebIntent(String url) {
        Intent intent = new Intent();
        String className = getClass(ROUTE_WEB);
        intent.setClassName(context(), TextUtils.isEmpty(className) ? HOME_ACTIVITY : className);
        intent.putExtra(URI_TYPE, ROUTE_WEB);
        intent.putExtra(URI_CONTENT, url);
        return intent;
    }

    /**
     * The intent to start for intent: the login screen carrying it when it needs a logged-in
     * user and there is none, else intent itself.
     */
    public static Intent getStartIntent(Intent intent) {
        if (intent.getComponent() != null && !UserPrefs.getInstance(context()).isLoggedIn()
                && (loginRequiredActivities.contains(intent.getComponent().getClassName())
                || "1".equals(intent.getStringExtra(URI_NEED_LOGIN)))) {
            Intent loginIntent = createIntent(LOGIN_ACTIVITY);
            loginIntent.putExtra(TARGET_INTENT, intent);
            intent = loginIntent;
        }
        return intent;
    }

    public static Intent redirectToLoginIfNeeded(Intent intent) {
        return getStartIntent(intent);
    }

    public static Intent resolve(Intent intent) {
        return getStartIntent(intent);
    }

    // ---------------------------------------------------------------- starting screens

    public static void startActivity(Intent intent) {
        if (intent == null) {
            return;
        }
        intent = getStartIntent(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    public static void startIntent(Intent intent) {
        startActivity(intent);
    }

    public static void start(Intent intent) {
        startActivity(intent);
    }

    public static void open(Intent intent) {
        startActivity(intent);
    }

    public static void openLocation(Intent intent) {
        startActivity(intent);
    }

    public static void startActivityWithIntent(Intent intent) {
        startActivity(intent);
    }

    /** Starts a screen class (or the screen a uri routes to), with extra keys and values in turn. */
    public static void startActivity(String target, String... args) {
        startActivity(createIntent(target, args));
    }

    public static void startActivityByName(String className, String... args) {
        startActivity(className, args);
    }

    public static void startActivityByClassName(String className, String... args) {
        startActivity(className, args);
    }

    public static void startByName(String className, String... args) {
        startActivity(className, args);
    }

    public static void openActivity(String className, String... args) {
        startActivity(className, args);
    }

    public static void openActivityByName(String className, String... args) {
        startActivity(className, args);
    }

    public static void startActivityWithExtras(String className, String... args) {
        startActivity(className, args);
    }

    public static void startActivityWithExtra(String className, String key, String value) {
        startActivity(className, key, value);
    }

    public static void route(String className, String... args) {
        startActivity(className, args);
    }

    /**
     * Handles a uri: an action uri is posted on the EventBus under its type, a route uri or web
     * address opens its screen. Empty and unknown-scheme uris do nothing.
     */
    public static void start(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (isWebUrl(uri)) {
            startActivity(createWebIntent(uri));
            return;
        }
        Uri parsed = Uri.parse(uri);
        if (SCHEME.equalsIgnoreCase(parsed.getScheme())) {
            if (HOST_ACTION.equalsIgnoreCase(parsed.getHost())) {
                MapBean bean = parseUri(uri);
                String type = bean.getString(URI_TYPE);
                if (!TextUtils.isEmpty(type)) {
                    EventBus.getDefault().post(bean, type);
                }
            } else {
                startActivity(createIntentForUri(uri));
            }
        } else {
            LogUtils.logWarning("Controller", "start# unknown uri=" + uri);
        }
    }

    public static void startActivityForUri(String uri) {
        start(uri);
    }

    public static void startActivityFromUri(String uri) {
        start(uri);
    }

    public static void startActivityByUri(String uri) {
        start(uri);
    }

    public static void startActivityByUrl(String url) {
        start(url);
    }

    public static void openUrl(String url) {
        start(url);
    }

    public static void openUri(String uri) {
        start(uri);
    }

    public static void openLink(String url) {
        start(url);
    }

    public static void openScheme(String uri) {
        start(uri);
    }

    public static void openSchemeUrl(String uri) {
        start(uri);
    }

    public static void openQimiUri(String uri) {
        start(uri);
    }

    public static void handleQimiUri(String uri) {
        start(uri);
    }

    public static void openJumpUrl(String url) {
        start(url);
    }

    public static void openShop(String url) {
        start(url);
    }

    public static void openGoodsUrl(String url) {
        start(url);
    }

    public static void jumpByLink(String url) {
        start(url);
    }

    public static void startByUrl(String url) {
        start(url);
    }

    public static void openWebPage(String url) {
        start(url);
    }

    public static void jump(String url) {
        start(url);
    }

    public static void jumpByUrl(String url) {
        start(url);
    }

    public static void jumpToUrl(String url) {
        start(url);
    }

    public static void jumpByActUrl(String url) {
        start(url);
    }

    public static void handleJumpUrl(String url) {
        start(url);
    }

    public static void handleUrl(String url) {
        start(url);
    }

    public static void handleAction(String uri) {
        start(uri);
    }

    public static void performAction(String uri) {
        start(uri);
    }

    public static void handleExtra(String uri) {
        start(uri);
    }

    public static void startSchemeActivity(String uri) {
        start(uri);
    }

    public static void openLocation(String url) {
        start(url);
    }

    /**
     * Opens what a parsed uri names: the screen of its type with its keys as extras, or, for a
     * bean without a screen class, nothing.
     */
    public static void jump(MapBean bean) {
        if (bean == null) {
            return;
        }
        String className = getClass(bean.getString(URI_TYPE));
        if (TextUtils.isEmpty(className)) {
            return;
        }
        Intent intent = createIntent(className);
        for (String key : bean.keySet()) {
            intent.putExtra(key, bean.getString(key));
        }
        startActivity(intent);
    }

    // ---------------------------------------------------------------- parsing

    /**
     * The parameters of a route uri: its own uri under URI_QIMI, type, needlogin, and the keys of
     * the JSON after "content=" (a content that is not JSON is kept whole under "content"). The
     * source parameter is recorded for the statistics; qimiext values go to qimiExtParams.
     */
    public static MapBean parseUri(String uri) {
        MapBean bean = new MapBean();
        bean.putString(URI_QIMI, uri);
        if (TextUtils.isEmpty(uri)) {
            return bean;
        }
        Uri parsed = Uri.parse(uri);
        if (parsed.isHierarchical()) {
            bean.put(URI_TYPE, parsed.getQueryParameter(URI_TYPE));
            String needLogin = parsed.getQueryParameter(URI_NEED_LOGIN);
            if (!TextUtils.isEmpty(needLogin)) {
                bean.put(URI_NEED_LOGIN, needLogin);
            }
            String source = parsed.getQueryParameter(URI_SOURCE);
            if (!TextUtils.isEmpty(source)) {
                bean.put(URI_SOURCE, source);
            }
            putQimiExt(parsed.getQueryParameter(URI_QIMI_EXT));
        }
        String content = null;
        try {
            int index = uri.indexOf(URI_CONTENT + "=");
            if (index > -1) {
                content = uri.substring(index + URI_CONTENT.length() + 1);
                content = URLDecoder.decode(content, "UTF-8");
            }
            JSONObject json = new JSONObject(content);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bean.put(key, json.optString(key));
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(content)) {
                bean.put(URI_CONTENT, content);
            }
        }
        return bean;
    }

    public static MapBean parseUriToBean(String uri) {
        return parseUri(uri);
    }

    public static MapBean parseParams(String uri) {
        return parseUri(uri);
    }

    public static MapBean parseUrlParams(String uri) {
        return parseUri(uri);
    }

    public static MapBean getUrlParams(String uri) {
        return parseUri(uri);
    }

    private static void putQimiExt(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(ext);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String domain = keys.next();
                qimiExtParams.putString(domain, json.optString(domain));
            }
        } catch (Exception e) {
            LogUtils.logWarning("Controller", "qimiext is not a JSON object: " + ext);
        }
    }

    /**
     * A link with its ${name} placeholders filled from the request parameters.
     */
    public static String resolveLink(String link) {
        return NetEngine.resolveUrl(link);
    }

    public static String resolveUrl(String url) {
        return resolveLink(url);
    }

    public static String parseLink(String link) {
        return resolveLink(link);
    }

    /**
     * The query parameters of a url as a map; an empty map for an empty or opaque url.
     */
    public static Map<String, String> getQueryParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(url)) {
            Uri parsed = Uri.parse(url);
            if (parsed.isHierarchical()) {
                for (String name : parsed.getQueryParameterNames()) {
                    params.put(name, parsed.getQueryParameter(name));
                }
            }
        }
        return params;
    }

    private static boolean isUri(String target) {
        return target != null && target.contains("://");
    }

    private static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
