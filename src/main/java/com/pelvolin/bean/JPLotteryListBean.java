/*
 * Holds one lottery record with its creation time, number and status as strings; the time is kept
 * raw and formatted on read, while the other two come back unchanged.
 */
package com.pelvolin.bean;

import com.pelvolin.util.DateUtils;

/**
 * 礼品详情页 抽奖记录 数据源对象
 */
public class JPLotteryListBean {

    private String lottery_create_time;

    private String lottery_no;

    private String lottery_status; /*抽奖状态*/

    public String getLottery_create_time() {
        // DateUtils.formatGiftTime runs on each call, so the setter should store the raw time, not
        // text already formatted by this getter.
        return DateUtils.formatGiftTime(this.lottery_create_time);
    }

    public void setLottery_create_time(String lottery_create_time) {
        this.lottery_create_time = lottery_create_time;
    }

    public String getLottery_no() {
        return lottery_no;
    }

    public void setLottery_no(String lottery_no) {
        this.lottery_no = lottery_no;
    }

    public String getLottery_status() {
        return lottery_status;
    }

    public void setLottery_status(String lottery_status) {
        this.lottery_status = lottery_status;
    }

    public JPLotteryListBean(String lottery_create_time, String lottery_no, String lottery_status) {
        this.lottery_create_time = lottery_create_time;
        this.lottery_no = lottery_no;
        this.lottery_status = lottery_status;
    }
}
