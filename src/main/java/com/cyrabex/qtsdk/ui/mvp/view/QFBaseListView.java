/*
 * Adds a refresh indicator and whole-list rendering to the base view contract.
 */
package com.cyrabex.qtsdk.ui.mvp.view;

/**
 * 列表页面的基础接口
 */
public interface QFBaseListView<T> extends QFBaseView {

    void showRefresh();

    void renderList(T data);
}
