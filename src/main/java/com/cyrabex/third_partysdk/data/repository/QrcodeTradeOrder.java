/*
 * A Transaction that also carries the QR-code URL returned when a QR-code order is created; the
 * serial number goes to the Transaction base, and toString appends the base text.
 */
package com.cyrabex.third_partysdk.data.repository;

public class QrcodeTradeOrder extends Transaction {
    private String qrcodeUrl;

    public QrcodeTradeOrder(String syssn, String qrcodeUrl) {
        super(syssn);
        this.qrcodeUrl = qrcodeUrl;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    @Override
    public String toString() {
        return "QrcodeTradeOrder{" +
                "qrcodeUrl='" + qrcodeUrl + '\'' +
                "} " + super.toString();
    }
}
