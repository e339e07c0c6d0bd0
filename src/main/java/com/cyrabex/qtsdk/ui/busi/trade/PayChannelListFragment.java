/*
 * Screen that lists payment channels by their description in a plain ListView and passes taps to
 * the presenter as positions. The presenter is built with the SDK's QFApi and receives this view
 * in initToolbar, which BaseFragment calls before presenter.onCreate. Each render rebuilds the
 * adapter from the whole list.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.openapi.CyraBexTradeManager;
import com.cyrabex.qtsdk.ui.BaseFragment;
import com.cyrabex.qtsdk.ui.mvp.view.QFBaseListView;

import java.util.List;

/**
 * 支付渠道列表
 */
public class PayChannelListFragment extends BaseFragment<PayChannelListPresenter> implements QFBaseListView<List<PayChannel>> {

    private ArrayAdapter<String> adapter;

    /**
     * Package-private factory; args become the fragment arguments that BaseFragment hands to
     * presenter.onCreate.
     */
    static PayChannelListFragment newInstance(Bundle args) {
        PayChannelListFragment fragment = new PayChannelListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PayChannelListPresenter createPresenter() {
        // Called from BaseFragment.onCreate, when the fragment is already attached, so getContext
        // returns its host context here.
        return new PayChannelListPresenter(getContext(), CyraBexTradeManager.getInstance(getContext()).getQFApi());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.qf_fragment_pay_channel_list, container, false);
        // Holds description strings only, so a tapped position matches the index in the list
        // rendered last, and only that position goes to the presenter.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> presenter.selectChannel(position));
        return listView;
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        // Used as the place to attach the view because it runs after the content view exists and
        // before presenter.onCreate.
        presenter.setView(this);
    }

    @Override
    public void showRefresh() {
        // 渠道来自缓存的用户信息, 无需刷新提示
    }

    @Override
    public void renderList(List<PayChannel> payChannels) {
        // Clearing first makes each render replace the rows instead of appending; ArrayAdapter
        // notifies the list on every add by default.
        adapter.clear();
        for (PayChannel payChannel : payChannels) {
            adapter.add(payChannel.getDesc());
        }
    }
}
