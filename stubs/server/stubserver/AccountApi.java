// Stand-in for the app's API server: the endpoints of part Account (stubs/, see README).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static stubserver.BaseApi.row;

/**
 * Endpoints of part account (see ../shared/PARTS.md): users and their sessions, verify codes,
 * the user centre, addresses, favourites and browse records, the wallet, the commission
 * (distribution) account and gold coins.
 *
 * State (ApiServer.store):
 * - "users": uid, username, mobile, password (the login fields as the app sends them: the app
 *   encrypts them, this server compares what it gets and never decrypts), nickname, avatar,
 *   sign (the session token of the last login, empty after logout), email, invite_code,
 *   cash, fund (wallet, yuan), gold (coins), commission (distribution balance), pay_password,
 *   real_name, real_id.
 * - "sms": mobile, code, purpose: the verify codes sent ("texted"); a test reads the code here.
 * - "user_messages": mid, uid, title, content, time, read.
 * - "addresses": id, uid, username, mobile, cdcode, province, city, town, addr, postcode, default.
 * - "favorites": uid, goods_id, title, pic, price, time; "favor_stores": uid, store_id, name, logo;
 *   "browse": uid, goods_id, title, pic, price, time.
 * - "wallet_details": uid, trade_no, title, money, type (0 out, 1 in), balance, time, goods.
 * - "withdrawals": uid, id, money, to (bank, wechat or commission card), status, time.
 * - "bank_cards": uid, bank_name, card_no, holder_name, id_card, province, city, mobile.
 * - "dist_fans", "dist_orders", "dist_settlements": rows of the user's fans, orders, settlements.
 * - "gold_records": uid, id, num, type, content, time, status; "gold_products": goods_id, sku_id,
 *   title, gold, price, stock, virtual.
 * - "credentials": uid, paperid, cardname, cardid; "card_images": uid, front, back (id card pictures).
 * Refusals: 2001 no such user / missing field, 2003 wrong password, 2004 wrong or old verify code,
 * 2005 already registered, 3010 not logged in (the code the wallet screens close on).
 */
public class AccountApi implements ApiServer.Api {

