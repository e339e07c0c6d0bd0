/*
 * Shows why a payment failed and ends the host activity when the user presses the complete button.
 * The reason arrives as an argument, is read and displayed in initToolbar, and is returned under
 * "error_msg" in the result Intent. The fragment has no presenter; all of its behaviour sits in
 * this class.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.app.Activity;
import android.content.Intent;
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
import com.cyrabex.qtsdk.core.util.StringUtils;
import com.cyrabex.qtsdk.ui.BaseFragment;
import com.cyrabex.qtsdk.ui.mvp.presenter.QFBasePresenter;
import com.cyrabex.qtsdk.ui.widget.QFBaseTextView;

public class TransFailFragment extends BaseFragment {

    @BindView(R2.id.tv_failed_reason)
    QFBaseTextView tvFailedReason;

    /**
     * Stays null until initToolbar reads the arguments. If no reason was given, the "error_msg"
     * extra is null.
     */
    private String failedReason = null;

    public static TransFailFragment newInstance(String failedReason) {
        TransFailFragment fragment = new TransFailFragment();
        Bundle args = new Bundle();
        args.putString("arg_failed_reason", failedReason);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns no presenter, since this screen needs none.
     */
    @Override
    protected QFBasePresenter<?> createPresenter() {
        return null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qf_trans_failed, container, false);
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        // Removing the navigation icon leaves the toolbar with no back arrow.
        toolbar.setTitle(getString(R.string.qf_pay_result));
        toolbar.setNavigationIcon(null);

        Bundle args = getArguments();
        if (args != null) {
            failedReason = args.getString("arg_failed_reason");
            // An empty reason keeps the layout's default text, but failedReason still holds the
            // value and is put into the result.
            if (!StringUtils.isEmpty(failedReason)) {
                tvFailedReason.setText(failedReason);
            }
        }
    }

    /**
     * The result code is RESULT_OK even on this failure screen. The failure is carried only by the
     * "error_msg" extra.
     */
    @OnClick(R2.id.btn_complete)
    public void onClickCompleteBtn() {
        Intent data = new Intent();
        data.putExtra("error_msg", failedReason);
        finishActivityWithResult(Activity.RESULT_OK, data);
    }
}
