/*
 * Precomputes the display values for a brand card from a JPBrandsListBean. These are the banner,
 * time left, logo, discount, rebate, a "共N款" count, shop name, new-tag flag, and the pictures and
 * prices of the first two brand goods. All the work happens once in the constructor and the
 * getters only return stored values. Replacing info through setInfo does not recompute them.
 */
package com.pelvolin.bean;

import android.content.Context;

import com.pelvolin.util.JPUtils;

import java.io.Serializable;

public class AdapterBrandBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private JPBrandsListBean info;

	private String logo_url;
    private String banner_url;

    private String discountStr;
	private String rebateStr;
	private String countStr;
	private String shopnameStr;

    private String left_pic_url;
    private String left_cprice;
    private String left_oprice;
    private String right_pic_url;
    private String right_cprice;
    private String right_oprice;

    private int isNewTagVisiable;
    
    private String time_left;
    
	public JPBrandsListBean getInfo() {
		return info;
	}

	public void setInfo(JPBrandsListBean info) {
		this.info = info;
	}

	public String getDiscountStr() {
		return discountStr;
	}

	public String getRebateStr() {
		return rebateStr;
	}

	public String getShopnameStr() {
		return shopnameStr;
	}

	public String getLeft_pic_url() {
		return left_pic_url;
	}

	public String getLeft_cprice() {
		return left_cprice;
	}

	public String getLeft_oprice() {
		return left_oprice;
	}

	public String getRight_pic_url() {
		return right_pic_url;
	}

	public String getRight_cprice() {
		return right_cprice;
	}

	public String getRight_oprice() {
		return right_oprice;
	}

	public String getBanner_url() {
		return banner_url;
	}

	public String getTime_left() {
		return time_left;
	}

	/**
	 * A null info is replaced by an empty JPBrandsListBean, so the reads below always have an
	 * object to call.
	 */
	public AdapterBrandBean(Context mContext, JPBrandsListBean info) {
		this.info = info;
		if (this.info == null) {
			this.info = new JPBrandsListBean();
		}
        banner_url = this.info.getBanner_url();
        time_left = this.info.getTime_left();
		logo_url = this.info.getLogo_url();
		discountStr = this.info.getDiscount();

		rebateStr = this.info.getRebate();
		// A count of 12 gives "共12款", which reads "12 items in all".
		countStr = "共" + this.info.getCount() + "款";
		shopnameStr = this.info.getShop_name();
        isNewTagVisiable = this.info.getIs_new();

        // The goods fields are filled only when JPUtils reports the goods list as non-empty.
        // Otherwise all six left and right values stay null.
        if (!JPUtils.getInstance().isEmpty(this.info.getBrandGoodsList())) {
            JPBrandsListGoodsBean leftGoods = (JPBrandsListGoodsBean) this.info.getBrandGoodsList().get(0);
            if (leftGoods != null) {
                left_pic_url = leftGoods.getPicurl();
                left_cprice = leftGoods.getCprice();
                // Only the original price gets a "¥" prefix; the current price is kept as
                // delivered.
                left_oprice = "¥" + leftGoods.getOprice();
            }

            // The right slot needs at least two goods. With exactly one good, or a null second
            // entry, the right values stay null.
            if (this.info.getBrandGoodsList().size() > 1) {
                JPBrandsListGoodsBean rightGoods = (JPBrandsListGoodsBean) this.info.getBrandGoodsList().get(1);
                if(rightGoods != null) {
                    right_pic_url = rightGoods.getPicurl();
                    right_cprice = rightGoods.getCprice();
                    right_oprice = "¥" + rightGoods.getOprice();
                }
            }

        }

	}

}
