/*
 * Supplies the network and repository bindings: the server domain string named ServerDomain, the
 * OkHttp3Creator instance, and the TradeService and UserService made by a RetrofitServiceCreator.
 * It also binds the two repository interfaces to their implementations. RetrofitServiceCreator,
 * UserRepoImpl and TradeRepoImpl arrive as parameters, so the injector must be able to build them
 * outside this module.
 */
package com.cyrabex.third_partysdk.app.core.di.modules;

import com.cyrabex.third_partysdk.data.net.okhttp.OkHttp3Creator;
import com.cyrabex.third_partysdk.data.net.retrofit.RetrofitServiceCreator;
import com.cyrabex.third_partysdk.data.net.retrofit.service.TradeService;
import com.cyrabex.third_partysdk.data.net.retrofit.service.UserService;
import com.cyrabex.third_partysdk.data.repository.TradeRepoImpl;
import com.cyrabex.third_partysdk.data.repository.UserRepoImpl;
import com.cyrabex.third_partysdk.domain.Config;
import com.cyrabex.third_partysdk.domain.repository.TradeRepository;
import com.cyrabex.third_partysdk.domain.repository.UserRepository;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class ApplicationModule {

    public ApplicationModule() {

    }

    @Provides
    @Named("ServerDomain")
    String provideServerDomain() {
        return Config.getServerDomain();
    }

    @Provides
    OkHttp3Creator provideOKHttp3Creator() {
        return OkHttp3Creator.getInstance();
    }

    @Provides
    TradeService provideTradeService(RetrofitServiceCreator retrofitServiceCreator) {
        return retrofitServiceCreator.createService(TradeService.class);
    }

    @Provides
    UserService provideUserService(RetrofitServiceCreator retrofitServiceCreator) {
        return retrofitServiceCreator.createService(UserService.class);
    }

    /**
     * Hands back the implementation unchanged; a null here would make the factory's null check
     * throw.
     */
    @Provides
    UserRepository provideUserRepo(UserRepoImpl userRepo) {
        return userRepo;
    }

    @Provides
    TradeRepository provideTradeRepo(TradeRepoImpl tradeRepository) {
        return tradeRepository;
    }

}
