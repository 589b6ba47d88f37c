/*
 * Holds one delivery address with its contact, region, default flag and identity-document fields,
 * and is serializable. The JSON constructor fills each field from the key of the same name, except
 * select, which reads "default". Mobile, addr, certificateName, certificateNo and both image
 * fields pass through MiscUtils.decrypt; the rest are stored as read. The other two constructors
 * leave unset fields null. equals and hashCode are written by hand so that instances compare by
 * field content.
 */
package com.pelvolin.ui.address.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class JPDeliverInfo implements Serializable {

    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
     * adding fields does not by itself make stored streams unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The adapter compares this against the chosen address's id to mark the selected row.
     */
    private String id;// 用来标示当前是哪条地址

    private String username;
    private String mobile;
    private String postcode;
    private String province;
    private String city;
    private String town;
    private String addr;
    /**
     * Filled from the JSON key "default"; the adapter treats the exact string "1" as the default
     * address.
     */
    private String select;
    private String cdcode;// 身份证号
    private String paperId;// 证件类型
    private String certificateName;
    private String certificateNo;

    private String card_front_img;// 身份证正面
    /**
     * The field, its accessors and the JSON key all use this spelling, so a rename has to change
     * all of them together.
     */
    private String cart_back_img;// 身份证反面

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCdcode() {
        return cdcode;
    }

    public void setCdcode(String cdcode) {
        this.cdcode = cdcode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getCard_front_img() {
        return card_front_img;
    }

    public void setCard_front_img(String card_front_img) {
        this.card_front_img = card_front_img;
    }

    public String getCart_back_img() {
        return cart_back_img;
    }

    public void setCart_back_img(String cart_back_img) {
        this.cart_back_img = cart_back_img;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    /**
     * A null item is swapped for an empty object, so each field gets optString's empty-string
     * fallback instead of null and no lookup throws.
     */
    public JPDeliverInfo(JSONObject item) {
        if (item == null)
            item = new JSONObject();

        id = item.optString("id");
        username = item.optString("username");
        // Only some fields are passed to MiscUtils.decrypt; the region parts, id, username,
        // cdcode, postcode, select and paperId are kept as received.
        mobile = MiscUtils.decrypt(item.optString("mobile"));
        cdcode = item.optString("cdcode");
        province = item.optString("province");
        city = item.optString("city");
        town = item.optString("town");
        addr = MiscUtils.decrypt(item.optString("addr"));
        postcode = item.optString("postcode");
        select = item.optString("default");
        certificateName = MiscUtils.decrypt(item.optString("certificateName"));
        certificateNo = MiscUtils.decrypt(item.optString("certificateNo"));
        card_front_img = MiscUtils.decrypt(item.optString("card_front_img"));
        cart_back_img = MiscUtils.decrypt(item.optString("cart_back_img"));
        paperId = item.optString("paperId");
    }

    /**
     * Fields other than these three stay null, while the JSON constructor gives empty strings. Two
     * otherwise matching instances from different constructors are therefore not equal when one
     * holds null where the other holds an empty string.
     */
    public JPDeliverInfo(String username, String mobile, String addr) {
        this.username = username;
        this.mobile = mobile;
        this.addr = addr;
    }

    public JPDeliverInfo() {
    }

    /**
     * Each field is folded in with the multiplier 31 in a fixed order, and a null field
     * contributes 0. For two fields a then b, the result is 31*(31*1+h(a))+h(b).
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((addr == null) ? 0 : addr.hashCode());
        result = prime * result + ((cdcode == null) ? 0 : cdcode.hashCode());
        result = prime * result + ((city == null) ? 0 : city.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
        result = prime * result + ((postcode == null) ? 0 : postcode.hashCode());
        result = prime * result + ((province == null) ? 0 : province.hashCode());
        result = prime * result + ((select == null) ? 0 : select.hashCode());
        result = prime * result + ((town == null) ? 0 : town.hashCode());
        result = prime * result + ((username == null) ? 0 : username.hashCode());
        return result;
    }

    /**
     * Two instances are equal only when they are of the exact same class and addr, cdcode, city,
     * id, mobile, postcode, province, town and username all match, with null matching only null.
     * paperId, the certificate fields and the image fields are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // This uses getClass rather than instanceof, so a subclass instance never equals a plain
        // JPDeliverInfo.
        if (getClass() != obj.getClass())
            return false;
        JPDeliverInfo other = (JPDeliverInfo) obj;
        if (addr == null) {
            if (other.addr != null)
                return false;
        } else if (!addr.equals(other.addr))
            return false;
        if (cdcode == null) {
            if (other.cdcode != null)
                return false;
        } else if (!cdcode.equals(other.cdcode))
            return false;
        if (city == null) {
            if (other.city != null)
                return false;
        } else if (!city.equals(other.city))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (mobile == null) {
            if (other.mobile != null)
                return false;
        } else if (!mobile.equals(other.mobile))
            return false;
        if (postcode == null) {
            if (other.postcode != null)
                return false;
        } else if (!postcode.equals(other.postcode))
            return false;
        if (province == null) {
            if (other.province != null)
                return false;
        } else if (!province.equals(other.province))
            return false;
        if (town == null) {
            if (other.town != null)
                return false;
        } else if (!town.equals(other.town))
            return false;
        if (username == null) {
            if (other.username != null)
                return false;
        } else if (!username.equals(other.username))
            return false;
        return true;
    }

}
