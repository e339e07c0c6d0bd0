/*
 * Lists the cached user's payment channels and sends the chosen one to the QR-code or scan payment
 * screen. The paging base class calls createRequest on refresh. Each load replaces the held list,
 * which backs both rendering and selectChannel. The choice is written into the arguments Bundle
 * stored by onCreate, and that Bundle goes to the next fragment, so onCreate must run before
 * selectChannel.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.content.Context;
import android.os.Bundle;

import com.cyrabex.qtsdk.core.log.Logger;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.domain.repository.model.User;
import com.cyrabex.qtsdk.openapi.QFApi;
import com.cyrabex.qtsdk.openapi.ScanCodePosture;
import com.cyrabex.qtsdk.ui.mvp.presenter.PagingByPageNumListPresenter;
import com.cyrabex.qtsdk.ui.mvp.presenter.QFBaseListPresenter;
import com.cyrabex.qtsdk.ui.mvp.view.QFBaseListView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class PayChannelListPresenter extends PagingByPageNumListPresenter<QFBaseListView<List<PayChannel>>, List<PayChannel>> {

    private Bundle arguments;
    private QFApi qfApi;
    private List<PayChannel> payChannels = new ArrayList<>();

    PayChannelListPresenter(Context context, QFApi qfApi) {
        super(context);
        this.qfApi = qfApi;
    }

    @Override
    protected Observable<List<PayChannel>> createRequest(int page, int pageSize) {
        return qfApi.getCacheUser().map((User user) -> user.getPayChannelList());
    }

    @Override
    public void onEnterAnimEnd() {
        mView.showRefresh();
        refresh();
    }

    @Override
    protected void loadFinish(List<PayChannel> payChannels, QFBaseListPresenter.LoadType loadType) {
        // Clears instead of appending for every load type, so the list always mirrors the latest
        // response.
        this.payChannels.clear();
        this.payChannels.addAll(payChannels);
        mView.renderList(this.payChannels);
    }

    @Override
    protected int getDataListSize() {
        return payChannels.size();
    }

    @Override
    public void onCreate(Bundle arguments) {
        this.arguments = arguments;
    }

    public void selectChannel(int position) {
        // position indexes the list from the latest load.
        PayChannel channel = payChannels.get(position);
        Logger.info("choose pay channel: %s", channel);
        arguments.putParcelable("pay_channel", channel);
        ScanCodePosture posture = (ScanCodePosture) arguments.getSerializable("scan_code_posture");
        // A missing posture counts as forward scan, which opens the QR-code screen. Only another
        // posture opens the scan screen.
        if (posture == null) {
            posture = ScanCodePosture.ForwardScan;
        }
        if (posture == ScanCodePosture.ForwardScan) {
            mView.changeFragment(QFQrcodePayFragment.newInstance(arguments));
        } else {
            mView.changeFragment(QFScanPayFragment.newInstance(arguments));
        }
    }
}
