/*
 * Declares the contract for launching card operations in an external framework app and reading
 * their outcome. A caller starts a tap, enquiry or incomplete flow from an Activity. That Activity
 * later receives onActivityResult and passes its three values to handleResult, which turns them
 * into a CardTradeResult.
 */
package app.octopus.api;

import android.app.Activity;
import android.content.Intent;

public interface CardManager {

    enum TapResult {
        SUCCESS,
        FAILED,
        CANCELLED,
        INVALID_INPUT,
        INCOMPLETE,
        FRAMEWORK_NOT_UP_TO_DATE,
        NO_INCOMPLETE
    }

    /**
     * Reports only whether the launch was handed off, not the trade outcome, which arrives later
     * through handleResult.
     */
    enum CardTradeStatus {
        SUCCESS,
        FRAMEWORK_NOT_FOUND,
        FRAMEWORK_NOT_UP_TO_DATE
    }

    enum CardType {
        TYPE_0,
        TYPE_1,
        TYPE_2,
        TYPE_3,
        TYPE_4,
        TYPE_5,
        TYPE_6,
        TYPE_7,
        TYPE_8,
        TYPE_9,
        TYPE_10,
        TYPE_11
    }

    CardTradeStatus startTapCard(Activity activity, String token, String ticket, CardType cardType,
                                 String receiptId, String deviceId,
                                 boolean hasSuccessScreen,
                                 boolean hasStartAppLoading,
                                 boolean hasQrPayment
    );

    CardTradeStatus startEnquiry(Activity activity, CardType cardType, String deviceId);

    CardTradeResult handleResult(int reqeustCode, int resultCode, Intent data);

    CardTradeStatus startIncomplete(Activity activity, CardType cardType,
                                       boolean hasSuccessScreen,
                                       boolean hasStartAppLoading);
}
