/*
 * Holds one positioned cell of a multi-cell block. The constructor reads the cell's display, text
 * and countdown values, plus optional new-product calendar and scrolling-logo data. Width, height,
 * posX and posY are not read from JSON; BlockMultiBean fills them in. Tracking fields come from
 * StatistBaseBean.
 */
package com.pelvolin.ui.goodslist.bean;

import com.base.ib.statist.bean.StatistBaseBean;
import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简单解析BlockMultiViewBean
 */
public class BlockMultiViewBean extends StatistBaseBean implements Serializable {

    public String background;
    public String pic;
    public String url;
    /**
     * Pixel position and size inside the block, computed by BlockMultiBean.
     */
    public int posY;
    public int posX;
    public int width;
    public int height;

    public String title;//标题
    public String discount;//折扣
    public String timeLeft;//剩余时间
    public String couponTips;//优惠券展示文案
    /**
     * 是否允许倒计时 0 不允许展示 1允许显示
     */
    public int enable_time;
    /**
     * 倒计时开始时间
     */
    public long start_time;
    /**
     * 倒计时结束时间
     */
    public long end_time;
    /**
     * 倒计时开始时间提示
     */
    public String start_text;
    /**
     * 倒计时结束时间提示
     */
    public String end_text;
    /**
     * 倒计时是否显示毫秒
     * 0-不显示
     * 1-显示毫秒级别
     */
    public int enable_msec;


    /**
     * 营销采新品日历
     */
    public BlockMultiCalenderBean calenderBean;
    /**
     * 营销采实时新品LOGO滚动数据
     */
    public List<BlockScrollLogoBean> logoScrollBeans;

    public BlockMultiViewBean(JSONObject jsonObject) {
        super(jsonObject);

        background = jsonObject.optString("background");
        pic = jsonObject.optString("pic");
        url = jsonObject.optString("url");
        title=jsonObject.optString("title");
        discount=jsonObject.optString("discount");
        // Text fields are read for every cell, unlike BlockMultiChildSubBean, which reads them
        // only for blockType 8.
        timeLeft=jsonObject.optString("time_left");
        couponTips=jsonObject.optString("coupon_tips");

        JSONObject countObject = jsonObject.optJSONObject("countdown");
        // Without a countdown object, the times stay 0, the texts null and enable_msec 0.
        if (countObject != null) {
            //是否允许倒计时 0 不允许展示 1允许显示
            enable_time = countObject.optInt("enable_time",0);
            start_time = countObject.optLong("start_time");
            end_time = countObject.optLong("end_time");
            start_text = countObject.optString("start_text");
            end_text = countObject.optString("end_text");
            // The millisecond flag comes from the "millsecond" key.
            enable_msec=countObject.optInt("millsecond");
        }else {
            enable_time = 0;
        }

        JSONObject newProductObject = jsonObject.optJSONObject("new_product");
        if(newProductObject!=null){
            // calenderBean stays null when "new_product" is absent or not an object.
            calenderBean = new BlockMultiCalenderBean(newProductObject);
        }

        JSONArray rollLogoArray = jsonObject.optJSONArray("roll_logo");
        // logoScrollBeans stays null unless MiscUtils.isEmpty reports the array as non-empty; a
        // non-object element is passed on as null.
        if(!MiscUtils.isEmpty(rollLogoArray)){
            logoScrollBeans = new ArrayList<>();
            for (int j = 0; j < rollLogoArray.length(); j++) {
                BlockScrollLogoBean logoBean = new BlockScrollLogoBean(rollLogoArray.optJSONObject(j));
                logoScrollBeans.add(logoBean);
            }
        }

    }
}
