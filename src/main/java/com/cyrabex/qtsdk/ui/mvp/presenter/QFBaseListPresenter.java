/*
 * Adds a refresh action, a loadFinish hook tagged with a LoadType and a loaded-count query to the
 * base presenter; REFRESH is the only load type.
 */
package com.cyrabex.qtsdk.ui.mvp.presenter;

import com.cyrabex.qtsdk.ui.mvp.view.QFBaseListView;

/**
 * 列表 Presenter 的基类
 */
public abstract class QFBaseListPresenter<V extends QFBaseListView<T>, T> extends QFBasePresenter<V> {

    public enum LoadType {
        REFRESH
    }

    public abstract void refresh();

    protected abstract void loadFinish(T data, LoadType loadType);

    /**
     * @return 已加载的条数
     */
    protected abstract int getDataListSize();
}
