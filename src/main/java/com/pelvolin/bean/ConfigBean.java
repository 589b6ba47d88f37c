/*
 * Carries one start-page ad entry through Serializable: the strings default to empty and the two
 * times to 0, each changed only through its setter with no checks.
 */
package com.pelvolin.bean;

import java.io.Serializable;

/**
 * One start-page advertisement of the configuration, shown between start_time and end_time.
 */
public class ConfigBean implements Serializable {

    /**
     * Fixed so the serialized form is not tied to a compiler-computed version hash.
     */
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String pic = "";
    private String look = "";
    private String type = "";
    /**
     * Stored as raw longs; this class never compares them, so the display window is checked by its
     * users.
     */
    private long start_time;
    private long end_time;

    public ConfigBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLook() {
        return look;
    }

    public void setLook(String look) {
        this.look = look;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

}
