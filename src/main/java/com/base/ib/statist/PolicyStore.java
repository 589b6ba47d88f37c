/*
 * Stores the upload policy in a private SharedPreferences file and returns it with fixed defaults
 * for missing keys. savePolicy parses the numeric string fields into int or long values,
 * loadPolicy turns them back into strings, and the single getters read one key each. The same file
 * holds the current session id, which SessionManager writes and reads. The dispatcher and session
 * code multiply the time fields by 1000, so they are in seconds.
 */
package com.base.ib.statist;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.ib.statist.bean.Policy;

/**
 * 统计策略配置存储
 *
 */
public class PolicyStore {

    /**
     * Built on the first getInstance call with that call's context; contexts passed later are
     * ignored, and no lock guards creation.
     */
    private static PolicyStore instance;
    private SharedPreferences prefs;

    public PolicyStore(Context context) {
        prefs = context.getSharedPreferences("com.pelvolin.ui.statist", Context.MODE_PRIVATE);
    }

    public static PolicyStore getInstance(Context context) {
        if (instance == null) {
            instance = new PolicyStore(context);
        }

        return instance;
    }

    /**
     * 保存配置
     */
    public void savePolicy(Policy policy) {
        // All numeric fields are parsed while the edit is being built. A null or non-numeric value
        // throws NumberFormatException before apply, so no field is written. apply updates memory
        // at once and writes to disk in the background.
        prefs.edit()
                .putString("policy_type", policy.getPolicy_type())
                .putLong("policy_time", Long.parseLong(policy.getPolicy_time()))
                .putInt("policy_readnums", Integer.parseInt(policy.getPolicy_readnums()))
                .putInt("policy_dataBlock", Integer.parseInt(policy.getPolicy_dataBlock()))
                .putLong("policy_start", Long.parseLong(policy.getPolicy_start()))
                .putLong("policy_reqTime", Long.parseLong(policy.getPolicy_reqTime()))
                .putLong("policy_defaultTime", Long.parseLong(policy.getPolicy_defaultTime()))
                .putInt("policy_exposure", Integer.parseInt(policy.getPolicy_exposure()))
                .putInt("policy_exposureFre", Integer.parseInt(policy.getPolicy_exposureFre()))
                .putInt("policy_bootstrap", Integer.parseInt(policy.getPolicy_bootstrap()))
                .putLong("policy_sessionTimeOut", Long.parseLong(policy.getPolicy_sessionTimeOut()))
                .putString("http_method", policy.getHttp_method())
                .putString("statistical_url", policy.getStatistical_url())
                .putInt("policy_exposure_gctime", Integer.parseInt(policy.getPolicy_exposure_gctime()))
                .apply();
    }

    /**
     * 读取配置
     */
    public Policy loadPolicy() {
        // With an empty store this gives type 1, a load every 60 s, 1500 rows per read in blocks
        // of 300, a start delay under 60 s, 2 s between requests, 600 s before config sync,
        // exposure 10000 every 3rd load and a 30 s session timeout.
        Policy policy = new Policy();
        policy.setPolicy_type(prefs.getString("policy_type", "1"));
        policy.setPolicy_time(String.valueOf(prefs.getLong("policy_time", 60)));
        policy.setPolicy_readnums(String.valueOf(prefs.getInt("policy_readnums", 1500)));
        policy.setPolicy_dataBlock(String.valueOf(prefs.getInt("policy_dataBlock", 300)));
        policy.setPolicy_start(String.valueOf(prefs.getLong("policy_start", 60)));
        policy.setPolicy_reqTime(String.valueOf(prefs.getLong("policy_reqTime", 2)));
        policy.setPolicy_defaultTime(String.valueOf(prefs.getLong("policy_defaultTime", 600)));
        policy.setPolicy_exposure(String.valueOf(prefs.getInt("policy_exposure", 10000)));
        policy.setPolicy_exposureFre(String.valueOf(prefs.getInt("policy_exposureFre", 3)));
        policy.setPolicy_bootstrap(String.valueOf(prefs.getInt("policy_bootstrap", 1)));
        policy.setPolicy_sessionTimeOut(String.valueOf(prefs.getLong("policy_sessionTimeOut", 30)));
        policy.setHttp_method(String.valueOf(prefs.getString("http_method", "POST")));//网络请求方法
        // An empty string is stored as the default report address.
        policy.setStatistical_url(String.valueOf(prefs.getString("statistical_url", "")));//统计数据上报地址
        policy.setPolicy_exposure_gctime(String.valueOf(prefs.getInt("policy_exposure_gctime", 1440)));//表清理时间
        return policy;
    }

    public String getPolicyType() {
        return prefs.getString("policy_type", "1");
    }

    /**
     * These getters repeat loadPolicy's defaults. Changing a default in only one place makes a
     * missing key read differently depending on which method is used.
     */
    public long getDefaultTime() {
        return prefs.getLong("policy_defaultTime", 600);
    }

    public int getBootstrap() {
        return prefs.getInt("policy_bootstrap", 1);
    }

    public String getHttpMethod() {
        return prefs.getString("http_method", "POST");
    }

    public String getStatisticalUrl() {
        return prefs.getString("statistical_url", "");
    }

    public long getSessionTimeOut() {
        return prefs.getLong("policy_sessionTimeOut", 30);
    }

    public int getExposureGcTime() {
        return prefs.getInt("policy_exposure_gctime", 1440);
    }

    public String getSessionId(){
        return prefs.getString("session_id", "");
    }

    /**
     * Replaces any earlier id; SessionManager.createSession is the code that writes it.
     */
    public void setSessionId(String sessionId){
        prefs.edit().putString("session_id", sessionId).apply();
    }

}
