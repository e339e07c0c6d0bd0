/*
 * Holds one operator record decoded from a network response, with a getter and setter per field;
 * OperatorModelMapper reads these values to build an OpUser, and OperatorListEntity carries a list
 * of them.
 */
package com.cyrabex.third_partysdk.data.net.retrofit.entity.operator;

public class OperatorEntity {

    private String status;
    private String mobile;
    /**
     * Numeric operator id; OperatorModelMapper and OperatorRepoImpl append an empty string to turn
     * it into the text id of an OpUser, so 17 becomes "17".
     */
    private int opuid;
    private String qrcode_url;
    /**
     * Kept as the raw string from the response and copied unchanged into the OpUser create time;
     * nothing parses it here.
     */
    private String create_time;
    private String opname;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getOpuid() {
        return opuid;
    }

    public void setOpuid(int opuid) {
        this.opuid = opuid;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    @Override
    public String toString() {
        return "OperatorEntity{" +
                "status=" + status +
                ", mobile='" + mobile + '\'' +
                ", opuid=" + opuid +
                ", qrcode_url='" + qrcode_url + '\'' +
                ", create_time='" + create_time + '\'' +
                ", opname='" + opname + '\'' +
                '}';
    }
}
