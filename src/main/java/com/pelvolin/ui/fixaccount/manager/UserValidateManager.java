/*
 * Wraps each account-check endpoint in a MyAsyncTask. The task posts a form in doInBackground and
 * hands the resulting MapBean to the caller's callback. Each method executes its task at once and
 * returns it. When the reply code is 1000, some tasks read the reply JSON and store the needed
 * values under named keys in that same MapBean; with any other code no keys are added, so callers
 * must check the code before reading them. Parse errors are printed and swallowed, so the callback
 * still gets the bean. Every method except checkRegister and requestPasswordSendeMail names the
 * account through the jpUid and jpSign fields built by account.
 */
package com.pelvolin.ui.fixaccount.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.fixaccount.bean.CustomerServiceBean;
import com.pelvolin.ui.login.bean.OrderCheckBean;
import com.pelvolin.ui.personalcenter.net.UserNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The account checks behind "find password" and the identity checks: whether an account exists
 * and how it can be checked (by mobile, e-mail, a bought goods' picture or the member name), the
 * checks themselves, and customer service as the last way. uid and sign name the account being
 * checked (not necessarily a logged-in one).
 */
public class UserValidateManager {

    /**
     * Whether the account (mobile, e-mail or member name) is registered: "is_register", with the
     * account's "mobile", "email", "uid" and "sign" when it is.
     */
    public static MyAsyncTask<Void, Void, MapBean> checkRegister(final String account, ResultCallback2<MapBean> callback) {
        // The task is executed before it is returned, so the caller receives one already started.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                Map<String, String> form = new HashMap<String, String>();
                form.put("account", account);
                // The account is posted exactly as given; only the mobile in the reply is
                // reformatted.
                MapBean bean = NetEngine.post2(ApiUrls.getUrl("forget/checkregister"), form);
                try {
                    JSONObject json = bean.popJson();
                    // Values are copied only on code 1000. With any other code, is_register and
                    // the account fields are absent from the bean.
                    if ("1000".equals(bean.getCode())) {
                        JSONObject data = json.optJSONObject("data");
                        bean.putInt("is_register", data.optInt("is_register"));
                        // MiscUtils.toMobile reformats the mobile before it is stored; the email,
                        // uid and sign are kept as sent.
                        bean.putString("mobile", MiscUtils.toMobile(data.optString("mobile")));
                        bean.putString("email", data.optString("email"));
                        bean.putString("uid", data.optString("uid"));
                        // This uid and sign are the pair the other methods of this class take to
                        // name the account.
                        bean.putString("sign", data.optString("sign"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bean;
            }
        }.execute();
    }

    /**
     * The ways the account can be checked for the given purpose (type): "is_mobile", "is_name",
     * "is_order" (1 when available).
     */
    public static MyAsyncTask<Void, Void, MapBean> getDevMode(final int type, final String uid, final String sign, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // type is the purpose of the check and is sent as a string. The three flags are
                // stored as ints, and optInt makes a missing key 0, which reads as not available.
                MapBean bean = NetEngine.post2(ApiUrls.getUrl("login/getdevmode"), account(uid, sign, "type", String.valueOf(type)));
                try {
                    JSONObject json = bean.popJson();
                    if ("1000".equals(bean.getCode())) {
                        JSONObject data = json.optJSONObject("data");
                        bean.putInt("is_mobile", data.optInt("is_mobile"));
                        bean.putInt("is_name", data.optInt("is_name"));
                        bean.putInt("is_order", data.optInt("is_order"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bean;
            }
        }.execute();
    }

    /**
     * Checks the answer given for one way: checkType 1 the picked goods' id, 2 the member name.
     * "2011" means too many wrong answers.
     */
    public static MyAsyncTask<Void, Void, MapBean> checkVerification(final int type, final int checkType, final String value,
                                                                   final String uid, final String sign, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Starts from the account form and adds check_type and value. The reply is
                // returned unparsed, so callers read its code, such as 2011, straight from the
                // bean.
                Map<String, String> form = account(uid, sign, "type", String.valueOf(type));
                form.put("check_type", String.valueOf(checkType));
                form.put("value", value);
                return NetEngine.post2(ApiUrls.getUrl("forget/checkverification"), form);
            }
        }.execute();
    }

    /** Unlocks the account once its identity has been checked. */
    public static MyAsyncTask<Void, Void, MapBean> requestWhiteVest(final String uid, final String sign, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // A null key leaves only jpUid and jpSign in the form.
                return NetEngine.post2(ApiUrls.getUrl("forget/whitevest"), account(uid, sign, null, null));
            }
        }.execute();
    }

    /** The pictures of goods to choose from ("orderList", OrderCheckBean). */
    public static MyAsyncTask<Void, Void, MapBean> requestOrderPicture(final int type, final String uid, final String sign, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean bean = NetEngine.post2(ApiUrls.getUrl("login/getauthimages"), account(uid, sign, "type", String.valueOf(type)));
                try {
                    JSONObject json = bean.popJson();
                    if ("1000".equals(bean.getCode())) {
                        // Here data is itself the array, not an object holding one, so the list is
                        // read straight from the top of the reply.
                        JSONArray array = json.optJSONArray("data");
                        List<OrderCheckBean> list = new ArrayList<OrderCheckBean>();
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // Adds one bean per array entry in the server's order, so a list
                                // position matches the entry's place in the reply.
                                list.add(new OrderCheckBean(array.optJSONObject(i)));
                            }
                        }
                        // Stored even when the array is missing or empty, so a code-1000 reply
                        // that parsed carries orderList.
                        bean.put("orderList", list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bean;
            }
        }.execute();
    }

    /**
     * Sends the password mail; "2110" asks for a picture code first ("imgurl", "verifyid").
     */
    public static MyAsyncTask<Void, Void, MapBean> requestPasswordSendeMail(final String email, final String validatecode, final String verifyid,
                                                                          final int type, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // type travels in the URL query rather than the form. The email, picture code and
                // verify id go to UserNet, which makes the request.
                return UserNet.fingPassWordByEmail(ApiUrls.getUrl("forget/passwordemail?type=" + type), email, validatecode, verifyid);
            }
        }.execute();
    }

    /** The customer service ways ("serviceList", CustomerServiceBean). */
    public static MyAsyncTask<Void, Void, MapBean> getCustomerService(final int functionType, final String uid, final String sign, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // functionType is sent under the same type key that the other account checks use.
                MapBean bean = NetEngine.post2(ApiUrls.getUrl("forget/customerservice"), account(uid, sign, "type", String.valueOf(functionType)));
                try {
                    JSONObject json = bean.popJson();
                    if ("1000".equals(bean.getCode())) {
                        JSONArray array = json.optJSONArray("data");
                        List<CustomerServiceBean> list = new ArrayList<CustomerServiceBean>();
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // A non-object entry still adds a CustomerServiceBean built from
                                // an empty object, with type 0 and empty strings.
                                list.add(new CustomerServiceBean(array.optJSONObject(i)));
                            }
                        }
                        // Stored even when empty, so a parsed code-1000 reply always carries
                        // serviceList.
                        bean.put("serviceList", list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bean;
            }
        }.execute();
    }

    /**
     * Builds the base form for account-bound calls. A null uid becomes "0" and a null sign an
     * empty string, so both keys are always sent. A non-null key adds one more field, e.g.
     * account("7", null, "type", "2") gives jpUid=7, an empty jpSign and type=2.
     */
    private static Map<String, String> account(String uid, String sign, String key, String value) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("jpUid", uid == null ? "0" : uid);
        form.put("jpSign", sign == null ? "" : sign);
        if (key != null) {
            form.put(key, value);
        }
        return form;
    }
}
