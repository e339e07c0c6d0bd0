/*
 * List presenter that loads page-numbered data through a request the subclass supplies; refresh
 * asks for page 1 with a fixed size of 20 and passes what arrives to loadFinish as REFRESH.
 */
package com.cyrabex.qtsdk.ui.mvp.presenter;

import android.content.Context;

import com.cyrabex.qtsdk.ui.UIObserver;
import com.cyrabex.qtsdk.ui.mvp.view.QFBaseListView;

import io.reactivex.Observable;

/**
 * 按页码分页加载的列表 Presenter
 */
public abstract class PagingByPageNumListPresenter<V extends QFBaseListView<T>, T> extends QFBaseListPresenter<V, T> {

    private static final int PAGE_SIZE = 20;

    /**
     * Handed to each UIObserver that refresh creates.
     */
    private Context context;

    protected PagingByPageNumListPresenter(Context context) {
        this.context = context;
    }

    /**
     * Pages count from 1, as the call in refresh shows.
     */
    protected abstract Observable<T> createRequest(int page, int pageSize);

    @Override
    public void refresh() {
        execute(createRequest(1, PAGE_SIZE), new UIObserver<T>(context, mView) {
            @Override
            public void onNext(T data) {
                super.onNext(data);
                loadFinish(data, LoadType.REFRESH);
            }
        });
    }
}
