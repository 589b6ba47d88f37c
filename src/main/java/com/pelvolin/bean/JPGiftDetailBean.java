/*
 * Holds the data of one gift detail screen and turns it into display-ready text and Android
 * visibility values. Most getters put a fixed caption in front of the stored raw value, and the
 * creation time is reformatted on each read. The visibility flags come from two sources:
 * setDrawPropers sets four of them from the status code and must run before they are read, while
 * getIs_show_lottery_list and getIs_show_rl_draw recompute their value from the type and status
 * code on every call. Most setters store raw values without captions.
 */
package com.pelvolin.bean;

import android.view.View;

import com.pelvolin.util.DateUtils;

import java.util.ArrayList;

/**
 * 礼品详情页面数据源对象
 */
public class JPGiftDetailBean {

    private String morder_id; /*礼品ID*/
    private String morder_type; /*礼品类型 1:积分兑换/其他:幸运抽奖*/
    private String morder_create_time; /*礼品领取时间*/
    private String morder_attribute; /*属性*/
    private String morder_title; /*礼品标题*/
    private String morder_price; /*参考价格*/
    private String morder_goods_pic;/*礼品图片 url*/
    private String morder_point; /*所用积分*/
    private String morder_status_code; /*礼品领取状态值*/
    private String morder_status; /*礼品领取状态*/
    private String morder_draw_no; /*本期中奖号*/
    private String morder_logistics; /*快递公司*/
    private String morder_ups_no; /*快递单号*/

    private ArrayList<JPLotteryListBean> lottery_list;  /*礼品抽奖记录列表*/

    /**
     * Starts as the constructor's get_lottery_flag, but setDrawPropers overwrites it in every
     * branch, so after that call the constructor value is gone.
     */
    private int is_get_lottery_content; /*标识获奖文案 是否显示*/
    private String get_lottery_content; /*获奖提示文案*/

    private String has_address;
    private String open_time_staus;

    /**
     * Takes eighteen values positionally, most of them strings, so two arguments of the same type
     * can be swapped without a compile error; the other visibility flags are not set here and
     * start at 0.
     */
    public JPGiftDetailBean(String morder_id, String morder_type, String morder_create_time, String morder_attribute, String morder_title, String morder_price, String morder_goods_pic, String morder_point, String morder_status_code, String morder_status, String morder_draw_no, String morder_logistics, String morder_ups_no, ArrayList<JPLotteryListBean> lottery_list, int get_lottery_flag, String get_lottery_content,String has_address,String open_time_staus) {
        this.morder_id = morder_id;
        this.morder_type = morder_type;
        this.morder_create_time = morder_create_time;
        this.morder_attribute = morder_attribute;
        this.morder_title = morder_title;
        this.morder_price = morder_price;
        this.morder_goods_pic = morder_goods_pic;
        this.morder_point = morder_point;
        this.morder_status_code = morder_status_code;
        this.morder_status = morder_status;
        this.morder_draw_no = morder_draw_no;
        this.morder_logistics = morder_logistics;
        this.morder_ups_no = morder_ups_no;
        this.lottery_list = lottery_list;
        this.is_get_lottery_content = get_lottery_flag;
        this.get_lottery_content = get_lottery_content;
        this.has_address =has_address;
        this.open_time_staus = open_time_staus;
    }



    /**
     * Returns the caption followed by the raw number; a null number appears as the text null,
     * because StringBuffer.append writes null that way, and the other captioned getters below
     * behave alike.
     */
    public String getMorder_draw_no() {
        StringBuffer str = new StringBuffer("本期中奖号: ");
        str.append(this.morder_draw_no);
        return str.toString();
    }

    public void setMorder_draw_no(String morder_draw_no) {
        this.morder_draw_no = morder_draw_no;
    }

    public String getMorder_title() {
        return this.morder_title;
    }

    public void setMorder_title(String morder_title) {
        this.morder_title = morder_title;
    }

    public String getMorder_id() {
        return morder_id;
    }

    public void setMorder_id(String morder_id) {
        this.morder_id = morder_id;
    }

    public String getMorder_type() {
        return morder_type;
    }

    public void setMorder_type(String morder_type) {
        this.morder_type = morder_type;
    }

