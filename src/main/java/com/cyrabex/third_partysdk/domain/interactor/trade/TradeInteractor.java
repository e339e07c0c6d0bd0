/*
 * Checks trade requests and turns them into TradeRepository calls, returning RxJava Observables
 * that report bad input as an error signal rather than a thrown exception. Creating an order and
 * taking a scan payment first read the cached user from UserRepository to supply the currency
 * code. tradePoll repeats a trade query until the transaction stops waiting, uses
 * TradeWaitingException internally to mark the wait, and ends with TradeTimeoutException or
 * TradeException. The flow queries fill in a missing month, time range and paging, then check the
 * time strings before querying; every repository call gets null as its first argument.
 */
package com.cyrabex.third_partysdk.domain.interactor.trade;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyrabex.third_partysdk.data.repository.PayChannel;
import com.cyrabex.third_partysdk.data.repository.QrcodeTradeOrder;
import com.cyrabex.third_partysdk.data.repository.Transaction;
import com.cyrabex.third_partysdk.data.repository.User;
import com.cyrabex.third_partysdk.data.utils.DateUtil;
import com.cyrabex.third_partysdk.domain.exception.CommonDomainException;
import com.cyrabex.third_partysdk.domain.exception.ExceptionCode;
import com.cyrabex.third_partysdk.domain.exception.TradeException;
import com.cyrabex.third_partysdk.domain.exception.TradeTimeoutException;
import com.cyrabex.third_partysdk.domain.exception.TradeWaitingException;
import com.cyrabex.third_partysdk.domain.interactor.BaseInteractor;
import com.cyrabex.third_partysdk.domain.repository.TradeRepository;
import com.cyrabex.third_partysdk.domain.repository.UserRepository;
import com.cyrabex.third_partysdk.domain.utils.TextUtils;

import io.reactivex.Observable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 交易相关业务逻辑
 */

public class TradeInteractor extends BaseInteractor {

    /**
     * tradePoll uses this total only when the caller passes a negative value; a total of zero is
     * kept as given.
     */
    private static final int DEFAULT_TRADE_POLL_TIMEOUT = 30; //单位秒
    /**
     * tradePoll uses this gap between queries only when the caller passes a negative interval.
     */
    private static final int DEFAULT_TRADE_POLL_INTERVAL = 2; //单位秒
    /**
     * Substituted for a page number below 1 in the flow query and sent to the repository as a
     * string.
     */
    static final int DEFAULT_PAGE_NUM = 1; //查询列表，默认当前页
    /**
     * Substituted for a page size below 1 in the flow query.
     */
    static final int DEFAULT_PAGE_SIZE = 10; //查询列表，默认分页大小

    /**
     * Receives every trade query and trade change made by this class.
     */
    private final TradeRepository mTradeRepo;
    /**
     * Used only to read the cached user, whose currency code is attached to new orders and scan
     * trades.
     */
    private final UserRepository mUserRepo;

    public TradeInteractor(TradeRepository tradeRepository, UserRepository userRepository) {
        mTradeRepo = tradeRepository;
        mUserRepo = userRepository;
    }

    /**
     * 让被扫方（消费者）主动扫描，获取qrcode码
     * @param tradeAmount 交易金额，必须大于0
     * @param busicd 业务编码
     * @param outTradeNo 外部的交易编号
     * @return QrcodeTradeOrder
     */
    public Observable<QrcodeTradeOrder> qrcodeTrade(final long tradeAmount, @NonNull final String busicd,
                                                    @NonNull final String outTradeNo) {
        // The checks run in order and the first failure wins; each is returned as
        // Observable.error, so it reaches the subscriber's onError instead of being thrown at call
        // time.
        if (tradeAmount <= 0) {
            return Observable.error(new CommonDomainException(ExceptionCode.EXC_PARAM_ERROR, "the trade amount must bigger than zero."));
        }
        if (TextUtils.isEmpty(busicd)) {
            return Observable.error(new CommonDomainException(ExceptionCode.EXC_PARAM_ERROR, "the trade busicd must not be empty."));
        }
        if (TextUtils.isEmpty(outTradeNo)) {
            return Observable.error(new CommonDomainException(ExceptionCode.EXC_PARAM_ERROR, "the out trade no must not be empty."));
        }

        // The order is placed only after the cached user emits; if userCache completes empty,
        // flatMap emits nothing and no order request is made.
        return mUserRepo.userCache().flatMap(user ->
                mTradeRepo.qrcodeOrder(null, tradeAmount, user.getCurrencyCode(), busicd, outTradeNo));
    }

