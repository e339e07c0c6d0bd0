/*
 * Checks the arguments for an Octopus card deduction or an Octopus card enquiry, then returns the
 * Intent built by OctopusTradeActivity. The checks throw IllegalArgumentException before any
 * Intent is built. The singleton holds no state.
 */
package com.cyrabex.qtsdk.openapi;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyrabex.qtsdk.core.util.StringUtils;
import com.cyrabex.qtsdk.ui.busi.trade.OctopusTradeActivity;

public class QFOffLineTradeManager {

    private static volatile QFOffLineTradeManager mInstance;

    private QFOffLineTradeManager() {
        // no-op
    }

    public static QFOffLineTradeManager getInstance() {
        if (mInstance == null) {
            synchronized (QFOffLineTradeManager.class) {
                if (mInstance == null) {
                    mInstance = new QFOffLineTradeManager();
                }
            }

        }
        return mInstance;
    }

    /**
     * 交通卡扣款.
     *
     * @param activity     当前的activity
     * @param token        鉴权接口返回的token
     * @param ticket       票据
     * @param deviceId     设备id，不能为空
     * @param enableRetry  用户扣款失败后，是否允许重试
     */
    public Intent octopusCardTrade(@NonNull Activity activity,
                                   @NonNull String token,
                                   @NonNull String ticket,
                                   @Nullable String receiptId,
                                   @NonNull String deviceId,
                                   boolean enableRetry) {
        // This overload always passes true for showResultPage.
        return octopusCardTrade(activity, token, ticket, receiptId,deviceId, true, enableRetry);
    }

    /**
     * 交通卡扣款.
     * @param activity      当前的activity
     * @param token         鉴权接口返回的token
     * @param ticket        票据
     * @param deviceId      设备id，不能为空
     * @param showResultPage    是否展示结果页
     * @param enableRetry   是否允许在扣款失败后进行重试扣款
     * @return Octopus Intent
     */
    public Intent octopusCardTrade(@NonNull Activity activity,
                                   @NonNull String token,
                                   @NonNull String ticket,
                                   @Nullable String receiptId,
                                   @NonNull String deviceId,
                                   boolean showResultPage,
                                   boolean enableRetry) {
        // The checks run in this order: token, ticket, empty deviceId, deviceId length, and
        // receiptId length. The first one that fails throws.
        if (StringUtils.isEmpty(token)) {
            throw new IllegalArgumentException("The 'token' must not be empty.");
        } else if (StringUtils.isEmpty(ticket)) {
            throw new IllegalArgumentException("The 'ticket' must not be empty.");
        } else {
            if (StringUtils.isEmpty(deviceId)) {
                throw new IllegalArgumentException("The 'deviceId' must not be empty.");
            } else if (deviceId.length() > 256) {
                throw new IllegalArgumentException("The length of 'deviceId' must less than 256.");
            }
            // The receiptId is optional. A null or empty value skips the length check, while a
            // non-empty one follows the same 256-character limit as deviceId.
            if (!StringUtils.isEmpty(receiptId) && receiptId.length() > 256) {
                throw new IllegalArgumentException("The length of 'receiptId' must less than 256.");
            }
            return OctopusTradeActivity.startCardTrade(
                    activity, token, ticket, receiptId, deviceId, showResultPage, enableRetry);
        }
    }

    /**
     * 交通卡查询.
     */
    public Intent octopusCardEnquiry(@NonNull Activity activity,
                                     @NonNull String deviceId) {
        // The enquiry applies the same deviceId rules as the card trade.
        if (StringUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("The 'deviceId' must not be empty.");
        } else if (deviceId.length() > 256) {
            throw new IllegalArgumentException("The length of 'deviceId' must less than 256.");
        }
        return OctopusTradeActivity.cardEnquiry(activity, deviceId);
    }
}
