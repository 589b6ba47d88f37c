/*
 * Holds the data-collection upload policy read from JSON and returns each value through a getter
 * that substitutes a default when the stored value is unset or out of range. The default is
 * written back into the field on read, so after a getter runs the object holds the effective
 * value. Before any getter runs, toString shows the raw parsed values. statistical_url has no
 * default.
 */
package com.pelvolin.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 数据采集设置实体类
 *
 */
public class PolicyBean implements Serializable {
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unused")
	private String policy_type; // 上传策略 1 次数策略 2 时间策略，默认是1

	@SuppressWarnings("unused")
	private long policy_time; // 定时策略执行时间(分钟)--60

	@SuppressWarnings("unused")
	private int policy_readnums; // 上传次数策略执行最大读取条数策略--1500

	@SuppressWarnings("unused")
	private int policy_dataBlock; // 上传次数策略中的每上传一次的最大条目--300

	@SuppressWarnings("unused")
	private long policy_start; // 客户端启动上传策略--60

	@SuppressWarnings("unused")
	private long policy_reqTime; // 客户端上传数据超时时间--2

	@SuppressWarnings("unused")
	private long policy_defaultTime; // 客户端默认获取数据上传策略--600

	@SuppressWarnings("unused")
	private int policy_exposure; // 客户端存储想数据上限--10000

	@SuppressWarnings("unused")
	private int policy_exposureFre; // 上传失败的容错次数 ----3

	@SuppressWarnings("unused")
	private int policy_bootstrap; // 数据采集开关 1 持续开： 2 持续关，默认是1

	@SuppressWarnings("unused")
	private long policy_sessionTimeOut; // 登录超时时间单位为秒 默认是30秒

	@SuppressWarnings("unused")
	private String http_method; // 上传数据时的请求方式，支持GET,POST,默认是POST

	@SuppressWarnings("unused")
	private String statistical_url; // 上传的数据采集url地址

	/**
	 * Leaves every field at its Java default; values then come from setters or from the getter
	 * defaults.
	 */
	public PolicyBean() {
	}

	public PolicyBean(JSONObject data) {
		// If Utils.isEmpty reports the object as empty, every field keeps its Java default. The
		// getters then replace those defaults, except getStatistical_url, which returns null.
		if (!Utils.isEmpty(data)) {
			// optString returns "" for a missing key, not null, so the null check in
			// getPolicy_type does not fire and "" is returned unchanged.
			this.policy_type = data.optString("policy_type");
			this.policy_time = data.optLong("policy_time");
			this.policy_readnums = data.optInt("policy_readnums");
			this.policy_dataBlock = data.optInt("policy_dataBlock");

			this.policy_start = data.optLong("policy_start");
			this.policy_reqTime = data.optLong("policy_reqTime");
			this.policy_defaultTime = data.optLong("policy_defaultTime");
			this.policy_exposure = data.optInt("policy_exposure");
			this.policy_exposureFre = data.optInt("policy_exposureFre");

			this.policy_bootstrap = data.optInt("policy_bootstrap");
			this.policy_sessionTimeOut = data.optLong("policy_sessionTimeOut");
			this.http_method = data.optString("http_method");
			this.statistical_url = data.optString("statistical_url");
		}
	}

	public String getPolicy_type() {
		if (this.policy_type == null) {
			this.policy_type = "1";
		}
		return policy_type;
	}

	public void setPolicy_type(String policy_type) {
		this.policy_type = policy_type;
	}

	public long getPolicy_time() {
		// Any value of 0 or below, including a missing key read as 0, becomes 60. For example, -5
		// reads back as 60 and 90 stays 90; the other numeric getters follow the same rule with
		// their own defaults.
		if (this.policy_time <= 0) {
			this.policy_time = (60);
		}
		return policy_time;
	}

	public void setPolicy_time(long policy_time) {
		this.policy_time = policy_time;
	}