    /**
     * The field stays raw and DateUtils.formatGiftTime is applied on every read, so the setter
     * must receive the raw form the constructor takes, not a result of this getter.
     */
    public String getMorder_create_time() {
        return DateUtils.formatGiftTime(this.morder_create_time);
    }

    public void setMorder_create_time(String morder_create_time) {
        this.morder_create_time = morder_create_time;
    }

    /**
     * The caption is added only on read, so feeding this getter's result back into
     * setMorder_attribute would show the caption twice; the price, point, logistics and ups number
     * getters work the same way.
     */
    public String getMorder_attribute() {
        StringBuffer str = new StringBuffer("属性: ");
        str.append(this.morder_attribute);
        return str.toString();
    }

    public void setMorder_attribute(String morder_attribute) {
        this.morder_attribute = morder_attribute;
    }

    public String getMorder_price() {
        StringBuffer str = new StringBuffer("价值: ");
        str.append(this.morder_price);
        return str.toString();
    }

    public void setMorder_price(String morder_price) {
        this.morder_price = morder_price;
    }

    public String getMorder_goods_pic() {
        return morder_goods_pic;
    }

    public void setMorder_goods_pic(String morder_goods_pic) {
        this.morder_goods_pic = morder_goods_pic;
    }

    public String getMorder_point() {
        StringBuffer str = new StringBuffer("消耗: ");
        str.append(this.morder_point);
        return str.toString();
    }

    public void setMorder_point(String morder_point) {
        this.morder_point = morder_point;
    }

    public String getMorder_status_code() {
        return morder_status_code;
    }

    public void setMorder_status_code(String morder_status_code) {
        this.morder_status_code = morder_status_code;
    }

    public String getMorder_status() {
        return morder_status;
    }

    public void setMorder_status(String morder_status) {
        this.morder_status = morder_status;
    }

    public String getMorder_logistics() {
        StringBuffer str = new StringBuffer("快递公司: ");
        str.append(this.morder_logistics);
        return str.toString();
    }

    public void setMorder_logistics(String morder_logistics) {
        this.morder_logistics = morder_logistics;
    }

    public String getMorder_ups_no() {
        StringBuffer str = new StringBuffer("快递单号: ");
        str.append(morder_ups_no);
        return str.toString();
    }

    public void setMorder_ups_no(String morder_ups_no) {
        this.morder_ups_no = morder_ups_no;
    }

    public ArrayList<JPLotteryListBean> getLottery_list() {
        return lottery_list;
    }

    public void setLottery_list(ArrayList<JPLotteryListBean> lottery_list) {
        this.lottery_list = lottery_list;
    }

    public String getGet_lottery_content() {
        return get_lottery_content;
    }

    public void setGet_lottery_content(String get_lottery_content) {
        this.get_lottery_content = get_lottery_content;
    }

    public String getHas_address() {
        return has_address;
    }

    public void setHas_address(String has_address) {
        this.has_address = has_address;
    }


    /**
     * 根据领取状态，设置本期中奖号、快递公司、快递单号及获奖文案的显隐
     */
    public void setDrawPropers() {

        // Status 6 shows the logistics and ups number rows and hides the draw number and prize
        // text; status 2 shows the draw number and prize text; any other code, including null,
        // shows only the draw number. Calling equals on the literal lets a null status code fall
        // through to the last branch.
        if ("6".equals(morder_status_code)) {
            setIs_show_morder_draw_no(View.GONE);
            setIs_morder_logistics(View.VISIBLE);
            setIs_show_morder_ups_no(View.VISIBLE);

            setIs_get_lottery_content(View.GONE);
        } else if ("2".equals(morder_status_code)) {
            setIs_show_morder_draw_no(View.VISIBLE);
            setIs_morder_logistics(View.GONE);
            setIs_show_morder_ups_no(View.GONE);

            setIs_get_lottery_content(View.VISIBLE);
        } else {
            setIs_show_morder_draw_no(View.VISIBLE);
            setIs_morder_logistics(View.GONE);
            setIs_show_morder_ups_no(View.GONE);

            setIs_get_lottery_content(View.GONE);
        }

    }

