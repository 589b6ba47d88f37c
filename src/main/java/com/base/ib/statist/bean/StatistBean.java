package com.base.ib.statist.bean;

/**
 * One stored statistic log: its row id, its type (1 bootstrap, 2 page, 3 event, 4 and 5 exposure,
 * 6 device), when it was made and the log JSON.
 */
public class StatistBean {

    private long id = -1;
    private int status;
    private long timestamp;
    private String statistical_log;

    public StatistBean() {
    }

    public StatistBean(int status, long timestamp, String statistical_log) {
        this.status = status;
        this.timestamp = timestamp;
        this.statistical_log = statistical_log;
    }

    public StatistBean(long id, int status, long timestamp, String statistical_log) {
        this(status, timestamp, statistical_log);
        this.id = id;
    }

    /** The database row, or -1 for a log that was never stored. */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getStatistical_log() {
        return statistical_log;
    }

    public void setStatistical_log(String statistical_log) {
        this.statistical_log = statistical_log;
    }
}
