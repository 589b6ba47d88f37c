/*
 * Holds the parsed points page response: a points summary, a list of score entries, a header
 * notice and an advert block, each reachable through getters and setters. PointBean and
 * ScoreListBean are nested holders filled from outside. Nothing here parses or computes, so every
 * value is exactly what a caller set.
 */
package com.pelvolin.ui.activitycenter.bean;

import com.pelvolin.bean.JPScoreInfo;
import com.base.ib.bean.NoticeBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;

import java.io.Serializable;
import java.util.ArrayList;

public class JPScoreListBean implements Serializable {
    private PointBean point;//积分
    private ScoreListBean scorelist;//明细
    /**
     * notice is public and also has a getter and setter, so callers can read or replace it
     * directly; toString leaves it out.
     */
    public NoticeBean notice;//头部消息条
    /**
     * transient keeps the advert out of Java serialization, so a deserialized copy has advert null
     * and the slide block has to be set again; toString leaves it out too.
     */
    public transient MultiBlockBean advert;//超值广告：幻灯片

    public PointBean getPoint() {
        return point;
    }

    public void setPoint(PointBean point) {
        this.point = point;
    }

    public ScoreListBean getScorelist() {
        return scorelist;
    }

    public void setScorelist(ScoreListBean scorelist) {
        this.scorelist = scorelist;
    }

    @Override
    public String toString() {
        // Prints only point and scorelist, each through its own toString.
        return "JPScoreListBean{" +
                "point=" + point +
                ", scorelist=" + scorelist +
                '}';
    }

    public NoticeBean getNotice() {
        return notice;
    }

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    public MultiBlockBean getAdvert() {
        return advert;
    }

    public void setAdvert(MultiBlockBean advert) {
        this.advert = advert;
    }

    /**
     * Every string field starts as "", so getters return "" rather than null until a setter stores
     * null; values stay as text exactly as received, with no number parsing.
     */
    public static class PointBean implements Serializable{
        private String expe_point;//经验值
        private String explain_point;//称号
        private String reve_point;//积分
        /**
         * Both the initializer and the constructor set "", so the starting value is the same
         * either way.
         */
        private String total_points = "";//乐幣
        private String overdueintegral;//即将过期
        private String overdueurl;//我的过期乐幣地址

        public PointBean() {
            expe_point = "";//经验值
            explain_point = "";//称号
            reve_point = "";//积分
            total_points = "";//乐幣
            overdueintegral = "";//即将过期
            overdueurl = "";//我的过期乐幣地址
        }

        public String getExpe_point() {
            return expe_point;
        }

        public void setExpe_point(String expe_point) {
            this.expe_point = expe_point;
        }

        public String getExplain_point() {
            return explain_point;
        }

        public void setExplain_point(String explain_point) {
            this.explain_point = explain_point;
        }

        public String getReve_point() {
            return reve_point;
        }

        public void setReve_point(String reve_point) {
            this.reve_point = reve_point;
        }

        public String getTotal_points() {
            return total_points;
        }

        public void setTotal_points(String total_points) {
            this.total_points = total_points;
        }

        public String getOverdueintegral() {
            return overdueintegral;
        }

        public void setOverdueintegral(String overdueintegral) {
            this.overdueintegral = overdueintegral;
        }

        public String getOverdueurl() {
            return overdueurl;
        }

        public void setOverdueurl(String overdueurl) {
            this.overdueurl = overdueurl;
        }

        @Override
        public String toString() {
            return "PointBean{" +
                    "expe_point='" + expe_point + '\'' +
                    ", explain_point='" + explain_point + '\'' +
                    ", reve_point='" + reve_point + '\'' +
                    ", total_points='" + total_points + '\'' +
                    ", overdueintegral='" + overdueintegral + '\'' +
                    ", overdueurl='" + overdueurl + '\'' +
                    '}';
        }
    }

    /**
     * getScore returns null until setScore is called, so a caller cannot assume a list is present.
     */
    public static class ScoreListBean implements Serializable{

        private ArrayList<JPScoreInfo> score;

        public ScoreListBean() {

        }

        public ArrayList<JPScoreInfo> getScore() {
            return score;
        }

        /**
         * Stores the caller's list reference itself, so later changes to that list show through
         * getScore.
         */
        public void setScore(ArrayList<JPScoreInfo> score) {
            this.score = score;
        }

        @Override
        public String toString() {
            return "ScoreListBean{" +
                    "score=" + score +
                    '}';
        }
    }
}
