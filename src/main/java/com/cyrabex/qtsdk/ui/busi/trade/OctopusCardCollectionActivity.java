/*
 * Hosts an OctopusFragment whose presenter is built from the trade manager's QFApi.
 * getCallingIntent packs the operation type, amount and out trade number into extras. onCreate
 * hands those same extras to the fragment as its arguments. onActivityResult sends every result
 * the activity receives on to whichever fragment sits in fl_container.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.openapi.CyraBexTradeManager;
import com.cyrabex.qtsdk.ui.BaseFragment;

/**
 * 八达通收款/查询页面: 由 {@link OctopusPresenter} 启动八达通框架, 并把框架的结果交给它
 */
public class OctopusCardCollectionActivity extends AppCompatActivity {

    /**
     * The extras become the fragment's arguments unchanged, so these keys are what the fragment
     * side receives.
     */
    public static Intent getCallingIntent(Activity activity, int opType, long amount, String outTradeNo) {
        Intent intent = new Intent(activity, OctopusCardCollectionActivity.class);
        intent.putExtra("arg_op_type", opType);
        intent.putExtra("amount", amount);
        intent.putExtra("out_trade_no", outTradeNo);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qf_activity_cash);
        // Only a fresh start adds the fragment. After recreation the fragment manager restores the
        // old one, and adding another would stack a second fragment in the container.
        if (savedInstanceState == null) {
            Fragment fragment = new OctopusFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 八达通框架由本 Activity 启动, 结果转给页面的 presenter
        getSupportFragmentManager().findFragmentById(R.id.fl_container).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * OctopusPresenter 的页面: 只有标题栏和加载框
     */
    public static class OctopusFragment extends BaseFragment<OctopusPresenter> {

        @Override
        protected OctopusPresenter createPresenter() {
            // The api comes from the trade manager's getQFApi, looked up with the fragment's
            // context, so the presenter works on that manager's api rather than one of its own.
            return new OctopusPresenter(getContext(), CyraBexTradeManager.getInstance(getContext()).getQFApi());
        }

        @Override
        protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // An empty FrameLayout is the content; the page draws nothing of its own here.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected void initToolbar(Toolbar toolbar) {
            // This toolbar hook is where the fragment is handed to its presenter as the view.
            presenter.setView(this);
        }
    }
}
