/*
 * Numeric policy fields arrive as strings, are parsed into longs or ints when stored, and are
 * turned back into strings when read. getPolicy and the single-field getters use the same default
 * for each key, so both read paths agree on an unset value. The session id lives beside the policy
 * and is written only by saveSessionId.
 */
package com.pelvolin.ui.statist;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.start.bean.Policy;

/**
 * Holds the statistics policy and session id in the "com.pelvolin.ui.statist" preferences file.
 */
public class StatistPrefs {

    private static StatistPrefs instance;
    private SharedPreferences prefs;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public StatistPrefs(Context context) {
        prefs = context.getSharedPreferences(
                "com.pelvolin.ui.statist", Context.MODE_PRIVATE);
    }

    /**
     * Not synchronized; the first Context passed creates the instance, and contexts passed later
     * are ignored.
     */
    public static StatistPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new StatistPrefs(context);
        }
        return instance;
    }


    //保存统计策略
    public void setPolicy(Policy policy) {
        // Each numeric field goes through parseLong or parseInt, so a null or non-numeric value
        // throws NumberFormatException before apply runs, and nothing from this policy is saved.
        // apply updates the in-memory preferences at once, so readers in this process see the new
        // values immediately.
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

    //获取统计策略
    public Policy getPolicy() {
        // Keys not yet stored fall back to defaults such as policy_sessionTimeOut 30 and
        // policy_defaultTime 600; changing a default here needs the same change in the matching
        // getter below.
        Policy policy = new Policy();
        policy.setPolicy_type(prefs.getString("policy_type", "1"));//上传模式
        policy.setPolicy_time(String.valueOf(prefs.getLong("policy_time", 60L)));//上传周期
        policy.setPolicy_readnums(String.valueOf(prefs.getInt("policy_readnums", 1500)));//读取条数
        policy.setPolicy_dataBlock(String.valueOf(prefs.getInt("policy_dataBlock", 300)));//上传条数(最大)
        policy.setPolicy_start(String.valueOf(prefs.getLong("policy_start", 60L)));
        policy.setPolicy_reqTime(String.valueOf(prefs.getLong("policy_reqTime", 2L)));//上传超时重发次数
        policy.setPolicy_defaultTime(String.valueOf(prefs.getLong("policy_defaultTime", 600L)));
        policy.setPolicy_exposure(String.valueOf(prefs.getInt("policy_exposure", 10000)));//曝光上传条数(超过直接上传)
        policy.setPolicy_exposureFre(String.valueOf(prefs.getInt("policy_exposureFre", 3)));//曝光上传周期
        policy.setPolicy_bootstrap(String.valueOf(prefs.getInt("policy_bootstrap", 1)));//是否开启曝光统计
        policy.setPolicy_sessionTimeOut(String.valueOf(prefs.getLong("policy_sessionTimeOut", 30L)));//session有效期
        policy.setHttp_method(String.valueOf(prefs.getString("http_method", "POST")));//上传方式
        policy.setStatistical_url(String.valueOf(prefs.getString("statistical_url", "")));//url
        policy.setPolicy_exposure_gctime(String.valueOf(prefs.getInt("policy_exposure_gctime", 1440)));

        return policy;
    }

    //统计类型
    public String getPolicy_type() {
        return prefs.getString("policy_type", "1");
    }

    //默认时间(秒)
    public long getPolicy_defaultTime() {
        // resetSessionId multiplies this by 1000 before comparing it with elapsed milliseconds.
        return prefs.getLong("policy_defaultTime", 600L);
    }

    //曝光统计是否开启
    public int getPolicy_bootstrap() {
        return prefs.getInt("policy_bootstrap", 1);
    }

    //上传方式
    public String getHttp_method() {
        return prefs.getString("http_method", "POST");
    }

    //统计服务器地址
    public String getStatistical_url() {
        return prefs.getString("statistical_url", "");
    }

    //session_id失效时间(秒）
    public long getPolicy_sessionTimeOut() {
        // Also converted to ms by resetSessionId; the default 30 gives a 30000 ms session window.
        return prefs.getLong("policy_sessionTimeOut", 30L);
    }

    //exposure_gc事件,多久以前的曝光事件被清理
    public int getPolicy_exposure_gctime(){
        return prefs.getInt("policy_exposure_gctime",1440);
    }

    /**
     * Empty until saveSessionId has run; JPStatistical.getSessionId creates an id in that case.
     */
    public String getSessionId() {
        return prefs.getString("session_id", "");
    }

    public void saveSessionId(String sessionId) {
        prefs.edit().putString("session_id", sessionId).apply();
    }


}
