/*
 * Turns a server trade entity into a Transaction or QrcodeTradeOrder by copying its fields,
 * deriving one status number from the response code and cancel flag, and, in the reactive form,
 * attaching the matching pay channel. The reactive form maps over userRepository.userCache(), so
 * it emits only after a user has been cached. If no user is cached, it fails with that error
 * instead.
 */
package com.cyrabex.third_partysdk.data.repository;

import com.cyrabex.third_partysdk.b.e.StringUtils;
import com.cyrabex.third_partysdk.data.net.retrofit.entity.trade.TradeEntity;
import com.cyrabex.third_partysdk.domain.repository.ServerErrorCode;
import com.cyrabex.third_partysdk.domain.repository.UserRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class TransactionMapper {

    private UserRepository userRepository;

    public TransactionMapper(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    public Observable<Transaction> mapper(final TradeEntity entity) {
        return userRepository.userCache().map(new Function<User, Transaction>() {
            @Override
            public Transaction apply(User user) {
                List<PayChannel> payChannels = user.getPayChannelList();
                Transaction tx = new Transaction(entity.getSyssn());
                mapper(entity, tx);
                String busiCd = entity.getPay_type();
                // The channel found is the first one whose QR code or scan business code equals
                // pay_type, ignoring case. A null or empty channel list or pay_type leaves the pay
                // channel unset.
                if (payChannels != null && payChannels.size() > 0) {
                    if (!StringUtils.isEmpty(busiCd)) {
                        for (PayChannel pc : payChannels) {
                            if (busiCd.equalsIgnoreCase(pc.getBusicdQrcode())
                                    || busiCd.equalsIgnoreCase(pc.getBusicdScan())) {
                                tx.setPayChannel(pc);
                                break;
                            }
                        }
                    }
                }
                return tx;
            }
        });
    }

    /**
     * 填充Transaction对象
     */
    public void mapper(TradeEntity entity, Transaction tx) {
        // Long.parseLong throws NumberFormatException when txamt is null or not an integer, so the
        // whole mapping fails on such an entity.
        tx.setAmount(Long.parseLong(entity.getTxamt()));
        tx.setCurrencyCode(entity.getTxcurrcd());
        tx.setBusicd(entity.getPay_type());// 支付方式
        tx.setOrderTime(entity.getSysdtm());//订单提交时间
        String time = entity.getPaydtm();
        // An order that has not been paid has no payment time, so its submit time is used instead.
        if (StringUtils.isEmpty(time)) {
            time = entity.getSysdtm();
        }
        tx.setTime(time);
        tx.setOutTradeNo(entity.getOut_trade_no());
        tx.setType(entity.getOrder_type());
        tx.setOriginId(entity.getOrig_syssn());
        //订单状态
        int status = 0;
        int cancel = entity.getCancel();
        int respCd = entity.getRespcd();
        // Example: respcd SUCCESS with cancel 0 gives 1, cancel 2 gives 2, cancel 3 gives 3 and
        // cancel 5 gives 4. Any other cancel value keeps 0. Either waiting code gives 5, and every
        // other response code gives -1.
        if (respCd == ServerErrorCode.SUCCESS) {
            switch (cancel) {
                case 0:
                    status = 1;
                    break;
                case 2:
                    status = 2;
                    break;
                case 3:
                    status = 3;
                    break;
                case 5:
                    status = 4;
                    break;
                default:
            }
        } else {
            if ((ServerErrorCode.TRADE_WAITING_PASSWD == respCd) || (ServerErrorCode.TRADE_WAITING == respCd)) {// 未支付
                status = 5;
            } else {
                status = -1;
            }
        }
        tx.setStatus(status);
    }

    /**
     * 从交易信息填充二维码信息
     */
    public QrcodeTradeOrder transferQrcodeOrder(TradeEntity entity) {
        QrcodeTradeOrder qrcodeOrder = new QrcodeTradeOrder(entity.getSyssn(), entity.getQrcode());
        // QrcodeTradeOrder is passed where a Transaction is expected, so it gets the same field
        // copying and status rules.
        mapper(entity, qrcodeOrder);
        return qrcodeOrder;
    }
}
