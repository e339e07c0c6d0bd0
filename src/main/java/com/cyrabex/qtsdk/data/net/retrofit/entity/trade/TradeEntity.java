/*
 * Carries one trade result read from a network response, on top of the fields ResponseWrapper
 * adds. There are no setters or constructors, so every field is set only by whatever builds the
 * object from the response, and callers read it through getters. getOrig_syssn merges two
 * alternative fields into one value. The nested pay_params object is flattened into getToken and
 * getTicket.
 */
package com.cyrabex.qtsdk.data.net.retrofit.entity.trade;

import com.cyrabex.qtsdk.core.util.StringUtils;
import com.cyrabex.qtsdk.data.net.retrofit.entity.ResponseWrapper;

public class TradeEntity extends ResponseWrapper {
    private String syssn;
    private String sysdtm;
    private String paydtm;
    private String txdtm;

    private String txamt;
    private String out_trade_no;
    private String txcurrcd;
    private String udid;
    private String pay_type;
    private String order_type;

    private int cancel;
    private String errmsg;

    private String qrcode;

    private String origssn;
    private String orig_syssn;

    private PayParams pay_params;

    public String getQrcode() {
        return qrcode;
    }

    public String getSyssn() {
        return syssn;
    }

    public String getSysdtm() {
        return sysdtm;
    }

    public String getPaydtm() {
        return paydtm;
    }

    public String getTxdtm() {
        return txdtm;
    }

    public String getTxamt() {
        return txamt;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getTxcurrcd() {
        return txcurrcd;
    }

    public String getUdid() {
        return udid;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getOrder_type() {
        return order_type;
    }

    public int getCancel() {
        return cancel;
    }

    public String getErrmsg() {
        return errmsg;
    }

    /**
     * Prefers orig_syssn and falls back to origssn only when StringUtils.isEmpty reports
     * orig_syssn empty; e.g. orig_syssn "B2" with origssn "A1" gives "B2". If both are empty,
     * origssn is returned as it stands.
     */
    public String getOrig_syssn() {
        return !StringUtils.isEmpty(orig_syssn) ? orig_syssn : origssn;
    }

    /**
     * Returns "" when the response had no pay_params object; when it had one, the token is
     * returned as is and may itself be null. getTicket follows the same rule.
     */
    public String getToken() {
        return pay_params == null ? "" : pay_params.token;
    }

    public String getTicket() {
        return pay_params == null ? "" : pay_params.ticket;
    }

    private static class PayParams {
        private String token;
        private String ticket;
    }

    /**
     * Goes through getOrig_syssn so the printed value shows the fallback. It leaves pay_params out
     * and ends with the wrapper's own text.
     */
    @Override
    public String toString() {
        return "TradeEntity{" +
                "syssn='" + syssn + '\'' +
                ", sysdtm='" + sysdtm + '\'' +
                ", paydtm='" + paydtm + '\'' +
                ", txdtm='" + txdtm + '\'' +
                ", txamt='" + txamt + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", txcurrcd='" + txcurrcd + '\'' +
                ", udid='" + udid + '\'' +
                ", pay_type='" + pay_type + '\'' +
                ", order_type='" + order_type + '\'' +
                ", cancel=" + cancel +
                ", errmsg='" + errmsg + '\'' +
                ", qrcode='" + qrcode + '\'' +
                ", orig_syssn='" + getOrig_syssn() + '\'' +
                "} " + super.toString();
    }
}