    /**
     * 主动扫描（收银员扫消费者的付款码）
     * @param tradeAmount 交易金额，必须大于0
     * @param busicd 业务编码
     * @param outTradeNo 外部的交易编号
     * @param authQrcode 扫码，auth码
     * @return Transaction
     */
    public Observable<Transaction> scanTrade(final long tradeAmount, @NonNull final String busicd,
                                               @NonNull final String outTradeNo, @NonNull final String authQrcode) {
        // Same checks as qrcodeTrade plus the auth code; an amount of 0 or -1 is rejected before
        // any string is examined.
        if (tradeAmount <= 0) {
            return Observable.error(new CommonDomainException(ExceptionCode.EXC_PARAM_ERROR, "the trade amount must bigger than zero."));
        }
        if (TextUtils.isEmpty(busicd)) {
            return Observable.error(new CommonDomainException(ExceptionCode.EXC_PARAM_ERROR, "the trade busicd must not be empty."));
        }
        if (TextUtils.isEmpty(outTradeNo)) {
            return Observable.error(new CommonDomainException(ExceptionCode.EXC_PARAM_ERROR, "the out trade no must not be empty."));
        }
        if (TextUtils.isEmpty(authQrcode)) {
            return Observable.error(new CommonDomainException(ExceptionCode.EXC_PARAM_ERROR, "the auth code no must not be empty."));
        }

        // The auth code is forwarded with the amount and the cached user's currency code.
        return mUserRepo.userCache().flatMap(user ->
                mTradeRepo.scanTrade(null, tradeAmount, user.getCurrencyCode(), busicd,
                        outTradeNo, authQrcode));
    }

    /**
     * 交易查詢接口，用于轮询支付的交易状态
     * @param transId QFPay平台返回的交易id
     * @param maxTatolPollTime 轮询交易的最大时长，单位：秒，小于0时取默认值
     * @param pollIntervalTime 轮询交易的间隔时间，单位：秒，小于0时取默认值
     * @return Transaction
     */
    public Observable<Transaction> tradePoll(@NonNull final String transId, int maxTatolPollTime, int pollIntervalTime) {
        // Negative inputs fall back to the defaults while zero is kept. Example: -1 and -1 give
        // 30000 ms in total and 2000 ms between queries; a total of 0 usually ends with a timeout
        // after the first waiting answer.
        final long maxTatolPollTimeMs = (maxTatolPollTime < 0 ? DEFAULT_TRADE_POLL_TIMEOUT : maxTatolPollTime) * 1000;
        final long pollIntervalTimeMs = (pollIntervalTime < 0 ? DEFAULT_TRADE_POLL_INTERVAL : pollIntervalTime) * 1000;
        // Captured when tradePoll is called rather than on subscribe, so any delay before
        // subscribing counts against the total polling time.
        final long startTime = System.currentTimeMillis();

        // Only the transaction id is sent; the retryWhen below resubscribes to this query each
        // time another poll is due.
        return mTradeRepo.tradeQuery(null, transId, null, null, null,
                null, null, null, null).flatMap(transactionList -> {
                    // An empty list makes get(0) throw; flatMap turns that into onError, and the
                    // retry handler below reports it as a failed TradeException.
                    Transaction transaction = transactionList.get(0);

                    // A waiting transaction becomes a TradeWaitingException so that retryWhen can
                    // tell it apart from real failures.
                    if (transaction.waitingForTrade()) {
                        return Observable.error(new TradeWaitingException("Waiting for Consumer Payment"));
                    } else {
                        return Observable.just(transaction);
                    }
                }
        ).retryWhen(throwableObservable ->
                throwableObservable.flatMap(throwable -> {
                    // Any other error ends polling with EXC_TRADE_FAILED, keeping only the
                    // original message and not the throwable itself as cause.
                    if (!(throwable instanceof TradeWaitingException)) {
                        return Observable.error(new TradeException(ExceptionCode.EXC_TRADE_FAILED, throwable.getMessage()));
                    }

                    // Example with defaults: waiting answers at about 0 s, 2 s, 4 s and so on keep
                    // polling until more than 30000 ms have passed since the call, and the next
                    // waiting answer then ends with a timeout.
                    boolean isRetryContinue = System.currentTimeMillis() - startTime <= maxTatolPollTimeMs;
                    if (isRetryContinue) {
                        // The timer's single emission tells retryWhen to resubscribe after the
                        // interval; an interval of 0 retries at once.
                        return Observable.timer(pollIntervalTimeMs, TimeUnit.MILLISECONDS);
                    } else {
                        return Observable.error(new TradeTimeoutException("Transaction Timeout"));
                    }
                })
        );
    }

