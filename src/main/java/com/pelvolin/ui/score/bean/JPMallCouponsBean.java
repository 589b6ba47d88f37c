/*
 * Holds one coupon-type goods entry of the points mall. The constructor fills every field once
 * from the JSON key of the same name, and plain getters and setters then read or replace the
 * values. Missing keys give empty strings through optString and 0 through optInt. The class is
 * Serializable, so a whole instance can go through Java serialization.
 */
package com.pelvolin.ui.score.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPMallCouponsBean implements Serializable{
	/**
	 * The fixed value 1L is the serialization version; instances written with one field layout and
	 * read with another are matched by this number alone.
	 */
	private static final long serialVersionUID = 1L;
	private String goods_id;    //福利系统商品编码
	private String title;       //标题
	private int point;         //积分
	private int status;         //状态
	private String status_msg;    //状态提示
	private int limit;             //总共可兑换张数
	private int screen;             //当前屏兑换数量
	private String amount;          //金额
	/**
	 * Both times are read with optInt, so a missing value becomes 0, and a value that does not fit
	 * in an int cannot be held here.
	 */
	private int start_time;         //开始时间
	private int end_time;           //结束时间
	/**
	 * The stock count is kept as the raw string from the response, so any numeric comparison needs
	 * parsing first.
	 */
	private String inventory;        //库存
	private String pic;              //图片
	private String rule_url;         //规则链接
	private String share_text;       //分享标题
	private String share_content;    //分享内容
	
	/**
	 * obj must not be null, because the first optString call would throw a NullPointerException.
	 * Each key is read on its own, so a response that lacks some keys still builds an object with
	 * defaults for those fields.
	 */
	public JPMallCouponsBean(JSONObject obj) {
		this.goods_id=obj.optString("goods_id");
		this.title=obj.optString("title");
		// Because optInt returns 0 for a missing point value, a zero here cannot be told apart
		// from an entry that really costs 0 points.
		this.point=obj.optInt("point");
		this.status=obj.optInt("status");
		this.status_msg=obj.optString("status_msg");
		this.limit=obj.optInt("limit");
		this.screen=obj.optInt("screen");
		this.amount=obj.optString("amount");
		this.start_time=obj.optInt("start_time");
		this.end_time=obj.optInt("end_time");
		this.inventory=obj.optString("inventory");
		this.pic=obj.optString("pic");
		this.rule_url=obj.optString("rule_url");
		this.share_text=obj.optString("share_text");
		this.share_content=obj.optString("share_content");
	}
	
	public String getGoods_id() {
		return goods_id;
	}

	/**
	 * Java serialization reads the private static field directly and does not use this getter; the
	 * getter only exposes the constant to other code.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * The setters replace parsed values without checks, so a caller can store null where the
	 * constructor would have stored an empty string.
	 */
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatus_msg() {
		return status_msg;
	}

	public void setStatus_msg(String status_msg) {
		this.status_msg = status_msg;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getScreen() {
		return screen;
	}

	public void setScreen(int screen) {
		this.screen = screen;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}

	public String getRule_url() {
		return rule_url;
	}

	public void setRule_url(String rule_url) {
		this.rule_url = rule_url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getShare_text() {
		return share_text;
	}

	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}
}