	public int getPolicy_readnums() {
		if (this.policy_readnums <= 0) {
			this.policy_readnums = 1500;
		}
		return policy_readnums;
	}

	public void setPolicy_readnums(int policy_readnums) {
		this.policy_readnums = policy_readnums;
	}

	public int getPolicy_dataBlock() {
		if (this.policy_dataBlock <= 0) {
			this.policy_dataBlock = 300;
		}
		return policy_dataBlock;
	}

	public void setPolicy_dataBlock(int policy_dataBlock) {
		this.policy_dataBlock = policy_dataBlock;
	}

	public long getPolicy_start() {
		if (this.policy_start <= 0) {
			this.policy_start = (60);
		}
		return policy_start;
	}

	public void setPolicy_start(long policy_start) {
		this.policy_start = policy_start;
	}

	public long getPolicy_reqTime() {
		if (this.policy_reqTime <= 0) {
			this.policy_reqTime = (2);
		}
		return policy_reqTime;
	}

	public void setPolicy_reqTime(long policy_reqTime) {
		this.policy_reqTime = policy_reqTime;
	}

	public long getPolicy_defaultTime() {
		if (this.policy_defaultTime <= 0) {
			this.policy_defaultTime = (600);
		}
		return policy_defaultTime;
	}

	public void setPolicy_defaultTime(long policy_defaultTime) {
		this.policy_defaultTime = policy_defaultTime;
	}

	public int getPolicy_exposure() {
		if (this.policy_exposure <= 0) {
			this.policy_exposure = 10000;
		}
		return policy_exposure;
	}

	public void setPolicy_exposure(int policy_exposure) {
		this.policy_exposure = policy_exposure;
	}

	public int getPolicy_exposureFre() {
		if (this.policy_exposureFre <= 0) {
			this.policy_exposureFre = (3);
		}
		return policy_exposureFre;
	}

	public void setPolicy_exposureFre(int policy_exposureFre) {
		this.policy_exposureFre = policy_exposureFre;
	}

	public int getPolicy_bootstrap() {
		// Anything other than 2 is coerced to 1: 0, 3 and -1 all read back as 1, and only 2 is
		// kept.
		if (this.policy_bootstrap != 2) {
			this.policy_bootstrap = 1;
		}
		return policy_bootstrap;
	}

	public void setPolicy_bootstrap(int policy_bootstrap) {
		this.policy_bootstrap = policy_bootstrap;
	}

	public long getPolicy_sessionTimeOut() {
		if (this.policy_sessionTimeOut <= 0) {
			this.policy_sessionTimeOut = 30;
		}
		return policy_sessionTimeOut;
	}

	public void setPolicy_sessionTimeOut(long policy_sessionTimeOut) {
		this.policy_sessionTimeOut = policy_sessionTimeOut;
	}

	public String getHttp_method() {
		// The comparison ignores case, so "get" is kept and returned in its original casing. null,
		// "" or "PUT" all become "POST".
		if (!"GET".equalsIgnoreCase(this.http_method)) {
			this.http_method = "POST";
		}
		return http_method;
	}

	public void setHttp_method(String http_method) {
		this.http_method = http_method;
	}

	public String getStatistical_url() {
		return statistical_url;
	}

	public void setStatistical_url(String statistical_url) {
		this.statistical_url = statistical_url;
	}

	/**
	 * Reads the fields directly rather than through the getters, so it shows 0 or null for values
	 * no getter has defaulted yet. It omits bootstrap, session timeout, method and URL.
	 */
	@Override
	public String toString() {
		return "policy_type:" + policy_type + ", policy_time:" + policy_time
				+ ", policy_readnums:" + policy_readnums
				+ ", policy_dataBlock:" + policy_dataBlock
				+ ", policy_start:" + policy_start + ", policy_reqTime:"
				+ policy_reqTime + ", policy_defaultTime:"
				+ policy_defaultTime + ", policy_exposure:"
				+ policy_exposure + ", policy_exposureFre:"
				+ policy_exposureFre;
	}

}