    /**
     * 用于交易批量查询。
     * @param transIdArray 交易id数组
     * @param outTradeNo 外部交易单号数组
     * @return List<Transaction>
     */
    public Observable<List<Transaction>> tradeList(@Nullable String transIdArray, @Nullable String outTradeNo) {

        // No checks: both arguments may be null and are sent as the transaction id and out trade
        // number of the query.
        return mTradeRepo.tradeQuery(null, transIdArray, outTradeNo,
                null, null, null,
                null, null, null);
    }

    /**
     * 用于查询交易流水
     * @param payChannels 支付方式：取每个支付方式的收钱码业务码和主扫/被扫业务码，以逗号拼接
     * @param dateQuery 查询月份，格式为yyyy-MM，为空时默认为当前月
     * @param startTime 开始时间（可选）：格式为dd HH:mm:ss，为空时默认为01 00:00:00
     * @param endTime 结束时间（可选）：格式为dd HH:mm:ss，为空时默认为月的最后一天 23:59:59；
     *                  开始时间必须早于结束时间
     * @param pageNum 当前分页（可选）：默认为第一页
     * @param pageSize 分页大小（可选）：默认为十条一页
     * @return List<Transaction>
     */
    public Observable<List<Transaction>> tradeList(@Nullable List<PayChannel> payChannels,
                                                   @Nullable String dateQuery, @Nullable String startTime,
                                                   @Nullable String endTime, int pageNum, int pageSize) {
        // Stays null when no channels are given, so the query then has no business code filter.
        String busicds = null;
        if (payChannels != null && payChannels.size() > 0) {
            StringBuilder sbBusicd = new StringBuilder();
            for (PayChannel payChannel : payChannels) {
                // Each channel may add its qrcode code and its scan code, skipping empty ones.
                // Example: channels (A, B) and (empty, C) give "A,B,C," with a trailing comma.
                if (!TextUtils.isEmpty(payChannel.getBusicdQrcode())) {
                    sbBusicd.append(payChannel.getBusicdQrcode()).append(",");
                }
                if(!TextUtils.isEmpty(payChannel.getBusicdScan())) {
                    sbBusicd.append(payChannel.getBusicdScan()).append(",");
                }
            }
            // If every channel's codes are empty this is an empty string, not null.
            busicds = sbBusicd.toString();
        }

        return tradeList(busicds, dateQuery, startTime, endTime, pageNum, pageSize);
    }

    /**
     * 用于查询交易流水
     * @param busicds 业务编码
     * @param dateQuery 查询月份，格式为yyyy-MM，为空时默认为当前月
     * @param startTime 开始时间（可选）：格式为dd HH:mm:ss，为空时默认为01 00:00:00
     * @param endTime 结束时间（可选）：格式为dd HH:mm:ss，为空时默认为月的最后一天 23:59:59；
     *                  开始时间必须早于结束时间
     * @param pageNum 当前分页（可选）：默认为第一页
     * @param pageSize 分页大小（可选）：默认为十条一页
     * @return List<Transaction>
     */
    public Observable<List<Transaction>> tradeList(@Nullable String busicds,
                                                   @Nullable String dateQuery, @Nullable String startTime,
                                                   @Nullable String endTime, int pageNum, int pageSize) {
        // The parameters are reassigned with defaults first, so the format checks below see the
        // filled-in values.
        if (TextUtils.isEmpty(dateQuery)) {
            dateQuery = DateUtil.getNowDateStr("yyyy-MM");
        }

        if (TextUtils.isEmpty(startTime)) {
            startTime = "01 00:00:00";
        }

        if(TextUtils.isEmpty(endTime)) {
            // The calendar starts at the current time and moves to the first day of dateQuery only
            // when that parses; otherwise the current month's length is used.
            Calendar calendar = Calendar.getInstance();
            Date firstDay = DateUtil.strToDate(dateQuery + "-01", "yyyy-MM-dd");
            if (firstDay != null) {
                calendar.setTime(firstDay);
            }
            // Example: a 30-day month gives "30 23:59:59" and a 31-day month gives "31 23:59:59".
            endTime = calendar.getActualMaximum(Calendar.DATE) + " 23:59:59";
        }

        // The month and the day-time part join into yyyy-MM-dd HH:mm:ss, so the default start
        // becomes dateQuery + "-01 00:00:00".
        String startTimeComplete = dateQuery + "-" + startTime;
        String endTimeComplete = dateQuery + "-" + endTime;

        // A null result from strToDate counts as a bad format, which also catches a malformed
        // dateQuery that got past the end-time default.
        boolean isStartTimeFormatValid = DateUtil.strToDate(startTimeComplete, "yyyy-MM-dd HH:mm:ss") != null;
        boolean isEndTimeFormatValid = DateUtil.strToDate(endTimeComplete, "yyyy-MM-dd HH:mm:ss") != null;
        if (!isStartTimeFormatValid || !isEndTimeFormatValid) {
            return Observable.error(new CommonDomainException(ExceptionCode.EXC_PARAM_ERROR,
                    String.format("the format of start time(%s) or end time(%s) maybe not legal."
                            , startTimeComplete, endTimeComplete)));
        }

        // Reached only after both strings have parsed, so the order check sees two well-formed
        // values.
        boolean isStartTimeBeforeEndTime = DateUtil.before(startTimeComplete, "yyyy-MM-dd HH:mm:ss", endTimeComplete, "yyyy-MM-dd HH:mm:ss");
        if (!isStartTimeBeforeEndTime) {
            return Observable.error(new CommonDomainException(ExceptionCode.EXC_PARAM_ERROR,
                    String.format("The start time (%s) must be before the end time (%s).",
                            startTimeComplete, endTimeComplete)));
        }

        // Values below 1, including 0 and negatives, become page 1 and size 10; the repository
        // receives them as strings.
        pageNum = pageNum < 1 ? DEFAULT_PAGE_NUM : pageNum;
        pageSize = pageSize < 1 ? DEFAULT_PAGE_SIZE : pageSize;

        //日期参数格式已在上面校验
        return mTradeRepo.tradeQuery(null, null, null,
                busicds, null, startTimeComplete,
                endTimeComplete, String.valueOf(pageNum), String.valueOf(pageSize));
    }

