/*
 * Wraps the stock RxJava2 call adapters so that any error an Observable-returning service call
 * emits is replaced with an ApiError subtype before subscribers see it. get() asks the stock
 * factory for an adapter and wraps it. adapt() lets the stock adapter build the Observable, then
 * attaches onErrorResumeNext, which routes every throwable through toApiError.
 */
package com.cyrabex.qtsdk.net.client;

import com.cyrabex.qtsdk.core.exception.api.ApiError;
import com.cyrabex.qtsdk.core.exception.api.HttpError;
import com.cyrabex.qtsdk.core.exception.api.NetworkError;
import com.cyrabex.qtsdk.core.exception.api.UnknownError;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import io.reactivex.annotations.NonNull;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Description: rx call adapter factory, which will be in charge of error handling.
 */
public class RxCallAdapterFactory extends CallAdapter.Factory {
    private final RxJava2CallAdapterFactory rxAdapterFactory;

    /**
     * Only suits service methods that return Observable, because adapt() casts the delegate's
     * result to Observable.
     */
    @SuppressWarnings("unchecked")
    private static class ErrorHandlingCallAdapter<R> implements CallAdapter<R, Observable<?>> {
        private final CallAdapter<R, Observable<?>> delegate;

        private ErrorHandlingCallAdapter(CallAdapter<R, Observable<?>> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Observable<?> adapt(@NonNull Call<R> call) {
            return ((Observable) delegate
                    .adapt(call))
                    .onErrorResumeNext((Function<Throwable, Observable<?>>) throwable -> Observable.error(ErrorHandlingCallAdapter.toApiError(throwable)));
        }

        /**
         * An HttpException (a non-2xx response) becomes HttpError carrying the HTTP status
         * message. Any IOException, such as a failed connection or a socket timeout, becomes
         * NetworkError. Everything else becomes UnknownError. In every case the original throwable
         * is passed as the first argument.
         */
        private static ApiError toApiError(Throwable throwable) {
            if (throwable instanceof HttpException) {
                return new HttpError(throwable, ((HttpException) throwable).message());
            }

            if (throwable instanceof IOException) {
                return new NetworkError(throwable, throwable.getMessage());
            }

            return new UnknownError(throwable, throwable.getMessage());
        }
    }

    /**
     * Private, so instances come only from create().
     */
    private RxCallAdapterFactory() {
        rxAdapterFactory = RxJava2CallAdapterFactory.create();
    }

    public static CallAdapter.Factory create() {
        return new RxCallAdapterFactory();
    }

    @SuppressWarnings("unchecked")
    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType,
                                 @NonNull Annotation[] annotations,
                                 @NonNull Retrofit retrofit) {
        // Every adapter this factory hands out is wrapped, so each service call built with it gets
        // the error mapping.
        return new ErrorHandlingCallAdapter<>(
                (CallAdapter<?, Observable<?>>) rxAdapterFactory.get(returnType, annotations, retrofit));
    }
}
