/*
 * A transaction that carries a QR code URL alongside the id kept by Transaction; the URL is set
 * only in the constructor.
 */
package com.cyrabex.third_partysdk.domain.model.transaction;

public class QrcodeTradeOrder extends Transaction {

    private String qrcodeUrl;

    public QrcodeTradeOrder(String id, String qrcodeUrl) {
        super(id);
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
