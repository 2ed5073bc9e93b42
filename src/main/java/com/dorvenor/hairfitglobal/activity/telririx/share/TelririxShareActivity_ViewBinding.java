/*
 * Butter Knife binding that wires the close button to TelririxShareActivity.onClickClose and
 * removes that listener on unbind.
 */
package com.dorvenor.hairfitglobal.activity.telririx.share;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitglobal.R;

public class TelririxShareActivity_ViewBinding implements Unbinder {
  private TelririxShareActivity target;

  private View viewClose;

  public TelririxShareActivity_ViewBinding(final TelririxShareActivity target, View source) {
    this.target = target;

    View view;
    // Throws if iv_close is absent from the layout. The description string names the target method
    // in that error.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickClose'");
    viewClose = view;
    // The debouncing listener ignores a click that comes in while an earlier click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
