/*
 * Links QFQrcodePayFragment's annotated fields and click handlers to the views of its inflated
 * layout, and later undoes that link. The constructor finds each view by id through ButterKnife's
 * Utils, which throws if an id is missing or the view has the wrong type. It keeps the two
 * clickable views so unbind can detach their listeners. unbind may run only once per instance.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.ui.widget.QFBaseImageView;
import com.cyrabex.qtsdk.ui.widget.QFBaseTextView;

public class QFQrcodePayFragment_ViewBinding implements Unbinder {
  private QFQrcodePayFragment target;

  /**
   * Held because this view is both a field target and a click source; unbind must remove its
   * listener.
   */
  private View tvLoadFailedView;

  private View flChangeScanPayView;

  @UiThread
  public QFQrcodePayFragment_ViewBinding(final QFQrcodePayFragment target, View source) {
    this.target = target;

    View view;
    target.bivQrcode = Utils.findRequiredViewAsType(source, R.id.biv_qrcode, "field 'bivQrcode'", QFBaseImageView.class);
    target.llQRCodeLoading = Utils.findRequiredViewAsType(source, R.id.ll_qrcode_loading, "field 'llQRCodeLoading'", LinearLayout.class);
    // A single lookup serves both the field and the retry click. castView then checks the view's
    // type before it is assigned to tvLoadFailed.
    view = Utils.findRequiredView(source, R.id.tv_qrcode_load_failed, "field 'tvLoadFailed' and method 'onClickQrcodeLoadRetry'");
    target.tvLoadFailed = Utils.castView(view, R.id.tv_qrcode_load_failed, "field 'tvLoadFailed'", QFBaseTextView.class);
    tvLoadFailedView = view;
    // A debounced listener that forwards each accepted tap to the fragment's retry handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQrcodeLoadRetry();
      }
    });
    target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'tvCurrency'", QFBaseTextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", QFBaseTextView.class);
    target.tvGuide = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'tvGuide'", QFBaseTextView.class);
    // The switch area has a click handler but no field in the fragment, so only this class holds a
    // reference to it.
    view = Utils.findRequiredView(source, R.id.fl_change_scan_pay, "method 'onClickChangeToScanPayBtn'");
    flChangeScanPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChangeToScanPayBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the target and then nulling the field lets a second call fail with
    // IllegalStateException instead of clearing twice.
    QFQrcodePayFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.bivQrcode = null;
    target.llQRCodeLoading = null;
    target.tvLoadFailed = null;
    target.tvCurrency = null;
    target.tvMoney = null;
    target.tvGuide = null;

    // Removing the listeners stops the views from keeping the anonymous classes, which capture the
    // fragment.
    tvLoadFailedView.setOnClickListener(null);
    tvLoadFailedView = null;
    flChangeScanPayView.setOnClickListener(null);
    flChangeScanPayView = null;
  }
}
