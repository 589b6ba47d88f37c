/*
 * Holds a user's profile and account settings as a plain getter/setter bean with no parsing logic
 * of its own. Most string fields start as empty strings, so their getters return "" rather than
 * null until a setter stores something else. real_name_msg, real_jump_url and list start as null,
 * and the int flags start at 0. The nested TagBean entries follow the same pattern.
 */
package com.pelvolin.ui.personalcenter.bean;

import java.util.List;

public class UserInfoBean  {

    /**
     * Starting at "" lets callers compare or concatenate these values without a null check, as
     * long as no setter has passed null.
     */
    private String birth="";
    private String email="";
    private String email_auth="";
    private String gender="";
    private String info_complete="";
    private String is_pay_pass="";// “是”“否”
    private String mobile="";
    private String mobile_auth="";
    private String quick_pass_set="";//是否设置过快捷支付密码 1是，0否
    private String remobile_set="";
    private String switch_protect="";//防误触安全开关 （开启关闭防误触安全功能）1是，0否
    private String username="";
    private String username_set="";//是否设置过用户名  1是，0否
    private String username_setmsg="";//用户名提示信息
    private String paytype="";// 支付类型  ：1：PC,2：H5,3:APP微信,4：APP支付宝
    private String paysign="";// 签名

    private int is_usertags;//是否显示圈子 1显示
    private int is_freepayment;


    /**
     * Null until setList is called; getList returns the stored reference itself, so changes made
     * through it show up in this bean.
     */
    private List<TagBean> list;


    /**
     * Unlike the 1/0 flags above, which are stored as strings, this is an int and reads 0 when
     * never set.
     */
    private int is_real_name;
    /**
     * Has no initial value, so getReal_name_msg returns null until it is set; real_jump_url below
     * behaves the same way.
     */
    private String real_name_msg;//title
    private String real_jump_url;

    public String getBirth() {
        return birth;
    }

    /**
     * Setters store whatever they are given, including null, which replaces the empty-string
     * default; this holds for every setter in the class.
     */
    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail_auth() {
        return email_auth;
    }

    public void setEmail_auth(String email_auth) {
        this.email_auth = email_auth;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getInfo_complete() {
        return info_complete;
    }

    public void setInfo_complete(String info_complete) {
        this.info_complete = info_complete;
    }

    public String getIs_pay_pass() {
        return is_pay_pass;
    }

    public void setIs_pay_pass(String is_pay_pass) {
        this.is_pay_pass = is_pay_pass;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile_auth() {
        return mobile_auth;
    }

    public void setMobile_auth(String mobile_auth) {
        this.mobile_auth = mobile_auth;
    }

    public String getQuick_pass_set() {
        return quick_pass_set;
    }

    public void setQuick_pass_set(String quick_pass_set) {
        this.quick_pass_set = quick_pass_set;
    }

    public String getRemobile_set() {
        return remobile_set;
    }

    public void setRemobile_set(String remobile_set) {
        this.remobile_set = remobile_set;
    }

    public String getSwitch_protect() {
        return switch_protect;
    }

    public void setSwitch_protect(String switch_protect) {
        this.switch_protect = switch_protect;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername_set() {
        return username_set;
    }

    public void setUsername_set(String username_set) {
        this.username_set = username_set;
    }

    public String getUsername_setmsg() {
        return username_setmsg;
    }

    public void setUsername_setmsg(String username_setmsg) {
        this.username_setmsg = username_setmsg;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getPaysign() {
        return paysign;
    }

    public void setPaysign(String paysign) {
        this.paysign = paysign;
    }

    public int getIs_usertags() {
        return is_usertags;
    }

    public void setIs_usertags(int is_usertags) {
        this.is_usertags = is_usertags;
    }

    public int getIs_freepayment() {
        return is_freepayment;
    }

    public void setIs_freepayment(int is_freepayment) {
        this.is_freepayment = is_freepayment;
    }

    public List<TagBean> getList() {
        return list;
    }

    public void setList(List<TagBean> list) {
        this.list = list;
    }

    public int getIs_real_name() {
        return is_real_name;
    }

    public void setIs_real_name(int is_real_name) {
        this.is_real_name = is_real_name;
    }

    public String getReal_name_msg() {
        return real_name_msg;
    }

    public void setReal_name_msg(String real_name_msg) {
        this.real_name_msg = real_name_msg;
    }

    public String getReal_jump_url() {
        return real_jump_url;
    }

    public void setReal_jump_url(String real_jump_url) {
        this.real_jump_url = real_jump_url;
    }

    @Override
    public String toString() {
        // Builds a one-line description that wraps each string value in quotes; list is appended
        // through its own toString and prints as "null" when unset.
        return "UserInfoBean{" +
                "birth='" + birth + '\'' +
                ", email='" + email + '\'' +
                ", email_auth='" + email_auth + '\'' +
                ", gender='" + gender + '\'' +
                ", info_complete='" + info_complete + '\'' +
                ", is_pay_pass='" + is_pay_pass + '\'' +
                ", mobile='" + mobile + '\'' +
                ", mobile_auth='" + mobile_auth + '\'' +
                ", quick_pass_set='" + quick_pass_set + '\'' +
                ", remobile_set='" + remobile_set + '\'' +
                ", switch_protect='" + switch_protect + '\'' +
                ", username='" + username + '\'' +
                ", username_set='" + username_set + '\'' +
                ", paytype='" + paytype + '\'' +
                ", paysign='" + paysign + '\'' +
                ", is_usertags=" + is_usertags +
                ", is_freepayment=" + is_freepayment +
                ", list=" + list +
                '}';
    }

    /**
     * One tag entry with a title, a numeric type, a url and a value; the string fields default to
     * "" and type defaults to 0.
     */
    public static class TagBean{
        private String title="";
        private int type; //0 2(跳转不同页面) 3 5level
        private String url="";
        private String value="";

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Uses the same format as the outer toString, so nested tags print readably when the
            // outer list is printed.
            return "TagBean{" +
                    "title='" + title + '\'' +
                    ", type=" + type +
                    ", url='" + url + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

}
