/*
 * Carries the state of one after-sales refund request, read field by field from a JSON object:
 * times, money, reason, step and status codes, the seller's return address, shop service text,
 * reapply and reminder entries, a logistics bean, a list of flow steps and an optional view-info
 * link. The constructor is the only writer and every field has a getter, so the bean is read-only
 * once built.
 */
package com.pelvolin.sell.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundInfoBean implements Serializable {
	private long expire; // 最后时间
	private String operate_time; // 订单时间
	private String apply_time; // 售后申请时间
	private int isReceived; // 货是否到
	private String money; // 钱；
	private String reason; // 退货原因（开头已选...）
	private String type;
	private int step; // 当前操作步骤；
	private JPLogisticsBean express;
	private String shop_name; // 商家
	private String con_title; // 商家号客服电话
	private String content; // 商家客服提示
	private String content_extra;// 商家客服补充提示
	private String status_desc; // 申请中
	private int apply_num; // 数量
	private String notice;
	/**
	 * Unlike the other fields this one is package-private, so classes in this package can read it
	 * directly as well as through getConsult_max_id.
	 */
	int consult_max_id;
	private int left_num; // 剩余发货数量

	private String boid;

	private String seller_adress;// 收货地址
	private String seller_name;// 收货人姓名
	private String seller_phone; // 收货人电话号码

	private int dealStatus; // 处理状态; 0，无流程 1，流程处理中, 2，流程已经完结；

	private String express_money;// 快递费

	private int show_remind_seller; // 提醒卖家收货按钮; 0 不显示; 1 显示

	private List<SellFlowBean> flows; // 流程信息

	private SellViewInfoBean svib; // 查看友拍赠送赠品
	
	private int reapply_status;// 用餐重新申请入口； 0 无入口；1 有入口；
	
	private int customer_apply_status;// 客服小二催办入口；0 无入口；1，可以催办；2 催办中
	
	private String reapply_error_msg;// 重新申请失败原因
	
	private String customer_apply_msg;// 催办文案
	
	private long customer_deal_time;// 催办到期时间	
	
	private String refuseReason;
	
	//退货网点信息
	private String returnAddrTips;
	private String customerServiceEntry;

	/**
	 * A null object leaves every number at zero and every reference at null, including express,
	 * flows and svib.
	 */
	public RefundInfoBean(JSONObject object) {
		if (object != null) {
			// optLong and optInt return 0 for a missing or non-numeric key, so a zero here cannot
			// be told apart from an absent value.
			expire = object.optLong("expire");
			operate_time = object.optString("operate_time");
			apply_time = object.optString("apply_time");
			isReceived = object.optInt("isReceived");
			money = object.optString("money");
			reason = object.optString("reason");
			type = object.optString("type");
			step = object.optInt("step");
			boid = object.optString("boid");
			dealStatus = object.optInt("dealStatus");

			seller_name = object.optString("seller_name");
			seller_adress = object.optString("seller_adress");
			seller_phone = object.optString("seller_phone");
			// A JPLogisticsBean is built even when the express key is absent, in which case it
			// receives null, so getExpress is non-null whenever the object itself was non-null.
			express = new JPLogisticsBean(object.optJSONObject("express"));
			shop_name = object.optString("shop_name");
			con_title = object.optString("con_title");
			content = object.optString("content");
			content_extra = object.optString("content_extra");
			status_desc = object.optString("status_desc");

			apply_num = object.optInt("apply_num");
			notice = object.optString("notice");
			consult_max_id = object.optInt("consult_max_id");
			left_num = object.optInt("left_num");

			express_money = object.optString("express_money");

			show_remind_seller = object.optInt("show_remind_seller");
			
			reapply_status = object.optInt("reapply_status");
			customer_apply_status = object.optInt("customer_apply_status");
			reapply_error_msg = object.optString("reapply_error_msg");
			customer_apply_msg = object.optString("customer_apply_msg");
			customer_deal_time = object.optLong("customer_deal_time");
			refuseReason = object.optString("refuseReason");
			returnAddrTips = object.optString("returnAddrTips");
			customerServiceEntry = object.optString("customerServiceEntry");

			// The list is created only for a non-empty flow array; for a missing or empty one,
			// flows stays null and getFlows returns null, so callers must check before iterating.
			JSONArray arr = object.optJSONArray("flow");
			if (arr != null && arr.length() > 0) {
				flows = new ArrayList<SellFlowBean>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject json = arr.optJSONObject(i);
					// A non-object element gives null from optJSONObject and is still wrapped and
					// added, so the list length always matches the array length.
					SellFlowBean flow = new SellFlowBean(json);
					flows.add(flow);
				}
			}

			JSONObject viewInfo = object.optJSONObject("viewinfo");
			// svib stays null without a viewinfo object; the object is looked up a second time for
			// the constructor, giving the same value.
			if (viewInfo != null) {
				svib = new SellViewInfoBean(object.optJSONObject("viewinfo"));
			}
		}
	}

	public long getExpire() {
		return expire;
	}

	public String getOperate_time() {
		return operate_time;
	}

	public String getApply_time() {
		return apply_time;
	}

	public int getIsReceived() {
		return isReceived;
	}

	public String getMoney() {
		return money;
	}

	public String getReason() {
		return reason;
	}

	public String getType() {
		return type;
	}

	public int getStep() {
		return step;
	}

	public String getBoid() {
		return boid;
	}

	/**
	 * Returns the same dealStatus field as getDealStatus, so both names give one value.
	 */
	public int getDeal_status() {
		return dealStatus;
	}

	public String getSeller_adress() {
		return seller_adress;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public String getSeller_phone() {
		return seller_phone;
	}

	public JPLogisticsBean getExpress() {
		return express;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getCon_title() {
		return con_title;
	}

	public String getContent() {
		return content;
	}

	public String getStatus_desc() {
		return status_desc;
	}

	public int getApply_num() {
		return apply_num;
	}

	public String getNotice() {
		return notice;
	}

	public int getConsult_max_id() {
		return consult_max_id;
	}

	public int getLeft_num() {
		return left_num;
	}

	public String getExpress_money() {
		return express_money;
	}

	public int getShow_remind_seller() {
		return show_remind_seller;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public List<SellFlowBean> getFlows() {
		return flows;
	}

	public SellViewInfoBean getSvib() {
		return svib;
	}

	public int getReapply_status() {
		return reapply_status;
	}

	public int getCustomer_apply_status() {
		return customer_apply_status;
	}

	public String getReapply_error_msg() {
		return reapply_error_msg;
	}

	public String getCustomer_apply_msg() {
		return customer_apply_msg;
	}

	public int getDealStatus() {
		return dealStatus;
	}

	/**
	 * Read with optLong like expire, so a missing customer_deal_time gives 0.
	 */
	public long getCustomer_deal_time() {
		return customer_deal_time;
	}

	public String getContent_extra() {
		return content_extra;
	}

	public String getReturnAddrTips() {
		return returnAddrTips;
	}

	public String getCustomerServiceEntry() {
		return customerServiceEntry;
	}
	
}
