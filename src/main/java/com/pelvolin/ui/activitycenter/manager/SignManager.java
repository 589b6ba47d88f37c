/*
 * Starts the sign-in screen's network requests. Each one wraps a SignListNet call in a MyAsyncTask
 * that is executed at once and returned, and the resulting MapBean goes to the given callback. The
 * sign menu and sign-in requests also cache response fields in UserPrefs. When the user counts as
 * signed in today, they record the current time both in UserPrefs and under the "sign" key of
 * PropertyConfig. showSignRules builds a dialog of numbered rule lines and shows it on the calling
 * activity.
 */
package com.pelvolin.ui.activitycenter.manager;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.utils.PropertyConfig;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.net.SignListNet;
import com.pelvolin.ui.personalcenter.bean.JPRecommendApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignManager {

    /**
     * These are response codes for callers to compare against a MapBean's code; none of these
     * constants is referenced in this class.
     */
    public static final String CODE_DATA_SIDGED = "2017";
    public static final String CODE_DATA_WESKIT = "2015";
    public static final String CODE_DATA_EMPTY = "2002";
    public static final String CODE_DATA_NOMORE = "2001";

    /**
     * Fetches the sign menu. On code "1000", the points, sign days, sign name and message, and the
     * user coin settings are cached before the callback sees the result. Other codes pass through
     * untouched.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestSignMenuData(ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... params) {

                MapBean dealMapBean = SignListNet.getSignMenuList();


                if ("1000".equals(dealMapBean.getCode())) {

                    UserPrefs.getInstance(AppEngine.getApplication()).setPoints(dealMapBean.getString("points"));
                    UserPrefs.getInstance(AppEngine.getApplication()).setSignDays(dealMapBean.getString("sign_days"));
                    UserPrefs.getInstance(AppEngine.getApplication()).setSignName(dealMapBean.getString("sign_name"));
                    UserPrefs.getInstance(AppEngine.getApplication()).setSignRedmsg(dealMapBean.getString("sign_redmsg"));
                    UserPrefs.getInstance(AppEngine.getApplication()).setUsercoinUnit(dealMapBean.getString("usercoin_unit"));
                    UserPrefs.getInstance(AppEngine.getApplication()).setUsercoinTitle(dealMapBean.getString("usercoin_title"));
                    UserPrefs.getInstance(AppEngine.getApplication()).setIsUsercoin(dealMapBean.getInt("is_usercoin"));
                    UserPrefs.getInstance(AppEngine.getApplication()).setUsercoinUrl(dealMapBean.getString("usercoin_url"));

                    // has_sign is stored whatever its value, but only "1" also stamps the sign
                    // time in both stores.
                    String is_today_sign = dealMapBean.getString("has_sign");
                    UserPrefs.getInstance(AppEngine.getApplication()).setIsTodaySign(is_today_sign);
                    if (!TextUtils.isEmpty(is_today_sign) &&
                            "1".equals(is_today_sign)) {
                        UserPrefs.getInstance(AppEngine.getApplication()).setSignTime(System.currentTimeMillis());
                        PropertyConfig.getInstance().saveValue("sign", String.valueOf(System.currentTimeMillis()));
                    }
                }
                return dealMapBean;
            }
        }.execute();

    }

    /**
     * 签到
     */

    public static MyAsyncTask<Void, Void, MapBean> requestJDdata(final String eid, final String co, ResultCallback2<MapBean> callback) {

        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... params) {

                MapBean dealMapBean = SignListNet.getJDdata(eid, co);

                // On "1000", the data map supplies the new points and day count, the user is
                // marked signed today, and the time is stamped in both stores. sign_msg is copied
                // to the top level of the result so the callback can read it directly.
                if ("1000".equals(dealMapBean.getCode())) {
                    HashMap<String, Object> map = (HashMap<String, Object>) dealMapBean
                            .getOfType("data");
                    if (map != null) {
                        UserPrefs.getInstance(AppEngine.getApplication()).setPoints((String) map.get("point"));
                        UserPrefs.getInstance(AppEngine.getApplication()).setIsTodaySign("1");
                        UserPrefs.getInstance(AppEngine.getApplication()).setSignTime(System.currentTimeMillis());
                        PropertyConfig.getInstance().saveValue("sign", String.valueOf(System.currentTimeMillis()));
                        UserPrefs.getInstance(AppEngine.getApplication()).setSignDays((String) map.get("days"));
                        dealMapBean.put("sign_msg", map.get("sign_msg"));
                    }
                } else if ("2002".equals(dealMapBean.getCode())) {
                    UserPrefs.getInstance(AppEngine.getApplication()).setIsTodaySign("1");
                    UserPrefs.getInstance(AppEngine.getApplication()).setSignTime(System.currentTimeMillis());
                }
                return dealMapBean;
            }
        }.execute();

    }

    public static MyAsyncTask<Void, Void, MapBean> requestTaskState(ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return SignListNet.getTaskTate();
            }
        }.execute();

    }

    /**
     * 应用推荐添加积分
     */

    public static MyAsyncTask<Void, Void, MapBean> requestAddScore(ResultCallback2<MapBean> callback,
                                                                   final List<JPRecommendApp> installedAppList) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Sends one request per installed app, one after another, and collects the results
                // in list order under the key "list". An empty app list yields a bean with an
                // empty list.
                List<MapBean> list = new ArrayList<>();
                for (int i = 0; i < installedAppList.size(); i++) {
                    list.add(SignListNet.getAddScore(installedAppList.get(i).getAppid(), installedAppList.get(i)));
                }
                MapBean bean = new MapBean();
                bean.put("list", list);
                return bean;
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestDownload(ResultCallback2<MapBean> callback,
                                                                   final String appid) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return SignListNet.getDownload(appid);
            }
        }.execute();
    }

    /**
     * 签到任务获取口令
     */

    public static MyAsyncTask<Void, Void, MapBean> requestFollowCode(final String getmodel, final String themeurl, ResultCallback2<MapBean> callback) {


        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return SignListNet.getFollowCode(getmodel, themeurl);
            }
        }.execute();
    }

    /**
     * 展示签到规则dialog
     */
    public static void showSignRules(Activity context, List<String> rules) {
        // A null or finishing activity returns before any view or dialog is created, so no dialog
        // is attached to an activity that is closing.
        if (context == null || context.isFinishing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sign_rules_dialog_layout, null);
        LinearLayout containerView = (LinearLayout) view.findViewById(R.id.container);

        // The dialog width is 80 percent of the screen width, truncated, so 1080 pixels give 864.
        int dialogWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        // 设置dialog的宽
        RelativeLayout rules_root = (RelativeLayout) view.findViewById(R.id.sign_rules);
        ViewGroup.LayoutParams params = rules_root.getLayoutParams();
        params.width = dialogWidth;
        rules_root.setLayoutParams(params);

        //添加每一行数据
        if (!MiscUtils.isEmpty(rules)) {
            // Each rule gets its own inflated row, numbered from 1, so the third rule shows 3.
            for (int i = 0; i < rules.size(); i++) {
                View itemview = LayoutInflater.from(context).inflate(R.layout.sign_rules_item, null);
                TextView row_tv = (TextView) itemview.findViewById(R.id.line_num);
                row_tv.setText(String.valueOf(i + 1));
                TextView ruleview = (TextView) itemview.findViewById(R.id.rules_text);
                ruleview.setText(rules.get(i));

                containerView.addView(itemview);
            }
        }

        // The listeners below are attached after show, on the same views, so both buttons work;
        // each one only dismisses the dialog.
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
        dialog.show();

        // 点击关闭按钮时
        view.findViewById(R.id.dialog_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();

            }
        });

        // 点击确认按钮时
        view.findViewById(R.id.sign_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();

            }
        });

    }

    /*
    every day signed record
     */
    public static MyAsyncTask<Void, Void, MapBean> memberSignRecord(ResultCallback2<MapBean> callback){
        // Fetches the daily sign record without caching anything, so the result goes straight to
        // the callback.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return SignListNet.memberSignRecord();
            }
        }.execute();
    }
}
