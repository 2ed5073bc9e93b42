/*
 * Wires PopupNoticeTelririx to its layout: it finds each required view, failing if one is missing
 * or has another type, and stores it in the dialog's fields. It also attaches debouncing click
 * listeners that call onClickOk, onClickClose or onClickCheck. The clicked views are kept in
 * fields so unbind can detach their listeners and drop the references. unbind works only once.
 */
package com.dorvenor.hairfitglobal.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.extension.ExRatioRectangleLayout;

public class PopupNoticeTelririx_ViewBinding implements Unbinder {
  private PopupNoticeTelririx target;

  /**
   * These four fields exist only so unbind can remove the click listeners set in the constructor.
   */
  private View okView;

  private View closeIconView;

  private View closeTextView;

  private View checkLayoutView;

  public PopupNoticeTelririx_ViewBinding(PopupNoticeTelririx target, View source) {
    this.target = target;

    View view;
    target.layoutContents = Utils.findRequiredViewAsType(source, R.id.layout_contents, "field 'layoutContents'", ExRatioRectangleLayout.class);
    target.layoutRecycler = Utils.findRequiredViewAsType(source, R.id.layout_recycler, "field 'layoutRecycler'", PopupNoticeTelririxRecycler.class);
    target.layoutIndicator = Utils.findRequiredViewAsType(source, R.id.layout_indicator, "field 'layoutIndicator'", LinearLayout.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'imgCheck'", ImageView.class);
    // tv_detail is both a bound field and a click target, so it is looked up once, then cast for
    // the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_detail, "field 'tvDetail' and method 'onClickOk'");
    target.tvDetail = Utils.castView(view, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk(p0);
      }
    });
    // Both close views, the icon and the text, route to the same onClickClose handler.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickClose'");
    closeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onClickClose'");
    closeTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_check, "method 'onClickCheck'");
    checkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickCheck takes no view, so the clicked view is not passed on.
        target.onClickCheck();
      }
    });
  }

  @Override
  public void unbind() {
    PopupNoticeTelririx target = this.target;
    // A second unbind throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContents = null;
    target.layoutRecycler = null;
    target.layoutIndicator = null;
    target.imgCheck = null;
    target.tvDetail = null;

    // Listeners are detached before the view references are dropped, so later clicks no longer
    // reach the dialog.
    okView.setOnClickListener(null);
    okView = null;
    closeIconView.setOnClickListener(null);
    closeIconView = null;
    closeTextView.setOnClickListener(null);
    closeTextView = null;
    checkLayoutView.setOnClickListener(null);
    checkLayoutView = null;
  }
}
