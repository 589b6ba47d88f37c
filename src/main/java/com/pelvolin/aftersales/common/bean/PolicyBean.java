/*
 * Client policy settings, filled either through setters or from a JSON object whose keys match the
 * field names. Values are stored as given; each getter except those for statistical_url and
 * policy_exposure_gctime replaces an out-of-range value with its default and writes that default
 * back into the field, so a later toString shows it. The JSON constructor uses optX lookups, so a
 * missing key yields 0 for numbers and an empty string for text, which the getters then treat as
 * unset where their checks cover it.
 */
package com.pelvolin.aftersales.common.bean;

import com.pelvolin.aftersales.common.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/** 
 * 客户端配置信息
 */
public class PolicyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	// 有效字段：0 或 1 (默认1)
	private String policy_type;
	// 读取时间，默认60
	private long policy_time;
	// 读取行数，默认1500
	private int policy_readnums;
	// 分次读段，默认300
	private int policy_dataBlock;
	// 读取起点，默认60
	private long policy_start;
	// 请求间隔，默认2
	private long policy_reqTime;
	// 默认超时，默认600
	private long policy_defaultTime;
	// 保存数量，默认10000条
	private int policy_exposure;
	// 提交频率，默认3
	private int policy_exposureFre;
	// 启动是否读大数据，如果是2就是不读
	private int policy_bootstrap;
	// session超时时间，默认30
	private long policy_sessionTimeOut;
	// 发送方式Post or Get
	private String http_method;
	// 访问地址(全)
	private String statistical_url;
	// 曝光页面记录上限时间
	private int policy_exposure_gctime;
	
	public PolicyBean() {
		super();
	}
	
	/**
	 * Parsing is skipped when Utils.isEmpty(json) is true, which leaves every field at its Java
	 * default of null or 0.
	 */
	public PolicyBean(JSONObject json) {
		super();
		if (!Utils.isEmpty(json)){
			policy_type = json.optString("policy_type");
			policy_time = json.optLong("policy_time");
			policy_readnums = json.optInt("policy_readnums");
			policy_dataBlock = json.optInt("policy_dataBlock");
			policy_start = json.optLong("policy_start");
			policy_reqTime = json.optLong("policy_reqTime");
			policy_defaultTime = json.optLong("policy_defaultTime");
			policy_exposure = json.optInt("policy_exposure");
			policy_exposureFre = json.optInt("policy_exposureFre");
			policy_bootstrap = json.optInt("policy_bootstrap");
			policy_sessionTimeOut = json.optLong("policy_sessionTimeOut");
			http_method = json.optString("http_method");
			statistical_url = json.optString("statistical_url");
			policy_exposure_gctime = json.optInt("policy_exposure_gctime");
		}
	}

	/**
	 * 有效字段：0 或 1 (默认1)
	 * @return
	 */
	public String getPolicy_type() {
		// Only null becomes "1": an empty string, which the JSON constructor stores for a missing
		// key, is returned unchanged.
		if (null == policy_type) {
			policy_type = "1";
		}
		return policy_type;
	}

	/**
	 * 有效字段：0 或 1 (默认1)
	 * @param policy_type
	 */
	public void setPolicy_type(String policy_type) {
		this.policy_type = policy_type;
	}

	/**
	 * 读取时间，默认60
	 * @return
	 */
	public long getPolicy_time() {
		// Zero and negatives count as unset: a stored -5 or 0 returns 60 and leaves 60 in the
		// field. The numeric getters below follow the same rule with their own defaults.
		if (policy_time <= 0) {
			policy_time = 60;
		}
		return policy_time;
	}

	/**
	 * 读取时间，默认60
	 * @param policy_time
	 */
	public void setPolicy_time(long policy_time) {
		// Setters store the value as given; defaulting happens only when the matching getter runs.
		this.policy_time = policy_time;
	}

	/**
	 * 读取行数，默认1500行
	 * @return
	 */
	public int getPolicy_readnums() {
		if (policy_readnums <= 0) {
			policy_readnums = 1500;
		}
		return policy_readnums;
	}

	/**
	 * 读取行数，默认1500行
	 * @param policy_readnums
	 */
	public void setPolicy_readnums(int policy_readnums) {
		this.policy_readnums = policy_readnums;
	}

	/**
	 * 分次读取，默认300行
	 * @return
	 */
	public int getPolicy_dataBlock() {
		if (policy_dataBlock <= 0) {
			policy_dataBlock = 300;
		}
		return policy_dataBlock;
	}

	/**
	 * 分次读取，默认300行
	 * @param policy_dataBlock
	 */
	public void setPolicy_dataBlock(int policy_dataBlock) {
		this.policy_dataBlock = policy_dataBlock;
	}

	/**
	 * 读取起点，默认60
	 * @return
	 */
	public long getPolicy_start() {
		if (policy_start <= 0) {
			policy_start = 60;
		}
		return policy_start;
	}

	/**
	 * 读取起点，默认60
	 * @param policy_start
	 */
	public void setPolicy_start(long policy_start) {
		this.policy_start = policy_start;
	}

	/**
	 * 请求间隔，默认2
	 * @return
	 */
	public long getPolicy_reqTime() {
		if (policy_reqTime <= 0) {
			policy_reqTime = 2;
		}
		return policy_reqTime;
	}
	
	/**
	 * 请求间隔，默认2
	 * @param policy_reqTime
	 */
	public void setPolicy_reqTime(long policy_reqTime) {
		this.policy_reqTime = policy_reqTime;
	}

	/**
	 * 默认超时时间，默认600
	 * @return
	 */
	public long getPolicy_defaultTime() {
		if (policy_defaultTime <= 0) {
			policy_defaultTime = 600;
		}
		return policy_defaultTime;
	}

	/**
	 * 默认超时时间，默认600
	 * @param policy_defaultTime
	 */
	public void setPolicy_defaultTime(long policy_defaultTime) {
		this.policy_defaultTime = policy_defaultTime;
	}

	/**
	 * 保存数量，默认10000条
	 * @return
	 */
	public int getPolicy_exposure() {
		if (policy_exposure <= 0) {
			policy_exposure = 10000;
		}
		return policy_exposure;
	}

	/**
	 * 保存数量，默认10000条
	 * @param policy_exposure
	 */
	public void setPolicy_exposure(int policy_exposure) {
		this.policy_exposure = policy_exposure;
	}

	/**
	 * 提交频率：default:3
	 * @return
	 */
	public int getPolicy_exposureFre() {
		if (policy_exposureFre <= 0) {
			policy_exposureFre = 3;
		}
		return policy_exposureFre;
	}

	/**
	 * 提交频率：default:3
	 * @param policy_exposureFre
	 */
	public void setPolicy_exposureFre(int policy_exposureFre) {
		this.policy_exposureFre = policy_exposureFre;
	}

	/**
	 * 启动是否读大数据，如果是2就是不读，1或默认是读
	 * @return
	 */
	public int getPolicy_bootstrap() {
		// Any value other than 2 is normalized to 1, e.g. 0, 3 or -1 all return 1, so callers only
		// ever see 1 or 2.
		if (policy_bootstrap != 2) {
			policy_bootstrap = 1;
		}
		return policy_bootstrap;
	}

	/**
	 * 启动是否读大数据，如果是2就是不读，1或默认是读
	 * @param policy_bootstrap
	 */
	public void setPolicy_bootstrap(int policy_bootstrap) {
		this.policy_bootstrap = policy_bootstrap;
	}

	/**
	 * session超时时间，默认30
	 * @return
	 */
	public long getPolicy_sessionTimeOut() {
		if (policy_sessionTimeOut <= 0) {
			policy_sessionTimeOut = 30;
		}
		return policy_sessionTimeOut;
	}

	/**
	 * session超时时间，默认30
	 * @param policy_sessionTimeOut
	 */
	public void setPolicy_sessionTimeOut(long policy_sessionTimeOut) {
		this.policy_sessionTimeOut = policy_sessionTimeOut;
	}

	/**
	 * 上传统计数据方式：Post或Get（不分大小写），默认为POST
	 * @return
	 */
	public String getHttp_method() {
		// Null, empty, "post" or any other text becomes "POST"; a case-insensitive match such as
		// "get" is kept as given, so the result may be lower case.
		if (!"GET".equalsIgnoreCase(http_method)) {
			http_method = "POST";
		}
		return http_method;
	}

	/**
	 * 上传统计数据方式：Post或Get（不分大小写）
	 * @param http_method
	 */
	public void setHttp_method(String http_method) {
		this.http_method = http_method;
	}

	/**
	 * 访问地址(全)，用于上传统计数据
	 * @return
	 */
	public String getStatistical_url() {
		// No default is applied, so this may be null, or an empty string when the JSON lacked the
		// key.
		return statistical_url;
	}

	/**
	 * 访问地址(全)，用于上传统计数据
	 * @param statistical_url
	 */
	public void setStatistical_url(String statistical_url) {
		this.statistical_url = statistical_url;
	}
	
	/**
	 * 曝光页面记录上限时间
	 * @return
	 */
	public int getPolicy_exposure_gctime() {
		// Returned with no default, so this is 0 when neither the JSON nor a setter supplied a
		// value.
		return policy_exposure_gctime;
	}

	/**
	 * 曝光页面记录上限时间
	 * @param policy_exposure_gctime
	 */
	public void setPolicy_exposure_gctime(int policy_exposure_gctime) {
		this.policy_exposure_gctime = policy_exposure_gctime;
	}

	/**
	 * Reads the fields directly rather than through the getters, so values not yet defaulted print
	 * as their raw 0 or null. policy_bootstrap, policy_sessionTimeOut, http_method and
	 * statistical_url are not included.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("policy_type").append(":").append(policy_type)
				.append(", ").append("policy_time").append(":")
				.append(policy_time).append(", ").append("policy_readnums")
				.append(":").append(policy_readnums).append(", ")
				.append("policy_dataBlock").append(":").append(policy_dataBlock)
				.append(", ").append("policy_start").append(":")
				.append(policy_start).append(", ").append("policy_reqTime")
				.append(":").append(policy_reqTime).append(", ")
				.append("policy_defaultTime").append(":")
				.append(policy_defaultTime).append(", ")
				.append("policy_exposure").append(":").append(policy_exposure)
				.append(", ").append("policy_exposureFre").append(":")
				.append(policy_exposureFre)
				.append(", ").append("policy_exposure_gctime").append(": ")
				.append(policy_exposure_gctime);
		return buffer.toString();
	}

}
