/*
 * Parses a shipment's tracking record from JSON: tracking numbers, courier contact, type, name and
 * link. The data array becomes a list of JPLogisticsMsgBean tracking messages, kept in array
 * order.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPLogisticsBean implements Serializable
{

	private static final long serialVersionUID = 1L;
	private String data;
	private String nu;
	private String express_no;
	private String comcontact;
	private String companytype;
	private String companyname;
	private String companyurl;
	
	/**
	 * Public, so callers may read or replace it without going through getMsgs.
	 */
	public List<JPLogisticsMsgBean> msgs;
	
	public String getNu() {
		return nu;
	}

	public String getExpress_no() {
		return express_no;
	}

	public String getComcontact() {
		return comcontact;
	}

	public String getCompanytype() {
		return companytype;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getCompanyurl() {
		return companyurl;
	}

	public String getData() {
    	return data;
    }

	public JPLogisticsBean(JSONObject jsonObject){
		if(jsonObject != null){
			nu = jsonObject.optString("nu");
			express_no = jsonObject.optString("express_no");
			comcontact = jsonObject.optString("comcontact");
			companytype = jsonObject.optString("companytype");
			// Company name and link are read from the camelCase keys companyName and companyUrl.
			companyname = jsonObject.optString("companyName");
			companyurl = jsonObject.optString("companyUrl");
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			// msgs is a new list whenever the object is non-null, and empty when data is absent or
			// empty; a null object leaves msgs and every string null.
			msgs = new ArrayList<JPLogisticsMsgBean>();
			if(!Utils.isEmpty(jsonArray)){
				for(int i = 0; i < jsonArray.length(); i ++){
					 JSONObject jsonInfo = jsonArray.optJSONObject(i);
					 JPLogisticsMsgBean msgBean = new JPLogisticsMsgBean(jsonInfo);
					 msgs.add(msgBean);
				}
			}
		}
	}

	public List<JPLogisticsMsgBean> getMsgs() {
		return msgs;
	}
}
