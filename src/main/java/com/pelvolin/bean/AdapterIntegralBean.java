/*
 * Precomputes a points-record row from a JPIntegralBean: picture, title, points, status message
 * and a resolved status color. The color comes from the bean's status and, for status "3", also
 * from the type argument. The status and opriceStr fields are not filled by the constructor; they
 * change only through their setters.
 */
package com.pelvolin.bean;

import android.content.Context;

import com.pelvolin.score.R;

import java.io.Serializable;

public class AdapterIntegralBean implements Serializable{

	private static final long serialVersionUID = 1L;

	public AdapterIntegralBean(){}
	
	/**
	 * A null bean is replaced by an empty JPIntegralBean. The type argument matters only when the
	 * status is "3".
	 */
	public AdapterIntegralBean(Context mContext, int type, JPIntegralBean bean) {
		this.bean = bean;
		if(this.bean == null){
			this.bean = new JPIntegralBean();
		}
		pic_url = this.bean.getPic();
		titleStr = this.bean.getTitle();
		pointStr = this.bean.getPoint();
		status_msg = this.bean.getStatus_msg();
		if("1".equals(this.bean.getStatus())){
			statusColor = mContext.getResources().getColor(R.color.common_green);
		}else if("2".equals(this.bean.getStatus())){
			statusColor = mContext.getResources().getColor(R.color.common_app);
		}else if("3".equals(this.bean.getStatus())){
			// With status "3", type 1 gives green and type 0 gives grey. Any other type leaves
			// statusColor at 0. By contrast, status "2" gives common_app whatever the type is.
			if(type == 1){
				statusColor = mContext.getResources().getColor(R.color.common_green);
			}else if(type == 0){
				statusColor = mContext.getResources().getColor(R.color.common_grey);
			}
		}else{
			// Any status other than "1", "2" or "3", including null, falls to grey.
			statusColor = mContext.getResources().getColor(R.color.common_grey);
		}
	}
	
	private JPIntegralBean bean;
	
	private String pic_url;
	private String titleStr;
	private String pointStr;
	private String opriceStr;
	private String status;
	private String status_msg;
	private int statusColor;

	public JPIntegralBean getBean() {
		return bean;
	}

	public void setBean(JPIntegralBean bean) {
		this.bean = bean;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getTitleStr() {
		return titleStr;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	public String getPointStr() {
		return pointStr;
	}

	public void setPointStr(String pointStr) {
		this.pointStr = pointStr;
	}

	public String getOpriceStr() {
		return opriceStr;
	}

	public void setOpriceStr(String opriceStr) {
		this.opriceStr = opriceStr;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_msg() {
		return status_msg;
	}

	public void setStatus_msg(String status_msg) {
		this.status_msg = status_msg;
	}

	public int getStatusColor() {
		return statusColor;
	}

	public void setStatusColor(int statusColor) {
		this.statusColor = statusColor;
	}

}
