/*
 * Holds a gift package payload: header texts, goods image URLs, a list of selectable packages and
 * a flat gift list. The constructor reads "goods_list" for images and "data" for JPGiftSelectBean
 * entries. It then reuses JPGiftSelectBean on this same object to read its own "gift_list". A null
 * object is treated as empty, so strings become "".
 */
package com.pelvolin.ui.shoppingcart.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 礼包数据 **/
public class JPGiftBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<String> goodsImg_list; //商品图片地址列表
	private List<JPGiftSelectBean> giftSelectBeen;
	private List<JPGiftListBean> newGiftListBeen;

	private String tag;
	private String title;
	private String gift_param;
	private String btn_txt;
	private String goods_txt;
	
	public JPGiftBean() {}

	public JPGiftBean(JSONObject jobj) {

		if (jobj == null) jobj = new JSONObject();

		tag = jobj.optString("tag");
		title = jobj.optString("title");
		setGift_param(jobj.optString("gift_param"));
        setBtn_txt(jobj.optString("btn_txt"));

		goods_txt = jobj.optString("goods_txt");

		JSONArray goodsArray = jobj.optJSONArray("goods_list");
		// goodsImg_list stays null when goods_list is missing, while the two gift lists are always
		// created, so only this list needs a null check.
		if(goodsArray != null){
			goodsImg_list = new ArrayList<>();
			for(int i=0; i < goodsArray.length(); i++){
				JSONObject tempJObj = goodsArray.optJSONObject(i);
				goodsImg_list.add(tempJObj.optString("images"));
			}
		}

		JSONArray giftSelectArr = jobj.optJSONArray("data");
		// Always non-null. Elements that are not objects make getJSONObject throw, which is caught
		// and printed, so they are skipped: [obj, 5, obj] gives two entries.
		giftSelectBeen = new ArrayList<>();
		if (giftSelectArr != null)
			for (int i = 0; i < giftSelectArr.length(); i++) {
				try {
					JPGiftSelectBean bean = new JPGiftSelectBean(giftSelectArr.getJSONObject(i));
					giftSelectBeen.add(bean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		//从当前对象解析礼包列表
		JPGiftSelectBean bean = new JPGiftSelectBean(jobj);
		// The temporary bean parses this object's own "gift_list", and its list is copied into a
		// new ArrayList. The result is empty when the key is missing.
		newGiftListBeen = new ArrayList<>(bean.getGiftList());
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<JPGiftSelectBean> getGiftSelectBeen() {
		return giftSelectBeen;
	}

	public void setGiftSelectBeen(List<JPGiftSelectBean> giftSelectBeen) {
		this.giftSelectBeen = giftSelectBeen;
	}

	public String getGift_param() {
		return gift_param;
	}

	public void setGift_param(String gift_param) {
		this.gift_param = gift_param;
	}

	public String getBtn_txt() {
		return btn_txt;
	}

	public void setBtn_txt(String btn_txt) {
		this.btn_txt = btn_txt;
	}

	public String getGoods_txt() {
		return goods_txt;
	}

	public List<String> getGoodsImg_list() {
		return goodsImg_list;
	}

	public List<JPGiftListBean> getNewGiftListBeen() {
		return newGiftListBeen;
	}
}
