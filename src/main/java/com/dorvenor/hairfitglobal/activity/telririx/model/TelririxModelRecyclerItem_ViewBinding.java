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

import viewbinder.BindingClickListener;
import viewbinder.BindingUtils;

public class TelririxModelRecyclerItem_ViewBinding implements Unbinder {
  private TelririxModelRecyclerItem target;

  private View viewTrash;

  public TelririxModelRecyclerItem_ViewBinding(final TelririxModelRecyclerItem target, View source) {
    this.target = target;

    View view;
    target.ivModel = BindingUtils.findViewAsType(source, R.id.iv_model, "field 'ivModel'", DynamicSquareImageView.class);
    view = BindingUtils.findView(source, R.id.iv_trash, "field 'ivTrash' and method 'onClickTrash'");
    target.ivTrash = BindingUtils.castView(view, R.id.iv_trash, "field 'ivTrash'", ImageView.class);
    viewTrash = view;
    // The tapped view is ignored because onClickTrash takes no argument.
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void onViewClick(View p0) {
        target.onClickTrash();
      }
    });
    target.layoutSelected = BindingUtils.findViewAsType(source, R.id.layout_selected, "field 'layoutSelected'", FrameLayout.class);
  }
}
