/*
 * Holds one styled piece of a price line, read from JSON: text, colors, font size, border, icon,
 * right margin and two flags. It can also convert itself into the IconBean or IconStyle types used
 * elsewhere. The JSON constructor needs a non-null object; a null one throws NullPointerException
 * on the first read. Strings missing from the JSON become empty text, and ints become 0.
 */
package com.pelvolin.ui.shoppingcart.bean;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;

import java.io.Serializable;

import org.json.JSONObject;

public class PriceStyleBean implements Serializable{
    public int style;
    public String extraDesc;
    public String text;
    public String text_color;
    public String bg_color;
    public String font_size;
    public String border_color;
    public String icon;
    /**
     * The JSON number is narrowed to float, so very precise values lose digits.
     */
    public float rightMargin;
    public int bold;
    public int to_right;

    public PriceStyleBean(){}

    public PriceStyleBean(JSONObject jsonObject){
        style = jsonObject.optInt("style");
        extraDesc = jsonObject.optString("extraDesc");
        text = jsonObject.optString("text");
        text_color = jsonObject.optString("text_color");
        bg_color = jsonObject.optString("bg_color");
        font_size = jsonObject.optString("font_size");
        border_color = jsonObject.optString("border_color");
        icon = jsonObject.optString("icon");
        // optDouble with a fallback of 0 gives 0 for a missing or non-numeric value, so the
        // margin never becomes NaN.
        rightMargin = (float) jsonObject.optDouble("rightMargin", 0);
        bold = jsonObject.optInt("bold");
        to_right = jsonObject.optInt("to_right");
    }

    /**
     * Copies only the text and the three colors; font size, icon, margin and flags are not carried
     * over.
     */
    public IconBean getConvertIconBean(){
        IconBean iconBean = new IconBean();
        iconBean.setText(text);
        iconBean.setTextColor(text_color);
        iconBean.setBgColor(bg_color);
        iconBean.setBorderColor(border_color);

        return iconBean;
    }

    public IconStyle getConvertIconStyle(){
        IconStyle iconStyle = new IconStyle();
        iconStyle.setText(text);
        iconStyle.setText_color(text_color);
        iconStyle.setBg_color(bg_color);
        iconStyle.setBorder_color(border_color);
        // font_size is kept as text from the JSON and turned into an int only here through
        // MiscUtils.toInt, so of the two conversions only IconStyle carries a size.
        iconStyle.setFont_size(MiscUtils.toInt(font_size));

        return iconStyle;
    }
}
