/*
 * Carries a reminder's settings as plain fields, read and written through getters and setters,
 * with no parsing or checks of its own. Every field is zero or null until set, so a half-filled
 * bean is possible and callers must not assume defaults mean anything.
 */
package com.pelvolin.ui.favor.bean;

import java.io.Serializable;

/**
 * A reminder for goods, Taobao goods or a store: what it is for (type, ids), how it reminds
 * (remindType: notification, calendar or both), when (start and end in seconds, minutes before
 * the start) and what it says.
 */
public class RemindBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private int remindType;
    private String remindId;
    private String goodsId;
    /**
     * Seconds rather than milliseconds. Multiply by 1000 for Java's millisecond times, e.g. 1500 s
     * gives 1,500,000 ms.
     */
    private long startTime;
    private long endTime;
    /**
     * The lead time before startTime. The reminder moment in seconds is startTime minus minutes ×
     * 60, e.g. startTime 3600 with minutes 5 gives 3300.
     */
    private int minutes;
    private String title;
    private String content;
    /**
     * Separate links for the calendar way and the notification way; both stay null until set.
     */
    private String calendar_url;
    private String notify_url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCalendar_url() {
        return calendar_url;
    }

    public void setCalendar_url(String calendar_url) {
        this.calendar_url = calendar_url;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }
}
