/*
 * Holds one goods item's picture URL and two price strings, built either from three given values
 * or from a JSON object where missing keys read as empty strings.
 */
package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPBrandsListGoodsBean implements Serializable {
	
	public String getPicurl() {
		return picurl;
	}

	public String getOprice() {
		return oprice;
	}

	public String getCprice() {
		return cprice;
	}
	
	private String picurl;
	private String oprice;
	private String cprice;
	public JPBrandsListGoodsBean(String picurl,String oprice,String cprice){
		this.picurl=picurl;
		this.oprice=oprice;
		this.cprice=cprice;
	}
	public JPBrandsListGoodsBean(JSONObject jsonObject) {
		picurl=jsonObject.optString("pic_url");
		oprice=jsonObject.optString("oprice");
		cprice=jsonObject.optString("cprice");
	}

}
