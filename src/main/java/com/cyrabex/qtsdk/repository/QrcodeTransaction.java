/*
 * A Transaction that also carries the URL returned by the server for rendering a QR code; the URL
 * is fixed at construction, and the rest comes from the base Transaction.
 */
package com.cyrabex.qtsdk.repository;

import com.cyrabex.qtsdk.domain.repository.model.Transaction;

/**
 * 创建二维码订单的返回包装
 */

public class QrcodeTransaction extends Transaction {
    private String qrcodeUrl;

    /**
     * uniqueId is passed to the base Transaction.
     */
    public QrcodeTransaction(String uniqueId, String qrcodeUrl) {
        super(uniqueId);
        this.qrcodeUrl = qrcodeUrl;
    }

    /**
     * @return 获取用来生成二维码的Url
     */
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
