/*
 * Shows the details of a finished transaction: amount, channel, time and id. The Transaction is
 * passed as a Parcelable argument under "transaction". createPresenter builds a
 * TradeDetailPresenter over the trade manager's API, and initToolbar registers the fragment as its
 * view. The complete button is delegated to the presenter's onClickBack.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.R2;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.openapi.CyraBexTradeManager;
import com.cyrabex.qtsdk.ui.BaseFragment;
import com.cyrabex.qtsdk.ui.widget.QFBaseTextView;

public class TransSuccessFragment extends BaseFragment<TradeDetailPresenter> implements TradeDetailView {

    @BindView(R2.id.tv_trans_money)
    QFBaseTextView tvTransMoney;
    @BindView(R2.id.tv_trans_channel)
    QFBaseTextView tvTransChannel;
    @BindView(R2.id.tv_trans_time)
    QFBaseTextView tvTransTime;
    @BindView(R2.id.tv_trans_id)
    QFBaseTextView tvTransId;

    public static TransSuccessFragment newInstance(Transaction transaction) {
        TransSuccessFragment fragment = new TransSuccessFragment();
        Bundle args = new Bundle();
        args.putParcelable("transaction", transaction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected TradeDetailPresenter createPresenter() {
        return new TradeDetailPresenter(getContext(), CyraBexTradeManager.getInstance(getContext()).getQFApi());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qf_trans_success, container, false);
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        // Registers the view before setting up the toolbar, so the presenter has its view from
        // this point on.
        presenter.setView(this);

        toolbar.setTitle(getString(R.string.qf_trans_result));
        // Removing the navigation icon leaves the toolbar with no back arrow.
        toolbar.setNavigationIcon(null);
    }

    @OnClick(R2.id.btn_complete)
    public void onClickCompleteBtn() {
        presenter.onClickBack();
    }

    /**
     * The show methods write their text as given. Unlike the payment screens, they do not skip
     * empty values.
     */
    @Override
    public void showTime(String time) {
        tvTransTime.setText(time);
    }

    @Override
    public void showAmount(String amount) {
        tvTransMoney.setText(amount);
    }

    @Override
    public void showPayChannel(String payChannel) {
        tvTransChannel.setText(payChannel);
    }

    @Override
    public void showTransactionId(String transactionId) {
        tvTransId.setText(transactionId);
    }
}
