/*
 * Binds the model cell's picture, trash icon and selection overlay into
 * TelririxModelRecyclerItem, and sends trash taps to onClickTrash. The trash view is found once,
 * cast into ivTrash, and that same reference takes the listener and is kept in viewTrash. The
 * other two views are plain typed lookups.
 */
package com.dorvenor.hairfitglobal.activity.telririx.model;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.view.DynamicSquareImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TelririxModelRecyclerItem_ViewBinding implements Unbinder {
  private TelririxModelRecyclerItem target;

  private View viewTrash;

  public TelririxModelRecyclerItem_ViewBinding(final TelririxModelRecyclerItem target, View source) {
    this.target = target;

    View view;
    target.ivModel = Utils.findRequiredViewAsType(source, R.id.iv_model, "field 'ivModel'", DynamicSquareImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_trash, "field 'ivTrash' and method 'onClickTrash'");
    target.ivTrash = Utils.castView(view, R.id.iv_trash, "field 'ivTrash'", ImageView.class);
    viewTrash = view;
    // The tapped view is ignored because onClickTrash takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTrash();
      }
    });
    target.layoutSelected = Utils.findRequiredViewAsType(source, R.id.layout_selected, "field 'layoutSelected'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TelririxModelRecyclerItem target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivModel = null;
    target.ivTrash = null;
    target.layoutSelected = null;

    viewTrash.setOnClickListener(null);
    viewTrash = null;
  }
}
