/*
 * Models one shop block in an order. The JSON constructor reads the shop title and id, turns each
 * element of the goods array into a JPShopGoods, and collects gift entries from a list array
 * nested under a gift object. Both lists are created before their source arrays are checked, so
 * after parsing non-null JSON they are empty rather than null.
 */
package com.pelvolin.ui.orderpay.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPShopInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String shop_id;
	private List<JPShopGoods> goods;
	private List<JPGiftInfo> giftList;
	private String postage_explain;
	/**
	 * leave_msg is never read from JSON; it stays null until setLeave_msg is called.
	 */
	private String leave_msg;
	/**
	 * isExpanded starts true under both constructors and changes only through setExpanded; it is
	 * held state, not parsed data.
	 */
	private boolean isExpanded = true; //折叠
    private String shop_title;

	//店铺图标
	public String icon;

	public JPShopInfo() {
		super();
	}

	public JPShopInfo(JSONObject json) {
		if (json != null) {
            shop_title = json.optString("shop_title");
			shop_id = json.optString("shop_id");
			goods = new ArrayList<JPShopGoods>();
			JSONArray goodsarray = json.optJSONArray("goods");
			if(!MiscUtils.isEmpty(goodsarray)){
				for (int i = 0; i < goodsarray.length(); i++) {
					// optJSONObject turns a non-object entry into null, which JPShopGoods accepts
					// and turns into a bean with all fields unset; the entry is not skipped.
					JSONObject goodsObject = goodsarray.optJSONObject(i);
					JPShopGoods goodsBean = new JPShopGoods(goodsObject);
					goods.add(goodsBean);
				}
			}

			giftList = new ArrayList<JPGiftInfo>();
			JSONObject giftObject = json.optJSONObject("gift");
			// Gifts are read two levels deep, from gift and then list; a missing gift object or
			// list leaves giftList empty.
			if(giftObject != null){
				JSONArray giftarray = giftObject.optJSONArray("list");
				if(!MiscUtils.isEmpty(giftarray)){
					for (int j = 0; j < giftarray.length(); j++) {
						JSONObject object = giftarray.optJSONObject(j);
						JPGiftInfo info = new JPGiftInfo(object);
						giftList.add(info);
					}
				}
			}

			postage_explain = json.optString("postage_explain");
			icon = json.optString("icon");
		}
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public List<JPShopGoods> getGoods() {
		return goods;
	}

	public void setGoods(List<JPShopGoods> goods) {
		this.goods = goods;
	}


	public String getPostage_explain() {
		return postage_explain;
	}

	public void setPostage_explain(String postage_explain) {
		this.postage_explain = postage_explain;
	}

	public String getLeave_msg() {
		return leave_msg;
	}

	public void setLeave_msg(String leave_msg) {
		this.leave_msg = leave_msg;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public List<JPGiftInfo> getGiftList() {
		return giftList;
	}

	public void setGiftList(List<JPGiftInfo> giftList) {
		this.giftList = giftList;
	}

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
