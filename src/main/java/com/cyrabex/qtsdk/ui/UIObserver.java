/*
 * RxJava observer for screen requests that shows each error on the attached view before
 * RequestObserver's own error handling runs.
 */
package com.cyrabex.qtsdk.ui;

import android.content.Context;

import com.cyrabex.qtsdk.core.interactor.RequestObserver;
import com.cyrabex.qtsdk.ui.mvp.view.QFBaseView;

/**
 * 回调到页面的 Observer: 出错时交给 {@link #handleError(Throwable)}
 */
public class UIObserver<T> extends RequestObserver<T> {

    private final Context context;
    private final QFBaseView view;

    public UIObserver(Context context, QFBaseView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onError(Throwable throwable) {
        // handleError runs before super.onError, so the tip appears first.
        handleError(throwable);
        super.onError(throwable);
    }

    /**
     * Subclasses may override this to sort errors by type; by default every error goes to
     * onOtherError.
     */
    protected void handleError(Throwable e) {
        onOtherError(e);
    }

    /**
     * 默认提示错误信息
     */
    protected void onOtherError(Throwable e) {
        // Passes the throwable's message, which may be null, to the view's common error tip.
        view.showCommonErrorTip(e.getMessage());
    }
}
