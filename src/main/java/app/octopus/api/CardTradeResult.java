/*
 * Holds the outcome of one card operation: a TapResult status plus string details copied from the
 * result Intent's extras. Values are set only in the constructors and exposed through read-only
 * getters.
 */
package app.octopus.api;

import android.content.Intent;

public class CardTradeResult {
    private CardManager.TapResult status;
    private String reference;
    private String octopusNo;
    private String transactionAmount;
    private String remainingValue;
    private String paymentTime;
    private String accountId;
    private String oldOctopusNo;

    /**
     * Status-only result, so every detail getter returns null.
     */
    public CardTradeResult(CardManager.TapResult result) {
        this.status = result;
    }

    /**
     * Copies each detail from an extra of the same name. A null Intent, or any extra the Intent
     * lacks, leaves that field null. CardManagerImpl passes the Intent only on its success path,
     * so other statuses carry the status alone.
     */
    public CardTradeResult(CardManager.TapResult tapCardStatus, Intent data) {
        this(tapCardStatus);
        if (data != null) {
            this.reference = data.getStringExtra("reference");
            this.octopusNo = data.getStringExtra("octopusNo");
            this.transactionAmount = data.getStringExtra("transactionAmount");
            this.remainingValue = data.getStringExtra("remainingValue");
            this.paymentTime = data.getStringExtra("paymentTime");
            this.accountId = data.getStringExtra("accountId");
            this.oldOctopusNo = data.getStringExtra("oldOctopusNo");
        }
    }

    public CardManager.TapResult getStatus() {
        return status;
    }

    public String getReference() {
        return reference;
    }

    public String getOctopusNo() {
        return octopusNo;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public String getRemainingValue() {
        return remainingValue;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getOldOctopusNo() {
        return oldOctopusNo;
    }


}
