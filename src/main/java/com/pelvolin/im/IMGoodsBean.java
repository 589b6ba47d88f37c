package com.pelvolin.im;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One goods of the browse record as the host hands it to the IM plug-in (BrowsRecordReciever
 * answers the plug-in's request with a list of these), and the goods card the chat sends and
 * shows. fastjson reads it from the browse record cache, whose keys (goods_id, pic_url, ...)
 * it matches to these fields.
 */
public class IMGoodsBean implements Parcelable, Serializable {

    private String title;
    private String cprice;
    private String oprice;
    private String goodsId;
    private String picUrl;
    private String goodsJumpUrl;
    private String seller;

    public IMGoodsBean() {
    }

    protected IMGoodsBean(Parcel in) {
        title = in.readString();
        cprice = in.readString();
        oprice = in.readString();
        goodsId = in.readString();
        picUrl = in.readString();
        goodsJumpUrl = in.readString();
        seller = in.readString();
    }

    public static final Creator<IMGoodsBean> CREATOR = new Creator<IMGoodsBean>() {
        @Override
        public IMGoodsBean createFromParcel(Parcel in) {
            return new IMGoodsBean(in);
        }

        @Override
        public IMGoodsBean[] newArray(int size) {
            return new IMGoodsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(cprice);
        dest.writeString(oprice);
        dest.writeString(goodsId);
        dest.writeString(picUrl);
        dest.writeString(goodsJumpUrl);
        dest.writeString(seller);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getGoodsJumpUrl() {
        return goodsJumpUrl;
    }

    public void setGoodsJumpUrl(String goodsJumpUrl) {
        this.goodsJumpUrl = goodsJumpUrl;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }
}
