/*
 * Wraps one goods record, or a multi-block entry, as a list row model whose display strings, flags
 * and resource ids are mostly worked out once in the constructor. The JPGoodsBean constructor
 * sorts the record into a tab explanation, a tab header, a button header, a floor header or a
 * goods row. Only goods rows get prices, status styling and collect-icon settings. The two getters
 * that take a Context compute their result on each call instead. Equality and hashing look only at
 * the wrapped goods.
 */
package com.pelvolin.ui.goodslist.bean;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.util.Utils;

import java.io.Serializable;

public class AdapterGoodsBean implements Serializable{ 

	private static final long serialVersionUID = 1L;
	private JPGoodsBean goods;
	private String blockType;
	/**
	 * Row-kind flags: the JPGoodsBean constructor sets exactly one of these or of isGlobal and
	 * isGlobalBrand, while the other constructors leave all of them false.
	 */
	private boolean isHeader, isShorts,isLong,isScroll,isShowBut, isTabExplain, isFloorHeader;
	private boolean isGlobal, isGlobalBrand;
	/**
	 * cpriceStr and opriceStr start empty, but a goods row without coupon tips replaces them with
	 * the raw price text, null included, when it does not start with a digit.
	 */
	private String headerStr, toBuyStr, titleStr, h5Str, cpriceStr = "", opriceStr = "", stateTip;
	/**
	 * isTimeLeftShow and isPriceShow start true and are only ever cleared, never set back.
	 */
	private boolean isH5Show, isTimeLeftShow = true, isPriceShow = true, isCollectVisiable,delViewVisiable;
	private int stateColor, collectDrawable, buyOverBg, toBuyColor;
	private boolean isBuyOver, isMulti,isStockVisible;
	public MultiBlockBean muiltiBean;
    private boolean isAd;
    private AdapterGoodsBean rightBean;
	public boolean isTabExplain() {
		return isTabExplain;
	}
	public boolean isFloorHeader() {
		return isFloorHeader;
	}
	public AdapterGoodsBean(){
	}
	/**
	 * Multi-block entries carry no goods, so under equals they match each other and any no-arg
	 * instance.
	 */
	public AdapterGoodsBean(MultiBlockBean muiltiBean) {
		this.muiltiBean = muiltiBean;
		isMulti = true;
	}
	public AdapterGoodsBean(JPGoodsBean goods) {
		// A null record is replaced with an empty one, so the calls on goods below never
		// dereference null.
		if (goods == null) {
			goods = new JPGoodsBean();
		}
		this.goods = goods;
		blockType = goods.getBlock_type();
		// A tab explanation takes precedence over a tab name, and both set blockType to empty
		// instead of keeping the record's value.
		if (!TextUtils.isEmpty(goods.getTabexplain())) {
			isTabExplain = true;
			blockType = "";
			headerStr = goods.getTabexplain();
		} else if (!TextUtils.isEmpty(goods.getTabname())) {
			isHeader = true;
			blockType = "";
			headerStr = goods.getTabname();
			// Tab type "1" turns the header into a button header and "2" into a floor header; any
			// other value keeps isHeader.
			if ("1".equals(goods.getTabtype())) {
				isShowBut = true;
				isHeader = false;
			} else if ("2".equals(goods.getTabtype())) {
				isFloorHeader = true;
				isHeader = false;
			}
		} else {
			// Block types map to row kinds. "7" is a short row but keeps its own blockType, while
			// any unlisted value, null included, is rewritten to "0".
			if ("0".equals(blockType) || "2".equals(blockType) || "4".equals(blockType)) {
				isShorts = true;
			} else if ("1".equals(blockType) || "3".equals(blockType)) {
				isLong = true;
			}else if("5".equals(blockType)){
				isScroll = true;
			}else if("7".equals(blockType)){
				isShorts = true;
			}else if ("9".equals(blockType)) {
				isGlobal = true;
			}else if ("10".equals(blockType)) {
				isGlobalBrand = true;
			}else{
				blockType = "0";
				isShorts = true;
			}
            toBuyStr = goods.getGoods_type_name();
			// A blank goods type name, or one equal to 品牌 after trimming, becomes empty text.
			if (TextUtils.isEmpty(toBuyStr) || "品牌".equals(toBuyStr.trim())) {
				toBuyStr = "";
			}
            titleStr = Utils.getInstance().toDBC(this.goods.getTitle());
			// Coupon tips replace the price: both price strings stay at their empty defaults and
			// isPriceShow is cleared. Otherwise h5Str gets a fixed non-empty text and isH5Show
			// stays false.
			if (!TextUtils.isEmpty(this.goods.getCoupon_tips())) {
				isPriceShow = false;
				h5Str = this.goods.getCoupon_tips();
				isH5Show = true;
			} else {
                h5Str = "占位符";
				// A price starting with a digit gets a ¥ prefix, so "39.9" becomes "¥39.9". Other
				// text, an empty string or null is copied unchanged.
				if (!TextUtils.isEmpty(this.goods.getCprice()) && Character.isDigit(this.goods.getCprice().charAt(0))) {
					cpriceStr = "¥" + this.goods.getCprice();
				} else {
					cpriceStr = this.goods.getCprice();
				}
				if (!TextUtils.isEmpty(this.goods.getOprice()) && Character.isDigit(this.goods.getOprice().charAt(0))) {
					opriceStr = "¥" + this.goods.getOprice();
				} else {
					opriceStr = this.goods.getOprice();
				}
			}
			stateColor = R.color.white;
			stateTip = this.goods.getStatus_txt();
			String status = this.goods.getStatus();
			// Status "1" only changes the colour. Statuses 3, 4, 5 and 7 set isBuyOver with the
			// buy-over drawable, and 6 or 8 show the stock label, but these only apply when a
			// status text exists.
			if ("1".equals(status)) {
				stateColor = R.color.common_green;
			} else if (("3".equals(status) || "4".equals(status) || "5".equals(status)) && !TextUtils.isEmpty(stateTip)) {
				isBuyOver = true;
				buyOverBg = R.drawable.ic_zhe_buy_over;
			} else if (("6".equals(status) || "8".equals(status)) && !TextUtils.isEmpty(stateTip)) {
                isStockVisible = true;
			} else if ("7".equals(status) && !TextUtils.isEmpty(stateTip)) {
                isBuyOver = true;
                buyOverBg = R.drawable.ic_zhe_buy_over;
			}
			// When isBuyOver is set, the discount text is cleared on the wrapped JPGoodsBean
			// itself, so anyone holding that object sees the change. Otherwise a non-empty
			// discount text hides the stock label.
			if(isBuyOver){
				goods.setGoods_dis("");
			}else{
				if(!TextUtils.isEmpty(goods.getGoods_dis())){
                    isStockVisible = false;
				}
			}
			// Goods type "6" gets a fixed collect drawable. Type "7" leaves it at 0 here, and
			// getCollectDrawable resolves it on each call. Both types hide the time-left display.
			if ("6".equals(goods.getG_type())){
				isCollectVisiable = true;
				isTimeLeftShow = false;
				collectDrawable = R.drawable.collect_look;
			} else if ("7".equals(goods.getG_type())) {
				isCollectVisiable = true;
				isTimeLeftShow = false;
			}
			// The delete view is visible only for status "1".
			delViewVisiable = "1".equals(status);
		}
	}
	public AdapterGoodsBean getRightBean() {
		return rightBean;
	}
	public void setRightBean(AdapterGoodsBean rightBean) {
		this.rightBean = rightBean;
	}
    public String getBlockType() {
        return blockType;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }
    public boolean isGlobal() {
        return isGlobal;
    }
	public boolean isHeader() {
		return isHeader;
	}
	public boolean isShorts() {
		return isShorts;
	}
	public boolean isLong() {
		return isLong;
	}
	public boolean isScroll() {return isScroll;}
	public boolean isTimeLeftShow() {
		return isTimeLeftShow;
	}
	public boolean isShowBut(){
		return isShowBut;
	}
	public boolean isCollectVisiable(){
		return isCollectVisiable;
	}
	public boolean getDelViewVisiable(){return delViewVisiable;}

