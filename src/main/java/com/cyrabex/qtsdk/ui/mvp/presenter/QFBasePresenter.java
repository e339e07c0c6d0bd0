/*
 * Base presenter that keeps its view and every subscription started through execute in one
 * CompositeDisposable. execute runs the Observable on a JobExecutor-backed scheduler and delivers
 * results on the main-thread scheduler, and onDestroy clears the set. The other lifecycle methods
 * are empty hooks, and onClickBack returns false so the host handles back by default.
 */
package com.cyrabex.qtsdk.ui.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.cyrabex.qtsdk.threading.JobExecutor;
import com.cyrabex.qtsdk.ui.MainThreadScheduler;
import com.cyrabex.qtsdk.ui.mvp.view.QFBaseView;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter 的基类
 */
public abstract class QFBasePresenter<V extends QFBaseView> {

    /**
     * Null until setView is called, so subclasses must not use it earlier.
     */
    protected V mView;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void setView(V view) {
        mView = view;
    }

    public void onCreate(Bundle arguments) {
    }

    /**
     * 页面已展示
     */
    public void onEnterAnimEnd() {
    }

    /**
     * clear disposes the current subscriptions but leaves the container usable, so a later execute
     * call still subscribes.
     */
    public void onDestroy() {
        // 页面销毁后不再回调页面
        disposables.clear();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * @return 是否已处理返回事件
     */
    public boolean onClickBack() {
        return false;
    }

    /**
     * 在后台线程执行请求, 在主线程回调 observer
     */
    protected <T> void execute(Observable<T> observable, DisposableObserver<T> observer) {
        // Each subscription is kept in disposables so that onDestroy can cancel it.
        disposables.add(observable.subscribeOn(getExeScheduler())
                .observeOn(getPostExeScheduler())
                .subscribeWith(observer));
    }

    protected Scheduler getExeScheduler() {
        return Schedulers.from(JobExecutor.getInstance());
    }

    protected Scheduler getPostExeScheduler() {
        return MainThreadScheduler.getInstance().getScheduler();
    }
}
