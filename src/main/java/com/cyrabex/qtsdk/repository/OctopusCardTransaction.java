/*
 * A Transaction that also carries the token and ticket from the server's response when an Octopus
 * card trade is created; both are set once in the constructor and only read afterwards.
 */
package com.cyrabex.qtsdk.repository;

import com.cyrabex.qtsdk.domain.repository.model.Transaction;

/**
 * 八达通支付信息包装
 */
public final class OctopusCardTransaction extends Transaction {
    private String token;
    private String ticket;

    public OctopusCardTransaction(String uniqueId, String token, String ticket) {
        super(uniqueId);
        this.token = token;
        this.ticket = ticket;
    }

    public String getToken() {
        return token;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * The printed label differs from the class name; the output includes the token, the ticket and
     * the base Transaction's text.
     */
    @Override
    public String toString() {
        return "OctopusCardTradeEntity{" +
                "token='" + token + '\'' +
                ", ticket='" + ticket + '\'' +
                "} " + super.toString();
    }
}
