/*
 * Parses the shopping-cart response into one Serializable object in a single pass: totals, shop
 * groups, preheat and history goods, notice, member card, gifts, direct links and the postage bar.
 * The constructor does all the work; the getters only hand back what it stored, apart from a few
 * that create an empty container on demand. Goods from every cart group are also gathered into one
 * flat goodsList in group order, and getActivity_goods flattens the groups' activities the same
 * way on each call. With a null JSON, every reference field stays null except postageBean and
 * depreciateSkuIds.
 */
package com.pelvolin.ui.shoppingcart.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPShoppingBag implements Serializable {

	/**
	 * Fixed at 1L, so deserialization compares against this value instead of an id computed from
	 * the class shape; incompatible field changes need care.
	 */
	private static final long serialVersionUID = 1L;
	private int selectSku;
	private String settleJumpUrl;
	private int cart_sku;
	private long server_current_time;
	private long cart_time_out;
	private String info;
	private String gift_activity_ids;
	/**
	 * Null when "cart_group" is absent or the MiscUtils.isEmpty guard rejects it; otherwise one
	 * CartGroup per array element, in array order.
	 */
	private List<CartGroup> cart_group;
	private String activity_ids;
	private String total_goods_price;
	private String total_act_price;
	private String total_real_price;
	private String total_act_reduce_money;
	private String total_reduce_money;
	private int is_free_buy;
	private List<JPGiftBean> newGiftList;
	private String gift_title;
	private String gift_desc;
	private ArrayList<DirectUrl> directUrl;
	private String req_intro_url;
	public BuyMemCardInfo buyMemCard;
	private List<JPShoppingBagGoods> preHeatGoodsBean;
	private List<JPShoppingBagGoods> historyGoodsbean;
	/**
	 * Flat list of every group's goods, filled once in the constructor. It holds the same goods
	 * objects as the groups, not copies, and is not rebuilt if cart_group changes later.
	 */
	private List<JPShoppingBagGoods> goodsList;
	private Map<String, String> noticeData;
	private Map<String, String> vipCard;
	/**
	 * Never null: it starts as an empty list, and the constructor does not fill it from the JSON.
	 */
	public List<String> depreciateSkuIds = new ArrayList<>();
	public String totalPriceTips;
	public String isVipUser;
	/**
	 * Starts as a PostageBean with empty texts, so getPostageBean never returns null, even after
	 * the no-arg constructor or a null JSON. The constructor replaces it from "postage".
	 */
	private PostageBean postageBean = new PostageBean(null);

	public JPShoppingBag() {
	}

	public JPShoppingBag(JSONObject json) {
		if (json != null) {
			selectSku = json.optInt("selectSku");
			settleJumpUrl = json.optString("settleJumpUrl");
			cart_sku = json.optInt("cart_sku");
			server_current_time = json.optLong("server_current_time");
			cart_time_out = json.optLong("cart_time_out");
			activity_ids = json.optString("activity_ids");
			gift_activity_ids = json.optString("gift_activity_ids");
			// Created before the group loop, so a cart without groups still gets an empty
			// goodsList rather than null.
			goodsList = new ArrayList<>();

			JSONArray groupArr = json.optJSONArray("cart_group");
			if (!MiscUtils.isEmpty(groupArr)) {
				cart_group = new ArrayList<>();
				int len = groupArr.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = groupArr.optJSONObject(i);
					CartGroup group = new CartGroup(obj);
					cart_group.add(group);
					// Appends this group's goods after those of earlier groups. For example,
					// groups holding 2 and 3 goods give a goodsList of 5, with the first two from
					// group 0.
					goodsList.addAll(group.getGoodsList());
				}
			}
			preHeatGoodsBean = new ArrayList<>();
			JSONArray preHeats = json.optJSONArray("preheat_goods");
			if (!MiscUtils.isEmpty(preHeats)) {
				int len = preHeats.length();
				for (int i = 0; i < len; i++) {
					JPShoppingBagGoods bean = new JPShoppingBagGoods(preHeats.optJSONObject(i));
					// Preheat goods come from their own array rather than a cart group, so they
					// get activity position -1 and view type 3 here.
					bean.setActivity_position(-1);
					bean.setViewType(3);
					preHeatGoodsBean.add(bean);
				}
			}

			historyGoodsbean = new ArrayList<>();
			JSONArray historyArr = json.optJSONArray("history_goods");
			if (!MiscUtils.isEmpty(historyArr)) {
				int len = historyArr.length();
				JPShoppingBagGoods bean;
				for (int i = 0; i < len; i++) {
					bean = new JPShoppingBagGoods(historyArr.optJSONObject(i));
					bean.setActivity_position(-1);
					// History goods get the same -1 position but view type 2.
					bean.setViewType(2);
					historyGoodsbean.add(bean);
				}
			}

			JSONObject noticeJson = json.optJSONObject("notice");
			// noticeData is an empty map, not null, when "notice" is absent. Otherwise it always
			// holds the four keys txt, url, event and id, with empty text for any key the JSON
			// lacks.
			noticeData = new HashMap<>();
			if (!MiscUtils.isNull(noticeJson)) {
				noticeData.put("txt", noticeJson.optString("txt"));
				noticeData.put("url", noticeJson.optString("url"));
				noticeData.put("event", noticeJson.optString("event"));
				noticeData.put("id", noticeJson.optString("id"));
			}

			JSONObject cardobj = json.optJSONObject("memberCard");
			// Same rule as noticeData: an empty map without "memberCard", else always the keys
			// txt, btn_txt and btn_url.
			vipCard = new HashMap<>();
			if (!MiscUtils.isNull(cardobj)) {
				vipCard.put("txt", cardobj.optString("txt"));
				vipCard.put("btn_txt", cardobj.optString("btn_txt"));
				vipCard.put("btn_url", cardobj.optString("btn_url"));
			}

			total_goods_price = json.optString("total_goods_price");
			total_act_price = json.optString("total_act_price");
			total_real_price = json.optString("total_real_price");
			total_act_reduce_money = json.optString("total_act_reduce_money");
			total_reduce_money = json.optString("total_reduce_money");
			JSONObject giftObj = json.optJSONObject("gift_new");
			// Always a list, empty without "gift_new". gift_title and gift_desc stay null in that
			// case, but they are read whenever the object exists, even if its "list" is missing.
			newGiftList = new ArrayList<>();
			if (giftObj != null) {
				JSONArray glist = giftObj.optJSONArray("list");
				if (glist != null) {
					int len = glist.length();
					for (int i = 0; i < len; i++) {
						JPGiftBean tmp = new JPGiftBean(glist.optJSONObject(i));
						newGiftList.add(tmp);
					}
				}
				gift_title = giftObj.optString("title");
				gift_desc = giftObj.optString("desc");
			}

			// directUrl
			directUrl = new ArrayList<>();
			JSONArray directObj = json.optJSONArray("directUrl");
			if (directObj != null) {
				int len = directObj.length();
				for (int i = 0; i < len; i++) {
					directUrl.add(new DirectUrl(directObj.optJSONObject(i)));
				}
			}
			// A missing "postage" still yields a bar with empty texts, because PostageBean swaps a
			// null JSON for an empty object.
			postageBean = new PostageBean(json.optJSONObject("postage"));
			is_free_buy = json.optInt("is_free_buy");
			req_intro_url = json.optString("req_intro_url");

			JSONObject buyMemCardJson = json.optJSONObject("buyMemCard");
			// buyMemCard stays null unless the response has a "buyMemCard" object.
			if (buyMemCardJson != null) buyMemCard = new BuyMemCardInfo(buyMemCardJson);

			//付费会员
			isVipUser = json.optString("isVipUser");
			totalPriceTips = json.optString("totalPriceTips");
		}
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getGift_activity_ids() {
		return gift_activity_ids;
	}

	public int getIs_free_buy() {
		return is_free_buy;
	}

	public ArrayList<DirectUrl> getDirectUrl() {
		return directUrl;
	}

	public static class DirectUrl implements Serializable {
		private String txt;
		private String url;

		public DirectUrl(JSONObject jsonobj) {
			// Treating null as an empty object makes both fields empty text instead of null.
			if (jsonobj == null)
				jsonobj = new JSONObject();
			txt = jsonobj.optString("txt");
			url = jsonobj.optString("url");
		}

		public String getTxt() {
			return txt;
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * The cart-wide free-shipping bar ("postage"): the text on its left, the one on its right and
	 * the page a tap opens. Empty texts when the cart has none.
	 */
	public static class PostageBean implements Serializable {
		private String leftText;
		private String rightText;
		private String url;

		public PostageBean(JSONObject json) {
			if (json == null)
				json = new JSONObject();
			leftText = json.optString("left_text");
			rightText = json.optString("right_text");
			url = json.optString("url");
		}

		public String getLeftText() {
			return leftText;
		}

		public String getRightText() {
			return rightText;
		}

		public String getUrl() {
			return url;
		}
	}

	public PostageBean getPostageBean() {
		return postageBean;
	}

	/** The activities of all shop groups, in group order (the cart screen lists them without groups). */
	public List<ActivityGoods> getActivity_goods() {
		// Builds a new list on each call, so changes to it do not reach the groups. The list is
		// empty when there are no groups, and a group whose activity list is null is skipped.
		List<ActivityGoods> activities = new ArrayList<>();
		if (cart_group != null) {
			for (CartGroup group : cart_group) {
				if (group.getActivityList() != null) {
					activities.addAll(group.getActivityList());
				}
			}
		}
		return activities;
	}

	/** The cart's gifts (gift_new), as the cart screen names them. */
	public List<JPGiftBean> getGiftBeenList() {
		// When newGiftList is null (no-arg constructor or null JSON), this returns a fresh empty
		// list that is not stored, so anything added to it is lost.
		return newGiftList == null ? new ArrayList<JPGiftBean>() : newGiftList;
	}

	/********************* 商品预热、历史使用 *********************/
	public List<JPShoppingBagGoods> getPreHeatGoodsBean() {
		// Stores the list it creates, so later calls return the same list and additions persist,
		// unlike getGiftBeenList.
		if (preHeatGoodsBean == null)
			preHeatGoodsBean = new ArrayList<>();
		return preHeatGoodsBean;
	}

	public List<JPShoppingBagGoods> getHistoryGoodsbean() {
		if (historyGoodsbean == null)
			historyGoodsbean = new ArrayList<>();
		return historyGoodsbean;
	}

	/**
	 * Can return null after the no-arg constructor or a null JSON; this getter does not create the
	 * list on demand as the ones around it do.
	 */
	public List<JPShoppingBagGoods> getGoodsList() {
		return goodsList;
	}
	/********************* /商品预热、历史使用 *********************/

	public Map<String, String> getNoticeData() {
		// Created and stored on demand, so callers always get a map. After the JSON constructor it
		// already exists.
		if (noticeData == null)
			noticeData = new HashMap<>();
		return noticeData;
	}

	public Map<String, String> getVipCard() {
		if (vipCard == null)
			vipCard = new HashMap<>();
		return vipCard;
	}

	public int getCart_sku() {
		return cart_sku;
	}

	public long getServer_current_time() {
		return server_current_time;
	}

	public void setServer_current_time(long server_current_time) {
		this.server_current_time = server_current_time;
	}

	public long getCart_time_out() {
		return cart_time_out;
	}

	public void setCart_time_out(long cart_time_out) {
		this.cart_time_out = cart_time_out;
	}

	public String getActivity_ids() {
		return activity_ids;
	}

	/**
	 * Null when the response had no usable groups; getActivity_goods handles that case, but direct
	 * callers must check.
	 */
	public List<CartGroup> getCart_group() {
		return cart_group;
	}

	public String getTotal_goods_price() {
		return total_goods_price;
	}

	public String getTotal_act_price() {
		return total_act_price;
	}

	public String getTotal_real_price() {
		return total_real_price;
	}

	public String getTotal_act_reduce_money() {
		return total_act_reduce_money;
	}

	public String getTotal_reduce_money() {
		return total_reduce_money;
	}

	public int getSelectSku() {
		return selectSku;
	}

	public String getSettleJumpUrl() {
		return settleJumpUrl;
	}

	public String getReq_intro_url() {
		return req_intro_url;
	}

	/**
	 * Can be null after the no-arg constructor or a null JSON, unlike getGiftBeenList.
	 */
	public List<JPGiftBean> getNewGiftList() {
		return newGiftList;
	}

	public String getGift_title() {
		return gift_title;
	}

	public String getGift_desc() {
		return gift_desc;
	}
}
