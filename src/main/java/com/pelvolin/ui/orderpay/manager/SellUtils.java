/*
 * Gathers payment and after-sales helpers behind a lazily created singleton plus static methods.
 * Most helpers take a list of MethodBean and match each entry's string type code against fixed
 * codes, and its status against 1002. From this they decide which pay methods to show, which one
 * to preselect and which aliases to list as more options. Two checks look beyond the list: whether
 * the app behind IWXAPI is installed, and the seType stored in SellApiPrefs. Other helpers open
 * the dialer, parse colours, validate strings and route jump URLs.
 */
package com.pelvolin.ui.orderpay.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;
import com.pelvolin.util.ConfigPrefs;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SellUtils {

    /**
     * getmData returns this map itself, so every caller of the singleton reads and changes the
     * same map.
     */
    private Map<String, Object> mData = new HashMap<String, Object>();

    private static SellUtils mJPUtils;
    /**
     * Created on first use and reused afterwards.
     */
    public static SellUtils getInstance() {
        if (mJPUtils == null) {
            mJPUtils = new SellUtils();
        }

        return mJPUtils;
    }

    /**
     * 微信支付：判断是否有安装微信客户端                     </br>
     */
    public boolean isInstallWX(Context context) {
        // Built with Keys.AppID on each call. Only an installed app gives true.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Keys.AppID);
        if (null != api && api.isWXAppInstalled()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 华为支付：判断是否有安装华为钱包，是否能支付
     */
    public boolean isSupportHuaweiPay(@NonNull Context context) {
        String seType = SellApiPrefs.getInstance(context).getSeType();
        // Only the exact stored value "04" passes. An empty or missing value gives false.
        return !TextUtils.isEmpty(seType)&&seType.equals("04");
    }
    /**
     * 支付宝支付：判断是否支持阿里支付                   </br>
     */
    public boolean isSupportZFB(List<MethodBean> methodBeanList) {
        // A null list gives false, and null entries are skipped.
        if (methodBeanList != null) {
            for (MethodBean methodBean : methodBeanList) {
                if (methodBean != null && "6".equals(methodBean.getType())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 微信支付：判断是否支持微信支付                   </br>
     */
    public boolean isSupportWX(List<MethodBean> methodBeanList, Context context) {
        if (methodBeanList != null && context != null) {
            for (MethodBean methodBean : methodBeanList) {
                // Type "7" counts only if the app is also installed. A null context gives false
                // without any check.
                if (methodBean != null && "7".equals(methodBean.getType()) && isInstallWX(context)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 银联支付：判断是否支持银联支付
     */
    public boolean isSupportYinlian(List<MethodBean> methodBeanList) {
        if (methodBeanList != null) {
            for (MethodBean methodBean : methodBeanList) {
                if (methodBean != null && "11".equals(methodBean.getType())) {
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * 随机数字                   </br>
     */
    public String getRandomDigit(int digitNum) {
        // Appends digitNum digits one by one, each from a new Random. Zero or a negative count
        // gives "". Leading zeros are kept, so 3 may give "058".
        String rand = "";

        for (int i = 0; i < digitNum; i++) {
            rand += String.valueOf(new Random().nextInt(10));
        }

        return rand;
    }

    /**
     * 客服电话                   </br>
     */
    public void startServiceOnlinePhone(Context mContext, String phoneNumber) {
        // An empty or null number falls back to the fixed default.
        if (TextUtils.isEmpty(phoneNumber))
            phoneNumber = "4000000000";

        // For "mailto:" or "geo:" input, only the text between the first and second colons is
        // kept. For example, "geo:12:34" becomes "12".
        if (phoneNumber.startsWith("mailto:") || phoneNumber.startsWith("geo:")) {
            String[] temp = phoneNumber.split(":");
            phoneNumber = temp[1];
        }

        Uri uri;
        // A "tel:" prefix is added when missing, so ACTION_DIAL always gets a tel URI. The dialer
        // is opened with the number; no call is placed.
        if (phoneNumber.startsWith("tel:"))
            uri = Uri.parse(phoneNumber);
        else
            uri = Uri.parse("tel:" + phoneNumber);

        // NEW_TASK lets a non-activity Context start the dialer. With no dialer installed,
        // ActivityNotFoundException is swallowed and nothing happens.
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * 根据支付渠道是否是屏蔽的，判断支付方式是否支持                 </br>
     */
    public List<MethodBean> getSupportList(List<MethodBean> methodBeanList, Context context) {
        List<MethodBean> mList = new ArrayList<MethodBean>();
        if (methodBeanList != null && !methodBeanList.isEmpty()) {
            for (int i = 0; i < methodBeanList.size(); i++) {
                MethodBean methodBean = methodBeanList.get(i);
                if (methodBean == null) {
                    continue;
                }

                // Types 7 and 10 are dropped when the app is not installed, and type 18 when the
                // seType check fails. All other entries pass in their original order.
                if ((methodBean.getType().equals("7") && !isInstallWX(context))
                        || (methodBean.getType().equals("10") && !isInstallWX(context))
                        || ("18".equals(methodBean.getType())&& !isSupportHuaweiPay(context))) {
                    continue;
                }

                mList.add(methodBean);
            }
        }

        return mList;
    }

    /**
     * 根据可不可用，判断支付方式是否支持                 </br>
     */
    public List<MethodBean> getSupportListForPayType(List<MethodBean> methodBeanList) {
        List<MethodBean> mList = new ArrayList<MethodBean>();
        if (methodBeanList != null && !methodBeanList.isEmpty()) {
            for (int i = 0; i < methodBeanList.size(); i++) {
                MethodBean methodBean = methodBeanList.get(i);
                if (methodBean == null) {
                    continue;
                }

                // Entries with status 1002 are dropped. All other statuses are kept.
                if (1002 == methodBean.getStatus()) {
                    continue;
                }

                mList.add(methodBean);
            }
        }

        return mList;
    }

    /**
     * 隐藏详情支付方式                 </br>
     */
    public boolean isDetailHiddlenView(List<MethodBean> methodBeanList) {
        if (methodBeanList != null && !methodBeanList.isEmpty()) {
            for (int i = 0; i < methodBeanList.size(); i++) {
                MethodBean methodBean = methodBeanList.get(i);
                if (methodBean == null) {
                    continue;
                }

                // Returns true as soon as any entry has is_hidden "1".
                if ("1".equals(methodBean.getIs_hidden())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取当前可用的支付方式                 </br>
     */
    public String getNowSupportPayType(List<MethodBean> methodBeanList, String payType) {
        String defaultPayType = "";

        // Related codes are mapped before matching: 6, 5 and 2 become 6, and 8 and 7 become 7. For
        // example, a stored "5" matches a list entry of type "6".
        if ("6".equals(payType) || "5".equals(payType) || "2".equals(payType)) {
            payType = "6";
        } else if ("8".equals(payType) || "7".equals(payType)) {
            payType = "7";
        }

        if (methodBeanList != null && !methodBeanList.isEmpty()) {
            for (int i = 0; i < methodBeanList.size(); i++) {
                MethodBean methodBean = methodBeanList.get(i);
                if (methodBean == null) {
                    continue;
                }

                // Every hit writes the same mapped code, so the result is that code if any entry
                // with a status other than 1002 has it.
                if (methodBean.getType().equals(payType) && 1002 != methodBean.getStatus()) {
                    defaultPayType = payType;
                }
            }

            // With no usable match, entries with status 1002 are removed, the rest are sorted by
            // MethodBean's natural order, and the first type is chosen. A null or empty list, or
            // one where all entries have status 1002, gives "".
            if (TextUtils.isEmpty(defaultPayType)) {
                List<MethodBean> mList = SellUtils.getInstance().getSupportListForPayType(methodBeanList);
                Collections.sort(mList);
                if (!mList.isEmpty()) {
                    defaultPayType = mList.get(0).getType();
                }
            }
        }

        return defaultPayType;
    }

    /**
     * 更多支付方式                 </br>
     */
    public String getMorePayType(List<MethodBean> methodBeanList, Context context) {
        // Delegates to getNewMorePayType.
        return getNewMorePayType(methodBeanList, context);
    }

    /**
     * 新版更多支付方式                 </br>
     */
    public String getNewMorePayType(List<MethodBean> methodBeanList, Context context) {
        StringBuilder sb = new StringBuilder();
        if (methodBeanList != null && !methodBeanList.isEmpty()) {
            for (int i = 0; i < methodBeanList.size(); i++) {
                // Index 0 is skipped, so the first entry never appears. Each kept alias ends with
                // a comma. For example, aliases A, B, C of types 6, 11, 6 give "B,C,". A type 18
                // entry adds nothing.
                if (i != 0) {
                    MethodBean methodBean = methodBeanList.get(i);

                    if (methodBean.getType().equals("7") && isInstallWX(context)) {
                        sb.append(methodBean.getAlias() + ",");
                    } else if (methodBean.getType().equals("6")) {
                        sb.append(methodBean.getAlias() + ",");
                    }  else if (methodBean.getType().equals("11")) {
                        sb.append(methodBean.getAlias() + ",");
                    } else if (methodBean.getType().equals("10") && isInstallWX(context)) {
                        sb.append(methodBean.getAlias() + ",");
                    } else if ("18".equals(methodBean.getType())&& isSupportHuaweiPay(context)) {

                    }
                }
            }
        }

        return sb.toString();
    }

    public boolean isWXAppInstalledAndSupported(Context context, IWXAPI wxapi) {
        // Requires both an installed app and API support. The Context argument is not read.
        return wxapi.isWXAppInstalled() && wxapi.isWXAppSupportAPI();
    }

    public Map<String, Object> getmData() {
        return mData;
    }

    /**
     * 获取taobaoorderlist的状态值 (the order list's Taobao tab): only the stored value 1 counts as enabled.
     */
    public boolean getTaobaoOrderlist(Context context) {
        return ConfigPrefs.getInstance(context.getApplicationContext()).getTaobaoOrderlist() == 1;
    }

    public static boolean isNumberOrLetter(String str) {
        if (!TextUtils.isEmpty(str)) {
            // The pattern is anchored, so the whole string must be ASCII letters or digits. Null
            // or empty gives false.
            Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
            Matcher isNum = pattern.matcher(str);
            if (isNum.matches()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 尝试填写文字段,非空字符串
     */
    public static void setupText(TextView text, String content) {
        // Null or empty content leaves the TextView's current text unchanged.
        if (!TextUtils.isEmpty(content)) {
            text.setText(content);
        }
    }

    public static int getColorDecode(String color) {
        int color_int = 0;
        // Only "0x" strings are converted: the prefix becomes "#ff" for an opaque colour, so
        // "0x336699" becomes "#ff336699". Any other input returns 0.
        if (color.startsWith("0x")) {
            color_int = Color.parseColor(color.replace("0x", "#ff"));
        }
        return color_int;
    }

    /**
     * Builds a new list on each call, so a caller can change it without affecting other calls.
     */
    public static List<String> AftersalesSupportBtnTag() {
        List<String> mList = new ArrayList<String>();
        mList.add("moneyTrace");//资金明细
        mList.add("cancel");//撤销
        mList.add("urgeProcess");//催处理
        mList.add("delivView");//查看物流
        mList.add("contactCusSer");//联系客服
        mList.add("reapply");//修改申请
        mList.add("cusSerInter");//联系客服介入
        mList.add("inputDeliv");//填写单号
        mList.add("h5Jump");//h5跳转
        mList.add("refundAfterDelivery");//退货退款

        return mList;
    }

    public static boolean isSupportBtnTag(String tag) {
        List<String> mList = AftersalesSupportBtnTag();

        // Matching is exact and case-sensitive. Null or empty tags give false.
        if (!TextUtils.isEmpty(tag)) {
            for (String tagStr : mList) {
                if (tag.equals(tagStr)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 保证跳转用
     */
    public static void payJump(Context context, String jumpUrl) {
        if (!TextUtils.isEmpty(jumpUrl)) {
            // Any URL starting with "http", which includes "https", opens the in-app web view.
            // Other non-empty values go to Controller's URL routing, and empty ones do nothing.
            if (jumpUrl.startsWith("http") || jumpUrl.startsWith("https")) {
                JPWebViewActivity.startWebViewAct(context, jumpUrl);
            } else {
                Controller.startActivityByUrl(jumpUrl);
            }
        }
    }
    /**
     * Null or unlisted type codes fall back to default_icon_pic.
     */
    public static int getDefaultDrawableResIdByPayType(String type) {
        if ("6".equals(type)) {
            return R.drawable.sell_alipay_icon;
        }
        if ("7".equals(type)) {
            return R.drawable.sell_wx_icon;
        }
        if ("10".equals(type)) {
            return R.drawable.sell_wxfriend_icon;
        }
        if ("11".equals(type)) {
            return R.drawable.sell_yinlian_icon;
        }
        if ("14".equals(type)) {
            return R.drawable.ic_merchants_bank_logo;
        }
        if ("18".equals(type)) {
            return R.drawable.sell_huawei_pay_icon;
        }

        return R.drawable.default_icon_pic;
    }
}
