/*
 * Stores the statistics policy and the session id in one preferences file. setPolicy writes every
 * policy field in a single batch, and getPolicy rebuilds a PolicyBean with a default for each key.
 * The single-value getters repeat those defaults, so both must change together. The time values
 * are in seconds, and JPStatistical multiplies them by 1000.
 */
package com.pelvolin.aftersales.statist;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvolin.aftersales.common.bean.PolicyBean;

/**
 * Wraps the private preferences file "com.pelvolin.ui.statist".
 */
public class StatistPrefs {

    private static StatistPrefs instance;
    private SharedPreferences prefs;


    public StatistPrefs(Context mContext) {

        prefs = mContext.getSharedPreferences("com.pelvolin.ui.statist", Context.MODE_PRIVATE);

    }

    /**
     * Lazily created without a lock, and only the context from the first call is used.
     */
    public static StatistPrefs getInstance(Context mContext) {
        if (instance == null) {
            instance = new StatistPrefs(mContext);
        }
        return instance;
    }


    public void setPolicy(PolicyBean policy){
        // One editor commits all fourteen keys together; apply updates the in-memory values at
        // once and writes to disk in the background.
        prefs.edit()
                .putString("policy_type",policy.getPolicy_type())
                .putLong("policy_time",policy.getPolicy_time())
                .putInt("policy_readnums",policy.getPolicy_readnums())
                .putInt("policy_dataBlock",policy.getPolicy_dataBlock())
                .putLong("policy_start",policy.getPolicy_start())
                .putLong("policy_reqTime",policy.getPolicy_reqTime())
                .putLong("policy_defaultTime",policy.getPolicy_defaultTime())
                .putInt("policy_exposure",policy.getPolicy_exposure())
                .putInt("policy_exposureFre",policy.getPolicy_exposureFre())
                .putInt("policy_bootstrap",policy.getPolicy_bootstrap())
                .putLong("policy_sessionTimeOut",policy.getPolicy_sessionTimeOut())
                .putString("http_method",policy.getHttp_method())
                .putString("statistical_url",policy.getStatistical_url())
                .putInt("policy_exposure_gctime",policy.getPolicy_exposure_gctime())
                .apply();
    }

    public PolicyBean getPolicy(){
        PolicyBean policy = new PolicyBean();
        // Each default applies only when the key was never written, for example before the first
        // setPolicy.
        policy.setPolicy_type(prefs.getString("policy_type","1"));
        policy.setPolicy_time(prefs.getLong("policy_time",60L));
        policy.setPolicy_readnums(prefs.getInt("policy_readnums",1500));
        policy.setPolicy_dataBlock(prefs.getInt("policy_dataBlock",300));
        policy.setPolicy_start(prefs.getLong("policy_start",60L));
        policy.setPolicy_reqTime(prefs.getLong("policy_reqTime",2L));
        // 10 * 60 gives 600 seconds, which is ten minutes.
        policy.setPolicy_defaultTime(prefs.getLong("policy_defaultTime",10 * 60L));
        policy.setPolicy_exposure(prefs.getInt("policy_exposure",10000));
        policy.setPolicy_exposureFre(prefs.getInt("policy_exposureFre",3));
        policy.setPolicy_bootstrap(prefs.getInt("policy_bootstrap",1));
        policy.setPolicy_sessionTimeOut(prefs.getLong("policy_sessionTimeOut",30L));
        policy.setHttp_method(prefs.getString("http_method","POST"));
        policy.setStatistical_url(prefs.getString("statistical_url",""));
        policy.setPolicy_exposure_gctime(prefs.getInt("policy_exposure_gctime",1440));
        return policy;
    }


    public String getPolicy_type(){
        String policy_type = prefs.getString("policy_type","1");
        return policy_type;
    }

    public long getPolicy_defaultTime(){
        return prefs.getLong("policy_defaultTime",10 * 60L);
    }

    public int getPolicy_bootstrap(){
        return prefs.getInt("policy_bootstrap",1);
    }
    public String getHttp_method(){
        return prefs.getString("http_method","POST");
    }


    public String getStatistical_url(){
        String statistical_url = prefs.getString("statistical_url","");
        return statistical_url;
    }
    /**会话超时时长（秒）
     *
     * @return
     */
    public long getPolicy_sessionTimeOut(){
        return prefs.getLong("policy_sessionTimeOut",30L);
    }

    public int getPolicy_exposure_gctime(){
        return prefs.getInt("policy_exposure_gctime",1440);

    }

    public String getSessionId() {
        // Returns an empty string when no id has been saved; setPolicy never touches this key.
        return prefs.getString("session_id", "");
    }

    public void saveSessionId(String id) {
        prefs.edit().putString("session_id", id).apply();
    }


}
