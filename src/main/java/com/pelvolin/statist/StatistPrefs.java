/*
 * Stores the upload policy and recent page-tracking entries in shared preferences. setPolicy
 * writes every policy field in a single commit, and getPolicy reads them back into a new
 * PolicyBean, falling back to defaults when a key is absent. Time fields are stored in seconds,
 * which the handler multiplies by 1000. The page-name and page-params histories are comma-joined
 * strings capped at four entries, with the oldest dropped first.
 */
package com.pelvolin.statist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvolin.bean.PolicyBean;

/**
 * Policy and page-tracking values kept in the "com.pelvolin.statist" preferences file, opened with
 * mode 0 (private).
 */
public class StatistPrefs {

    /**
     * Lazily created and unsynchronized. The constructor is public, so callers can still build
     * separate instances over the same file.
     */
    private static StatistPrefs instance;
    private SharedPreferences prefs;

    public StatistPrefs(Context mContext) {
        prefs = mContext.getSharedPreferences("com.pelvolin.statist", 0);
    }

    public static StatistPrefs getInstance(Context mContext) {
        if (instance == null) {
            instance = new StatistPrefs(mContext);
        }
        return instance;
    }

    /**
     * 策略事件设置
     */
    public void setPolicy(PolicyBean policy) {
        // All fields go in one editor and are written synchronously by commit.
        prefs.edit()
                .putString("policy_type", policy.getPolicy_type())
                .putLong("policy_time", policy.getPolicy_time())
                .putInt("policy_readnums", policy.getPolicy_readnums())
                .putInt("policy_dataBlock", policy.getPolicy_dataBlock())
                .putLong("policy_start", policy.getPolicy_start())
                .putLong("policy_reqTime", policy.getPolicy_reqTime())
                .putLong("policy_defaultTime", policy.getPolicy_defaultTime())
                .putInt("policy_exposure", policy.getPolicy_exposure())
                .putInt("policy_exposureFre", policy.getPolicy_exposureFre())
                .putInt("policy_bootstrap", policy.getPolicy_bootstrap())
                .putLong("policy_sessionTimeOut", policy.getPolicy_sessionTimeOut())
                .putString("http_method", policy.getHttp_method())
                .putString("statistical_url", policy.getStatistical_url())
                .commit();
    }

    /**
     * The defaults mirror the handler's starting values: 60 s period, 1500 rows, 300 per block, 2
     * s request gap, 10000 exposure rows, and exposure on every 3rd tick.
     */
    public PolicyBean getPolicy() {
        PolicyBean policy = new PolicyBean();
        policy.setPolicy_type(prefs.getString("policy_type", "1"));
        policy.setPolicy_time(prefs.getLong("policy_time", 60));
        policy.setPolicy_readnums(prefs.getInt("policy_readnums", 1500));
        policy.setPolicy_dataBlock(prefs.getInt("policy_dataBlock", 300));
        policy.setPolicy_start(prefs.getLong("policy_start", 60));
        policy.setPolicy_reqTime(prefs.getLong("policy_reqTime", 2));
        policy.setPolicy_defaultTime(prefs.getLong("policy_defaultTime", 600));
        policy.setPolicy_exposure(prefs.getInt("policy_exposure", 10000));
        policy.setPolicy_exposureFre(prefs.getInt("policy_exposureFre", 3));
        policy.setPolicy_bootstrap(prefs.getInt("policy_bootstrap", 1));
        policy.setPolicy_sessionTimeOut(prefs.getLong("policy_sessionTimeOut", 30));
        policy.setHttp_method(prefs.getString("http_method", "POST"));
        // An empty default URL makes StatistManager keep its built-in collector address.
        policy.setStatistical_url(prefs.getString("statistical_url", ""));
        return policy;
    }

    /**
     * 获取策略类型
     */
    public String getPolicy_type() {
        return prefs.getString("policy_type", "1");
    }

    public long getPolicy_defaultTime() {
        return prefs.getLong("policy_defaultTime", 600);
    }

    public int getPolicy_bootstrap() {
        return prefs.getInt("policy_bootstrap", 1);
    }

    public String getHttp_method() {
        return prefs.getString("http_method", "POST");
    }

    public String getStatistical_url() {
        return prefs.getString("statistical_url", "");
    }

    public long getPolicy_sessionTimeOut() {
        return prefs.getLong("policy_sessionTimeOut", 30);
    }

    public String getSessionId() {
        return prefs.getString("session_id", "");
    }

    public void saveSessionId(String session_id) {
        prefs.edit().putString("session_id", session_id).commit();
    }

    public String getKeyPageName() {
        return prefs.getString("keypagename", "");
    }

    public void setKeyPageName(String keypagename) {
        prefs.edit().putString("keypagename", keypagename).commit();
    }

    public String getKeyPageParams() {
        return prefs.getString("keypageparams", "");
    }

    public void setKeyPageParams(String keypageparams) {
        prefs.edit().putString("keypageparams", keypageparams).commit();
    }

    /**
     * Keeps at most the last four names. For example, stored "a,b,c,d" plus "e" gives "b,c,d,e",
     * while stored "a,b" plus "e" gives "a,b,e". An empty store just saves the new name.
     */
    public void addKeyPageName(String keypagename) {
        String name = getKeyPageName();
        if (!TextUtils.isEmpty(name)) {
            String[] arr = name.split(",");
            if (arr == null || arr.length < 4) {
                prefs.edit().putString("keypagename", name+","+keypagename).commit();
            } else {
                StringBuffer sb = new StringBuffer("");
                for (int i = 1; i < 4; i++) {
                    sb.append(arr[i]).append(",");
                }
                prefs.edit().putString("keypagename", sb.toString()+keypagename).commit();
            }
        } else {
            prefs.edit().putString("keypagename", keypagename).commit();
        }
    }

    /**
     * Same four-entry rolling history as addKeyPageName, applied to the "keypageparams" key.
     */
    public void addKeyPageParams(String keypageparams) {
        String name = getKeyPageParams();
        if (!TextUtils.isEmpty(name)) {
            String[] arr = name.split(",");
            if (arr == null || arr.length < 4) {
                prefs.edit().putString("keypageparams", name+","+keypageparams).commit();
            } else {
                StringBuffer sb = new StringBuffer("");
                for (int i = 1; i < 4; i++) {
                    sb.append(arr[i]).append(",");
                }
                prefs.edit().putString("keypageparams", sb.toString()+keypageparams).commit();
            }

        } else {
            prefs.edit().putString("keypageparams", keypageparams).commit();
        }
    }

}
