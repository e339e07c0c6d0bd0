/*
 * Holds a shop's display name, currency sign and code, an integer ratio and a list of payment
 * channels as a mutable bean whose setters and getters store and return the values as given.
 */
package com.cyrabex.qtsdk.domain.repository.model;

import java.util.List;

public class User {
    private String shopName;
    private String currencySign;
    private String currencyCode;
    /**
     * Starts at 0 until setRatio is called; the code gives it no unit or range.
     */
    private int ratio = 0;
    /**
     * Null until set; the getter hands back the same list reference, so a caller's changes to it
     * show here.
     */
    private List<PayChannel> payChannelList;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public void setCurrencySign(String currencySign) {
        this.currencySign = currencySign;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public List<PayChannel> getPayChannelList() {
        return payChannelList;
    }

    public void setPayChannelList(List<PayChannel> payChannelList) {
        this.payChannelList = payChannelList;
    }

    /**
     * The list prints through its own toString, which renders each PayChannel; null fields print
     * as "null".
     */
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
