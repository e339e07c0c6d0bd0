/*
 * Converts TradeEntity responses into Transaction objects. fillTransaction copies the amount,
 * currency, times, type and origin, and derives a status from respcd and cancel. The three to*
 * methods each create a Transaction or one of its subtypes and call fillTransaction. Only
 * toTransactions is asynchronous: it waits for the user's pay channels from UserRepository and
 * attaches the first channel whose codes match the trade's pay_type.
 */
package com.cyrabex.qtsdk.repository;

import com.cyrabex.qtsdk.core.repository.UserRepository;
import com.cyrabex.qtsdk.core.util.StringUtils;
import com.cyrabex.qtsdk.data.net.retrofit.entity.trade.TradeEntity;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;

import io.reactivex.Observable;

import java.util.List;

/**
 * 映射网络返回数据换成transaction对象
 */
public class TransactionMapper {
    private UserRepository userRepository;

    public TransactionMapper(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    /**
     * Emits one Transaction for each user that getUser emits. The do/while(false) block acts as a
     * breakable section: a null or empty channel list, or an empty pay_type, leaves the pay
     * channel unset. Matching is case-insensitive against either the QR code or the scan code, and
     * the first matching channel wins.
     */
    public Observable<Transaction> toTransactions(TradeEntity tradeEntity) {
        return userRepository.getUser()
                .map(user -> {
                    List<PayChannel> payChannelList = user.getPayChannelList();
                    Transaction transaction = new Transaction(tradeEntity.getSyssn());
                    fillTransaction(tradeEntity, transaction);

                    String pay_type = tradeEntity.getPay_type();
                    do {
                        if (null == payChannelList || payChannelList.size() <= 0) {
                            break;
                        }
                        if (StringUtils.isEmpty(pay_type)) {
                            break;
                        }
                        for (PayChannel payChannel : payChannelList) {
                            if (pay_type.equalsIgnoreCase(payChannel.getBusicdQrcode())
                                    || pay_type.equalsIgnoreCase(payChannel.getBusicdScan())) {
                                transaction.setPayChannel(payChannel);
                                break;
                            }
                        }
                    } while (false);

                    return transaction;
                });
    }

    public void fillTransaction(TradeEntity tradeEntity, Transaction transaction) {
        // Long.parseLong throws NumberFormatException for a null or non-numeric txamt; inside an
        // Rx map this becomes an error emission.
        transaction.setAmount(Long.parseLong(tradeEntity.getTxamt()));
        transaction.setCurrencyCode(tradeEntity.getTxcurrcd());
        transaction.setBusicd(tradeEntity.getPay_type());
        transaction.setOrderTime(tradeEntity.getSysdtm());

        String paydtm = tradeEntity.getPaydtm();
        // Falls back to the order time sysdtm when paydtm is empty.
        transaction.setTime(StringUtils.isEmpty(paydtm) ? tradeEntity.getSysdtm() : paydtm);
        transaction.setOutTradeNo(tradeEntity.getOut_trade_no());

        String order_type = tradeEntity.getOrder_type();
        // An empty order_type is treated as a payment.
        order_type = StringUtils.isEmpty(order_type) ? Transaction.TransactionType.PAYMENT : order_type;
        transaction.setType(order_type);
        transaction.setOriginId(tradeEntity.getOrig_syssn());

        int cancel = tradeEntity.getCancel();
        int respcd = tradeEntity.getRespcd();
        // derive the transaction status from the response code and the cancel code
        int status = Transaction.TransactionStatus.UNKNOWN;
        // respcd 0 with cancel 0, 2, 3 or 5 gives NORMAL, CANCEL, REFUND or PARTIAL_REFUND, and
        // any other cancel leaves UNKNOWN. respcd 1143 or 1145 gives WAITING_FOR_PAY whatever
        // cancel is. Any other respcd gives FAILED and copies errmsg as the reason. For example,
        // respcd 0 with cancel 3 yields REFUND, and respcd 1145 yields WAITING_FOR_PAY.
        if (0 == respcd) {
            switch (cancel) {
                case 5: {
                    status = Transaction.TransactionStatus.PARTIAL_REFUND;
                    break;
                }
                case 2: {
                    status = Transaction.TransactionStatus.CANCEL;
                    break;
                }
                case 3: {
                    status = Transaction.TransactionStatus.REFUND;
                    break;
                }
                case 0: {
                    status = Transaction.TransactionStatus.NORMAL;
                    break;
                }
            }
        } else if (1145 == respcd || 1143 == respcd) {
            status = Transaction.TransactionStatus.WAITING_FOR_PAY;
        } else {
            status = Transaction.TransactionStatus.FAILED;
            transaction.setFailReason(tradeEntity.getErrmsg());
        }
        transaction.setStatus(status);
    }

    /**
     * Unlike toTransactions, this does no pay channel lookup, so no channel is set here.
     */
    public QrcodeTransaction toQrcodeTransaction(TradeEntity tradeEntity) {
        QrcodeTransaction qrcodeTransaction = new QrcodeTransaction(tradeEntity.getSyssn(), tradeEntity.getQrcode());
        fillTransaction(tradeEntity, qrcodeTransaction);

        return qrcodeTransaction;
    }

    public OctopusCardTransaction toOctopusCardTransaction(TradeEntity tradeEntity) {
        OctopusCardTransaction octopusCardTransaction = new OctopusCardTransaction(tradeEntity.getSyssn(), tradeEntity.getToken(), tradeEntity.getTicket());
        fillTransaction(tradeEntity, octopusCardTransaction);

        return octopusCardTransaction;
    }
}