    private ApiServer server;
    private int nextUid = 1000;
    private int nextId = 1;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        seed(server.store);
        // log in and out, register, codes
        server.on("/login/check", this::loginCheck);
        server.on("/login/logout", this::logout);
        server.on("/login/getdevmode", this::devMode);
        server.on("/qimiregistermobilecode", r -> sendCode(r, "register"));
        server.on("/qimiforgetpasswordmobilecode", r -> sendCode(r, "forget"));
        server.on("/qimiregistermobilebindcode", r -> sendCode(r, "bind"));
        server.on("/qimimsgcodesend", r -> sendCode(r, "login"));
        // referer 3: the code of the find-password flow, which forget/passwordmobileupdate takes
        server.on("/msgcode/send", r -> sendCode(r, "3".equals(r.get("referer")) ? "forget" : "login"));
        server.on("/msgcode/check", r -> checkCode(r, "3".equals(r.get("referer")) ? "forget" : "login"));
        server.on("/login/opencallback", this::openCallback);
        server.on("/login/getauthimages", this::authImages);
        server.on("/forget/checkverification", this::checkVerification);
        server.on("/forget/whitevest", this::whiteVest);
        server.on("/forget/customerservice", this::customerService);
        server.on("/register/mobilecodecheck", r -> checkCode(r, "register"));
        server.on("/forget/passwordmobilecodecheck", r -> checkCode(r, "forget"));
        server.on("/register/mobilesave", this::registerSave);
        server.on("/register/reginfo", this::regInfo);
        server.on("/register/quickset", this::quickSet);
        server.on("/register/mobilebindcode", r -> sendCode(r, "bind"));
        server.on("/register/mobilebind", this::mobileBind);
        server.on("/forget/passwordmobileupdate", this::forgetUpdate);
        server.on("/forget/checkregister", this::checkRegister);
        server.on("/member/mobilecheck", this::mobileCheck);
        // user centre
        server.on("/member/personalcenter", this::personalCenter);
        server.on("/Message/getNoReadCount", this::noReadCount);
        server.on("/Message/getMessages", this::messages);
        server.on("/Message/deleteMessage", this::deleteMessages);
        server.on("/member/userconnet", this::userInfo);
        server.on("/member/personaldata", this::personalData);
        server.on("/member/usernameset", this::userNameSet);
        server.on("/member/userpassset", this::userPassSet);
        server.on("/security/cardlist", this::cardList);
        server.on("/security/cardadd", this::cardAdd);
        server.on("/security/carddel", this::cardDel);
        server.on("/security/realnameinfo", this::realNameInfo);
        server.on("/security/cardinfo", this::cardInfo);
        server.on("/security/realnameadd", this::realNameAdd);
        server.on("/member/freepayselect", this::freePaySelect);
        // addresses
        server.on("/address/lists", this::addressList);
        server.on("/address/create", r -> addressSave(r, null));
        server.on("/address/update", r -> addressSave(r, r.get("id")));
        server.on("/address/delete", this::addressDelete);
        // favourites and browse records
        server.on("/favorite/fav_list", this::favorList);
        server.on("/favorite/storelist", this::favorStoreList);
        server.on("/favorite/add", this::favorAdd);
        server.on("/favorite/cancel", this::favorCancel);
        server.on("/favorite/storeadd", this::favorStoreAdd);
        server.on("/favorite/storecancel", this::favorStoreCancel);
        server.on("/favorite/goods_list_id", this::favorIds);
        server.on("/favorite/footprint", this::browseList);
        server.on("/favorite/recommend", this::favorRecommend);
        // wallet
        server.on("/purse/wallet", this::wallet);
        server.on("/purse/balancedetail", this::walletDetails);
        server.on("/purse/refunddetail", this::walletDetail);
        server.on("/purse/banklist", this::bankList);
        server.on("/purse/withdrawals", this::walletWithdraw);
        server.on("/payment/checkinfo", this::checkInfo);
        // commission (distribution)
        server.on("/distribution/income", this::distIncome);
        server.on("/UserFans/getMyFans", this::fans);
        server.on("/taoke/orderinfo", this::distOrders);
        server.on("/taoke/settinfo", this::distSettlements);
        server.on("/distribution/withdrawbalance", this::distBalance);
        server.on("/distribution/withdrawcheck", this::distWithdrawCheck);
        server.on("/distribution/withdrawinfo", this::distWithdrawInfo);
        server.on("/distribution/withdrawcode", r -> sendCode(r, "withdraw"));
        server.on("/distribution/withdraw", this::distWithdraw);
        server.on("/distribution/withdrawlist", this::distWithdrawList);
        server.on("/distribution/withdrawdetail", this::distWithdrawDetail);
        server.on("/distribution/banklist", this::distBanks);
        server.on("/distribution/mybankcard", this::distMyCard);
        server.on("/distribution/bindmobile", this::distBindMobile);
        server.on("/distribution/bindcode", r -> sendCode(r, "bindcard"));
        server.on("/distribution/bindinfo", this::distBindInfo);
        server.on("/distribution/bindcard", this::distBindCard);
        // gold coins
        server.on("/gold/list", this::goldList);
        server.on("/gold/product", this::goldProduct);
        server.on("/gold/exchangeinfo", this::goldExchangeInfo);
        server.on("/gold/exchange", this::goldExchange);
    }

    private void seed(Store store) {
        store.table("gold_products").add(row("goods_id", "g100", "sku_id", "s100", "title", "保温杯", "gold", 300,
                "price", "39.00", "stock", 5, "virtual", 0, "image_url", "", "size", "500ml"));
        store.table("gold_products").add(row("goods_id", "g200", "sku_id", "s200", "title", "话费10元", "gold", 100,
                "price", "10.00", "stock", 100, "virtual", 1, "image_url", "", "size", ""));
        for (String bank : new String[]{"中国工商银行", "中国建设银行", "招商银行"}) {
            store.table("banks").add(row("name", bank));
        }
    }

    // ------------------------------------------------------------------ helpers

    private Store store() {
        return server.store;
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The logged-in user of the request (jpUid and jpSign), or null. */
    Map<String, Object> sessionUser(ApiServer.Request r) {
        String uid = r.get("jpUid");
        String sign = r.get("jpSign");
        if (uid.isEmpty() || "0".equals(uid) || sign.isEmpty()) {
            return null;
        }
        Map<String, Object> u = store().find("users", "uid", uid);
        return u != null && sign.equals(u.get("sign")) ? u : null;
    }

    private Map<String, Object> requireUser(ApiServer.Request r) throws ApiServer.ApiError {
        Map<String, Object> u = sessionUser(r);
        if (u == null) {
            throw new ApiServer.ApiError("3010", "请先登录");
        }
        return u;
    }

    private List<Map<String, Object>> rowsOf(String table, Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : store().table(table)) {
            if (String.valueOf(user.get("uid")).equals(String.valueOf(row.get("uid")))) {
                out.add(row);
            }
        }
        return out;
    }

    private static double money(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String yuan(double value) {
        return String.format("%.2f", value);
    }

    private static int num(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A user's record as the login answers carry it. */
    private JSONObject userJson(Map<String, Object> u) throws Exception {
        return new JSONObject().put("uid", u.get("uid")).put("s_uid", u.get("uid")).put("username", u.get("username"))
                .put("sign", u.get("sign")).put("avatar", u.get("avatar")).put("mobile", u.get("mobile"))
                .put("loginsource", "mobile").put("points", "0").put("ul_level", 1).put("sign_push", "1")
                .put("location_url", "");
    }

    private Map<String, Object> newUser(String mobile, String password, String inviter) {
        String uid = String.valueOf(nextUid++);
        Map<String, Object> u = row("uid", uid, "username", "用户" + uid, "mobile", mobile, "password", password,
                "nickname", "用户" + uid, "avatar", "", "sign", "", "email", "", "invite_code", "JP" + uid,
                "inviter", inviter, "cash", "0.00", "fund", "0.00", "gold", 0, "commission", "0.00",
                "pay_password", "", "real_name", "", "real_id", "");
        store().table("users").add(u);
        store().table("invite_codes").add(row("code", "JP" + uid, "inviter", u.get("nickname")));
        return u;
    }

    private String login(Map<String, Object> u) {
        String sign = "s" + u.get("uid") + "-" + (nextId++);
        u.put("sign", sign);
        return sign;
    }

    // ------------------------------------------------------------------ login, register, codes

    /** login/check: the account (mobile or user name) and password as the app sent them. */
    private Object loginCheck(ApiServer.Request r) throws Exception {
        String account = r.get("username");
        String password = r.get("password");
        Map<String, Object> user = null;
        for (Map<String, Object> u : store().table("users")) {
            if (account.equals(u.get("mobile")) || account.equals(u.get("username"))) {
                user = u;
                break;
            }
        }
        if (user == null) {
            throw new ApiServer.ApiError("2001", "账号不存在");
        }
        if (!password.equals(user.get("password")) && !codeMatches(account, password, "login")) {
            throw new ApiServer.ApiError("2003", "密码错误");
        }
        store().table("sms").removeIf(x -> account.equals(x.get("mobile")) && "login".equals(x.get("purpose")) && password.equals(x.get("code")));
        login(user);
        return userJson(user);
    }

    private boolean codeMatches(String mobile, String code, String purpose) {
        for (Map<String, Object> x : store().table("sms")) {
            if (mobile.equals(x.get("mobile")) && purpose.equals(x.get("purpose")) && code.equals(x.get("code"))) {
                return true;
            }
        }
        return false;
    }

    /** login/opencallback: a login held back on a new device, passed with the code texted. */
    private Object openCallback(ApiServer.Request r) throws Exception {
        Map<String, Object> u = store().find("users", "uid", r.get("uid"));
        if (u == null) {
            throw new ApiServer.ApiError("2001", "账号不存在");
        }
        if ("1".equals(r.get("type")) || "2".equals(r.get("type"))) {
            login(u);
            return userJson(u);
        }
        useCode(r.get("mobile"), r.get("code"), "login");
        login(u);
        return userJson(u);
    }

    /** login/getauthimages: pictures of goods to pick the one bought (the first is). */
    private Object authImages(ApiServer.Request r) throws Exception {
        Map<String, Object> u = store().find("users", "uid", r.get("jpUid"));
        if (u == null) {
            throw new ApiServer.ApiError("2001", "账号不存在");
        }
        JSONArray list = new JSONArray();
        for (Map<String, Object> g : rowsOf("browse", u)) {
            list.put(new JSONObject().put("goods_id", g.get("goods_id")).put("image_url", g.get("pic")));
        }
        list.put(new JSONObject().put("goods_id", "decoy-1").put("image_url", ""));
        return list;
    }

    /** forget/checkverification: check_type 1 the picked goods, 2 the member name. */
    private Object checkVerification(ApiServer.Request r) throws Exception {
        Map<String, Object> u = store().find("users", "uid", r.get("jpUid"));
        if (u == null) {
            throw new ApiServer.ApiError("2001", "账号不存在");
        }
        boolean ok;
        if ("2".equals(r.get("check_type"))) {
            ok = r.get("value").trim().equals(u.get("username"));
        } else {
            ok = false;
            for (Map<String, Object> g : rowsOf("browse", u)) {
                ok |= r.get("value").equals(g.get("goods_id"));
            }
        }
        if (!ok) {
            int fails = num(u.get("check_fails")) + 1;
            u.put("check_fails", fails);
            throw new ApiServer.ApiError(fails >= 2 ? "2011" : "2012", "验证失败");
        }
        u.put("check_fails", 0);
        return new JSONObject().put("sign", "find-" + u.get("uid"));
    }

    private Object whiteVest(ApiServer.Request r) throws Exception {
        Map<String, Object> u = store().find("users", "uid", r.get("jpUid"));
        if (u == null) {
            throw new ApiServer.ApiError("2001", "账号不存在");
        }
        u.put("locked", false);
        return new JSONObject();
    }

    private Object customerService(ApiServer.Request r) throws Exception {
        return new JSONArray()
                .put(new JSONObject().put("type", 1).put("title", "在线客服").put("explain", "9:00-21:00").put("content", "").put("icon", ""))
                .put(new JSONObject().put("type", 2).put("title", "客服电话").put("explain", "").put("content", "4000000000").put("icon", ""));
    }

    private Object logout(ApiServer.Request r) throws Exception {
        Map<String, Object> u = store().find("users", "uid", r.get("jpUid"));
        if (u != null) {
            u.put("sign", "");
        }
        return new JSONObject();
    }

    /** The ways an account can check who it is (login/getdevmode). */
    private Object devMode(ApiServer.Request r) throws Exception {
        Map<String, Object> u = store().find("users", "uid", r.get("jpUid"));
        if (u == null) {
            throw new ApiServer.ApiError("2001", "账号不存在");
        }
        boolean hasOrders = !rowsOf("browse", u).isEmpty() || !rowsOf("favorites", u).isEmpty();
        return new JSONObject().put("is_mobile", String.valueOf(u.get("mobile")).isEmpty() ? 0 : 1)
                .put("is_name", 1).put("is_order", hasOrders ? 1 : 0);
    }

    /** A verify code "texted" to the mobile: kept in "sms" for the purpose. */
    private Object sendCode(ApiServer.Request r, String purpose) throws Exception {
        if (!r.params.containsKey("mobile")) {
            throw new ApiServer.ApiError("2001", "请输入手机号");
        }
        String mobile = r.get("mobile");
        if ("register".equals(purpose) && findByMobile(mobile) != null && !mobile.isEmpty()) {
            throw new ApiServer.ApiError("2005", "该手机号已注册");
        }
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        store().table("sms").removeIf(s -> mobile.equals(s.get("mobile")) && purpose.equals(s.get("purpose")));
        store().table("sms").add(row("mobile", mobile, "code", code, "purpose", purpose, "time", now()));
        return new JSONObject().put("imgurl", "").put("verifyid", "").put("flowpath_sign", "");
    }

    private Map<String, Object> findByMobile(String mobile) {
        return store().find("users", "mobile", mobile);
    }

    /** Uses the code texted to the mobile for the purpose; refuses a wrong one. */
    private void useCode(String mobile, String code, String purpose) throws ApiServer.ApiError {
        if (code.isEmpty()) {
            throw new ApiServer.ApiError("2004", "请输入验证码");
        }
        Iterator<Map<String, Object>> it = store().table("sms").iterator();
        while (it.hasNext()) {
            Map<String, Object> s = it.next();
            if (mobile.equals(s.get("mobile")) && purpose.equals(s.get("purpose")) && code.equals(s.get("code"))) {
                it.remove();
                return;
            }
        }
        throw new ApiServer.ApiError("2004", "验证码错误");
    }

    /** Checks the code without using it up; answers the sign of the next step. */
    private Object checkCode(ApiServer.Request r, String purpose) throws Exception {
        String mobile = r.get("mobile");
        String code = r.get("code");
        boolean known = false;
        for (Map<String, Object> s : store().table("sms")) {
            if (mobile.equals(s.get("mobile")) && purpose.equals(s.get("purpose")) && code.equals(s.get("code"))) {
                known = true;
                s.put("checked", true);
            }
        }
        if (!known) {
            throw new ApiServer.ApiError("2004", code.isEmpty() ? "请输入验证码" : "验证码错误");
        }
        return new JSONObject().put("sign", "checked").put("flowpath_sign", "fp-" + code);
    }

    /** register/mobilesave: a new user with the mobile, code, password and invite code. */
    private Object registerSave(ApiServer.Request r) throws Exception {
        String mobile = r.get("mobile");
        if (findByMobile(mobile) != null) {
            throw new ApiServer.ApiError("2005", "该手机号已注册");
        }
        if (r.get("password").isEmpty() && r.get("code").isEmpty()) {
            throw new ApiServer.ApiError("2001", "请输入密码");
        }
        useCode(mobile, r.get("code"), "register");
        String invite = r.get("invite_code").trim().toUpperCase();
        Map<String, Object> inviter = invite.isEmpty() ? null : store().find("invite_codes", "code", invite);
        if (!invite.isEmpty() && inviter == null) {
            throw new ApiServer.ApiError("2002", "邀请码不存在");
        }
        Map<String, Object> u = newUser(mobile, r.get("password"), invite);
        Map<String, Object> inviterUser = store().find("users", "invite_code", invite);
        if (inviterUser != null) {
            store().table("dist_fans").add(row("uid", inviterUser.get("uid"), "fan_uid", u.get("uid"),
                    "nickname", u.get("nickname"), "time", now()));
        }
        login(u);
        return userJson(u).put("has_coupon", "0").put("new_coupon", 0);
    }

    /** register/reginfo: whether the mobile is registered and has a password. */
    private Object regInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> u = findByMobile(r.get("mobile"));
        return new JSONObject().put("is_reg", u == null ? "0" : "1")
                .put("is_passwd_set", u != null && !String.valueOf(u.get("password")).isEmpty() ? "1" : "0")
                .put("is_bind_sametype", "0").put("is_quick_login", "1").put("is_quick_popup", "0")
                .put("customer_url", "");
    }

    /** register/quickset: sets the login password of a user who logged in by code. */
    private Object quickSet(ApiServer.Request r) throws Exception {
        Map<String, Object> u = store().find("users", "uid", r.get("uid"));
        if (u == null) {
            throw new ApiServer.ApiError("2001", "账号不存在");
        }
        if (!r.params.containsKey("password")) {
            throw new ApiServer.ApiError("2001", "请输入密码");
        }
        u.put("password", r.get("password"));
        return userJson(u);
    }

    /** register/mobilebind: binds the mobile the bind code was texted to, to the signed-in user. */
    private Object mobileBind(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        useCode(r.get("mobile"), r.get("code"), "bind");
        u.put("mobile", r.get("mobile"));
        return new JSONObject().put("sign", u.get("sign")).put("flowpath_sign", "");
    }

    /** forget/passwordmobileupdate: a new password after the code check. */
    private Object forgetUpdate(ApiServer.Request r) throws Exception {
        Map<String, Object> u = r.params.containsKey("jpUid") && !r.get("jpUid").isEmpty() && !"0".equals(r.get("jpUid"))
                ? store().find("users", "uid", r.get("jpUid")) : findByMobile(r.get("mobile"));
        if (u == null) {
            throw new ApiServer.ApiError("2001", "账号不存在");
        }
        if (!r.get("password").equals(r.get("repwd"))) {
            throw new ApiServer.ApiError("2006", "两次输入的密码不一致");
        }
        if (r.params.containsKey("code") && !r.get("code").isEmpty()) {
            useCode(String.valueOf(u.get("mobile")), r.get("code"), "forget");
        }
        u.put("password", r.get("password"));
        u.put("sign", "");
        return new JSONObject().put("sign", "");
    }

    /** forget/checkregister: the account behind a mobile, e-mail or user name. */
    private Object checkRegister(ApiServer.Request r) throws Exception {
        String account = r.get("account").trim();
        if (account.isEmpty()) {
            throw new ApiServer.ApiError("2001", "请输入账号");
        }
        Map<String, Object> user = null;
        for (Map<String, Object> u : store().table("users")) {
            if (account.equals(u.get("username")) || account.equals(u.get("email")) || account.equals(u.get("mobile_plain"))) {
                user = u;
            }
        }
        if (user == null) {
            throw new ApiServer.ApiError("2001", "账号不存在");
        }
        return new JSONObject().put("is_register", 1).put("mobile", user.get("mobile_plain") == null ? "" : user.get("mobile_plain"))
                .put("email", user.get("email")).put("uid", user.get("uid")).put("sign", "find-" + user.get("uid"));
    }

    /** member/mobilecheck: whether the mobile is taken (type as the caller's step). */
    private Object mobileCheck(ApiServer.Request r) throws Exception {
        Map<String, Object> u = findByMobile(r.get("mobile"));
        return new JSONObject().put("is_reg", u == null ? 0 : 1).put("flowpath_sign", "fp-check");
    }

    // ------------------------------------------------------------------ user centre

    private Object personalCenter(ApiServer.Request r) throws Exception {
        Map<String, Object> u = sessionUser(r);
        JSONObject data = new JSONObject();
        JSONArray centre = new JSONArray();
        centre.put(group(1, column("我的订单", "order", "qimi://pelvolin?type=20", "",
                sub("待付款", "nopay", "qimi://pelvolin?type=20&content={\"status\":\"1\"}"),
                sub("待发货", "nosend", "qimi://pelvolin?type=20&content={\"status\":\"2\"}"),
                sub("待收货", "noreceive", "qimi://pelvolin?type=20&content={\"status\":\"3\"}"))));
        centre.put(group(5, column("我的钱包", "wallet", "qimi://pelvolin?type=59", "",
                sub("余额", "balance", "qimi://pelvolin?type=59"),
                sub("金币", "gold", "qimi://pelvolin?type=106"))));
        centre.put(group(3, column("我的收藏", "favor", "qimi://pelvolin?type=4", u == null ? "" : String.valueOf(rowsOf("favorites", u).size())),
                column("浏览记录", "track", "qimi://pelvolin?type=4&content={\"tabindex\":\"2\"}", u == null ? "" : String.valueOf(rowsOf("browse", u).size()))));
        centre.put(group(1, column("收货地址", "address", "qimi://pelvolin?type=63", ""),
                column("我的消息", "message", "qimi://pelvolin?type=76", ""),
                column("实名认证", "realname", "qimi://pelvolin?type=99", ""),
                column("小额免密支付", "freepay", "qimi://pelvolin?type=67", "")));
        data.put("personalCenter", centre);
        data.put("notice", new JSONObject().put("txt", "").put("url", "").put("event", "").put("id", ""));
        if (u == null) {
            data.put("regmsg", new JSONObject().put("regtips", "注册领新人礼").put("regcallbackurl", "")
                    .put("noregmsg", "登录后可查看订单和钱包"));
        } else {
            data.put("avatar", u.get("avatar"));
            data.put("is_freepayment", "0");
            data.put("grade_list", new JSONObject().put("grade_name", "普通会员").put("grade_type", "1")
                    .put("grade_url", "").put("grade_icon", ""));
            JSONArray items = new JSONArray()
                    .put(new JSONObject().put("title", "余额").put("item", "balance").put("link", "qimi://pelvolin?type=59")
                            .put("content", yuan(money(u.get("cash")) + money(u.get("fund")))))
                    .put(new JSONObject().put("title", "金币").put("item", "gold").put("link", "qimi://pelvolin?type=106")
                            .put("content", String.valueOf(u.get("gold"))));
            data.put("user_info", new JSONObject().put("nickname", u.get("nickname")).put("avatar", u.get("avatar"))
                    .put("invite_code", u.get("invite_code")).put("invite_code_str", "邀请码: " + u.get("invite_code"))
                    .put("withdrawal", new JSONObject().put("amount", u.get("commission")).put("amount_str", "可提现 " + u.get("commission")))
                    .put("list", items));
        }
        return data;
    }

    private static JSONObject group(int showType, JSONObject... columns) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : columns) {
            list.put(c);
        }
        return new JSONObject().put("show_type", showType).put("list", list);
    }

    private static JSONObject column(String title, String item, String link, String explain, JSONObject... subs) throws Exception {
        JSONObject c = new JSONObject().put("title", title).put("item", item).put("link", link).put("explain", explain)
                .put("type", item).put("logo", "").put("icon", "");
        JSONArray sub = new JSONArray();
        for (JSONObject s : subs) {
            sub.put(s);
        }
        return c.put("sub", sub);
    }

    private static JSONObject sub(String title, String item, String link) throws Exception {
        return new JSONObject().put("title", title).put("item", item).put("link", link).put("type", item).put("logo", "");
    }

    /** Message/getNoReadCount: the unread messages and the user centre's counts. */
    private Object noReadCount(ApiServer.Request r) throws Exception {
        Map<String, Object> u = sessionUser(r);
        JSONObject data = new JSONObject();
        int unread = 0;
        JSONObject number = new JSONObject();
        JSONArray dots = new JSONArray();
        if (u != null) {
            for (Map<String, Object> m : rowsOf("user_messages", u)) {
                if (!Boolean.TRUE.equals(m.get("read"))) {
                    unread++;
                }
            }
            int nopay = 0;
            for (Map<String, Object> o : store().table("orders")) {
                if (String.valueOf(u.get("uid")).equals(String.valueOf(o.get("uid"))) && "1".equals(String.valueOf(o.get("status")))) {
                    nopay++;
                }
            }
            number.put("nopay", String.valueOf(nopay));
            number.put("balance", yuan(money(u.get("cash")) + money(u.get("fund"))));
            number.put("gold", String.valueOf(u.get("gold")));
            number.put("favor", String.valueOf(rowsOf("favorites", u).size()));
            number.put("track", String.valueOf(rowsOf("browse", u).size()));
            if (unread > 0) {
                dots.put(new JSONObject().put("item", "message").put("number", String.valueOf(unread)).put("msg", "条未读").put("readShow", "2"));
            }
        }
        data.put("personalContent", dots);
        data.put("unreadnews", new JSONObject().put("type", unread > 0 ? 1 : 0).put("msg", unread));
        data.put("number", number);
        data.put("gradeclub", 0);
        data.put("is_request_sync", 0);
        return data;
    }

    private Object messages(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        int page = Math.max(1, r.getInt("page", 1));
        List<Map<String, Object>> all = rowsOf("user_messages", u);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
            Map<String, Object> m = all.get(i);
            m.put("read", true);
            list.put(new JSONObject().put("mid", m.get("mid")).put("touid", u.get("uid")).put("fromuid", "0")
                    .put("title", m.get("title")).put("content", m.get("content")).put("ftime", String.valueOf(m.get("time")))
                    .put("ttime", "").put("isRead", "1").put("jumpURL", m.get("url") == null ? "" : m.get("url")));
        }
        return list;
    }

    private Object deleteMessages(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        List<String> ids = java.util.Arrays.asList(r.get("ids").split(","));
        int before = store().table("user_messages").size();
        store().table("user_messages").removeIf(m -> u.get("uid").equals(m.get("uid")) && ids.contains(String.valueOf(m.get("mid"))));
        if (before == store().table("user_messages").size()) {
            throw new ApiServer.ApiError("2001", "没有要删除的消息");
        }
        return new JSONObject();
    }

    /**
     * security/cardinfo: id card pictures (base64). The stand-in reads no picture: it keeps them
     * and answers the user's last credential as the name and number on the card.
     */
    private Object cardInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        if (r.get("frontImg").isEmpty() && r.get("backImg").isEmpty()) {
            throw new ApiServer.ApiError("2001", "请上传身份证照片");
        }
        store().table("card_images").add(row("uid", u.get("uid"), "front", r.get("frontImg"), "back", r.get("backImg")));
        List<Map<String, Object>> cards = rowsOf("credentials", u);
        Map<String, Object> card = cards.isEmpty() ? row("cardname", "", "cardid", "") : cards.get(cards.size() - 1);
        return new JSONObject().put("certificateName", card.get("cardname")).put("certificateNo", card.get("cardid"));
    }

    private Object userInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        return new JSONObject().put("username", u.get("username")).put("mobile", u.get("mobile"))
                .put("mobile_auth", String.valueOf(u.get("mobile")).isEmpty() ? "0" : "1").put("email", u.get("email"))
                .put("is_pay_pass", String.valueOf(u.get("pay_password")).isEmpty() ? "2" : "1")
                .put("quick_pass_set", String.valueOf(u.get("password")).isEmpty() ? "0" : "1")
                .put("username_set", "用户".concat(String.valueOf(u.get("uid"))).equals(u.get("username")) ? "0" : "1")
                .put("is_real_name", String.valueOf(u.get("real_name")).isEmpty() ? 0 : 1)
                .put("gender", "").put("birth", "");
    }

    /**
     * member/personaldata: the account screen's rows (JPUserInfoActivity), groups of items as
     * UserAccountItemBean reads them. A row with a jump_url opens that link; one without opens
     * the screen of its item (username: the rename screen, safe: account security, payment:
     * password-free payment, bind_bank_card: the bank card). Source 1 is the settings'
     * 个人资料: the profile group only.
     */
    private Object personalData(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        JSONArray list = new JSONArray();
        list.put(new JSONArray()
                .put(accountItem("头像", "avatar", String.valueOf(u.get("avatar")), ""))
                .put(accountItem("用户名", "username", String.valueOf(u.get("username")), "")));
        if (!"1".equals(r.get("source"))) {
            String mobile = String.valueOf(u.get("mobile"));
            int addresses = rowsOf("addresses", u).size();
            Map<String, Object> card = cardOf(u);
            String cardNo = card == null ? "" : String.valueOf(card.get("card_no"));
            list.put(new JSONArray()
                    .put(mobile.isEmpty() ? accountItem("手机号", "mobile", "未绑定", "qimi://pelvolin?type=43")
                            : accountItem("手机号", "mobile", mobile.length() < 7 ? mobile
                            : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4), "").put("is_click", "0"))
                    .put(accountItem("收货地址", "address", addresses == 0 ? "未添加" : addresses + "个", "qimi://pelvolin?type=63"))
                    .put(accountItem("账户安全", "safe", String.valueOf(u.get("pay_password")).isEmpty() ? "未设置支付密码" : "", ""))
                    .put(accountItem("实名认证", "realname", String.valueOf(u.get("real_name")).isEmpty() ? "未认证" : "已认证",
                            "qimi://pelvolin?type=99")));
            list.put(new JSONArray()
                    .put(accountItem("小额免密支付", "payment", "1".equals(String.valueOf(u.get("freepay_1")))
                            || "1".equals(String.valueOf(u.get("freepay_2"))) ? "已开通" : "未开通", ""))
                    .put(accountItem("我的银行卡", "bind_bank_card", card == null ? "未绑定"
                            : card.get("bank_name") + " 尾号" + cardNo.substring(Math.max(0, cardNo.length() - 4)), "")));
        }
        return new JSONObject().put("list", list);
    }

    private static JSONObject accountItem(String title, String item, String value, String jumpUrl) throws Exception {
        return new JSONObject().put("title", title).put("item", item).put("value", value).put("jump_url", jumpUrl).put("is_click", "1");
    }

    /** member/usernameset: a new user name, 4 to 20 characters and not taken. */
    private Object userNameSet(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        String name = r.get("username").trim();
        if (name.length() < 2 || name.length() > 20) {
            throw new ApiServer.ApiError("2001", "用户名长度不正确");
        }
        Map<String, Object> other = store().find("users", "username", name);
        if (other != null && other != u) {
            throw new ApiServer.ApiError("2005", "该用户名已被使用");
        }
        u.put("username", name);
        return new JSONObject().put("username", name).put("sign", u.get("sign"));
    }

    /** member/userpassset: type 1 changes, 2 sets the login password. */
    private Object userPassSet(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        if (r.get("another_pass").isEmpty() || !r.get("another_pass").equals(r.get("check_pass"))) {
            throw new ApiServer.ApiError("2006", "两次输入的密码不一致");
        }
        u.put("password", r.get("another_pass"));
        return new JSONObject().put("sign", login(u));
    }

    private Object cardList(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        JSONArray list = new JSONArray();
        for (Map<String, Object> c : rowsOf("credentials", u)) {
            list.put(new JSONObject().put("paperid", c.get("paperid")).put("cardname", c.get("cardname")).put("cardid", c.get("cardid")));
        }
        return new JSONObject().put("list", list).put("info", "证件信息仅用于海外购清关").put("is_add", list.length() < 5 ? 1 : 0);
    }

    private Object cardAdd(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        if (rowsOf("credentials", u).size() >= 5) {
            throw new ApiServer.ApiError("2007", "最多添加5个证件");
        }
        store().table("credentials").add(row("uid", u.get("uid"), "paperid", newId("p"), "cardname", r.get("cardname"), "cardid", r.get("cardid")));
        return new JSONObject();
    }

    private Object cardDel(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        if (!store().table("credentials").removeIf(c -> u.get("uid").equals(c.get("uid")) && r.get("paperid").equals(c.get("paperid")))) {
            throw new ApiServer.ApiError("2001", "证件不存在");
        }
        return new JSONObject();
    }

    private Object realNameInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        boolean done = !String.valueOf(u.get("real_name")).isEmpty();
        return new JSONObject().put("is_real_name", done ? 1 : 0).put("cardname", u.get("real_name")).put("cardid", u.get("real_id"))
                .put("msg", done ? "你已通过实名认证" : "请填写本人真实姓名和身份证号");
    }

    private Object realNameAdd(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        if (!String.valueOf(u.get("real_name")).isEmpty()) {
            throw new ApiServer.ApiError("2005", "已实名认证");
        }
        if (!r.params.containsKey("cardname") || !r.params.containsKey("cardid")) {
            throw new ApiServer.ApiError("2001", "请填写姓名和身份证号");
        }
        u.put("real_name", r.get("cardname").isEmpty() ? "(已认证)" : r.get("cardname"));
        u.put("real_id", r.get("cardid"));
        return new JSONObject();
    }

    private Object freePaySelect(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        return new JSONArray()
                .put(new JSONObject().put("type", 1).put("title", "支付宝免密支付").put("is_signed", "1".equals(String.valueOf(u.get("freepay_1"))) ? 1 : 0)
                        .put("explain", "单笔200元以内免密").put("status", 1))
                .put(new JSONObject().put("type", 2).put("title", "微信免密支付").put("is_signed", "1".equals(String.valueOf(u.get("freepay_2"))) ? 1 : 0)
                        .put("explain", "单笔200元以内免密").put("status", 1));
    }

    // ------------------------------------------------------------------ addresses

    private JSONObject addressJson(Map<String, Object> a) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "username", "mobile", "cdcode", "province", "city", "town", "addr", "postcode", "default"}) {
            o.put(k, a.get(k) == null ? "" : a.get(k));
        }
        return o;
    }

    private Object addressList(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        JSONArray list = new JSONArray();
        List<Map<String, Object>> mine = rowsOf("addresses", u);
        if (mine.isEmpty()) {
            // every address screen (and the order's address change) reads 2001 as "no addresses yet"
            throw new ApiServer.ApiError("2001", "您还没有收货地址");
        }
        // the default address first
        for (Map<String, Object> a : mine) {
            if ("1".equals(a.get("default"))) {
                list.put(addressJson(a));
            }
        }
        for (Map<String, Object> a : mine) {
            if (!"1".equals(a.get("default"))) {
                list.put(addressJson(a));
            }
        }
        return new JSONObject().put("count", mine.size()).put("limitNum", 20).put("limitTips", "最多保存20个收货地址").put("list", list);
    }

    /** address/create (id null) and address/update: checks the fields, keeps one default. */
    private Object addressSave(ApiServer.Request r, String id) throws Exception {
        Map<String, Object> u = requireUser(r);
        if (r.get("username").trim().isEmpty()) {
            throw new ApiServer.ApiError("2001", "请填写收货人姓名");
        }
        if (r.get("province").isEmpty() || r.get("cdcode").isEmpty()) {
            throw new ApiServer.ApiError("2001", "请选择所在地区");
        }
        Map<String, Object> a;
        if (id == null) {
            if (rowsOf("addresses", u).size() >= 20) {
                throw new ApiServer.ApiError("2007", "最多保存20个收货地址");
            }
            a = row("id", newId("a"), "uid", u.get("uid"));
            store().table("addresses").add(a);
        } else {
            a = null;
            for (Map<String, Object> x : rowsOf("addresses", u)) {
                if (id.equals(x.get("id"))) {
                    a = x;
                }
            }
            if (a == null) {
                throw new ApiServer.ApiError("2001", "地址不存在");
            }
        }
        for (String k : new String[]{"username", "mobile", "cdcode", "province", "city", "town", "addr", "postcode"}) {
            a.put(k, r.get(k));
        }
        boolean makeDefault = "1".equals(r.get("default")) || rowsOf("addresses", u).size() == 1;
        if (makeDefault) {
            for (Map<String, Object> x : rowsOf("addresses", u)) {
                x.put("default", "0");
            }
        }
        a.put("default", makeDefault ? "1" : (a.get("default") == null ? "0" : a.get("default")));
        return addressJson(a);
    }

    private Object addressDelete(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> gone = null;
        for (Map<String, Object> a : rowsOf("addresses", u)) {
            if (r.get("id").equals(a.get("id"))) {
                gone = a;
            }
        }
        if (gone == null) {
            throw new ApiServer.ApiError("2001", "地址不存在");
        }
        store().table("addresses").remove(gone);
        List<Map<String, Object>> left = rowsOf("addresses", u);
        if ("1".equals(gone.get("default")) && !left.isEmpty()) {
            left.get(0).put("default", "1");
        }
        return new JSONObject();
    }

    // ------------------------------------------------------------------ favourites, browse records

    /** A goods row (favourite or browse record) as the goods lists read it. */
    private JSONObject goodsJson(Map<String, Object> g) throws Exception {
        Map<String, Object> goods = store().find("goods", "goods_id", g.get("goods_id"));
        Object title = g.get("title") != null && !String.valueOf(g.get("title")).isEmpty() ? g.get("title")
                : goods == null ? "" : goods.get("title");
        Object price = g.get("price") != null && !String.valueOf(g.get("price")).isEmpty() ? g.get("price")
                : goods == null ? "" : goods.get("cprice");
        return new JSONObject().put("goods_id", g.get("goods_id")).put("goods_code", g.get("goods_code") == null ? g.get("goods_id") : g.get("goods_code"))
                .put("title", title).put("pic_url", g.get("pic") == null ? "" : g.get("pic"))
                .put("cprice", price).put("oprice", price).put("status", "1").put("goods_type", g.get("goods_type") == null ? "1" : g.get("goods_type"))
                .put("start_time", 0).put("end_time", 0).put("time", g.get("time"))
                .put("favor_right_button", new JSONObject().put("text", "找相似"))
                .put("quick_jump_url", "qimi://pelvolin?type=78&content=" + new JSONObject().put("goods_id", g.get("goods_id")));
    }

    /** favorite/recommend: the goods and, as its similar goods, the others of its category. */
    private Object favorRecommend(ApiServer.Request r) throws Exception {
        Map<String, Object> goods = store().find("goods", "goods_id", r.get("goods_id"));
        if (goods == null) {
            throw new ApiServer.ApiError("2001", "商品不存在");
        }
        JSONArray similar = new JSONArray();
        for (Map<String, Object> g : store().table("goods")) {
            if (g != goods && String.valueOf(goods.get("cat_id")).equals(String.valueOf(g.get("cat_id")))) {
                similar.put(goodsJson(g));
            }
        }
        return new JSONObject().put("goods", goodsJson(goods)).put("recommend_goods", similar);
    }

    /**
     * favorite/fav_list: the favourite goods, 20 a page, newest first. has_more_page 1 marks the
     * last page, as FavorPresenter reads it.
     */
    private Object favorList(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        int page = Math.max(1, r.getInt("page", 1));
        List<Map<String, Object>> rows = rowsOf("favorites", u);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 20; i < Math.min(rows.size(), page * 20); i++) {
            list.put(goodsJson(rows.get(rows.size() - 1 - i)).put("block_type", "7"));
        }
        return new JSONObject().put("goods", list).put("count", rows.size()).put("has_more_page", rows.size() > page * 20 ? 0 : 1)
                .put("tabname_type", r.getInt("tabname_type", 0));
    }

    /** favorite/footprint: the browse records; goods_id lists the ones the app keeps itself. */
    private Object browseList(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        for (String id : r.get("goods_id").split(",")) {
            boolean known = id.isEmpty();
            for (Map<String, Object> b : rowsOf("browse", u)) {
                known |= id.equals(b.get("goods_id"));
            }
            if (!known) {
                store().table("browse").add(row("uid", u.get("uid"), "goods_id", id, "title", "", "pic", "", "price", "", "time", now()));
            }
        }
        JSONArray list = new JSONArray();
        List<Map<String, Object>> rows = rowsOf("browse", u);
        for (int i = rows.size() - 1; i >= 0; i--) {
            list.put(goodsJson(rows.get(i)));
        }
        return new JSONObject().put("list", list).put("list_type", 1);
    }

    /** favorite/goods_list_id: the ids the app keeps to mark favourites (uid and sign as params). */
    private Object favorIds(ApiServer.Request r) throws Exception {
        Map<String, Object> u = store().find("users", "uid", r.get("uid"));
        if (u == null || !String.valueOf(u.get("sign")).equals(r.get("sign")) || r.get("sign").isEmpty()) {
            throw new ApiServer.ApiError("3010", "请先登录");
        }
        StringBuilder codes = new StringBuilder();
        for (Map<String, Object> g : rowsOf("favorites", u)) {
            codes.append(codes.length() == 0 ? "" : ",").append(g.get("goods_code") == null ? g.get("goods_id") : g.get("goods_code"));
        }
        StringBuilder stores = new StringBuilder();
        for (Map<String, Object> st : rowsOf("favor_stores", u)) {
            stores.append(stores.length() == 0 ? "" : ",").append(st.get("store_id"));
        }
        StringBuilder browsed = new StringBuilder();
        for (Map<String, Object> b : rowsOf("browse", u)) {
            browsed.append(browsed.length() == 0 ? "" : ",").append(b.get("goods_id"));
        }
        return new JSONObject().put("goods_code", codes.toString()).put("store_id", stores.toString()).put("sales_goods_id", browsed.toString());
    }

    private Object favorStoreList(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        JSONArray list = new JSONArray();
        for (Map<String, Object> st : rowsOf("favor_stores", u)) {
            Map<String, Object> known = store().find("stores", "store_id", st.get("store_id"));
            list.put(new JSONObject().put("store_id", st.get("store_id"))
                    .put("store_name", known == null ? "店铺" + st.get("store_id") : known.get("name"))
                    .put("store_img", known == null ? "" : known.get("logo")).put("jump_url", "")
                    .put("nosale_text", "暂无在售商品").put("shop_list", new JSONArray()));
        }
        return new JSONObject().put("list", list).put("is_page", 0);
    }

    /** favorite/add: goods_id, goods_code, goods_type (1 goods, 3 taoke goods). */
    private Object favorAdd(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        String goodsId = r.get("goods_id");
        if (goodsId.isEmpty()) {
            throw new ApiServer.ApiError("2001", "缺少商品");
        }
        for (Map<String, Object> g : rowsOf("favorites", u)) {
            if (goodsId.equals(g.get("goods_id"))) {
                throw new ApiServer.ApiError("2005", "已收藏");
            }
        }
        store().table("favorites").add(row("uid", u.get("uid"), "goods_id", goodsId, "goods_code", r.get("goods_code"),
                "goods_type", r.get("goods_type"), "title", "", "pic", "", "price", "", "time", now()));
        return new JSONObject();
    }

    /** favorite/cancel: gid_type, a JSON array of {goods_id, goods_type, goods_code}. */
    private Object favorCancel(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        JSONArray items = new JSONArray(r.get("gid_type").isEmpty() ? "[]" : r.get("gid_type"));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            ids.add(items.getJSONObject(i).optString("goods_id"));
        }
        if (!store().table("favorites").removeIf(g -> u.get("uid").equals(g.get("uid")) && ids.contains(String.valueOf(g.get("goods_id"))))) {
            throw new ApiServer.ApiError("2001", "未收藏");
        }
        return new JSONObject();
    }

    private Object favorStoreAdd(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        String storeId = r.get("store_id");
        if (storeId.isEmpty()) {
            throw new ApiServer.ApiError("2001", "缺少店铺");
        }
        for (Map<String, Object> st : rowsOf("favor_stores", u)) {
            if (storeId.equals(st.get("store_id"))) {
                throw new ApiServer.ApiError("2005", "已收藏");
            }
        }
        store().table("favor_stores").add(row("uid", u.get("uid"), "store_id", storeId, "time", now()));
        return new JSONObject();
    }

    private Object favorStoreCancel(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        if (!store().table("favor_stores").removeIf(st -> u.get("uid").equals(st.get("uid")) && r.get("store_id").equals(st.get("store_id")))) {
            throw new ApiServer.ApiError("2001", "未收藏");
        }
        return new JSONObject();
    }

    // ------------------------------------------------------------------ wallet

    private Object wallet(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        double cash = money(u.get("cash"));
        double fund = money(u.get("fund"));
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("title", "提现").put("explain", "余额提现到银行卡或微信").put("type", "1"))
                .put(new JSONObject().put("title", "我的积分").put("explain", "").put("type", "2"))
                .put(new JSONObject().put("title", "金币").put("explain", u.get("gold") + "个").put("type", "3").put("jump_url", "qimi://pelvolin?type=106"));
        return new JSONObject().put("amount", yuan(cash + fund)).put("cash_balance", yuan(cash)).put("consume_balance", yuan(fund))
                .put("list", list).put("is_frozen", 0).put("lock_msg", "").put("url", "")
                .put("is_balance_detail", rowsOf("wallet_details", u).isEmpty() ? "0" : "1")
                .put("is_paypass", String.valueOf(u.get("pay_password")).isEmpty() ? "0" : "1")
                .put("is_show_bind_mobile", 0);
    }

    private Object walletDetails(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        int page = Math.max(1, r.getInt("page", 1));
        List<Map<String, Object>> rows = rowsOf("wallet_details", u);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
            Map<String, Object> d = rows.get(rows.size() - 1 - i);
            list.put(new JSONObject().put("title", d.get("title")).put("time", String.valueOf(d.get("time")))
                    .put("balance", d.get("balance")).put("type", String.valueOf(d.get("type"))).put("money", d.get("money"))
                    .put("detail_flag", "1").put("detail_type", "1").put("trade_no", d.get("trade_no")));
        }
        return new JSONObject().put("list", list).put("has_more", rows.size() > page * 10 ? 1 : 0);
    }

    private Object walletDetail(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        for (Map<String, Object> d : rowsOf("wallet_details", u)) {
            if (r.get("trade_no").equals(d.get("trade_no"))) {
                return new JSONObject().put("in_out_type", String.valueOf(d.get("type"))).put("amount", d.get("money"))
                        .put("goods_desc", d.get("goods") == null ? d.get("title") : d.get("goods")).put("pay_type_text", "余额")
                        .put("pay_type", "1").put("create_time", String.valueOf(d.get("time"))).put("balance", d.get("balance"))
                        .put("cash_amount", d.get("money")).put("fund_amount", "0.00").put("type_text", d.get("title"))
                        .put("last_money", d.get("balance"));
            }
        }
        throw new ApiServer.ApiError("2001", "明细不存在");
    }

    private Object bankList(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        JSONArray banks = new JSONArray();
        for (Map<String, Object> b : store().table("banks")) {
            banks.put(new JSONObject().put("name", b.get("name")).put("type", "2"));
        }
        return new JSONObject().put("bank_info", "提现到本人银行卡，1-3个工作日到账").put("balance", yuan(money(u.get("cash"))))
                .put("other_info", "单笔最少1元").put("wechat_name", "1".equals(r.get("type")) ? "" : u.get("nickname"))
                .put("wechat_img_url", "").put("bank_list", banks);
    }

    /** purse/withdrawals: from the cash balance, checked against the pay password. */
    private Object walletWithdraw(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        if (String.valueOf(u.get("pay_password")).isEmpty()) {
            throw new ApiServer.ApiError("2008", "请先设置支付密码");
        }
        if (!OrderpayApi.payPasswordMatches(u, r.get("password"))) {
            throw new ApiServer.ApiError("2003", "支付密码错误");
        }
        double amount = money(r.get("money"));
        double cash = money(u.get("cash"));
        if (amount <= 0) {
            throw new ApiServer.ApiError("2001", "请输入提现金额");
        }
        if (amount > cash) {
            throw new ApiServer.ApiError("2009", "余额不足");
        }
        u.put("cash", yuan(cash - amount));
        String trade = newId("w");
        String to = r.get("openid").isEmpty() ? r.get("bankname") + " " + r.get("backaccount") : "微信";
        store().table("withdrawals").add(row("uid", u.get("uid"), "id", trade, "money", yuan(amount), "to", to, "status", "1", "time", now()));
        store().table("wallet_details").add(row("uid", u.get("uid"), "trade_no", trade, "title", "提现", "money", yuan(amount),
                "type", 0, "balance", yuan(cash - amount + money(u.get("fund"))), "time", now()));
        return new JSONObject().put("trade_no", trade).put("msg", "提现申请已提交");
    }

    /** payment/checkinfo: the procedure before a payment step (0 ready, 1 set the pay password). */
    private Object checkInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        boolean hasPassword = !String.valueOf(u.get("pay_password")).isEmpty();
        return new JSONObject().put("procedure", hasPassword ? "0" : "1").put("paytype", "3").put("paysign", "ps-" + u.get("uid"))
                .put("mobile", u.get("mobile"));
    }

    // ------------------------------------------------------------------ distribution

    private Map<String, Object> cardOf(Map<String, Object> u) {
        List<Map<String, Object>> cards = rowsOf("bank_cards", u);
        return cards.isEmpty() ? null : cards.get(cards.size() - 1);
    }

    /** UserFans/getMyFans: the user's fans, type 1 direct, 2 theirs; 20 a page. */
    private Object fans(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        int page = Math.max(1, r.getInt("page", 1));
        List<Map<String, Object>> direct = rowsOf("dist_fans", u);
        List<Map<String, Object>> second = new ArrayList<>();
        for (Map<String, Object> f : direct) {
            Map<String, Object> fan = store().find("users", "uid", f.get("fan_uid"));
            if (fan != null) {
                second.addAll(rowsOf("dist_fans", fan));
            }
        }
        List<Map<String, Object>> rows = "2".equals(r.get("type")) ? second : direct;
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 20; i < Math.min(rows.size(), page * 20); i++) {
            Map<String, Object> f = rows.get(i);
            list.put(new JSONObject().put("avatar", "").put("nickname", f.get("nickname")).put("recommend", "")
                    .put("phone", "").put("date", String.valueOf(f.get("time"))).put("jump_url", ""));
        }
        return new JSONObject().put("list", list).put("has_more_page", rows.size() > page * 20 ? 1 : 0)
                .put("fans_count", new JSONArray().put(String.valueOf(direct.size())).put(String.valueOf(second.size())));
    }

    /** taoke/orderinfo: the user's distribution orders of a month, by status (0 all, 1 pending, 2 settled); 20 a page. */
    private Object distOrders(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        String status = r.get("status");
        int page = Math.max(1, r.getInt("page", 1)), n = 0;
        JSONArray list = new JSONArray();
        for (Map<String, Object> o : rowsOf("dist_orders", u)) {
            boolean settled = "1".equals(String.valueOf(o.get("settled")));
            if ("1".equals(status) && settled || "2".equals(status) && !settled) {
                continue;
            }
            if (!r.get("month").isEmpty() && !String.valueOf(o.get("month")).equals(r.get("month")) || n++ / 20 != page - 1) {
                continue;
            }
            list.put(new JSONObject().put("title", o.get("title")).put("pic_url", "").put("shopname", o.get("shop"))
                    .put("amount_label", "付款 ¥" + o.get("amount")).put("commission_label", "佣金 ¥" + o.get("commission"))
                    .put("commission_color", settled ? "#00AA22" : "#FF7700").put("date", String.valueOf(o.get("month")))
                    .put("jump_url", ""));
        }
        return new JSONObject().put("list", list).put("has_more_page", n > page * 20 ? 1 : 0);
    }

    /** taoke/settinfo: the settlements by month, a tab row per month then its orders. */
    private Object distSettlements(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        JSONArray list = new JSONArray();
        java.util.TreeMap<String, List<Map<String, Object>>> byMonth = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        for (Map<String, Object> o : rowsOf("dist_orders", u)) {
            if ("1".equals(String.valueOf(o.get("settled")))) {
                byMonth.computeIfAbsent(String.valueOf(o.get("month")), k -> new ArrayList<>()).add(o);
            }
        }
        for (Map.Entry<String, List<Map<String, Object>>> e : byMonth.entrySet()) {
            double sum = 0;
            for (Map<String, Object> o : e.getValue()) {
                sum += money(o.get("commission"));
            }
            list.put(new JSONObject().put("tabname", e.getKey()).put("amount", yuan(sum)).put("status_txt", "已结算")
                    .put("status_color", "#00AA22").put("margin_top", 10));
            for (Map<String, Object> o : e.getValue()) {
                list.put(new JSONObject().put("title", o.get("title")).put("settle_time", e.getKey()).put("income", yuan(money(o.get("commission"))))
                        .put("order_time", e.getKey()).put("order_amount", yuan(money(o.get("amount")))));
            }
        }
        return new JSONObject().put("list", list).put("has_more_page", 0).put("last_month", "");
    }

    /** distribution/income: the income centre's figures (from the user's orders) and menus. */
    private Object distIncome(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        double settled = 0;
        double pending = 0;
        for (Map<String, Object> o : rowsOf("dist_orders", u)) {
            if ("1".equals(String.valueOf(o.get("settled")))) {
                settled += money(o.get("commission"));
            } else {
                pending += money(o.get("commission"));
            }
        }
        JSONArray cells = new JSONArray()
                .put(new JSONObject().put("title", "可提现").put("content", yuan(money(u.get("commission")))))
                .put(new JSONObject().put("title", "已结算").put("content", yuan(settled)))
                .put(new JSONObject().put("title", "待结算").put("content", yuan(pending))
                        .put("tips_title", "待结算").put("tips_content", "订单确认收货后结算"));
        JSONArray menu = new JSONArray()
                .put(new JSONObject().put("title", "我的粉丝(" + rowsOf("dist_fans", u).size() + ")").put("link", "qimi://pelvolin?type=112"))
                .put(new JSONObject().put("title", "导卖订单").put("link", "qimi://pelvolin?type=109"))
                .put(new JSONObject().put("title", "结算中心").put("link", "qimi://pelvolin?type=108"))
                .put(new JSONObject().put("title", "提现记录").put("link", "qimi://pelvolin?type=110"))
                .put(new JSONObject().put("title", "我的银行卡").put("link", "qimi://pelvolin?type=115"));
        return new JSONObject()
                .put("cards", new JSONArray().put(new JSONObject().put("title", "我的收益").put("icon_color", "#FF464E").put("list", cells)))
                .put("menus", new JSONArray().put(new JSONObject().put("title", "").put("margin_top", 10).put("list", menu)));
    }

    private Object distBalance(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        double balance = money(u.get("commission"));
        return new JSONObject().put("balance", yuan(balance)).put("rule_tips", "满10元可提现，每月可提现3次")
                .put("can_withdraw", balance >= 10 ? 1 : 0).put("button_text", "提现");
    }

    private Object distWithdrawCheck(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        double amount = money(r.get("amount"));
        if (amount < 10) {
            throw new ApiServer.ApiError("2001", "满10元可提现");
        }
        if (amount > money(u.get("commission"))) {
            throw new ApiServer.ApiError("2009", "可提现金额不足");
        }
        return new JSONObject().put("is_bind", cardOf(u) == null ? 0 : 1);
    }

    private Object distWithdrawInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> card = cardOf(u);
        if (card == null) {
            throw new ApiServer.ApiError("2010", "请先绑定银行卡");
        }
        String no = String.valueOf(card.get("card_no"));
        return new JSONObject().put("bank_name", card.get("bank_name"))
                .put("bank_mes", "尾号" + no.substring(Math.max(0, no.length() - 4)) + " " + card.get("holder_name"))
                .put("mobile", card.get("mobile")).put("str", "验证码将发送到银行预留手机");
    }

    private Object distWithdraw(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> card = cardOf(u);
        if (card == null) {
            throw new ApiServer.ApiError("2010", "请先绑定银行卡");
        }
        useCode(r.get("mobile"), r.get("code"), "withdraw");
        double amount = money(r.get("amount"));
        double balance = money(u.get("commission"));
        if (amount < 10 || amount > balance) {
            throw new ApiServer.ApiError("2009", "提现金额不正确");
        }
        u.put("commission", yuan(balance - amount));
        store().table("withdrawals").add(row("uid", u.get("uid"), "id", newId("d"), "money", yuan(amount),
                "to", card.get("bank_name"), "status", "1", "time", now(), "kind", "commission"));
        return new JSONObject();
    }

    private Object distWithdrawList(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        JSONArray list = new JSONArray();
        for (Map<String, Object> w : rowsOf("withdrawals", u)) {
            if ("commission".equals(w.get("kind"))) {
                list.put(new JSONObject().put("wcd_id", w.get("id")).put("money", w.get("money")).put("bank", w.get("to"))
                        .put("status", "1".equals(w.get("status")) ? "审核中" : "已到账").put("status_color", "#FF7700")
                        .put("date", String.valueOf(w.get("time"))).put("year", ""));
            }
        }
        return new JSONObject().put("list", list).put("has_more_page", 0).put("empty_msg", "暂无提现记录");
    }

    private Object distWithdrawDetail(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        for (Map<String, Object> w : rowsOf("withdrawals", u)) {
            if (r.get("wcd_id").equals(w.get("id"))) {
                return new JSONObject().put("money", w.get("money")).put("bank", w.get("to")).put("name", u.get("nickname"))
                        .put("time", String.valueOf(w.get("time"))).put("status1", "1").put("status2", "1")
                        .put("status_text1", "提交申请").put("status_text2", "审核中").put("status_text3", "银行处理")
                        .put("status_text4", "到账").put("button_text", "返回").put("jump_url", "");
            }
        }
        throw new ApiServer.ApiError("2001", "提现记录不存在");
    }

    private Object distBanks(ApiServer.Request r) throws Exception {
        requireUser(r);
        JSONArray list = new JSONArray();
        for (Map<String, Object> b : store().table("banks")) {
            list.put(new JSONObject().put("bank_name", b.get("name")).put("bank_code", ""));
        }
        return new JSONObject().put("list", list);
    }

    private Object distMyCard(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> card = cardOf(u);
        if (card == null) {
            return new JSONObject().put("is_bind", 0).put("bind_status", "0").put("bind_tip", "绑定银行卡后可提现")
                    .put("bind_url", "qimi://pelvolin?type=117");
        }
        String no = String.valueOf(card.get("card_no"));
        return new JSONObject().put("is_bind", 1).put("bind_status", "1").put("bank_name", card.get("bank_name"))
                .put("card_num", "**** " + no.substring(Math.max(0, no.length() - 4))).put("user_name", card.get("holder_name"))
                .put("modify_url", "qimi://pelvolin?type=117").put("modify_visible", "1");
    }

    private Object distBindMobile(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        if (String.valueOf(u.get("mobile_plain") == null ? "" : u.get("mobile_plain")).isEmpty()) {
            throw new ApiServer.ApiError("1002", "未绑定手机");
        }
        return new JSONObject().put("mobile", u.get("mobile_plain"));
    }

    private Object distBindInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> card = cardOf(u);
        JSONObject o = new JSONObject();
        if (card != null) {
            o.put("holder_name", card.get("holder_name")).put("id_card", card.get("id_card")).put("bank_acc_no", card.get("card_no"))
                    .put("bank_name", card.get("bank_name")).put("province", card.get("province")).put("city", card.get("city"))
                    .put("mobile", card.get("mobile"));
        }
        return o.put("auth_msg", "请绑定本人银行卡");
    }

    private Object distBindCard(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        for (String k : new String[]{"card_no", "bank_name", "holder_name", "mobile"}) {
            if (r.get(k).trim().isEmpty()) {
                throw new ApiServer.ApiError("2001", "请填写完整的银行卡信息");
            }
        }
        useCode(r.get("mobile"), r.get("code"), "bindcard");
        store().table("bank_cards").removeIf(c -> u.get("uid").equals(c.get("uid")));
        store().table("bank_cards").add(row("uid", u.get("uid"), "bank_name", r.get("bank_name"), "card_no", r.get("card_no"),
                "holder_name", r.get("holder_name"), "id_card", r.get("id_card"), "province", r.get("province"),
                "city", r.get("city"), "mobile", r.get("mobile")));
        return new JSONObject();
    }

    // ------------------------------------------------------------------ gold coins

    private Object goldList(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        int page = Math.max(1, r.getInt("page", 1));
        List<Map<String, Object>> rows = rowsOf("gold_records", u);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 20; i < Math.min(rows.size(), page * 20); i++) {
            Map<String, Object> g = rows.get(rows.size() - 1 - i);
            list.put(new JSONObject().put("id", g.get("id")).put("num", String.valueOf(g.get("num"))).put("type", g.get("type"))
                    .put("time", String.valueOf(g.get("time"))).put("content", g.get("content")).put("status", String.valueOf(g.get("status"))));
        }
        return new JSONObject().put("list", list).put("has_more", rows.size() > page * 20 ? 1 : 0).put("total", String.valueOf(u.get("gold")))
                .put("empty_tip", "还没有金币记录").put("empty_url", "qimi://pelvolin?type=105");
    }

    private Map<String, Object> product(String goodsId) throws ApiServer.ApiError {
        Map<String, Object> p = store().find("gold_products", "goods_id", goodsId);
        if (p == null) {
            throw new ApiServer.ApiError("2001", "商品不存在");
        }
        return p;
    }

    private Object goldProduct(ApiServer.Request r) throws Exception {
        Map<String, Object> u = sessionUser(r);
        Map<String, Object> p = product(r.get("goods_id"));
        boolean can = u != null && num(u.get("gold")) >= num(p.get("gold")) && num(p.get("stock")) > 0;
        return new JSONObject().put("sku_id", p.get("sku_id")).put("image_url", p.get("image_url")).put("title", p.get("title"))
                .put("gold", p.get("gold") + "金币").put("price", "¥" + p.get("price")).put("size", p.get("size"))
                .put("number", "剩余" + p.get("stock") + "件").put("exchange_state", can ? "1" : "2")
                .put("button_text", can ? "立即兑换" : (num(p.get("stock")) > 0 ? "金币不足" : "已兑完"));
    }

    private Map<String, Object> firstGoods(ApiServer.Request r) throws Exception {
        JSONArray goods = new JSONArray(r.get("goods").isEmpty() ? "[]" : r.get("goods"));
        if (goods.length() == 0) {
            throw new ApiServer.ApiError("2001", "缺少商品");
        }
        return product(goods.getJSONObject(0).optString("goods_id"));
    }

    private Object goldExchangeInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> p = firstGoods(r);
        boolean can = num(u.get("gold")) >= num(p.get("gold")) && num(p.get("stock")) > 0;
        JSONArray addresses = new JSONArray();
        String selected = "";
        for (Map<String, Object> a : rowsOf("addresses", u)) {
            addresses.put(addressJson(a));
            if ("1".equals(a.get("default"))) {
                selected = String.valueOf(a.get("id"));
            }
        }
        return new JSONObject().put("isvirtualgoods", num(p.get("virtual")) == 1 ? "1" : "0")
                .put("goods", new JSONObject().put("image_url", p.get("image_url")).put("name", p.get("title")).put("color_size", p.get("size"))
                        .put("price", "¥" + p.get("price")).put("number", "x1").put("gold_tip", "需要金币")
                        .put("gold_number", String.valueOf(p.get("gold"))).put("address_id", selected)
                        .put("button_text", can ? "确认兑换" : "金币不足").put("exchange_state", can ? "1" : "2"))
                .put("address", new JSONObject().put("address_list", addresses).put("selected_id", selected).put("limit_num", 20));
    }

    private Object goldExchange(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> p = firstGoods(r);
        int gold = num(u.get("gold"));
        int cost = num(p.get("gold"));
        if (num(p.get("stock")) <= 0) {
            throw new ApiServer.ApiError("2011", "已兑完");
        }
        if (gold < cost) {
            throw new ApiServer.ApiError("2009", "金币不足");
        }
        if (num(p.get("virtual")) == 1) {
            if (!r.get("telephone").matches("1\\d{10}")) {
                throw new ApiServer.ApiError("2001", "请输入正确的手机号");
            }
        } else if (r.get("address_id").isEmpty()) {
            throw new ApiServer.ApiError("2001", "请选择收货地址");
        }
        u.put("gold", gold - cost);
        p.put("stock", num(p.get("stock")) - 1);
        store().table("gold_records").add(row("uid", u.get("uid"), "id", newId("gr"), "num", cost, "type", "兑换" + p.get("title"),
                "content", "兑换" + p.get("title") + "，消耗" + cost + "金币", "time", now(), "status", 1));
        store().table("gold_orders").add(row("uid", u.get("uid"), "goods_id", p.get("goods_id"), "address_id", r.get("address_id"),
                "telephone", r.get("telephone"), "time", now()));
        return new JSONObject();
    }
}
