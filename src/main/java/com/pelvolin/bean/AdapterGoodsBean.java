/*
 * Turns one JPGoodsBean3 into the ready-to-bind state of a goods list row, or of a section header
 * when the goods carry a tab name. The constructor decides once which price, coupon text, status
 * badge, sold-out overlay, brand or collect icon and delete button apply. It stores these as
 * flags, strings and resource ids that the getters hand back. Two values are computed on each call
 * instead: the tag color, from the goods' color string, and the collect icon, which asks FavorUtil
 * whether the item is a favorite. Equality and hashing depend only on the wrapped goods.
 */
package com.pelvolin.bean;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.score.R;
import com.pelvolin.util.FavorUtil;
import com.pelvolin.util.JPUtils;

import java.io.Serializable;

public class AdapterGoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public AdapterGoodsBean() {
    }

    /**
     * A null goods becomes an empty JPGoodsBean3, so goods is non-null after this constructor. The
     * no-argument constructor leaves it null.
     */
    public AdapterGoodsBean(JPGoodsBean3 goods) {
        this.goods = goods;
        if (this.goods == null) {
            this.goods = new JPGoodsBean3();
        }

        // A non-empty tab name makes this a header. Only headerStr and isShowBut are set, and
        // every row field keeps its default.
        if (!TextUtils.isEmpty(this.goods.getTabname())) {
            isHeader = true;
            headerStr = this.goods.getTabname();
            if ("1".equals(this.goods.getTabtype())) {
                isShowBut = true;
            }
        } else {
            picUrl = this.goods.getPic_url();
            superscriptUrl = this.goods.getSuperscript();

            toBuyStr = this.goods.getGoods_type_name();
            // A label that is empty, or that is only "品牌" ("brand") after trimming, is blanked and
            // marked hidden.
            if (TextUtils.isEmpty(toBuyStr) || "品牌".equals(toBuyStr.trim())) {
                toBuyStr = "";
                isToBuyStrShow = false;
            }
            titleStr = JPUtils.getInstance().toDBC(this.goods.getTitle());

            // Coupon tips, when present, are HTML shown in place of the price. In that case
            // cpriceStr and opriceStr stay "".
            if (!TextUtils.isEmpty(this.goods.getCoupon_tips())) {
                isPriceShow = false;
                h5Str = this.goods.getCoupon_tips();
                h5CharSequence = Html.fromHtml(h5Str);
                isH5Show = true;
            } else {
                // Without coupon tips, h5Str gets the placeholder "占位符" while isH5Show stays
                // false, so getH5CharSequence returns null for such rows.
                h5Str = "占位符";
                // A cprice of 9.9 and an oprice of 29 give "¥9.9" and "¥29".
                cpriceStr = "¥" + this.goods.getCprice();
                opriceStr = "¥" + this.goods.getOprice();
            }

            // White is the default status color, and only status "1" changes it, to green.
            stateColor = R.color.white;
            stateTip = this.goods.getStatus_txt();
            String status = this.goods.getStatus();
            // Status "3" to "5" and status "7" set the sold-out overlay, and "6" and "8" set the
            // stock flag. Each of these needs a non-empty status text. Any other status leaves all
            // these flags false.
            if ("1".equals(status)) {
                stateColor = com.pelvolin.lib.R.color.common_green;
            } else if (("3".equals(status) || "4".equals(status) || "5".equals(status))
                    && !TextUtils.isEmpty(stateTip)) {
                isBuyOver = true;
                buyOverBg = com.ixrevia.jiukuaiyou.ui.R.drawable.ic_zhe_buy_over;
            } else if (("6".equals(status) || "8".equals(status)) && !TextUtils.isEmpty(stateTip)) {
                isStockVisible = true;
            } else if ("7".equals(status) && !TextUtils.isEmpty(stateTip)) {
                isBuyOver = true;
                buyOverBg = com.ixrevia.jiukuaiyou.ui.R.drawable.ic_zhe_buy_over;
            }

            // Both g_type values hide the time left. Value "6" also shows the brand badge, and "7"
            // shows the collect icon.
            if ("6".equals(this.goods.getG_type())) {
                isBrandVisible = true;
                isTimeLeftShow = false;
                ygBrandDrawable = com.pelvolin.lib.R.drawable.collect_look;
            } else if ("7".equals(this.goods.getG_type())) {
                isCollectVisiable = true;
                isTimeLeftShow = false;
            }

            // The delete view is visible only for status "1" with is_jump "0". For example, status
            // "1" with is_jump "1" hides it.
            if ("1".equals(status) && "0".equals(this.goods.getIs_jump())) {
                delViewVisiable = View.VISIBLE;
            } else {
                delViewVisiable = View.GONE;
            }

        }

    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isTimeLeftShow() {
        return isTimeLeftShow;
    }

    public boolean isShowBut() {
        return isShowBut;
    }

    public boolean isBrandVisible() {
        return isBrandVisible;
    }

    public boolean isCollectVisiable() {
        return isCollectVisiable;
    }

    public int getDelViewVisiable() {
        return delViewVisiable;
    }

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

    public int getBuyOverBg() {
        return buyOverBg;
    }

    public String getSuperscriptUrl() {
        return superscriptUrl;
    }

    public String getStateTip() {
        return stateTip;
    }

    public String getH5Str() {
        return h5Str;
    }

    public CharSequence getH5CharSequence() {
        // h5CharSequence is transient, so it is null after deserialization. It is rebuilt here
        // from h5Str on the first read, but only for coupon rows.
        if (h5CharSequence == null && isH5Show && h5Str != null) {
            h5CharSequence = Html.fromHtml(h5Str);
        }
        return h5CharSequence;
    }

    public void setH5CharSequence(CharSequence h5CharSequence) {
        this.h5CharSequence = h5CharSequence;
    }

    public JPGoodsBean3 getGoods() {
        return goods;
    }

    public void setGoods(JPGoodsBean3 goods) {
        this.goods = goods;
    }

    public String getPicUrl() {
        return picUrl;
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

    /**
     * Recomputed on every call. An empty color string falls back to the goods_title color.
     * Otherwise the first two characters are dropped and "#" is added, so "0xFF3300" becomes
     * "#FF3300". A result Color.parseColor cannot read makes it throw IllegalArgumentException.
     */
    public int getToBuyColor(Context mContext) {
        if (TextUtils.isEmpty(goods.getGoods_type_color())) {
            toBuyColor = mContext.getResources().getColor(com.pelvolin.lib.R.color.goods_title);
        } else {
            toBuyColor = Color.parseColor("#" + goods.getGoods_type_color().substring(2).trim());
        }

        return toBuyColor;
    }

    public int getStateColor() {
        return stateColor;
    }

    /**
     * Queries FavorUtil on each call, so the icon follows favorite changes made elsewhere.
     */
    public int getCollectDrawable(Context context) {
        updateCollectStatue(context);
        return collectDrawable;
    }

    public int getYgBrandDrawable() {
        return ygBrandDrawable;
    }

    @Override
    public String toString() {
        return "AdapterGoodsBean [isBuyOver=" + isBuyOver + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash uses goods alone, consistent with equals.
        result = prime * result + ((goods == null) ? 0 : goods.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AdapterGoodsBean other = (AdapterGoodsBean) obj;
        // Two wrappers are equal when their goods are equal or both null. Derived flags and
        // strings are not compared.
        if (goods == null) {
            if (other.goods != null)
                return false;
        } else if (!goods.equals(other.goods))
            return false;
        return true;
    }

    private void updateCollectStatue(Context mContext) {
        boolean isCollected = FavorUtil.getInstance().isFavorite(mContext, goods.getGoods_id(), goods.getGoods_type());
        collectDrawable = isCollected ? com.pelvolin.lib.R.drawable.collected : com.pelvolin.lib.R.drawable.collect;
    }

    private JPGoodsBean3 goods;

    private String picUrl;
    private String titleStr;
    private String cpriceStr = "";
    private String opriceStr = "";
    private String toBuyStr;
    private String superscriptUrl;

    private boolean isHeader;
    private String headerStr;

    private int toBuyColor;
    private int stateColor;

    private int collectDrawable;
    private int ygBrandDrawable;

    private int buyOverBg;
    /**
     * GONE by default; header rows never change it.
     */
    private int delViewVisiable = View.GONE;

    /**
     * Starts true and turns false only for rows with coupon tips.
     */
    private boolean isPriceShow = true;
    private boolean isToBuyStrShow = true;
    private boolean isTimeLeftShow = true;
    private boolean isShowBut;
    private boolean isBuyOver;
    private boolean isStockVisible;
    private boolean isBrandVisible;
    private boolean isCollectVisiable;
    private boolean isH5Show;

    private String toBuyIcon;

    private String stateTip;
    private String h5Str;
    private transient CharSequence h5CharSequence;

}
