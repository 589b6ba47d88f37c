/*
 * Holds one points-record entry, built empty or from its four values in the order source, score,
 * date, act; each getter and setter touches one field.
 */
package com.pelvolin.bean;

import java.io.Serializable;

/**
 * One entry of the points record: where the points came from, how many, when (seconds) and whether gained ("1") or spent.
 */
public class JPScoreInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String source = "";
    private String score = "";
    /**
     * Seconds, not milliseconds; it stays 0 when never set, e.g. after the no-argument
     * constructor.
     */
    private long date;
    /**
     * Text, so a check for a gain compares with "1" as a string; the default is "".
     */
    private String act = "";

    public JPScoreInfo() {
    }

    public JPScoreInfo(String source, String score, long date, String act) {
        this.source = source;
        this.score = score;
        this.date = date;
        this.act = act;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

}