    public boolean isStockVisible() {
        return isStockVisible;
    }

    public void setStockVisible(boolean isStockVisible) {
        this.isStockVisible = isStockVisible;
    }

    public boolean isBuyOver() {
        return isBuyOver;
    }

    public void setBuyOver(boolean isBuyOver) {
        this.isBuyOver = isBuyOver;
    }

    public boolean isH5Show() {
		return isH5Show;
	}
	public boolean isPriceShow() {
		return isPriceShow;
	}
	public String getHeaderStr() {
		return headerStr;
	}
	public int getBuyOverBg() {
		return buyOverBg;
	}
	public String getStateTip() {
		return stateTip;
	}
	public String getH5Str() {
		return h5Str;
	}
	public JPGoodsBean getGoods() {
		return goods;
	}

	public void setGoods(JPGoodsBean goods) {
		this.goods = goods;
	}
	public String getTitleStr() {
		return titleStr;
	}
	public String getCpriceStr() {
		return cpriceStr;
	}
	public String getOpriceStr() {
		return opriceStr;
	}

	public String getToBuyStr() {
		return toBuyStr;
	}
    public boolean isAd() {
        return isAd;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }
	public boolean isGlobalBrand() {
		return isGlobalBrand;
	}
	/**
	 * Recomputed on every call. The colour string has its first two characters dropped, so
	 * "0xff6600" becomes "#ff6600". Color.parseColor throws IllegalArgumentException if the
	 * remainder is not a valid colour, and a string shorter than two characters makes substring
	 * throw.
	 */
	public int getToBuyColor(Context context) {
		if (TextUtils.isEmpty(goods.getGoods_type_color())) {
			toBuyColor = context.getResources().getColor(R.color.common_grey_6b);
		} else {
			toBuyColor = Color.parseColor("#" + goods.getGoods_type_color().substring(2).trim());
		}
		return toBuyColor;
	}
	
	public int getStateColor() {
		return stateColor;
	}
	
	/**
	 * For goods type "7" the favourite state is looked up on every call, so the icon follows
	 * changes made after construction. Other types return the constructor's value, which is 0
	 * unless the type is "6".
	 */
	public int getCollectDrawable(Context context) {
		if ("7".equals(goods.getG_type())) {
			updateCollectDrawable(context);
		}
		return collectDrawable;
	}

	@Override
	public String toString() {
		return "AdapterGoodsBean [isBuyOver=" + isBuyOver + "]";
	}

	/**
	 * Hash and equality depend only on goods, so beans built from equal goods are equal whatever
	 * their flags or rightBean.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((goods == null) ? 0 : goods.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AdapterGoodsBean other = (AdapterGoodsBean) obj;
		if (goods == null) {
			if (other.goods != null) {
				return false;
			}
		} else if (!goods.equals(other.goods)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Overwrites the collect drawable field, so each lookup replaces the previous result.
	 */
	private void updateCollectDrawable(Context context) {
		if (FavorManager.isGoodsFavorite(context, goods.getGoods_code())) {
			collectDrawable = R.drawable.collected;
		} else {
			collectDrawable = R.drawable.collect;
		}
	}

	public boolean isMulti() {
		return isMulti;
	}
}
