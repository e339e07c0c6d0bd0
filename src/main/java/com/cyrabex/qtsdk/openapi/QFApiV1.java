/*
 * Implements QFApi by wiring the network and repository layers once in the constructor and then
 * forwarding each call to one of two interactors. The constructor adds signing and language-header
 * interceptors to the HttpClientProvider, builds an ApiClient on the domain from Config, creates
 * the config and trade services, and builds one UserRepository. That repository is passed to the
 * transaction repository and to both interactors. Apart from init, every method returns the
 * interactor's Observable unchanged, so threading, errors and retries come from those interactors.
 */
package com.cyrabex.qtsdk.openapi;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyrabex.qtsdk.core.interactor.trade.TradeInteractor;
import com.cyrabex.qtsdk.core.interactor.user.UserInteractor;
import com.cyrabex.qtsdk.impl.repository.UserRepository;
import com.cyrabex.qtsdk.core.log.Logger;
import com.cyrabex.qtsdk.data.net.HeaderInterceptor;
import com.cyrabex.qtsdk.net.client.ApiClient;
import com.cyrabex.qtsdk.net.service.ConfigService;
import com.cyrabex.qtsdk.net.service.TradeService;
import com.cyrabex.qtsdk.net.interceptor.HttpClientProvider;
import com.cyrabex.qtsdk.net.interceptor.SignInterceptor;
import com.cyrabex.qtsdk.repository.QrcodeTransaction;
import com.cyrabex.qtsdk.repository.TransactionRepositoryImpl;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.domain.repository.model.User;
import com.cyrabex.qtsdk.ui.common.DebugHelper;

import io.reactivex.Observable;

import java.util.List;
import java.util.Locale;

final class QFApiV1 implements QFApi {
    private final TradeInteractor mTradeInteractor;
    private final UserInteractor mUserInteractor;

    QFApiV1(Context appContext) {
        Logger.setDebug(DebugHelper.isDebug(false));

        // QFApiFactory builds this class only once, so these interceptors are added to the
        // provider a single time.
        HttpClientProvider clientProvider = HttpClientProvider.getInstance();
        clientProvider.addInterceptor(new SignInterceptor(appContext));

        // The header value is the language, a dash and the lowercased country; for example, a
        // zh_HK locale gives "zh-hk" and en_US gives "en-us". The locale is read once here, so a
        // later locale change does not update it.
        clientProvider.addInterceptor(new HeaderInterceptor("LANG", Locale.getDefault().getLanguage()
                + "-" + Locale.getDefault().getCountry().toLowerCase()));
        // The domain is read at this point, so Config.setServerDomain must run before the factory
        // first creates the API.
        ApiClient apiClient = new ApiClient(Config.getServerDomain(), clientProvider);

        ConfigService configService = apiClient.create(ConfigService.class);
        TradeService tradeService = apiClient.create(TradeService.class);

        UserRepository configRepository = new UserRepository(appContext, configService);
        TransactionRepositoryImpl transactionRepository
                = new TransactionRepositoryImpl(appContext, tradeService, configRepository);

        mUserInteractor = new UserInteractor(configRepository);
        mTradeInteractor = new TradeInteractor(transactionRepository, configRepository);
    }

    @NonNull
    @Override
    public TradeInteractor getTradeInteractor() {
        return mTradeInteractor;
    }

    @Override
    public Observable<User> init(String token) {
        // Wrapping the token in just().flatMap() means the interactor's init runs on each
        // subscription, not when this method is called. In RxJava 2, a null token makes just()
        // throw a NullPointerException right away.
        return Observable.just(token).flatMap(token1 -> mUserInteractor.init(token1));
    }

    @Override
    public Observable<User> getCacheUser() {
        return mUserInteractor.getCacheUser();
    }

    @Override
    public Observable<QrcodeTransaction> qrcodeTrade(long amount, @NonNull String busicd, @NonNull String outTradeNo) {
        return mTradeInteractor.createPayment(amount, busicd, outTradeNo);
    }

    @Override
    public Observable<Transaction> scanTrade(long amount, @NonNull String busicd, @NonNull String outTradeNo, @NonNull String authCode) {
        return mTradeInteractor.payWithAuthCode(amount, busicd, outTradeNo, authCode);
    }

    @Override
    public Observable<Transaction> tradePoll(@NonNull String tradeNo, int pollTimeout, int pollInterval) {
        return mTradeInteractor.pollTransaction(tradeNo, pollTimeout, pollInterval);
    }

    @Override
    public Observable<List<Transaction>> tradeList(@Nullable String startTime, @Nullable String endTime) {
        return mTradeInteractor.queryTransactions(startTime, endTime);
    }

    @Override
    public Observable<List<Transaction>> tradeList(@Nullable List<PayChannel> payChannels,
                                                   @Nullable String startTime,
                                                   @Nullable String endTime,
                                                   @Nullable String orderNo,
                                                   int page,
                                                   int pageSize) {
        // A typed channel list goes to the by-channel query, while the String overload below goes
        // to the by-time query. Passing a bare null literal as the first argument is ambiguous
        // between the two overloads, so a caller must cast it.
        return mTradeInteractor.queryTransactionsByChannel(payChannels, startTime, endTime, orderNo, page, pageSize);
    }

    @Override
    public Observable<List<Transaction>> tradeList(@Nullable String payChannel,
                                                   @Nullable String startTime,
                                                   @Nullable String endTime,
                                                   @Nullable String orderNo,
                                                   int page,
                                                   int pageSize) {
        return mTradeInteractor.queryTransactionsByTime(payChannel, startTime, endTime, orderNo, page, pageSize);
    }

    @Override
    public Observable<Transaction> tradeDetail(@Nullable String systemId, @Nullable String orderNo) {
        // The systemId is the trade system's order id, which the interface calls tradeNo.
        return mTradeInteractor.queryTransaction(systemId, orderNo);
    }

    @Override
    public Observable<Transaction> tradeClose(@NonNull String orderId, @NonNull long amount) {
        // Closing a trade delegates to the interactor's refund with the same id and amount.
        return mTradeInteractor.refund(orderId, amount);
    }

    @Override
    public Observable<Transaction> tradeReversal(@NonNull String orderId, @NonNull long amount) {
        // A reversal delegates to the interactor's cancel.
        return mTradeInteractor.cancel(orderId, amount);
    }

    @Override
    public Observable<Transaction> tradeRefund(@NonNull String orderId, @NonNull long amount, @NonNull String orderDescription) {
        // CyraBexTradeManager.refund reaches this method with its arguments reordered to id,
        // amount and description.
        return mTradeInteractor.partialRefund(orderId, amount, orderDescription);
    }
}
