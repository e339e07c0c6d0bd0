/*
 * Links QFScanPayFragment's annotated fields and its single click handler to views in the inflated
 * layout, and undoes that link in unbind. Each required view is found by id and type through
 * ButterKnife's Utils, which throws if a view is missing or mistyped. unbind may run only once.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.ui.widget.QFBaseTextView;
import com.cyrabex.qtsdk.ui.widget.scancode.CodeRecognitionSurfaceView;

public class QFScanPayFragment_ViewBinding implements Unbinder {
  private QFScanPayFragment target;

  /**
   * The only clickable view, kept so that unbind can remove its listener.
   */
  private View flChangeScanPayView;

  @UiThread
  public QFScanPayFragment_ViewBinding(final QFScanPayFragment target, View source) {
    this.target = target;

    View view;
    target.scanSurface = Utils.findRequiredViewAsType(source, R.id.scan_surface, "field 'scanSurface'", CodeRecognitionSurfaceView.class);
    target.captureScanLine = Utils.findRequiredViewAsType(source, R.id.capture_scan_line, "field 'captureScanLine'", ImageView.class);
    target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'tvCurrency'", QFBaseTextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", QFBaseTextView.class);
    target.tvGuide = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'tvGuide'", QFBaseTextView.class);
    // This view gets a click handler but no fragment field.
    view = Utils.findRequiredView(source, R.id.fl_change_scan_pay, "method 'onClickChangeToQrcodePayBtn'");
    flChangeScanPayView = view;
    // The debounced listener sends taps to the fragment's switch-to-QR handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChangeToQrcodePayBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the target first means a repeated unbind throws instead of clearing again.
    QFScanPayFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.scanSurface = null;
    target.captureScanLine = null;
    target.tvCurrency = null;
    target.tvMoney = null;
    target.tvGuide = null;

    // Detaches the listener, which captures the fragment, before the reference is dropped.
    flChangeScanPayView.setOnClickListener(null);
    flChangeScanPayView = null;
  }
}
