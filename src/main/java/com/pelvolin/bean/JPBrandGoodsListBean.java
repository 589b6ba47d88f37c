/*
 * Holds a brand page's header and share data, discount and corner-mark values, and the brand's
 * goods as ready-made AdapterGoodsBean rows. setBrandGoodsList converts raw JPGoodsBean3 goods
 * into those rows and replaces lists, while setLists stores a list as given. Apart from that
 * conversion, the class only stores and returns values.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import java.util.List;

public class JPBrandGoodsListBean implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * These three constants evaluate to 4, 6 and 7.
     */
    public static final int IS_MJ = 3 + 1;
    public static final int IS_MJZK = 5 + 1;
    public static final int IS_MJJ = 6 + 1;

	private String share_url;
	private String share_image;
	private String share_text;
	private String share_content;
	private String logo_url;
    private String discount_info;
    private int discount_type;
	private String time_left_detail;
	private String corner_content;
	private int corner_mark;
    private String superscript;
	private String discount;
	private String brand_id;
	private String banner_url;
	private String shop_name;
	
	/**
	 * Replaced as a whole by setLists or setBrandGoodsList; nothing here appends to it.
	 */
	private List<AdapterGoodsBean> lists;
	
	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getShare_text() {
		return share_text;
	}

	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

    public String getDiscount_info() {
        return discount_info;
    }

    public void setDiscount_info(String discount_info) {
        this.discount_info = discount_info;
    }

    public int getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(int discount_type) {
        this.discount_type = discount_type;
    }

	public String getTime_left_detail() {
		return time_left_detail;
	}

    public String getSuperscript() {
        return superscript;
    }

    public void setSuperscript(String superscript) {
        this.superscript = superscript;
    }
    
	public void setTime_left_detail(String time_left_detail) {
		this.time_left_detail = time_left_detail;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBanner_url() {
		return banner_url;
	}

	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public List<AdapterGoodsBean> getLists() {
		return lists;
	}

	/** The goods of the brand, kept as the list rows (one AdapterGoodsBean each). */
	public void setBrandGoodsList(java.util.ArrayList<JPGoodsBean3> goods) {
		// A fresh list is built on each call, so earlier rows are dropped, not merged. The goods
		// argument must not be null, since the loop iterates it.
		List<AdapterGoodsBean> rows = new java.util.ArrayList<AdapterGoodsBean>();
		for (JPGoodsBean3 g : goods) {
			// Each AdapterGoodsBean computes its display state here, and a null entry becomes a
			// row built from an empty JPGoodsBean3. For example, three goods whose first has a tab
			// name give one header row and two goods rows.
			rows.add(new AdapterGoodsBean(g));
		}
		setLists(rows);
	}

	public void setLists(List<AdapterGoodsBean> lists) {
		this.lists = lists;
	}

	public String getCorner_content() {
		return corner_content;
	}

	public void setCorner_content(String corner_content) {
		this.corner_content = corner_content;
	}

	public int getCorner_mark() {
		return corner_mark;
	}

	public void setCorner_mark(int corner_mark) {
		this.corner_mark = corner_mark;
	}

	public String getShare_image() {
		return share_image;
	}

	public void setShare_image(String share_image) {
		this.share_image = share_image;
	}

}
