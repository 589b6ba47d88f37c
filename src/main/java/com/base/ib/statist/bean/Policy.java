/*
 * Holds policy settings as strings that each start empty. Most getters validate the stored value
 * and, when it fails, overwrite the field with a fixed default before returning it, so after a
 * getter runs the field itself holds the default. Numeric checks go through MiscUtils.toInt, and a
 * parsed value of zero or less counts as unset. policy_exposure_gctime and statistical_url are
 * returned as stored, with no default.
 */
package com.base.ib.statist.bean;

import android.text.TextUtils;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;

public class Policy implements Serializable {
	private String http_method = "";
	private String policy_bootstrap = "";
	private String policy_dataBlock = "";
	private String policy_defaultTime = "";
	private String policy_exposure = "";
	private String policy_exposure_gctime = "";
	private String policy_exposureFre = "";
	private String policy_readnums = "";
	private String policy_reqTime = "";
	private String policy_sessionTimeOut = "";
	private String policy_start = "";
	private String policy_time = "";
	private String policy_type = "";
	private String statistical_url = "";

	public String getHttp_method() {
		// Any value other than GET in any letter case, including empty or null, becomes POST. For
		// example, "get" is kept as "get", while "PUT" is replaced with "POST".
		if (!"GET".equalsIgnoreCase(http_method)) {
			http_method = "POST";
		}
		return http_method;
	}

	public void setHttp_method(String http_method) {
		this.http_method = http_method;
	}

	public String getPolicy_bootstrap() {
		// 缺省为1
		if (MiscUtils.toInt(policy_bootstrap) != 2) {
			policy_bootstrap = "1";
		}
		return policy_bootstrap;
	}

	public void setPolicy_bootstrap(String policy_bootstrap) {
		this.policy_bootstrap = policy_bootstrap;
	}

	public String getPolicy_dataBlock() {
		// 缺省为300
		if (MiscUtils.toInt(policy_dataBlock) <= 0) {
			policy_dataBlock = "300";
		}
		return policy_dataBlock;
	}

	public void setPolicy_dataBlock(String policy_dataBlock) {
		this.policy_dataBlock = policy_dataBlock;
	}

	public String getPolicy_defaultTime() {
		// 缺省为600
		if (MiscUtils.toInt(policy_defaultTime) <= 0) {
			policy_defaultTime = "600";
		}
		return policy_defaultTime;
	}

	public void setPolicy_defaultTime(String policy_defaultTime) {
		this.policy_defaultTime = policy_defaultTime;
	}

	public String getPolicy_exposure() {
		// 缺省为10000
		if (MiscUtils.toInt(policy_exposure) <= 0) {
			policy_exposure = "10000";
		}
		return policy_exposure;
	}

	public void setPolicy_exposure(String policy_exposure) {
		this.policy_exposure = policy_exposure;
	}

	/**
	 * Returned as stored with no default, so callers may get the initial empty string.
	 */
	public String getPolicy_exposure_gctime() {
		return policy_exposure_gctime;
	}

	public void setPolicy_exposure_gctime(String policy_exposure_gctime) {
		this.policy_exposure_gctime = policy_exposure_gctime;
	}

	public String getPolicy_exposureFre() {
		// 缺省为3
		if (MiscUtils.toInt(policy_exposureFre) <= 0) {
			policy_exposureFre = "3";
		}
		return policy_exposureFre;
	}

	public void setPolicy_exposureFre(String policy_exposureFre) {
		this.policy_exposureFre = policy_exposureFre;
	}

	public String getPolicy_readnums() {
		// 缺省为1500
		if (MiscUtils.toInt(policy_readnums) <= 0) {
			policy_readnums = "1500";
		}
		return policy_readnums;
	}

	public void setPolicy_readnums(String policy_readnums) {
		this.policy_readnums = policy_readnums;
	}

	public String getPolicy_reqTime() {
		// 缺省为2
		if (MiscUtils.toInt(policy_reqTime) <= 0) {
			policy_reqTime = "2";
		}
		return policy_reqTime;
	}

	public void setPolicy_reqTime(String policy_reqTime) {
		this.policy_reqTime = policy_reqTime;
	}

	public String getPolicy_sessionTimeOut() {
		// 缺省为30
		if (MiscUtils.toInt(policy_sessionTimeOut) <= 0) {
			policy_sessionTimeOut = "30";
		}
		return policy_sessionTimeOut;
	}

	public void setPolicy_sessionTimeOut(String policy_sessionTimeOut) {
		this.policy_sessionTimeOut = policy_sessionTimeOut;
	}

	public String getPolicy_start() {
		// 缺省为60
		if (MiscUtils.toInt(policy_start) <= 0) {
			policy_start = "60";
		}
		return policy_start;
	}

	public void setPolicy_start(String policy_start) {
		this.policy_start = policy_start;
	}

	public String getPolicy_time() {
		// 缺省为60
		if (MiscUtils.toInt(policy_time) <= 0) {
			policy_time = "60";
		}
		return policy_time;
	}

	public void setPolicy_time(String policy_time) {
		this.policy_time = policy_time;
	}

	public String getPolicy_type() {
		// 缺省为1
		if (TextUtils.isEmpty(policy_type)) {
			policy_type = "1";
		}
		return policy_type;
	}

	public void setPolicy_type(String policy_type) {
		this.policy_type = policy_type;
	}

	public String getStatistical_url() {
		return statistical_url;
	}

	public void setStatistical_url(String statistical_url) {
		this.statistical_url = statistical_url;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so a value no getter has corrected yet appears as stored. For
		// example, an untouched policy_dataBlock prints as '' rather than 300.
		return "Policy{" +
				"http_method='" + http_method + '\'' +
				", policy_bootstrap='" + policy_bootstrap + '\'' +
				", policy_dataBlock='" + policy_dataBlock + '\'' +
				", policy_defaultTime='" + policy_defaultTime + '\'' +
				", policy_exposure='" + policy_exposure + '\'' +
				", policy_exposure_gctime='" + policy_exposure_gctime + '\'' +
				", policy_exposureFre='" + policy_exposureFre + '\'' +
				", policy_readnums='" + policy_readnums + '\'' +
				", policy_reqTime='" + policy_reqTime + '\'' +
				", policy_sessionTimeOut='" + policy_sessionTimeOut + '\'' +
				", policy_start='" + policy_start + '\'' +
				", policy_time='" + policy_time + '\'' +
				", policy_type='" + policy_type + '\'' +
				", statistical_url='" + statistical_url + '\'' +
				'}';
	}
}
