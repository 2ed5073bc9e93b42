/*
 * Connects TelririxPhotoFilterFragment's annotated fields to views in its inflated layout, and
 * makes taps on tv_retry and tv_apply call onClickRetry and onClickApply. unbind clears those
 * fields and listeners again and may run only once.
 */
package com.dorvenor.hairfitglobal.activity.telririx.photo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorvenor.hairfitglobal.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TelririxPhotoFilterFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind is detected.
   */
  private TelririxPhotoFilterFragment target;

  /**
   * Kept only so unbind can remove the click listeners from these views.
   */
  private View retryView;

  private View applyView;

  public TelririxPhotoFilterFragment_ViewBinding(final TelririxPhotoFilterFragment target,
      View source) {
    this.target = target;

    View view;
    target.layoutResult = Utils.findRequiredViewAsType(source, R.id.layout_result, "field 'layoutResult'", LinearLayout.class);
    target.tvRetryMode = Utils.findRequiredViewAsType(source, R.id.tv_retry_mode, "field 'tvRetryMode'", TextView.class);
    // The same tv_retry lookup fills the field and gets the listener; tv_apply is handled the same
    // way below.
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'tvRetry' and method 'onClickRetry'");
    target.tvRetry = Utils.castView(view, R.id.tv_retry, "field 'tvRetry'", TextView.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRetry();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_apply, "field 'tvApply' and method 'onClickApply'");
    target.tvApply = Utils.castView(view, R.id.tv_apply, "field 'tvApply'", TextView.class);
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickApply();
      }
    });
    target.layoutErrorList = Utils.findRequiredViewAsType(source, R.id.layout_error_list, "field 'layoutErrorList'", LinearLayout.class);
    target.layoutErrorToast = Utils.findRequiredViewAsType(source, R.id.layout_error_toast, "field 'layoutErrorToast'", FrameLayout.class);
    target.tvResultToast = Utils.findRequiredViewAsType(source, R.id.tv_result_toast, "field 'tvResultToast'", TextView.class);
    // Rows are passed in the order 1, 2, 3 so that array indexes 0 to 2 match the fragment's row
    // handling.
    target.layoutResultSteps = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.layout_result_1, "field 'layoutResultSteps'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.layout_result_2, "field 'layoutResultSteps'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.layout_result_3, "field 'layoutResultSteps'", LinearLayout.class));
    target.tvResultDescriptions = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.tv_result_description_1, "field 'tvResultDescriptions'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_result_description_2, "field 'tvResultDescriptions'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_result_description_3, "field 'tvResultDescriptions'", TextView.class));
    target.ivResultIcons = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.iv_result_1, "field 'ivResultIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv_result_2, "field 'ivResultIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv_result_3, "field 'ivResultIcons'", ImageView.class));
  }

  @Override
  public void unbind() {
    TelririxPhotoFilterFragment target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutResult = null;
    target.tvRetryMode = null;
    target.tvRetry = null;
    target.tvApply = null;
    target.layoutErrorList = null;
    target.layoutErrorToast = null;
    target.tvResultToast = null;
    target.layoutResultSteps = null;
    target.tvResultDescriptions = null;
    target.ivResultIcons = null;

    // Removing the listeners stops these views from calling the fragment after it is unbound.
    retryView.setOnClickListener(null);
    retryView = null;
    applyView.setOnClickListener(null);
    applyView = null;
  }
}
