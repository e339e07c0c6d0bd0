/*
 * Links TransFailFragment's reason text field and its complete-button handler to the inflated
 * layout, and undoes the link in unbind. Missing or mistyped views make the lookups throw. unbind
 * may run only once.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.ui.widget.QFBaseTextView;

public class TransFailFragment_ViewBinding implements Unbinder {
  private TransFailFragment target;

  /**
   * Kept so unbind can detach the button's listener.
   */
  private View completeBtnView;

  @UiThread
  public TransFailFragment_ViewBinding(final TransFailFragment target, View source) {
    this.target = target;

    View view;
    target.tvFailedReason = Utils.findRequiredViewAsType(source, R.id.tv_failed_reason, "field 'tvFailedReason'", QFBaseTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onClickCompleteBtn'");
    completeBtnView = view;
    // Debounced taps are forwarded to onClickCompleteBtn.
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
    // Nulling the target first lets a second unbind throw IllegalStateException.
    TransFailFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvFailedReason = null;

    completeBtnView.setOnClickListener(null);
    completeBtnView = null;
  }
}
