/*
 * Carries a user's login identity, network settings and shop, order and product details between
 * components as a Parcelable. A caller fills it through setters and puts it in an intent; the
 * receiver rebuilds it through CREATOR, which calls the Parcel constructor. IMMainActivity reads
 * it back from the userbean extra. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order and with the same types. A Parcel carries no field names, so any
 * mismatch shifts every later value.
 */
package com.pelvolin.im;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigureBean implements Parcelable {

    private String userId;//用户ID
    private String sessionKey;//用户标识
    private String token;// 大token

    private String packageName;// app 包名
    private String apiHost;// 接口 host
    private String wsHost;
    private String uploadUrl;// 上传接口 host
    private long timeout;// 超时
    private boolean secure;// 是否https
    private String channel;// 渠道

    //dns
    private int dnsType;// Dns 选择
    //retry
    private int retryCount;// 重试次数

    //log
    private boolean enableLog;

    /**
     * Has no setter or getter, so it only travels through the parcel and is false after the
     * no-argument constructor.
     */
    private boolean debugMode;

    // 商品 用户头像
    private String avatar;

    // shop
    private String shopId;
    private String shopName;

    /**
     * Has a setter but no getter here; its value still crosses the parcel.
     */
    private String userName;

    // 域名 region
    private String region;

    // seller_nick
    private String sellerNick;

    // order id
    private String orderId;

    // goods id
    private String goodsId;

    // 额外数据
    private String extraInfo;

    // 买家id
    private String buyerId;

    // 卖家name
    private String sellerName;

    // 商品名 主标题
    private String productTitle;

    private String productImage;

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Has no setter, so it is null after the no-argument constructor and is parcelled as null.
     */
    private String pushToken;


    /**
     * Leaves every field at its default: null strings, zero numbers and false flags. All of these
     * parcel without error, since Parcel.writeString accepts null.
     */
    public ConfigureBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getDnsType() {
        return dnsType;
    }

    public void setDnsType(int dnsType) {
        this.dnsType = dnsType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getWsHost() {
        return wsHost;
    }

    public void setWsHost(String wsHost) {
        this.wsHost = wsHost;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * Like anonymous and lastActive below, this is only given a value when read from a parcel; a
     * bean built with the no-argument constructor writes 0, false and 0 for them.
     */
    private int sortType;

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    private boolean anonymous;

    private long lastActive;


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: userName goes second here even though it is declared
        // much later, and the Parcel constructor reads it second too.
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.sessionKey);
        dest.writeString(this.token);
        dest.writeString(this.packageName);
        dest.writeLong(this.timeout);
        // Booleans go out as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.secure ? (byte) 1 : (byte) 0);
        dest.writeString(this.channel);
        dest.writeByte(this.debugMode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dnsType);
        dest.writeInt(this.retryCount);
        dest.writeByte(this.enableLog ? (byte) 1 : (byte) 0);
        dest.writeString(this.apiHost);
        dest.writeString(this.wsHost);
        dest.writeString(this.uploadUrl);
        dest.writeString(this.avatar);
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.sellerNick);
        dest.writeString(this.orderId);
        dest.writeString(this.goodsId);
        dest.writeString(this.extraInfo);
        dest.writeString(this.buyerId);
        dest.writeString(this.sellerName);
        dest.writeString(this.productTitle);
        dest.writeString(this.productImage);
        dest.writeString(this.region);
        dest.writeString(this.pushToken);
        // sortType, anonymous and lastActive come last. Adding a field means placing it at the
        // same position in both this method and the Parcel constructor.
        dest.writeInt(this.sortType);
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeLong(this.lastActive);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; reading a String where an int
     * was written would misalign every field that follows.
     */
    protected ConfigureBean(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.sessionKey = in.readString();
        this.token = in.readString();
        this.packageName = in.readString();
        this.timeout = in.readLong();
        this.secure = in.readByte() != 0;
        this.channel = in.readString();
        this.debugMode = in.readByte() != 0;
        this.dnsType = in.readInt();
        this.retryCount = in.readInt();
        this.enableLog = in.readByte() != 0;
        this.apiHost = in.readString();
        this.wsHost = in.readString();
        this.uploadUrl = in.readString();
        this.avatar = in.readString();
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.sellerNick = in.readString();
        this.orderId = in.readString();
        this.goodsId = in.readString();
        this.extraInfo = in.readString();
        this.buyerId = in.readString();
        this.sellerName = in.readString();
        this.productTitle = in.readString();
        this.productImage = in.readString();
        this.region = in.readString();
        this.pushToken = in.readString();
        this.sortType = in.readInt();
        this.anonymous = in.readByte() != 0;
        this.lastActive = in.readLong();
    }

    /**
     * The Parcelable contract requires this public static field named CREATOR; Android uses it to
     * rebuild beans from intents and to size arrays of them.
     */
    public static final Parcelable.Creator<ConfigureBean> CREATOR = new Parcelable.Creator<ConfigureBean>() {
        @Override
        public ConfigureBean createFromParcel(Parcel source) {
            return new ConfigureBean(source);
        }

        @Override
        public ConfigureBean[] newArray(int size) {
            return new ConfigureBean[size];
        }
    };
}
