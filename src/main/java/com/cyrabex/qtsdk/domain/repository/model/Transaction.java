/*
 * Models one payment or refund in the domain layer and passes it between Android components as a
 * Parcelable. A transaction is built with an id, then filled through setters with amount,
 * currency, busicd, times, status, type, the id of the transaction it refers to, and optional
 * PayChannel and OctopusInfo parts. The status helpers turn the int status from TransactionStatus
 * into yes-or-no answers for callers. Parcel writes and reads follow one fixed field order, and
 * equals and hashCode cover every field except octopusInfo.
 */
package com.cyrabex.qtsdk.domain.repository.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Transaction implements Parcelable {

    private String id;
    private String outTradeNo;
    /**
     * Stored as a whole-number long; this class applies no unit or scaling.
     */
    private long amount;
    private String currencyCode;
    private String busicd;
    private String orderTime;
    private String time;
    /**
     * These defaults make a fresh Transaction(id) read as an UNKNOWN-status payment until setters
     * change them; a Parcel read overwrites both.
     */
    private int status = TransactionStatus.UNKNOWN;
    private String type = TransactionType.PAYMENT;
    private String originId;

    private PayChannel payChannel;
    private String failReason;
    private OctopusInfo octopusInfo;


    /**
     * Reads fields in the same order writeToParcel writes them. The Parcel holds no names, so any
     * change to one order must also be made to the other.
     */
    protected Transaction(Parcel in) {
        id = in.readString();
        outTradeNo = in.readString();
        amount = in.readLong();
        currencyCode = in.readString();
        busicd = in.readString();
        orderTime = in.readString();
        time = in.readString();
        status = in.readInt();
        type = in.readString();
        originId = in.readString();

        // Each nested part is read with its own class loader so the Parcel can find its CREATOR; a
        // part written as null comes back null.
        payChannel = in.readParcelable(PayChannel.class.getClassLoader());
        failReason = in.readString();
        octopusInfo = in.readParcelable(OctopusInfo.class.getClassLoader());

    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * id has no setter, so it stays as given for the object's life.
     */
    public Transaction(String id) {
        this.id = id;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public long getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getBusicd() {
        return busicd;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getOriginId() {
        return originId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setBusicd(String busicd) {
        this.busicd = busicd;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(PayChannel payChannel) {
        this.payChannel = payChannel;
    }

    /**
     * True only for WAITING_FOR_PAY (5).
     */
    public boolean waitingForTrade() {
        return TransactionStatus.WAITING_FOR_PAY == this.status;
    }

    /**
     * Counts success by exclusion: any status other than UNKNOWN (0), FAILED (-1) and
     * WAITING_FOR_PAY (5) passes. So NORMAL, CANCEL, REFUND and PARTIAL_REFUND all return true,
     * and so does any other int given to setStatus. For example, status 3 gives true and status -1
     * gives false.
     */
    public boolean success() {
        return this.status != TransactionStatus.UNKNOWN &&
                this.status != TransactionStatus.FAILED &&
                this.status != TransactionStatus.WAITING_FOR_PAY;
    }

    public boolean partialRefund() {
        return this.status == TransactionStatus.PARTIAL_REFUND;
    }

    /**
     * True for REFUND (3) or PARTIAL_REFUND (4); both of these also make success() true.
     */
    public boolean haveRefund() {
        return (this.status == TransactionStatus.REFUND || partialRefund());
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public OctopusInfo getOctopusInfo() {
        return octopusInfo;
    }

    public void setOctopusInfo(OctopusInfo octopusInfo) {
        this.octopusInfo = octopusInfo;
    }

    @Override
    public String toString() {
        return "Transaction{" +
                "id='" + id + '\'' +
                ", outTradeNo='" + outTradeNo + '\'' +
                ", amount=" + amount +
                ", currencyCode='" + currencyCode + '\'' +
                ", busicd='" + busicd + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", time='" + time + '\'' +
                ", status=" + status +
                ", type='" + type + '\'' +
                ", originId='" + originId + '\'' +
                ", payChannel=" + payChannel +
                ", failReason='" + failReason + '\'' +
                ", octopusInfo=" + octopusInfo +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass makes equality hold only between objects of the very same class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Transaction that = (Transaction) o;

        // Primitive fields are checked first, before the string and object comparisons.
        if (amount != that.amount) {
            return false;
        }
        if (status != that.status) {
            return false;
        }
        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        if (outTradeNo != null ? !outTradeNo.equals(that.outTradeNo) : that.outTradeNo != null) {
            return false;
        }
        if (currencyCode != null ? !currencyCode.equals(that.currencyCode) : that.currencyCode != null) {
            return false;
        }
        if (busicd != null ? !busicd.equals(that.busicd) : that.busicd != null) {
            return false;
        }
        if (orderTime != null ? !orderTime.equals(that.orderTime) : that.orderTime != null) {
            return false;
        }
        if (time != null ? !time.equals(that.time) : that.time != null) {
            return false;
        }
        if (type != null ? !type.equals(that.type) : that.type != null) {
            return false;
        }
        if (originId != null ? !originId.equals(that.originId) : that.originId != null) {
            return false;
        }
        // PayChannel.equals compares by value, so two copies of one channel match. octopusInfo is
        // not compared, so transactions that differ only in it are equal.
        if (payChannel != null ? !payChannel.equals(that.payChannel) : that.payChannel != null) {
            return false;
        }
        return failReason != null ? failReason.equals(that.failReason) : that.failReason == null;

    }

    /**
     * Uses the same fields as equals in a multiply-by-31 chain, with nulls counted as 0, so equal
     * transactions hash alike.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (outTradeNo != null ? outTradeNo.hashCode() : 0);
        // Folds the long into an int by XOR of its high and low 32 bits. For example, amount 1
        // gives 1, and amount 4294967296 also gives 1, since its high half is 1 and its low half
        // is 0.
        result = 31 * result + (int) (amount ^ (amount >>> 32));
        result = 31 * result + (currencyCode != null ? currencyCode.hashCode() : 0);
        result = 31 * result + (busicd != null ? busicd.hashCode() : 0);
        result = 31 * result + (orderTime != null ? orderTime.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (originId != null ? originId.hashCode() : 0);
        result = 31 * result + (payChannel != null ? payChannel.hashCode() : 0);
        result = 31 * result + (failReason != null ? failReason.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor. Nested parts are written with
     * writeParcelable, which also records their class so they can be rebuilt.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(outTradeNo);
        parcel.writeLong(amount);
        parcel.writeString(currencyCode);
        parcel.writeString(busicd);
        parcel.writeString(orderTime);
        parcel.writeString(time);
        parcel.writeInt(status);
        parcel.writeString(type);
        parcel.writeString(originId);
        parcel.writeParcelable(payChannel, flags);
        parcel.writeString(failReason);
        parcel.writeParcelable(octopusInfo, flags);

    }


    /**
     * Optional card details for a transaction: a card number and a remaining value stored as a
     * long. It defines no equals of its own, so two instances are equal only when they are the
     * same object.
     */
    public static class OctopusInfo implements Parcelable {


        private String cardNo;
        private long remainingValue;

        public OctopusInfo() {
        }

        /**
         * Reads cardNo and then remainingValue, the order writeToParcel uses.
         */
        protected OctopusInfo(Parcel in) {
            cardNo = in.readString();
            remainingValue = in.readLong();
        }

        public static final Creator<OctopusInfo> CREATOR = new Creator<OctopusInfo>() {
            @Override
            public OctopusInfo createFromParcel(Parcel in) {
                return new OctopusInfo(in);
            }

            @Override
            public OctopusInfo[] newArray(int size) {
                return new OctopusInfo[size];
            }
        };

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public long getRemainingValue() {
            return remainingValue;
        }

        public void setRemainingValue(long remainingValue) {
            this.remainingValue = remainingValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cardNo);
            dest.writeLong(remainingValue);
        }

        @Override
        public String toString() {
            return "OctopusInfo{" +
                    "cardNo='" + cardNo + '\'' +
                    ", remainingValue=" + remainingValue +
                    '}';
        }
    }

    /**
     * Int codes for Transaction.status. FAILED is the only negative code. The status helpers above
     * compare against these exact values, so renumbering one changes what they return.
     */
    public static class TransactionStatus {
        public static final int UNKNOWN = 0; //未知
        public static final int NORMAL = 1; //正常状态
        public static final int CANCEL = 2; //取消支付
        public static final int REFUND = 3; //已退款
        public static final int PARTIAL_REFUND = 4; //部分退款
        public static final int WAITING_FOR_PAY = 5; //待支付
        public static final int FAILED = -1; //支付失败

        /**
         * SOURCE retention means the compiler drops this annotation, so it never reaches class
         * files or runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface TransactionStatusDef {
        }
    }

    /**
     * String values for Transaction.type, which defaults to PAYMENT; setType accepts any string,
     * not only these two.
     */
    public static class TransactionType {
        public static final String REFUND = "refund";
        public static final String PAYMENT = "payment";

        @Retention(RetentionPolicy.SOURCE)
        public @interface TransactionTypeDef {
        }
    }
}
