/*
 * Holds one cart line item: a single SKU of a goods with its prices, quantity, status, tags, brand
 * coupons and like-button data, read from JSON in the constructor. JPShoppingBag builds these
 * directly for preheat and history goods, then sets the view type and activity position on them.
 * Every string read with optString becomes empty text when its key is missing; list and object
 * fields follow their own null rules, noted below. The remaining methods are plain getters and
 * setters.
 */
package com.pelvolin.ui.shoppingcart.bean;

import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.sku.bean.MultiSaleInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPShoppingBagGoods implements Serializable {

	private static final long serialVersionUID = 1L;
	private int viewType = 1;// 默认1 历史2 预热3
	private String goods_id;
	private String av_zid;
	private String av_fid;
	private String sku_id;
	private String title;
	private String av_zvalue;
	private String av_fvalue;
	private String oprice;
	private String cprice;
	private int num;
	private String images;
	private int goods_status;
	private int coupon_status;
	private String coupon_title;
	private int isRevisability;
	private int sourceType;
	private int totalNum;
	private String status_text;
	private int goodsType;
	private String sku_msg;
	private String jumpUrl;
	private String delParams;
	/**
	 * 0 unless set; JPShoppingBag sets -1 for preheat and history goods.
	 */
	private int activity_position;
	private List<GoodsTagBean> goodsTags;
	/** The brand coupons that can be picked up for this goods ("brand_coupon"). */
	private List<BrandInfoBean> brandCoupon = new ArrayList<BrandInfoBean>();
	private String likejumpUrl;
	private String likeBtnTxt;
	private String shop_txt;
	private String startTime;

	/**
	 * Null when the JSON has no "moq_info" object. It is public and also has a getter and setter.
	 */
	public MultiSaleInfo moq_info;
	public String mprice;
	public String mpriceTips;
	public String priceTips;
	/**
	 * Styled parts of the price line. Null, not empty, when "priceList" is missing or has no
	 * entries.
	 */
	public List<PriceStyleBean> priceList;

	public JPShoppingBagGoods() {
	}

	public JPShoppingBagGoods(JSONObject json) {
		// A null JSON is read as an empty object, so strings become empty text, ints 0, and
		// goodsTags and brandCoupon empty lists.
		if (json == null)
			json = new JSONObject();
		goods_id = json.optString("goods_id");
		av_zid = json.optString("av_zid");
		av_fid = json.optString("av_fid");
		sku_id = json.optString("sku_id");
		title = json.optString("title");
		av_zvalue = json.optString("av_zvalue");
		av_fvalue = json.optString("av_fvalue");
		oprice = json.optString("oprice");
		cprice = json.optString("cprice");
		num = json.optInt("num");
		images = json.optString("images");
		// goods_status is read from the key "status", not "goods_status".
		goods_status = json.optInt("status");

		coupon_status = json.optInt("coupon_status");
		coupon_title = json.optString("coupon_title");
		delParams = json.optString("delParams");

		isRevisability = json.optInt("isRevisability");
		goodsType = json.optInt("goodsType");
		status_text = json.optString("status_text");
		totalNum = json.optInt("totalNum");
		sourceType = json.optInt("sourceType");
		sku_msg = json.optString("sku_msg");
		jumpUrl = json.optString("jumpUrl");
		// goodsTags is always a list, even without "goodsTag".
		goodsTags = new ArrayList<GoodsTagBean>();
		JSONArray goodsTagsWidget = json.optJSONArray("goodsTag");
		if (goodsTagsWidget != null) {
			for (int i = 0; i < goodsTagsWidget.length(); i++) {
				try {
					// getJSONObject throws JSONException for an element that is not an object. The
					// exception is caught and printed, so only that tag is skipped and the loop
					// continues. For example, an array of an object, a string and an object yields
					// 2 tags.
					goodsTags.add(new GoodsTagBean(goodsTagsWidget.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		JSONObject LikeBtn = json.optJSONObject("LikeBtn");
		if (LikeBtn != null && !"".equals(LikeBtn)) {
			// likeBtnTxt and likejumpUrl are set only when a "LikeBtn" object exists; otherwise
			// they stay null rather than empty text, unlike the other strings.
			likeBtnTxt = LikeBtn.optString("btnTxt");
			likejumpUrl = LikeBtn.optString("jumpUrl");
		}
		JSONArray couponArray = json.optJSONArray("brand_coupon");
		if (couponArray != null) {
			for (int i = 0; i < couponArray.length(); i++) {
				JSONObject couponJson = couponArray.optJSONObject(i);
				// Elements that are not JSON objects are skipped, so brandCoupon can be shorter
				// than the array.
				if (couponJson != null) {
					brandCoupon.add(new BrandInfoBean(couponJson));
				}
			}
		}
		shop_txt = json.optString("shop_txt");
		startTime = json.optString("startTime");

		JSONObject moqObj = json.optJSONObject("moq_info");
		if(moqObj != null){
			moq_info = new MultiSaleInfo(moqObj);
		}
		mprice = json.optString("mprice");
		mpriceTips = json.optString("mpriceTips");
		priceTips = json.optString("priceTips");
		JSONArray priceListArray = json.optJSONArray("priceList");
		if (priceListArray != null) {
			int length = priceListArray.length();
			// An empty array leaves priceList null, as a missing one does, so callers must
			// null-check it, unlike goodsTags and brandCoupon.
			if(length > 0){
				priceList = new ArrayList<>();
				for (int i = 0; i< length; i++) {
					priceList.add(new PriceStyleBean(priceListArray.optJSONObject(i)));
				}
			}
		}
	}


	public List<BrandInfoBean> getBrandCoupon() {
		// Returns the stored list itself, so changes made by callers change this goods.
		return brandCoupon;
	}

	public String getCoupon_title() {
		return coupon_title;
	}

	public int getCoupon_status() {
		return coupon_status;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public String getSku_msg() {
		return sku_msg;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public String getDelParams() {
		return delParams;
	}



	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public String getStatus_text() {
		return status_text;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getAv_zid() {
		return av_zid;
	}

	public void setAv_zid(String av_zid) {
		this.av_zid = av_zid;
	}

	public String getAv_fid() {
		return av_fid;
	}

	public void setAv_fid(String av_fid) {
		this.av_fid = av_fid;
	}

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAv_zvalue() {
		return av_zvalue;
	}

	public void setAv_zvalue(String av_zvalue) {
		this.av_zvalue = av_zvalue;
	}

	public String getAv_fvalue() {
		return av_fvalue;
	}

	public void setAv_fvalue(String av_fvalue) {
		this.av_fvalue = av_fvalue;
	}

	public String getOprice() {
		return oprice;
	}

	public void setOprice(String oprice) {
		this.oprice = oprice;
	}

	public String getCprice() {
		return cprice;
	}

	public void setCprice(String cprice) {
		this.cprice = cprice;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public int getGoods_status() {
		return goods_status;
	}

	public void setGoods_status(int goods_status) {
		this.goods_status = goods_status;
	}

	public int getIsRevisability() {
		return isRevisability;
	}

	public void setIsRevisability(int isRevisability) {
		this.isRevisability = isRevisability;
	}

	public int getActivity_position() {
		return activity_position;
	}

	public void setActivity_position(int activity_position) {
		this.activity_position = activity_position;
	}
	public List<GoodsTagBean> getGoodsTags() {
		return goodsTags;
	}

	public void setGoodsTags(List<GoodsTagBean> goodsTags) {
		// Replaces the list outright; passing null here means getGoodsTags can return null.
		this.goodsTags = goodsTags;
	}

	public String getLikeBtnTxt() {
		return likeBtnTxt;
	}

	public String getLikejumpUrl() {
		return likejumpUrl;
	}

	public String getShop_txt() {
		return shop_txt;
	}

	public int getViewType() {
		return viewType;
	}
	/**
	 * Overrides the default view type; JPShoppingBag uses 2 for history and 3 for preheat goods.
	 */
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	public String getStartTime() {
		return startTime;
	}

	public String getMprice() {
		return mprice;
	}

	public void setMprice(String mprice) {
		this.mprice = mprice;
	}

	public String getMpriceTips() {
		return mpriceTips;
	}

	public void setMpriceTips(String mpriceTips) {
		this.mpriceTips = mpriceTips;
	}

	public MultiSaleInfo getMoq_info() {
		return moq_info;
	}

	public void setMoq_info(MultiSaleInfo moq_info) {
		this.moq_info = moq_info;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public void setStatus_text(String status_text) {
		this.status_text = status_text;
	}

	public void setCoupon_title(String coupon_title) {
		this.coupon_title = coupon_title;
	}

	public void setCoupon_status(int coupon_status) {
		this.coupon_status = coupon_status;
	}

	public void setDelParams(String delParams) {
		this.delParams = delParams;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public void setSku_msg(String sku_msg) {
		this.sku_msg = sku_msg;
	}

	public void setLikeBtnTxt(String likeBtnTxt) {
		this.likeBtnTxt = likeBtnTxt;
	}

	public void setLikejumpUrl(String likejumpUrl) {
		this.likejumpUrl = likejumpUrl;
	}

	public void setShop_txt(String shop_txt) {
		this.shop_txt = shop_txt;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getPriceTips() {
		return priceTips;
	}

	public void setPriceTips(String priceTips) {
		this.priceTips = priceTips;
	}
}
