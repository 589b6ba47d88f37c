package com.pelvolin.ui.start.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of setting/leaf's time_line: a named period (start_time to end_time, seconds, kept in
 * ms). Requests carry the name of the period that the server time lies in.
 */
public class TimeLineBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name = "";
    private long startTime;
    private long endTime;

    public TimeLineBean(JSONObject json) {
        if (json != null) {
            name = json.optString("name");
            startTime = json.optLong("start_time") * 1000L;
            endTime = json.optLong("end_time") * 1000L;
        }
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** Whether the given time (ms) lies in this period, start included, end excluded. */
    public boolean contains(long time) {
        return time >= startTime && time < endTime;
    }
}
