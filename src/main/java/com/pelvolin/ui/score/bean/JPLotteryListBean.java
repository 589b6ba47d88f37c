/*
 * Holds one lottery entry (creation time, number and status) that JPGiftDetailBean builds from
 * each object in "lottery_list". The time is stored raw and formatted on every read.
 */
package com.pelvolin.ui.score.bean;

import com.pelvolin.ui.score.manager.JPIntegralMallManager;

public class JPLotteryListBean {
	
	private String lottery_create_time;
	private String lottery_no;
	private String lottery_status;
	
	/**
	 * Each call formats the stored time through JPIntegralMallManager.formatGiftTime instead of
	 * caching the result.
	 */
	public String getLottery_create_time() {
		return JPIntegralMallManager.formatGiftTime(lottery_create_time);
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

	public JPLotteryListBean(String lottery_create_time, String lottery_no, String lottery_status){
		this.lottery_create_time = lottery_create_time;
		this.lottery_no = lottery_no;
		this.lottery_status = lottery_status;
	}

}
