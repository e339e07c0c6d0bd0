package com.cyrabex.third_partysdk.domain.interactor;

import io.reactivex.observers.DisposableObserver;

/**
 * Default observer for trade use cases
 */

public class DefaultObserver<T> extends DisposableObserver<T> {

    /**
     * Items are ignored by default; subclasses override this to consume them.
     */
    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

        // onFinally runs after either terminal event, so shared cleanup belongs there rather than
        // in both callbacks.
        onFinally();
    }

    @Override
    public void onComplete() {

        onFinally();
    }

    /**
     * called on complete or error
     */
    public void onFinally() {

    }

}
