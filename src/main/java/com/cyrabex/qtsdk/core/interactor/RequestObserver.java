/*
 * An RxJava observer whose defaults do almost nothing. onNext ignores values, onError prints the
 * stack trace, and both terminal events then call onFinally, so a subclass overrides onFinally for
 * cleanup that must run on success and on failure.
 */
package com.cyrabex.qtsdk.core.interactor;

import io.reactivex.observers.DisposableObserver;

public class RequestObserver<T> extends DisposableObserver<T> {

    public RequestObserver() {
    }

    @Override
    public void onNext(T value) {

    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        onFinally();
    }

    @Override
    public void onComplete() {
        onFinally();
    }

    public void onFinally() {
    }
}
