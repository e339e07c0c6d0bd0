package com.cyrabex.third_partysdk.data.repository;

import java.util.List;

public class User {
    private String shopName;
    private String currencySign;
    private String currencyCode;
    private int ratio = 0;
    private List<PayChannel> payChannelList;

    public String getShopName() {
        return shopName;
    }

    void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    void setCurrencySign(String currencySign) {
        this.currencySign = currencySign;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public int getRatio() {
        return ratio;
    }

    void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public List<PayChannel> getPayChannelList() {
        return payChannelList;
    }

    void setPayChannelList(List<PayChannel> payChannelList) {
        this.payChannelList = payChannelList;
    }

    @Override
    public String toString() {
        return "User{" +
                ", shopName='" + shopName + '\'' +
                ", currencySign='" + currencySign + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", ratio=" + ratio +
                ", payChannelList=" + payChannelList +
                '}';
    }
}
