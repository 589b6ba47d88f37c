/*
 * Holds A/B test settings parsed once from JSON. The setters overwrite them, and nothing here
 * checks the switch or the time window.
 */
package com.pelvolin.ui.start.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ABConfig implements Serializable{

    private long ab_start_time;//AB测试生效的开始时间
    private String ab_switch;//AB测试主开关
    private long ab_time_interval;//时间间隔，毫秒

    /**
     * If data is null, all fields keep Java defaults, so ab_switch is null rather than the "0"
     * used when the key is missing.
     */
    public ABConfig(JSONObject data){
        if(data != null){
            ab_start_time = data.optLong("ab_start_time");
            ab_switch = data.optString("ab_switch","0");
            // The JSON value is scaled by 1000, so 30 becomes 30000. ab_start_time is stored
            // unscaled.
            ab_time_interval = data.optLong("ab_time_interval") * 1000L;
        }
    }

    public long getAb_start_time() {
        return ab_start_time;
    }

    public void setAb_start_time(long ab_start_time) {
        this.ab_start_time = ab_start_time;
    }

    public String getAb_switch() {
        return ab_switch;
    }

    public void setAb_switch(String ab_switch) {
        this.ab_switch = ab_switch;
    }

    public long getAb_time_interval() {
        return ab_time_interval;
    }

    public void setAb_time_interval(long ab_time_interval) {
        this.ab_time_interval = ab_time_interval;
    }
}