    /**
     * Holds 0 until setDrawPropers runs, and 0 is the value of View.VISIBLE, so the row shows by
     * default; the logistics and ups number flags below behave the same.
     */
    private int is_show_morder_draw_no;

    public int getIs_show_morder_draw_no() {
        return is_show_morder_draw_no;
    }

    public void setIs_show_morder_draw_no(int is_show_morder_draw_no) {
        this.is_show_morder_draw_no = is_show_morder_draw_no;
    }


    private int is_morder_logistics;

    public int getIs_morder_logistics() {
        return is_morder_logistics;
    }

    public void setIs_morder_logistics(int is_morder_logistics) {
        this.is_morder_logistics = is_morder_logistics;
    }

    private int is_show_morder_ups_no;

    public int getIs_show_morder_ups_no() {
        return is_show_morder_ups_no;
    }

    public void setIs_show_morder_ups_no(int is_show_morder_ups_no) {
        this.is_show_morder_ups_no = is_show_morder_ups_no;
    }

    public int getIs_get_lottery_content() {
        return is_get_lottery_content;
    }

    public void setIs_get_lottery_content(int is_get_lottery_content) {
        this.is_get_lottery_content = is_get_lottery_content;
    }

    private int is_show_lottery_list;  /*积分兑换，隐藏抽奖记录；幸运抽奖，显示抽奖记录*/

    public int getIs_show_lottery_list() {
        // The type is checked on every call and overrides anything passed to
        // setIs_show_lottery_list: type 1 hides the lottery record list, and any other type,
        // including null, shows it.
        if ("1".equals(this.morder_type)) {
            setIs_show_lottery_list(View.GONE);
        } else {
            setIs_show_lottery_list(View.VISIBLE);
        }
        return is_show_lottery_list;
    }

    public void setIs_show_lottery_list(int is_show_lottery_list) {
        this.is_show_lottery_list = is_show_lottery_list;
    }

    private String gift_detail_kind_str;  /*类型*/

    public String getGift_detail_kind_str() {

        // Recomputed from the type on each call; the setter adds the caption, so the result is the
        // caption plus one of two kind names, without a doubled caption on this path.
        if ("1".equals(this.morder_type)) {
            setGift_detail_kind_str("积分兑换");
        } else {
            setGift_detail_kind_str("幸运抽奖");
        }

        return gift_detail_kind_str;
    }

    public void setGift_detail_kind_str(String gift_detail_kind_str) {
        // Unlike the other setters this one adds the caption, so passing a value already returned
        // by the getter would put the caption in twice.
        StringBuffer str = new StringBuffer("类型: ");
        str.append(gift_detail_kind_str);
        this.gift_detail_kind_str = str.toString();
    }

    private String draw_record_amount; /*抽奖次数*/

    public String getDraw_record_amount() {
        // The count is the current size of lottery_list, so the list must be non-null here; three
        // records give "3", and any value passed to the setter is replaced on the next read.
        this.setDraw_record_amount(String.valueOf(this.lottery_list.size()));
        return draw_record_amount;
    }

    public void setDraw_record_amount(String draw_record_amount) {
        this.draw_record_amount = draw_record_amount;
    }

    private int is_show_rl_draw; /*抽奖记录头部的显隐：积分兑换在领取状态3、4、5时隐藏，其余显示*/

    public int getIs_show_rl_draw() {
        // For type 1, status codes 3, 4 and 5 hide the header and all other codes show it; every
        // other type shows it. Example: type 1 with status 4 gives View.GONE, while type 2 with
        // status 4 gives View.VISIBLE.
        if ("1".equals(this.morder_type)) {
            if ("3".equals(this.morder_status_code) || "4".equals(this.morder_status_code) || "5".equals(this.morder_status_code)) {
                setIs_show_rl_draw(View.GONE);
            } else {
                setIs_show_rl_draw(View.VISIBLE);
            }
        } else {
            setIs_show_rl_draw(View.VISIBLE);
        }
        return is_show_rl_draw;
    }

    public void setIs_show_rl_draw(int is_show_rl_draw) {
        this.is_show_rl_draw = is_show_rl_draw;
    }

    public String getOpen_time_staus() {
        return open_time_staus;
    }

    public void setOpen_time_staus(String open_time_staus) {
        this.open_time_staus = open_time_staus;
    }
}
