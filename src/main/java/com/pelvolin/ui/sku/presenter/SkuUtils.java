/*
 * Static helpers for the SKU screens. Some build JSON payloads for the gallery and the cart, and
 * some build the "please select" or default prompt text. Others route to pages through Controller
 * URLs. openJumpWithParams passes the SKU info to the target page in a different way for each
 * route type in the URL.
 */
package com.pelvolin.ui.sku.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.SizeInfoBean;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuUtils {

	// 打开大图页面
	public static void openGallery(String jpPicUrl, String parentPicUrl) {
		// The SKU picture is preferred and the parent picture is the fallback; nothing opens when
		// both are empty. The gallery gets one image, starting at index 0.
		if (!TextUtils.isEmpty(jpPicUrl) || !TextUtils.isEmpty(parentPicUrl)) {
			List<String> listPicends = new ArrayList<String>(); // 大图链接
			listPicends.add(TextUtils.isEmpty(jpPicUrl) ? parentPicUrl : jpPicUrl);
			// 打开大图页面
			Controller.startActivityWithExtras ("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity"
              , "index", "0"
              , "show_mode", "0"
              , "data", buildPicJson(listPicends));
		}
	}

	// 将图片链接转换为JSON数组，格式：[{"pic_url": ...}]
	public static String buildPicJson(List<String> listPicends) {
		// Empty URLs are skipped, so ["a", ""] yields [{"pic_url":"a"}]; an empty list yields
		// "[]".
		StringBuilder sb = new StringBuilder();
		JSONArray objArray = new JSONArray();
		for (String picUrl : listPicends) {
			if (!TextUtils.isEmpty(picUrl)) {
				JSONObject element = new JSONObject();
				try {
					element.put("pic_url", picUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				objArray.put(element);
			}
		}
		sb.append(objArray.toString());
		return sb.toString();
	}

	public static void openGoodsDetailUrl(SizeInfoBean mSizeInfoBean) {
		if (mSizeInfoBean != null && !TextUtils.isEmpty(mSizeInfoBean.getJumpUrl())) {
			Controller.jumpToUrl(mSizeInfoBean.getJumpUrl());
		}
	}

	/**
	 * Builds a one-item array: ("12", "34", 2) gives [{"goods_id":"12","sku_id":"34","num":2}]. If
	 * a put fails, the exception is swallowed and "[]" is returned.
	 */
	public static String buildCartJson(String mGoodsId, String skuId, int goodsNum) {
		JSONArray objArray = new JSONArray();
		JSONObject element = new JSONObject();
		try {
			element.put("goods_id", mGoodsId);
			element.put("sku_id", skuId);
			element.put("num", goodsNum);
			objArray.put(element);
		} catch (JSONException e) {
		}
		return objArray.toString();
	}

	public static void openJumpWithParams(String url, String info, String gifts_param, String buyMemCardParam) {
		// Both the URL and the info are required; if either is empty, nothing opens.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(info)) {
			Intent inent = Controller.getIntentFromUrl(url);
			String type = inent.getStringExtra("type");
			// Type "91" gets the raw info and the gift and member-card params as extras. Type "1"
			// gets the info only inside its content URL. Any other type opens unchanged.
			if ("91".equals(type)) {
				inent.putExtra("goods_info", info);
				inent.putExtra("gifts_param", gifts_param);
				inent.putExtra("buyMemCardParam", buyMemCardParam);
			} else if ("1".equals(type)) {
				String content = inent.getStringExtra("content");
				try {
					// The info is URL-encoded before it is spliced into the query string.
					info = URLEncoder.encode(info, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(content)) {
					// Appends with "&" when a query already exists: "page?a=1" becomes
					// "page?a=1&goods_info=<encoded>", and "page" becomes
					// "page?goods_info=<encoded>". Empty content is written back unchanged.
					if (content.contains("?")) {
						content += "&goods_info=" + info;
					} else {
						content += "?goods_info=" + info;
					}
				}
				inent.putExtra("content", content);
			}

			Controller.startIntent(inent);
		}
	}

	public static void openJump(String url, String info) {
		// Passes no gift params and "-1" for the member-card param.
		openJumpWithParams(url, info, null, "-1");
	}

	/**
	 * The prompt names the main and sub attributes joined by "、", or whichever one exists. It is
	 * formatted only when the info bean is present.
	 */
	public static String buildUnselectedText(ArrayList<JPTemaiGoodsSku> listSkus, JPTemaiSkuInfoBean mSkuInfoBean) {
		String unselectTipsSku1 = "";
		String unselectTips = "";
		if (mSkuInfoBean != null) {
			if (!TextUtils.isEmpty(mSkuInfoBean.getZav_name()) && !TextUtils.isEmpty(mSkuInfoBean.getFav_name())) {
				unselectTipsSku1 = mSkuInfoBean.getZav_name() + "、" + mSkuInfoBean.getFav_name();
			} else if (!TextUtils.isEmpty(mSkuInfoBean.getZav_name())) {
				unselectTipsSku1 = mSkuInfoBean.getZav_name();
			} else if (!TextUtils.isEmpty(mSkuInfoBean.getFav_name())) {
				unselectTipsSku1 = mSkuInfoBean.getFav_name();
			}
			unselectTips = AppEngine.getApplication().getResources().getString(R.string.sku_unselect_pre, unselectTipsSku1);
		}

		// The default "selected" text is returned when the list is null or empty, when it holds a
		// single SKU with no attribute values, or when there is no prompt. For example, one SKU
		// with both values empty shows the default.
		if ((listSkus != null && !(listSkus.size() == 1 && TextUtils.isEmpty(getSkuValueText(listSkus.get(0))))) && listSkus.size() != 0 && !TextUtils.isEmpty(unselectTips)) {
			return unselectTips;
		} else {
			return AppEngine.getApplication().getResources().getString(R.string.sku_selected_pre, "默认");
		}
	}

	/**
	 * Joins the main and sub values with "、", falls back to whichever one is set, and returns an
	 * empty string when neither is set; sku must not be null.
	 */
	public static String getSkuValueText(JPTemaiGoodsSku sku) {
		String value = "";
		if (!TextUtils.isEmpty(sku.getAv_zvalue()) && !TextUtils.isEmpty(sku.getAv_fvalue())) {
			value = sku.getAv_zvalue() + "、" + sku.getAv_fvalue();
		} else if (!TextUtils.isEmpty(sku.getAv_zvalue())) {
			value = sku.getAv_zvalue();
		} else if (!TextUtils.isEmpty(sku.getAv_fvalue())) {
			value = sku.getAv_fvalue();
		}
		return value;
	}
}
