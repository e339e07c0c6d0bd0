/*
 * Checks payment requests and passes them to TransactionRepository as RxJava Observables. When a
 * check fails, the method returns Observable.error with a ParameterException coded -1 and does not
 * call the repository. Creating an order or paying with an auth code first waits for the cached
 * user, whose currency code goes into the request. pollTransaction keeps re-querying one
 * transaction until it leaves the waiting state or its time window closes. The time-range queries
 * fill in a default month, start and end before checking them.
 */
package com.cyrabex.qtsdk.core.interactor.trade;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyrabex.qtsdk.core.exception.ErrorCodeException;
import com.cyrabex.qtsdk.core.exception.ParameterException;
import com.cyrabex.qtsdk.core.exception.PendingException;
import com.cyrabex.qtsdk.core.exception.TradeTimeoutException;
import com.cyrabex.qtsdk.core.interactor.BaseRepository;
import com.cyrabex.qtsdk.core.repository.TransactionRepository;
import com.cyrabex.qtsdk.core.repository.UserRepository;
import com.cyrabex.qtsdk.core.util.StringUtils;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.repository.OctopusCardTransaction;
import com.cyrabex.qtsdk.repository.QrcodeTransaction;
import com.cyrabex.qtsdk.impl.util.DateFormatter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TradeInteractor extends BaseRepository {
    private final TransactionRepository remoteApi;
    private final UserRepository userRepository;

    public TradeInteractor(TransactionRepository remoteApi, UserRepository userRepository) {
        this.remoteApi = remoteApi;
        this.userRepository = userRepository;
    }

    /**
     * 创建QRCode订单
     * @param amount 订单金额
     * @param busicd 受理请求模式
     * @return QRCode订单
     */
    public Observable<QrcodeTransaction> createPayment(long amount, @NonNull String busicd, @NonNull String outTradeNo) {
        // Checks run in order (amount, busicd, outTradeNo), so only the first failure is reported,
        // and it arrives as a stream error rather than a thrown exception.
        if (amount <= 0) {
            return Observable.error(new ParameterException(-1, "the trade amount must bigger than zero."));
        }

        if (StringUtils.isEmpty(busicd)) {
            return Observable.error(new ParameterException(-1, "the trade busicd must not be empty."));
        }

        if (StringUtils.isEmpty(outTradeNo)) {
            return Observable.error(new ParameterException(-1, "the out trade no must not be empty."));
        }

        // The order is created only after getCachedUser emits, using that user's currency. An
        // error from the user lookup passes through flatMap unchanged.
        return userRepository.getCachedUser().flatMap(user -> remoteApi.createQrcodeOrder(null, amount, user.getCurrencyCode(), busicd, outTradeNo));
    }

    /**
     * 创建八达通交易订单
     * @param amount 订单金额
     * @return 八达通订单
     */
    public Observable<OctopusCardTransaction> createOrder(long amount, @NonNull String outTradeNo) {
        if (amount <= 0) {
            return Observable.error(new ParameterException(-1, "the trade amount must bigger than zero."));
        }

        if (StringUtils.isEmpty(outTradeNo)) {
            return Observable.error(new ParameterException(-1, "the out trade no must not be empty."));
        }

        // Unlike createPayment, this multiplies the amount by 10 (25 becomes 250) and uses a fixed
        // busicd.
        return userRepository.getCachedUser().flatMap(user -> remoteApi.createOctopusCardTrade(null, amount * 10, user.getCurrencyCode(), "803710", outTradeNo));
    }

    /**
     * 使用被扫码付款
     * @param amount 订单金额
     * @param busicd 受理模式
     * @param outTradeNo 商户的订单号
     * @param authCode 付款码
     * @return QFPay订单
     */
    public Observable<Transaction> payWithAuthCode(long amount, @NonNull String busicd, @NonNull String outTradeNo, @NonNull String authCode) {
        // Runs the same checks as createPayment plus a non-empty authCode, all before the user
        // lookup.
        if (amount <= 0) {
            return Observable.error(new ParameterException(-1, "the trade amount must bigger than zero."));
        }

        if (StringUtils.isEmpty(busicd)) {
            return Observable.error(new ParameterException(-1, "the trade busicd must not be empty."));
        }

        if (StringUtils.isEmpty(outTradeNo)) {
            return Observable.error(new ParameterException(-1, "the out trade no must not be empty."));
        }

        if (StringUtils.isEmpty(authCode)) {
            return Observable.error(new ParameterException(-1, "the auth code no must not be empty."));
        }

        return userRepository.getCachedUser().flatMap(user -> remoteApi.pay(null, amount, user.getCurrencyCode(), busicd, outTradeNo, authCode));
    }

    /**
     * 轮询订单状态
     * @param pollTimeout 轮询超时（秒），小于0时为30
     * @param pollInterval 轮询间隔（秒），小于0时为2
     */
    public Observable<Transaction> pollTransaction(@NonNull String transactionId, int pollTimeout, int pollInterval) {
        // Only negative inputs take the defaults of 30 s and 2 s; zero is used as given. For
        // example, pollTimeout 10 gives a timeoutMs of 10000.
        int timeout = pollTimeout < 0 ? 30 : pollTimeout;
        long timeoutMs = timeout * 1000;

        int interval = pollInterval < 0 ? 2 : pollInterval;
        long intervalMs = interval * 1000;

        // The window starts when pollTransaction is called, not at subscription, and every retry
        // shares it.
        final long startTime = System.currentTimeMillis();

        // retryWhen resubscribes to this whole chain, so each retry subscribes to the query again.
        return remoteApi.queryTransactions(null, transactionId, null, null, null, null, null, null, null)
                .flatMap(transactions -> {
                    // Only the first transaction is examined. An empty list makes get(0) throw,
                    // and that error reaches retryWhen as a non-pending error.
                    Transaction transaction = transactions.get(0);

                    // A waiting transaction becomes a PendingException so that retryWhen can tell
                    // it apart from real failures. A success emits one item, and any other state
                    // becomes code 1006 with the fail reason.
                    if (transaction.waitingForTrade()) {
                        // 订单等待用户付款
                        return Observable.error(new PendingException("Waiting for Consumer Payment"));
                    } else {
                        if (transaction.success()) {
                            // 支付成功
                            return Observable.just(transaction);
                        } else {
                            return Observable.error(new ErrorCodeException(1006, transaction.getFailReason()));
                        }
                    }
                })
                .retryWhen(observable -> {
                    // A timer emission resubscribes after intervalMs. An error Observable stops
                    // retrying and is passed downstream as the final error.
                    return observable.flatMap((Function<Throwable, ObservableSource<?>>) throwable -> {
                        if (throwable instanceof PendingException) {
                            // With a 30 s timeout and a start at t, a pending result at t+29 s
                            // waits and retries, while one at t+31 s ends with
                            // TradeTimeoutException.
                            boolean isWithinTimeoutWindow = System.currentTimeMillis() - startTime <= timeoutMs;
                            if (isWithinTimeoutWindow) {
                                return Observable.timer(intervalMs, TimeUnit.MILLISECONDS);
                            } else {
                                return Observable.error(new TradeTimeoutException("Transaction Timeout"));
                            }
                        } else {
                            // Non-pending errors, including the 1006 built above, are rewrapped as
                            // a new code-1006 exception that keeps only the message, not the
                            // original exception as cause.
                            return Observable.error(new ErrorCodeException(1006, throwable.getMessage()));
                        }
                    });
                });
    }

    /**
     * 查询订单
     * @param transactionId 订单号
     * @param outTradeNo 外部订单号
     * @return 交易信息
     */
    public Observable<List<Transaction>> queryTransactions(@Nullable String transactionId, @Nullable String outTradeNo) {
        // No checks are made: both identifiers may be null, and the whole list is returned.
        return remoteApi.queryTransactions(null, transactionId, outTradeNo, null, null, null, null, null, null);
    }

    /**
     * 根据支付类型查询交易记录
     *
     * @param payType 支付类型列表
     * @param month 月份，格式 yyyy-MM
     * @param startTime 开始时间，格式 dd HH:mm:ss
     * @param endTime 结束时间，格式 dd HH:mm:ss
     * @param page 页标
     * @param size 每页条数
     * @return 交易信息列表
     */
    public Observable<List<Transaction>> queryTransactionsByChannel(@Nullable List<PayChannel> payType, @Nullable String month, @Nullable String startTime, @Nullable String endTime, int page, int size) {
        // busicds stays null when payType is null or empty, so no busicd filter is sent.
        String busicds = null;

        if (payType != null && payType.size() > 0) {
            StringBuilder builder = new StringBuilder();

            // Each channel adds its non-empty QR-code busicd and then its scan busicd, each
            // followed by a comma, so codes A and B give "A,B,". If every code is empty, the
            // result is an empty string rather than null.
            for (PayChannel payChannel : payType) {
                if (!StringUtils.isEmpty(payChannel.getBusicdQrcode())) {
                    builder.append(payChannel.getBusicdQrcode()).append(",");
                }

                if (!StringUtils.isEmpty(payChannel.getBusicdScan())) {
                    builder.append(payChannel.getBusicdScan()).append(",");
                }
            }

            busicds = builder.toString();
        }

        return queryTransactionsByTime(busicds, month, startTime, endTime, page, size);
    }

    /**
     * 根据时间段查询当前用户的交易记录
     *
     * @param busicds 商户的受理请求模式，多个之间用逗号分隔
     * @param month 月份，格式 yyyy-MM
     * @param startTime 开始时间，格式 dd HH:mm:ss
     * @param endTime 结束时间，格式 dd HH:mm:ss
     * @param page 页标
     * @param size 每页条数
     * @return 交易信息列表
     */
    public Observable<List<Transaction>> queryTransactionsByTime(@Nullable String busicds, @Nullable String month, @Nullable String startTime, @Nullable String endTime, int page, int size) {
        // Defaults are filled in before the checks: month becomes the current yyyy-MM, and the
        // start becomes day 01 at midnight.
        if (StringUtils.isEmpty(month)) {
            month = DateFormatter.formatNow("yyyy-MM");
        }

        if (StringUtils.isEmpty(startTime)) {
            startTime = "01 00:00:00";
        }

        if (StringUtils.isEmpty(endTime)) {
            // 默认为所查询月份的最后一天
            Calendar calendar = Calendar.getInstance();
            // endTime defaults to the last day of the requested month; a 30-day month gives "30
            // 23:59:59". If the month does not parse, the calendar keeps today's date and uses the
            // length of the current month.
            Date firstDay = DateFormatter.parseDate(month + "-01", "yyyy-MM-dd");
            if (firstDay != null) {
                calendar.setTime(firstDay);
            }
            endTime = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + " 23:59:59";
        }

        // Both bounds share one month prefix, so a query never spans months. For example, a start
        // of "05 08:00:00" becomes month + "-05 08:00:00".
        String startTimeWithMonth = month + "-" + startTime;
        String endTimeWithMonth = month + "-" + endTime;

        // Both strings are parsed first because isBefore uses its parse results without a null
        // check.
        boolean isStartTimeValid = DateFormatter.parseDate(startTimeWithMonth, "yyyy-MM-dd HH:mm:ss") != null;
        boolean isEndTimeValid = DateFormatter.parseDate(endTimeWithMonth, "yyyy-MM-dd HH:mm:ss") != null;
        if (!(isStartTimeValid && isEndTimeValid)) {
            return Observable.error(new ParameterException(-1, String.format("the format of start time(%s) or end time(%s) maybe not legal.", startTimeWithMonth, endTimeWithMonth)));
        }

        // The start must be strictly earlier, so equal bounds are rejected.
        boolean validEndTime = DateFormatter.isBefore(startTimeWithMonth, "yyyy-MM-dd HH:mm:ss", endTimeWithMonth, "yyyy-MM-dd HH:mm:ss");
        if (!validEndTime) {
            return Observable.error(new ParameterException(-1, String.format("The start time (%s) must be before the end time (%s).", startTimeWithMonth, endTimeWithMonth)));
        }

        // A page below 1 becomes 1 and a size below 1 becomes 10; both are sent as strings.
        if (page < 1) {
            page = 1;
        }

        if (size < 1) {
            size = 10;
        }

        return remoteApi.queryTransactions(null, null, null, busicds, null, startTimeWithMonth, endTimeWithMonth, String.valueOf(page), String.valueOf(size));
    }

    /**
     * 查找单笔交易
     * @param transactionId QFPay端的订单号
     * @param outTradeNo 商户端订单号
     * @return 交易信息
     */
    public Observable<Transaction> queryTransaction(String transactionId, String outTradeNo) {
        // Either identifier on its own is enough; the request is refused only when both are empty.
        if (StringUtils.isEmpty(transactionId) && StringUtils.isEmpty(outTradeNo)) {
            return Observable.error(new ParameterException(-1, "the CyraBex transaction id and out trade no must not be both empty."));
        }

        // Only the first match is emitted. An empty list makes get(0) throw inside map, and the
        // subscriber receives that as onError.
        return remoteApi.queryTransactions(null, transactionId, outTradeNo, null, null, null, null, null, null).map(transactions -> transactions.get(0));

    }

    /**
     * 退款
     */
    public Observable<Transaction> refund(@NonNull String transactionId, long amount) {
        // No checks are made; the id and amount go straight to closeTransaction.
        return remoteApi.closeTransaction(null, transactionId, amount);
    }

    /**
     * 取消交易
     */
    public Observable<Transaction> cancel(@NonNull String transactionId, long amount) {
        // Like refund, but it calls reverseTransaction, also without checks.
        return remoteApi.reverseTransaction(null, transactionId, amount);
    }

    /**
     * 部分退款
     * @param originTransactionId 原订单号
     * @param amount 退款金额
     * @param outTradeNo 外部订单号
     */
    public Observable<Transaction> partialRefund(@NonNull String originTransactionId, long amount, @NonNull String outTradeNo) {
        // Checks the amount, then the original id, then outTradeNo; the first check that fails
        // decides the message.
        if (amount <= 0) {
            return Observable.error(new ParameterException(-1, "the refund amount must bigger than zero."));
        }

        if (StringUtils.isEmpty(originTransactionId)) {
            return Observable.error(new ParameterException(-1, "the refund transaction id must not be empty."));
        }

        if (StringUtils.isEmpty(outTradeNo)) {
            return Observable.error(new ParameterException(-1, "the out trade no must not be empty."));
        }

        // The repository takes the original id, then outTradeNo, then amount, which differs from
        // this method's parameter order.
        return remoteApi.refund(null, originTransactionId, outTradeNo, amount);
    }
}
