package com.pelvolin.ui.statist.bean;

import java.io.Serializable;

/**
 * One statistics record: its row id in the database, its kind (status), its time (data) and the
 * log itself, a JSON object as text.
 */
public class StatistBean implements Serializable {
    private int id;
    private int status;
    private long data;
    private String statistical_log;

    public StatistBean() {
    }

    public StatistBean(int status, long data, String statistical_log) {
        this.status = status;
        this.data = data;
        this.statistical_log = statistical_log;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    public String getStatistical_log() {
        return statistical_log;
    }

    public void setStatistical_log(String statistical_log) {
        this.statistical_log = statistical_log;
    }
}
