package com.pelvolin.ui.coupon.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.ui.orderpay.bean.SelectedCouponBean;
import com.pelvolin.util.JPApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The coupons an order can use (settle/usecoupon), for the coupon choice of order confirm.
 */
public class UseCouponApi {

    /**
     * Asks for the coupons the goods of goodsInfo (with the order's content) can use, couponCodes
     * being the codes chosen now (comma separated) and cancelCoupon 1 when the user chose none.
     * Runs on the calling thread. On "1000": "data" the usable rows (a section title row, then per
     * brand a brand row and its coupons, then the platform coupons), "invalidList" the coupons
     * the order cannot use, "notice" a map of txt/url (null when none) and "selectedCoupon" the
     * coupon the order would use (null when none).
     */
    public static MapBean getUseCoupons(String goodsInfo, String content, String couponCodes, int cancelCoupon,
                                        String buyMemCardParam) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_info", goodsInfo);
        params.put("content", content);
        params.put("coupon_code", couponCodes);
        params.put("cancel_coupon", String.valueOf(cancelCoupon));
        params.put("buyMemCardParam", buyMemCardParam);
        MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, JPApi.getURL("settle/usecoupon"), params);
        if ("1000".equals(result.getCode())) {
            JSONObject json = result.popJson();
            JSONObject data = json == null ? null : json.optJSONObject("data");
            if (data != null) {
                List<CouponBean> valid = new ArrayList<>();
                JSONObject titles = data.optJSONObject("titleList");
                String brandTitle = titles == null ? "" : titles.optString("brandTitle");
                String couponTitle = titles == null ? "" : titles.optString("couponTitle");
                JSONArray brands = data.optJSONArray("brandList");
                if (brands != null && brands.length() > 0) {
                    CouponBean space = new CouponBean();
                    space.setSpaceName(brandTitle.isEmpty() ? "品牌专享券" : brandTitle);
                    valid.add(space);
                    for (int i = 0; i < brands.length(); i++) {
                        JSONObject brand = brands.optJSONObject(i);
                        if (brand == null) {
                            continue;
                        }
                        CouponBean brandRow = new CouponBean();
                        brandRow.setBrandName(brand.optString("brandName"));
                        valid.add(brandRow);
                        valid.addAll(CanUseCouponNet.parseData(true, brand.optJSONArray("list"), brand.optString("gcId")));
                    }
                }
                List<CouponBean> platform = CanUseCouponNet.parseData(true, data.optJSONArray("couponList"), "");
                if (!platform.isEmpty()) {
                    CouponBean space = new CouponBean();
                    space.setSpaceName(couponTitle.isEmpty() ? "平台优惠券" : couponTitle);
                    valid.add(space);
                    valid.addAll(platform);
                }
                result.put("data", valid);
                result.put("invalidList", CanUseCouponNet.parseData(false, data.optJSONArray("invalidList"), ""));
                JSONObject notice = data.optJSONObject("notice");
                if (notice != null) {
                    Map<String, String> noticeMap = new HashMap<>();
                    noticeMap.put("txt", notice.optString("txt"));
                    noticeMap.put("url", notice.optString("url"));
                    result.put("notice", noticeMap);
                }
                JSONObject selected = data.optJSONObject("selectedCoupon");
                if (selected != null) {
                    result.put("selectedCoupon", new SelectedCouponBean(selected));
                }
            }
        }
        return result;
    }
}
