package com.cyrabex.qtsdk.ui.busi.trade;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.ui.widget.QFBaseTextView;

/**
 * Links TransSuccessFragment's four detail text fields and its complete-button handler to the
 * inflated layout, and removes the link in unbind. A missing or mistyped view makes the
 * constructor throw. Calling unbind a second time throws IllegalStateException.
 */
public class TransSuccessFragment_ViewBinding implements Unbinder {
  private TransSuccessFragment target;

  /**
   * Kept so that unbind can remove the button's listener.
   */
  private View completeBtnView;

  @UiThread
  public TransSuccessFragment_ViewBinding(final TransSuccessFragment target, View source) {
    this.target = target;

    View view;
    target.tvTransMoney = Utils.findRequiredViewAsType(source, R.id.tv_trans_money, "field 'tvTransMoney'", QFBaseTextView.class);
    target.tvTransChannel = Utils.findRequiredViewAsType(source, R.id.tv_trans_channel, "field 'tvTransChannel'", QFBaseTextView.class);
    target.tvTransTime = Utils.findRequiredViewAsType(source, R.id.tv_trans_time, "field 'tvTransTime'", QFBaseTextView.class);
    target.tvTransId = Utils.findRequiredViewAsType(source, R.id.tv_trans_id, "field 'tvTransId'", QFBaseTextView.class);
    // The button has a click handler but no field in the fragment.
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onClickCompleteBtn'");
    completeBtnView = view;
    // Debounced taps are forwarded to onClickCompleteBtn, which hands them to the presenter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCompleteBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and then nulled first, so a repeated unbind is detected and throws.
    TransSuccessFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvTransMoney = null;
    target.tvTransChannel = null;
    target.tvTransTime = null;
    target.tvTransId = null;

    // Removing the listener stops the button from keeping the anonymous class, which captures the
    // fragment.
    completeBtnView.setOnClickListener(null);
    completeBtnView = null;
  }
}
