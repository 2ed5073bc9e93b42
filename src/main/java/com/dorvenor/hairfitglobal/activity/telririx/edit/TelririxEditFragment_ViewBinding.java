/*
 * Connects the edit fragment's back and check image views to onClickEditOnOffBack and
 * onClickEditOnOffCheck, passing the tapped view along so the fragment can forward it to
 * onEditMenuClick. Neither view is stored on the fragment; each is kept only in this binding's
 * fields.
 */
package com.dorvenor.hairfitglobal.activity.telririx.edit;

import android.view.View;

import butterknife.Unbinder;

import com.dorvenor.hairfitglobal.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TelririxEditFragment_ViewBinding implements Unbinder {
  private TelririxEditFragment target;

  private View viewEditBack;

  private View viewEditCheck;

  /**
   * Lookups run against source, the inflated fragment view, so this binding must be built after
   * inflation.
   */
  public TelririxEditFragment_ViewBinding(final TelririxEditFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_edit_onoff_back, "method 'onClickEditOnOffBack'");
    viewEditBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditOnOffBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_onoff_check, "method 'onClickEditOnOffCheck'");
    viewEditCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditOnOffCheck(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TelririxEditFragment target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewEditBack.setOnClickListener(null);
    viewEditBack = null;
    viewEditCheck.setOnClickListener(null);
    viewEditCheck = null;
  }
}