    /**
     * 获取transaction详细信息
     * @param transactionId 交易id，与外部订单号传入任意一个即可
     * @param outTransactionNo 外部订单号，与交易id传入任意一个即可
     * @return Transaction
     */
    public Observable<Transaction> tradeDetail(String transactionId, String outTransactionNo) {

        // At least one id is needed; when both are given, both are sent in the same query.
        if (TextUtils.isEmpty(transactionId) && TextUtils.isEmpty(outTransactionNo)) {
            return Observable.error(new CommonDomainException(ExceptionCode.EXC_PARAM_ERROR,
                    "the CyraBex transaction id and out trade no must not be both empty."));
        }

        // Only the first transaction of the result is emitted; an empty list makes get(0) throw,
        // which map delivers as onError.
        return mTradeRepo.tradeQuery(null, transactionId, outTransactionNo,
                null, null, null,
                null, null, null).map(transactionList -> transactionList.get(0));
    }

    /**
     * 交易关单接口
     * @param transactionId 交易id
     * @param tradeCloseAmount 实际关单金额
     * @return Transaction
     */
    public Observable<Transaction> tradeClose(@NonNull String transactionId, long tradeCloseAmount) {

        // Nothing is checked here; the id and amount go to the repository unchanged.
        return mTradeRepo.tradeClose(null, transactionId, tradeCloseAmount);
    }

    /**
     * 交易撤销接口
     * @param transactionId 交易id
     * @param tradeReversalAmount 实际撤销金额
     * @return Transaction
     */
    public Observable<Transaction> tradeReversal(@NonNull String transactionId, long tradeReversalAmount) {

        // Unlike tradeRefund, neither the amount nor the id is checked before the call is passed
        // on.
        return mTradeRepo.tradeReversal(null, transactionId, tradeReversalAmount);
    }

    /**
     * 交易退款接口
     * @param transactionId 交易id
     * @param refundAmount 退款金额，必须大于0
     * @param refundTransOutNo 外部商户退款订单号
     * @return Transaction
     */
    public Observable<Transaction> tradeRefund(@NonNull String transactionId, long refundAmount,
                                               @NonNull String refundTransOutNo) {

        // The amount is checked first, then the id, then the refund number; the first failing
        // check decides the message.
        if (refundAmount <= 0) {
            return Observable.error(new CommonDomainException(ExceptionCode.EXC_PARAM_ERROR, "the refund amount must bigger than zero."));
        }
        if (TextUtils.isEmpty(transactionId)) {
            return Observable.error(new CommonDomainException(ExceptionCode.EXC_PARAM_ERROR, "the refund transaction id must not be empty."));
        }
        if(TextUtils.isEmpty(refundTransOutNo)) {
            return Observable.error(new CommonDomainException(ExceptionCode.EXC_PARAM_ERROR, "the out trade no must not be empty."));
        }

        // The repository takes the refund number before the amount, unlike this method's parameter
        // order.
        return mTradeRepo.tradeRefund(null, transactionId, refundTransOutNo, refundAmount);
    }
}
