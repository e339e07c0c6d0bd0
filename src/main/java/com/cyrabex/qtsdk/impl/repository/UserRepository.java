package com.cyrabex.qtsdk.impl.repository;

import android.content.Context;

import com.cyrabex.qtsdk.core.exception.ParameterException;
import com.cyrabex.qtsdk.data.net.retrofit.entity.user.UserEntity;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.domain.repository.model.User;
import com.cyrabex.qtsdk.prefs.SharedPrefs;
import com.cyrabex.qtsdk.impl.net.ListResponseUnwrapper;
import com.cyrabex.qtsdk.net.service.ConfigService;

import io.reactivex.Observable;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the merchant user in memory and in SharedPrefs under "qf_user"; getUser refreshes both,
 * and getCachedUser reads them.
 */
public class UserRepository implements com.cyrabex.qtsdk.core.repository.UserRepository {
    private final ConfigService remoteApi;
    private SharedPrefs cache;

    private User currentUser;

    public UserRepository(Context context, ConfigService remoteApi) {
        this.remoteApi = remoteApi;
        cache = SharedPrefs.getInstance(context);
    }

    @Override
    public Observable<Object> query(String token, String encryptedAesKey) {
        return remoteApi.initSdk(token, encryptedAesKey).map(new ListResponseUnwrapper<>());
    }

    @Override
    public Observable<User> getUser() {
        return remoteApi.fetchConfig().map(new ListResponseUnwrapper<>()).map(entity -> {
            User user = new User();
            user.setCurrencyCode(entity.getTxcurrcd());
            user.setCurrencySign(entity.getCurrency_sign());
            user.setRatio(entity.getRate());
            user.setShopName(entity.getShop_name());

            List<PayChannel> payChannelList = new ArrayList<>();

            List<UserEntity.TradeConfig> tradeConfigs = entity.getTrade_page_config();
            if (tradeConfigs != null && tradeConfigs.size() > 0) {
                for (UserEntity.TradeConfig tradeConfig : tradeConfigs) {
                    PayChannel payChannel = new PayChannel();
                    payChannel.setName(tradeConfig.getPtype());
                    payChannel.setDesc(tradeConfig.getPname());
                    // A missing or malformed icon URL makes new URL throw, which fails the whole
                    // getUser stream rather than skipping that channel.
                    PayChannel.UIConfig uiConfig = new PayChannel.UIConfig(new URL(tradeConfig.getIcon()));

                    // The qrcode and scan sections are optional; when one is absent, its busicd
                    // and guide stay unset.
                    if (tradeConfig.getQrcode() != null) {
                        payChannel.setBusicdQrcode(tradeConfig.getQrcode().getBusicd());
                        uiConfig.setQrcodeGuide(tradeConfig.getQrcode().getGuide_text());
                    }

                    if (tradeConfig.getScan() != null) {
                        payChannel.setBusicdScan(tradeConfig.getScan().getBusicd());
                        uiConfig.setScanGuide(tradeConfig.getScan().getGuide_text());
                    }

                    payChannel.setUiConfig(uiConfig);
                    payChannelList.add(payChannel);
                }
            }

            user.setPayChannelList(payChannelList);

            return user;
        }).doOnNext(user -> {
            currentUser = user;
            cache.putObject("qf_user", user);
        });
    }

    @Override
    public Observable<User> getCachedUser() {
        // The in-memory user is tried first; the prefs read is put off until subscription.
        if (currentUser != null) {
            return Observable.just(currentUser);
        } else {
            return Observable.create(emitter -> {
                // A prefs hit is not copied into currentUser, so later calls read prefs again
                // until getUser runs.
                User cachedUser = cache.getObject("qf_user", User.class);

                if (cachedUser != null) {
                    emitter.onNext(cachedUser);
                    emitter.onComplete();
                } else {
                    // When neither copy exists, this fails with code 1012, which stops every trade
                    // call that needs the currency code.
                    emitter.onError(new ParameterException(1012, "Query cache user failed."));
                }
            });
        }
    }
}
