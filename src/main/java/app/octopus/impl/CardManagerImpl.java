/*
 * Launches explicit Intents to activities in a separate framework package and decodes their
 * results. Each start method fills a Bundle with the card type's enum name, the SDK version string
 * and flow-specific flags. It then calls startActivityForResult with request code 1000, and
 * handleResult recognises only that same code, so the two must stay in step. Any exception during
 * launch is reported as FRAMEWORK_NOT_FOUND instead of propagating.
 */
package app.octopus.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.octopus.api.CardManager;
import app.octopus.api.CardTradeResult;

public class CardManagerImpl implements CardManager {

    @Override
    public CardTradeStatus startEnquiry(Activity activity, CardType cardType, String deviceId) {
        try {
            // Explicit component: if the framework package or activity is absent,
            // startActivityForResult throws ActivityNotFoundException, which the catch below turns
            // into FRAMEWORK_NOT_FOUND.
            ComponentName componentName = new ComponentName("com.octopuscards.octopusframework", "com.octopuscards.octopusframework.ui.cardoperation.activity.EnquiryCardActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            Bundle extras = new Bundle();

            // Sends the constant's name, e.g. TYPE_3 as "TYPE_3", so renaming a CardType constant
            // changes what the framework receives.
            extras.putString("application_type", cardType.name());

            extras.putString("sdk_version", getSdkVersion());
            extras.putString("deviceId", deviceId);
            intent.putExtras(extras);
            activity.startActivityForResult(intent, 1000);
            // SUCCESS here means only that the launch was requested. The trade's own outcome
            // reaches the Activity later and is decoded by handleResult.
            return CardTradeStatus.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return CardTradeStatus.FRAMEWORK_NOT_FOUND;
        }
    }

    @Override
    public CardTradeStatus startIncomplete(Activity activity, CardType cardType,
                                             boolean hasSuccessScreen,
                                             boolean hasStartAppLoading
    ) {
        try {
            ComponentName componentName = new ComponentName("com.octopuscards.octopusframework", "com.octopuscards.octopusframework.ui.cardoperation.activity.IncompleteActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            Bundle extras = new Bundle();

            extras.putString("application_type", cardType.name());

            extras.putString("sdk_version", getSdkVersion());
            extras.putBoolean("has_success_screen", hasSuccessScreen);
            extras.putBoolean("has_start_app_loading", hasStartAppLoading);
            // Unlike startTapCard, this flow always sends has_qr_payment as false.
            extras.putBoolean("has_qr_payment", false);

            intent.putExtras(extras);
            activity.startActivityForResult(intent, 1000);
            return CardTradeStatus.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return CardTradeStatus.FRAMEWORK_NOT_FOUND;
        }
    }

    @Override
    public CardTradeResult handleResult(int reqeustCode, int resultCode, Intent data) {
        // Maps the framework activity's result codes to a trade result
        if (reqeustCode == 1000) {
            // Only the success code keeps the Intent, so only SUCCESS results carry reference,
            // octopusNo, amount and the other details. For example, resultCode 1003 gives FAILED
            // with every detail null.
            if (resultCode == 1001) {
                return new CardTradeResult(CardManager.TapResult.SUCCESS, data);
            } else if (resultCode == 1002) {
                return new CardTradeResult(CardManager.TapResult.CANCELLED);
            } else if (resultCode == 1003) {
                return new CardTradeResult(CardManager.TapResult.FAILED);
            } else if (resultCode == 1005) {
                return new CardTradeResult(CardManager.TapResult.INCOMPLETE);
            } else if (resultCode == 1004) {
                return new CardTradeResult(CardManager.TapResult.INVALID_INPUT);
            } else if (resultCode == 1006) {
                return new CardTradeResult(CardManager.TapResult.FRAMEWORK_NOT_UP_TO_DATE);
            } else if (resultCode == 1007) {
                return new CardTradeResult(CardManager.TapResult.NO_INCOMPLETE);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public CardTradeStatus startTapCard(Activity activity, String token, String ticket,
                                        CardType cardType, String receiptId,
                                        String deviceId,
                                        boolean hasSuccessScreen,
                                        boolean hasStartAppLoading,
                                        boolean hasQrPayment) {
        try {
            // Same target package as the other flows; only the activity class differs per
            // operation.
            ComponentName componentName = new ComponentName("com.octopuscards.octopusframework", "com.octopuscards.octopusframework.ui.cardoperation.activity.TapCardActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            Bundle extras = new Bundle();
            extras.putString("token", token);
            extras.putString("ticket", ticket);

            extras.putString("application_type", cardType.name());
            extras.putString("sdk_version", getSdkVersion());
            //receiptId is optional
            if (!TextUtils.isEmpty(receiptId)) {
                extras.putString("receiptId", receiptId);
            }
            extras.putBoolean("has_success_screen", hasSuccessScreen);
            extras.putBoolean("has_start_app_loading", hasStartAppLoading);
            extras.putBoolean("has_qr_payment", hasQrPayment);

            extras.putString("deviceId", deviceId);

            intent.putExtras(extras);
            activity.startActivityForResult(intent, 1000);
            return CardTradeStatus.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return CardTradeStatus.FRAMEWORK_NOT_FOUND;
        }
    }

    /**
     * Hard-coded string sent as the sdk_version extra on every launch.
     */
    public String getSdkVersion() {
        return "1.0.11";
    }
}
