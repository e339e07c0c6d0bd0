/*
 * Lists the pay channels of the locally cached user and, when one is tapped, opens the QR-code
 * payment screen with it. Paging is ignored: each request maps the cached user to its full channel
 * list. The loaded list is kept for click and size lookups, and the Bundle received in onCreate is
 * reused as the next fragment's arguments.
 */
package com.cyrabex.third_partysdk.ui.busi.trade;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cyrabex.third_partysdk.data.repository.PayChannel;
import com.cyrabex.third_partysdk.data.repository.User;
import com.cyrabex.third_partysdk.domain.utils.MyLog;
import com.cyrabex.third_partysdk.openapi.QFApi;
import com.cyrabex.third_partysdk.ui.mvp.presenter.PagingByPageNumListPresenter;
import com.cyrabex.third_partysdk.ui.mvp.presenter.QFBaseListPresenter;
import com.cyrabex.third_partysdk.ui.mvp.view.QFBaseListView;

import io.reactivex.Observable;

import java.util.List;

public class PayChannelListPresenter extends PagingByPageNumListPresenter<QFBaseListView<List<PayChannel>>, List<PayChannel>> {


    private List<PayChannel> mPayChannels;
    private QFApi mQFApi;
    private Bundle mParams;

    PayChannelListPresenter(final Context cxt, @NonNull final QFApi qfApi) {
        super(cxt);
        mQFApi = qfApi;
    }

    @Override
    protected Observable<List<PayChannel>> createRequest(int pageNum, int pageSize) {
        // pageNum and pageSize are unused, so a refresh and any later page load return the same
        // complete list.
        return mQFApi.getCacheUser().map(User::getPayChannelList);
    }

    @Override
    public void onEnterAnimEnd() {
        mView.showRefresh();
        // The refresh indicator is shown before the request starts, once the enter animation has
        // finished.
        refresh();
    }

    @Override
    protected void loadFinish(List<PayChannel> value, QFBaseListPresenter.LoadType loadType) {
        mPayChannels = value;
        mView.renderList(value);
    }

    @Override
    protected int getDataListSize() {
        return mPayChannels.size();
    }

    @Override
    public void onCreate(@NonNull final Bundle params) {
        mParams = params;
    }

    public void clickPayChannel(final int position) {
        final PayChannel payChannel = mPayChannels.get(position);
        MyLog.d("choose pay channel: %s", payChannel);
        // The chosen channel is added to the same Bundle that came from onCreate, so its other
        // entries carry over to the QR-code fragment.
        mParams.putParcelable("pay_channel", payChannel);
        mView.changeFragment(QFQrcodePayFragment.newInstance(mParams));
    }
}
