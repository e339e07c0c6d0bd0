/*
 * Loads the merchant's SDK token, initialisation result and user configuration through
 * UserService, unwrapping each response with ListResponseFunction. userConf builds a User and its
 * pay channels from the trade page config. It stores that user both in memory and in SpDelegate
 * under "qf_user". userCache serves the in-memory user first, then the stored copy, and errors
 * with code 1012 when neither exists. At least one successful userConf, in this run or an earlier
 * stored one, is needed before userCache can emit.
 */
package com.cyrabex.third_partysdk.data.repository;

import android.content.Context;
import android.net.Uri;

import com.cyrabex.third_partysdk.a.c.ListResponseFunction;
import com.cyrabex.third_partysdk.b.a.SdkException;
import com.cyrabex.third_partysdk.data.cache.SpDelegate;
import com.cyrabex.third_partysdk.data.net.retrofit.entity.user.AuthTokenEntity;
import com.cyrabex.third_partysdk.data.net.retrofit.entity.user.UserEntity;
import com.cyrabex.third_partysdk.data.net.retrofit.service.UserService;
import com.cyrabex.third_partysdk.domain.repository.UserRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class UserRepoImpl implements UserRepository {
    private final UserService mUserService;
    /**
     * Only userConf assigns this. Reading the stored copy in userCache does not fill it, so that
     * branch reads storage on each subscription.
     */
    private User mCacheUser;
    private SpDelegate mSpDelegate;

    public UserRepoImpl(Context context, UserService userService) {
        mUserService = userService;
        mSpDelegate = SpDelegate.getInstance(context);
    }

    public Observable<AuthTokenEntity> authToken(String mchid, String opuid) {
        return mUserService.authToken(mchid, opuid)
                .map(new ListResponseFunction<>());
    }

    @Override
    public Observable<Object> sdkInit(String qfAuthToken, String aesKeyEncrypt) {
        return mUserService.sdkInit(qfAuthToken, aesKeyEncrypt)
                .map(new ListResponseFunction<>());
    }

    @Override
    public Observable<User> userConf() {
        return mUserService.userConf()
                .map(new ListResponseFunction<UserEntity>())
                .map(new Function<UserEntity, User>() {
                    @Override
                    public User apply(UserEntity userEntity) {
                        User user = new User();
                        user.setCurrencyCode(userEntity.getTxcurrcd());
                        user.setCurrencySign(userEntity.getCurrency_sign());
                        user.setRatio(userEntity.getRate());
                        user.setShopName(userEntity.getShop_name());
                        // mapper pay channel state
                        List<PayChannel> payChannelList = new ArrayList<>();
                        List<UserEntity.TradeConfig> tradeConfigList = userEntity.getTrade_page_config();
                        // A null or empty config yields an empty, non-null channel list.
                        // TransactionMapper's loop relies on that list.
                        if (tradeConfigList != null && tradeConfigList.size() > 0) {
                            for (UserEntity.TradeConfig tc : tradeConfigList) {
                                PayChannel pc = new PayChannel();
                                pc.setName(tc.getPtype());
                                pc.setDesc(tc.getPname());
                                PayChannel.UIConfig uiConfig = new PayChannel.UIConfig(Uri.parse(tc.getIcon()));
                                pc.setUiConfig(uiConfig);
                                // A channel may carry a QR code business code, a scan code, both
                                // or neither. TransactionMapper matches pay types against both.
                                if (tc.getQrcode() != null) {
                                    pc.setBusicdQrcode(tc.getQrcode().getBusicd());
                                    uiConfig.setQrcodeGuide(tc.getQrcode().getGuide_text());
                                }
                                if (tc.getScan() != null) {
                                    pc.setBusicdScan(tc.getScan().getBusicd());
                                    uiConfig.setScanGuide(tc.getScan().getGuide_text());
                                }
                                payChannelList.add(pc);
                            }
                        }
                        user.setPayChannelList(payChannelList);
                        return user;
                    }
                })
                .doOnNext(
                        new Consumer<User>() {
                            @Override
                            public void accept(User user) throws Exception {
                                // This runs once per emitted user, before downstream subscribers
                                // receive it, so both caches are updated by the time they see the
                                // user.
                                mCacheUser = user;
                                mSpDelegate.putObject("qf_user", user);
                            }
                        }
                );
    }

    @Override
    public Observable<User> userCache() {
        // The branch is chosen when userCache is called, not on subscription. An Observable
        // obtained before userConf finishes still reads storage even after memory is filled.
        if (mCacheUser != null) {
            return Observable.just(mCacheUser);
        } else {
            // Observable.create defers the storage read until something subscribes.
            return Observable.create(new ObservableOnSubscribe<User>() {
                @Override
                public void subscribe(ObservableEmitter<User> emitter) {
                    User user = mSpDelegate.getObject("qf_user", User.class);
                    if (user != null) {
                        emitter.onNext(user);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new SdkException(1012,
                                "Query cache user failed."));
                    }
                }
            });
        }
    }
}
