/*
 * Parses one gift or lottery order detail from a JSONObject into flat fields, plus a lottery-entry
 * list and an optional logistics object. Several getters do not just return a field: they add a
 * display prefix, format a time, or recompute a visibility flag or label from morder_type and
 * morder_status_code every time they are called. The four draw-related visibility fields are set
 * only by setDrawPropers, so that method has to run before those getters are read. The visibility
 * values are android.view.View constants and are meant to be applied directly to views.
 */
package com.pelvolin.ui.score.bean;

import android.text.TextUtils;
import android.view.View;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.delivery.bean.JPLogisticsBean;
import com.pelvolin.ui.score.manager.JPIntegralMallManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPGiftDetailBean {

    private String morder_id;
    private String morder_type;
    private String morder_create_time;
    private String morder_attribute;
    private String morder_title;
    private String morder_price;
    private String morder_goods_pic;
    private String morder_point;
    private String morder_status_code;
    private String morder_status;
    private String morder_ups_no;
    private String morder_logistics;
    public String morder_draw_no;
    private String get_lottery_content;
    private String has_address;
    private String morder_user;
    private String morder_mobile;
    private String morder_address;
    private String postage;
    private String pay_type;
    private String pay_type_name;
    /**
     * The countdown is read with optLong, so it is 0 when the key is missing.
     */
    private long countdowntime;
    private String goods_nums;
    private String type_name;
    private String pay_no;
    private int is_logistics;
    private String goods_status;
    private String open_time_status;
    private String open_time_name;


    /**
     * The constructor always assigns this list, possibly empty, so it is never null afterwards
     * unless setLottery_list is given null.
     */
    private ArrayList<JPLotteryListBean> lottery_list;
    /**
     * Stays null when the response has no "logistics" object, so callers must check for null
     * before using it.
     */
    private JPLogisticsBean logisticsBean;
    private int morder_goods_point;
    /**
     * Read from the key "open_time_staus", while open_time_status is read from "open_time_status";
     * the two fields are filled separately.
     */
    private String open_time_staus;

    /**
     * First holds the raw "get_lottery_flag" value from the JSON, then setDrawPropers overwrites
     * it with a View visibility constant.
     */
    private int is_get_lottery_content;
    private String gift_detail_kind_str;
    private String draw_record_amount;
    private int is_show_morder_draw_no;
    private int is_morder_logistics;
    private int is_show_morder_ups_no;
    private int is_show_lottery_list;
    private int is_show_rl_draw;

    /**
     * optString gives an empty string and optInt/optLong give 0 for missing keys, so every field
     * is set even when the response is sparse.
     */
    public JPGiftDetailBean(JSONObject result) {
        this.morder_id = result.optString("morder_id");
        this.morder_type = result.optString("morder_type");
        this.morder_create_time = result.optString("morder_create_time");
        this.morder_attribute = result.optString("morder_attribute");
        this.morder_title = result.optString("morder_title");
        this.morder_price = result.optString("morder_price");
        this.morder_goods_pic = result.optString("morder_goods_pic");
        this.morder_point = result.optString("morder_point");
        this.morder_status_code = result.optString("morder_status_code");
        this.morder_status = result.optString("morder_status");
        this.morder_draw_no = result.optString("morder_draw_no");
        this.morder_logistics = result.optString("morder_logistics");
        this.morder_ups_no = result.optString("morder_ups_no");
        this.is_get_lottery_content = result.optInt("get_lottery_flag");
        this.get_lottery_content = result.optString("get_lottery_content");
        this.has_address = result.optString("has_address");
        this.open_time_staus = result.optString("open_time_staus");
        this.morder_user = result.optString("morder_user");
        this.morder_mobile = result.optString("morder_mobile");
        this.morder_address = result.optString("morder_address");
        this.postage = result.optString("postage");
        this.pay_type = result.optString("pay_type");
        this.pay_type_name = result.optString("pay_type_name");
        this.countdowntime = result.optLong("countdowntime");
        this.goods_nums = result.optString("goods_nums");
        this.type_name = result.optString("type_name");
        this.pay_no = result.optString("pay_no");
        this.is_logistics = result.optInt("is_logistics");
        this.goods_status = result.optString("goods_status");
        this.morder_goods_point = result.optInt("morder_goods_point");

        JSONArray lotteryListJson = result.optJSONArray("lottery_list");
        ArrayList<JPLotteryListBean> lotteryListBean = new ArrayList<>();
        // A missing or empty "lottery_list" leaves the list empty instead of null.
        if (!MiscUtils.isEmpty(lotteryListJson)) {
            for (int i = 0; i < lotteryListJson.length(); i++) {
                JSONObject item = lotteryListJson.optJSONObject(i);
                // Array entries that are not JSON objects are skipped, so the list can be shorter
                // than the JSON array.
                if (item != null) {
                    String lottery_create_time = item.optString("lottery_create_time");
                    String lottery_no = item.optString("lottery_no");
                    String lottery_status = item.optString("lottery_status");

                    lotteryListBean.add(new JPLotteryListBean(lottery_create_time, lottery_no, lottery_status));
                }
            }
        }
        this.lottery_list = lotteryListBean;

        JSONObject logistics = result.optJSONObject("logistics");
        if (logistics != null) {
            this.logisticsBean = new JPLogisticsBean(logistics);
        }

        this.open_time_status = result.optString("open_time_status");
        this.open_time_name = result.optString("open_time_name");
    }

    /**
     * The value always gets the winning-number prefix; an empty number yields just the prefix.
     */
    public String getMorder_draw_no() {
        StringBuffer morder_draw_noBuffer = new StringBuffer();
        morder_draw_noBuffer.append("本期中奖号: ");
        morder_draw_noBuffer.append(morder_draw_no);
        return morder_draw_noBuffer.toString();
    }

    public void setMorder_draw_no(String morder_draw_no) {
        this.morder_draw_no = morder_draw_no;
    }

    public String getMorder_title() {
        return morder_title;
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
     * The raw creation time is kept as received and is formatted through
     * JPIntegralMallManager.formatGiftTime on every read.
     */
    public String getMorder_create_time() {
        return JPIntegralMallManager.formatGiftTime(morder_create_time);
    }

    public void setMorder_create_time(String morder_create_time) {
        this.morder_create_time = morder_create_time;
    }

    public String getMorder_attribute() {
        return morder_attribute;
    }

    public void setMorder_attribute(String morder_attribute) {
        this.morder_attribute = morder_attribute;
    }

    /**
     * A value of "50" yields "价值: 50" with an ASCII colon and a space, while an empty price yields
     * the label with a full-width colon and nothing after it.
     */
    public String getMorder_price() {
        if (!TextUtils.isEmpty(morder_price)) {
            StringBuffer morder_priceBuffer = new StringBuffer();
            morder_priceBuffer.append("价值: ");
            morder_priceBuffer.append(morder_price);
            return morder_priceBuffer.toString();
        } else {
            return "价值：";
        }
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
        return morder_point;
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
        return morder_logistics;
    }

    public void setMorder_logistics(String morder_logistics) {
        this.morder_logistics = morder_logistics;
    }

    public String getMorder_ups_no() {
        return morder_ups_no;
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

    public String getMorder_user() {
        return morder_user;
    }

    public void setMorder_user(String morder_user) {
        this.morder_user = morder_user;
    }

    public String getMorder_mobile() {
        return morder_mobile;
    }

    public void setMorder_mobile(String morder_mobile) {
        this.morder_mobile = morder_mobile;
    }

    public String getMorder_address() {
        return morder_address;
    }

    public void setMorder_address(String morder_address) {
        this.morder_address = morder_address;
    }

    /**
     * Sets the four draw visibilities from morder_status_code: "6" shows logistics and the
     * tracking number and hides the draw number and lottery content; "2" shows the draw number and
     * lottery content and hides the other two; any other code shows only the draw number. Before
     * this runs the three show fields are 0, which equals View.VISIBLE, and is_get_lottery_content
     * still holds the raw JSON flag.
     */
    public void setDrawPropers() {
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

    public int getIs_show_morder_draw_no() {
        return is_show_morder_draw_no;
    }

    public void setIs_show_morder_draw_no(int is_show_morder_draw_no) {
        this.is_show_morder_draw_no = is_show_morder_draw_no;
    }

    public int getIs_morder_logistics() {
        return is_morder_logistics;
    }

    public void setIs_morder_logistics(int is_morder_logistics) {
        this.is_morder_logistics = is_morder_logistics;
    }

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

    /**
     * Recomputed on every call: morder_type "1" gives View.GONE and any other type gives
     * View.VISIBLE, so calling the setter first has no lasting effect.
     */
    public int getIs_show_lottery_list() {
        if ("1".equals(morder_type)) {
            setIs_show_lottery_list(View.GONE);
        } else {
            setIs_show_lottery_list(View.VISIBLE);
        }
        return is_show_lottery_list;
    }

    public void setIs_show_lottery_list(int is_show_lottery_list) {
        this.is_show_lottery_list = is_show_lottery_list;
    }

    /**
     * Also rebuilt on every call, from morder_type: "1" gives the exchange label and anything else
     * gives the lottery label, each passed through the prefixing setter.
     */
    public String getGift_detail_kind_str() {
        if ("1".equals(morder_type)) {
            setGift_detail_kind_str("积分兑换");
        } else {
            setGift_detail_kind_str("幸运抽奖");
        }
        return gift_detail_kind_str;
    }

    /**
     * The setter prefixes its argument, so setGift_detail_kind_str("x") stores "类型: x" rather than
     * "x".
     */
    public void setGift_detail_kind_str(String gift_detail_kind_str) {
        StringBuffer gift_detail_kind_strBuffer = new StringBuffer();
        gift_detail_kind_strBuffer.append("类型: ").append(gift_detail_kind_str);
        this.gift_detail_kind_str = gift_detail_kind_strBuffer.toString();
    }

    /**
     * The count comes from the lottery list size on every call, so three parsed entries give "3";
     * any value set through the setter is overwritten here.
     */
    public String getDraw_record_amount() {
        int size = lottery_list.size();
        setDraw_record_amount(String.valueOf(size));
        return draw_record_amount;
    }

    public void setDraw_record_amount(String draw_record_amount) {
        this.draw_record_amount = draw_record_amount;
    }

    /**
     * For morder_type "1", codes "3", "4" and "5" hide the row and every other code shows it. For
     * any other type, only code "0" hides it; for example, type "2" with code "0" gives View.GONE.
     */
    public int getIs_show_rl_draw() {
        if ("1".equals(morder_type)) {// 兑换
            if ("3".equals(morder_status_code) || "4".equals(morder_status_code) || "5".equals(morder_status_code)) {
                setIs_show_rl_draw(View.GONE);
            } else {
                setIs_show_rl_draw(View.VISIBLE);
            }
        } else {// 抽奖
            if ("0".equals(morder_status_code)) {
                setIs_show_rl_draw(View.GONE);
            } else {
                setIs_show_rl_draw(View.VISIBLE);
            }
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

    public String getPostage() {
        return postage;
    }

    public String getPay_type() {
        return pay_type;
    }

    public JPLogisticsBean getLogisticsBean() {
        return logisticsBean;
    }

    public long getCountdowntime() {
        return countdowntime;
    }

    public String getGoods_nums() {
        return goods_nums;
    }

    public void setGoods_nums(String goods_nums) {
        this.goods_nums = goods_nums;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getIs_logistics() {
        return is_logistics;
    }

    public void setIs_logistics(int is_logistics) {
        this.is_logistics = is_logistics;
    }

    public String getPay_type_name() {
        return pay_type_name;
    }

    public String getPay_no() {
        return pay_no;
    }

    public String getGoods_status() {
        return goods_status;
    }

    public int getMorder_goods_point() {
        return morder_goods_point;
    }

    public String getOpen_time_status() {
        return open_time_status;
    }

    public String getOpen_time_name() {
        return open_time_name;
    }

}
